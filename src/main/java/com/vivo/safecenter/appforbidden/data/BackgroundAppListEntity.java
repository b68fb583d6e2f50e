/*
 * Carries a package name, an integer notify value and a long id, and can be sent through a Parcel
 * or through Java serialization. The parcel order is packageName, id, then notify, which differs
 * from the order in which the fields are declared.
 */
package com.vivo.safecenter.appforbidden.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BackgroundAppListEntity implements Parcelable, Serializable {
    public String packageName;//包名
    public int notify;
    public long id;

    public BackgroundAppListEntity() {
    }

    /**
     * id is read as a long before notify is read as an int, matching writeToParcel; swapping them
     * would misread both values.
     */
    BackgroundAppListEntity(Parcel in) {
        packageName = in.readString();
        id = in.readLong();
        notify = in.readInt();
    }

    public static final Creator<BackgroundAppListEntity> CREATOR = new Creator<BackgroundAppListEntity>() {
        @Override
        public BackgroundAppListEntity createFromParcel(Parcel in) {
            return new BackgroundAppListEntity(in);
        }

        @Override
        public BackgroundAppListEntity[] newArray(int size) {
            return new BackgroundAppListEntity[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Any new field must be appended here and read at the same position in the Parcel constructor.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeLong(id);
        dest.writeInt(notify);
    }

    @Override
    public final String toString() {
        return "BackgroundRecordEntity{" +
                "packageName='" + packageName + '\'' +
                ", notify='" + notify + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
