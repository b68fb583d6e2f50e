/*
 * Holds a package name, a certificate MD5 string and an integer isForbidden value, and can be sent
 * through a Parcel or through Java serialization. Fields are written and read in the order
 * packageName, certMd5, then isForbidden.
 */
package com.vivo.safecenter.appforbidden.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AppForbiddenInfoEntity implements Parcelable, Serializable {

    public String packageName;// 包名
    public String certMd5;
    public int isForbidden;

    public AppForbiddenInfoEntity() {
    }

    /**
     * The read order mirrors writeToParcel; changing one side without the other corrupts the
     * restored fields.
     */
    AppForbiddenInfoEntity(Parcel in) {
        packageName = in.readString();
        certMd5 = in.readString();
        isForbidden = in.readInt();
    }

    /**
     * The static factory the Parcelable mechanism uses to rebuild instances and arrays.
     */
    public static final Creator<AppForbiddenInfoEntity> CREATOR = new Creator<AppForbiddenInfoEntity>() {
        @Override
        public AppForbiddenInfoEntity createFromParcel(Parcel in) {
            return new AppForbiddenInfoEntity(in);
        }

        @Override
        public AppForbiddenInfoEntity[] newArray(int size) {
            return new AppForbiddenInfoEntity[size];
        }
    };

    @Override
    public final String toString() {
        return "AppBlackInfoEntity{" +
                "packageName='" + packageName + '\'' +
                ", certMd5='" + certMd5 + '\'' +
                ", isForbidden=" + isForbidden +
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
        dest.writeInt(isForbidden);
    }
}
