/*
 * Holds a package name, a certificate MD5 string and an integer control state, and can be sent
 * through a Parcel or through Java serialization. writeToParcel and the Parcel constructor handle
 * the fields in the same order: packageName, certMd5, then controlState. CREATOR relies on that
 * order when it rebuilds an object.
 */
package com.vivo.safecenter.appforbidden.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AppForbiddenControlInfoEntity implements Parcelable, Serializable {

    public String packageName;// 包名
    public String certMd5;
    public int controlState;

    public AppForbiddenControlInfoEntity() {
    }

    /**
     * The reads must follow the write order exactly; reordering either side shifts every later
     * field.
     */
    AppForbiddenControlInfoEntity(Parcel in) {
        packageName = in.readString();
        certMd5 = in.readString();
        controlState = in.readInt();
    }

    /**
     * The Parcelable mechanism looks up this static field to rebuild single instances and arrays.
     */
    public static final Creator<AppForbiddenControlInfoEntity> CREATOR = new Creator<AppForbiddenControlInfoEntity>() {
        @Override
        public AppForbiddenControlInfoEntity createFromParcel(Parcel in) {
            return new AppForbiddenControlInfoEntity(in);
        }

        @Override
        public AppForbiddenControlInfoEntity[] newArray(int size) {
            return new AppForbiddenControlInfoEntity[size];
        }
    };

    @Override
    public final String toString() {
        return "AppBlackInfoEntity{" +
                "packageName='" + packageName + '\'' +
                ", certMd5='" + certMd5 + '\'' +
                ", controlState=" + controlState +
                '}';
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(certMd5);
        dest.writeInt(controlState);
    }
}
