/*
 * Stand-in for the vendor app-behaviour engine's parcel com.vivo.appbehavior.aidl.display.DisplayInfo
 * (what a client asks the engine to show as a dialog or notification), which no registry serves.
 * It carries the fields the engine's callbacks report back: the caller's package, the display
 * time, the display type and the notification id.
 */
package com.vivo.appbehavior.aidl.display;

import android.os.Parcel;
import android.os.Parcelable;

public class DisplayInfo implements Parcelable {
    public static final Creator<DisplayInfo> CREATOR = new Creator<DisplayInfo>() {
        @Override
        public DisplayInfo createFromParcel(Parcel in) {
            DisplayInfo info = new DisplayInfo();
            info.cpn = in.readString();
            info.time = in.readInt();
            info.type = in.readInt();
            info.id = in.readInt();
            return info;
        }

        @Override
        public DisplayInfo[] newArray(int size) {
            return new DisplayInfo[size];
        }
    };

    public String cpn;
    public int time;
    public int type;
    public int id;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cpn);
        dest.writeInt(time);
        dest.writeInt(type);
        dest.writeInt(id);
    }
}
