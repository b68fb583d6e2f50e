/*
 * Holds one background start record as four strings: package name, app name, caller and callee. It
 * can be sent through a Parcel or through Java serialization, and all four strings are written and
 * read in that same order.
 */
package com.vivo.safecenter.appforbidden.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BackgroundRecordEntity implements Parcelable, Serializable {
    public String packageName;//包名
    public String appName;// 应用名
    public String caller;
    public String callee;

    public BackgroundRecordEntity() {
    }

    /**
     * Reads strictly in the order writeToParcel writes; every field is a string, so a reordering
     * would not fail but would silently swap values.
     */
    BackgroundRecordEntity(Parcel in) {
        packageName = in.readString();
        appName = in.readString();
        caller = in.readString();
        callee = in.readString();
    }

    public static final Creator<BackgroundRecordEntity> CREATOR = new Creator<BackgroundRecordEntity>() {
        @Override
        public BackgroundRecordEntity createFromParcel(Parcel in) {
            return new BackgroundRecordEntity(in);
        }

        @Override
        public BackgroundRecordEntity[] newArray(int size) {
            return new BackgroundRecordEntity[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeString(caller);
        dest.writeString(callee);
    }

    @Override
    public final String toString() {
        // In the toString output, the callee value appears under the key "called".
        return "BackgroundRecordEntity{" +
                "packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                ", caller='" + caller + '\'' +
                ", called='" + callee + '\'' +
                '}';
    }
}
