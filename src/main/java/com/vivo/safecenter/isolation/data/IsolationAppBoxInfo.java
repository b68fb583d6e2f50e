/*
 * Parcelable holder for an app entry, storing its package, label, icon path, checked state and a
 * few other fields, with natural ordering by label. The Parcel constructor and writeToParcel must
 * handle the same fields in the same order: packageName, appName, iconPath, checked, label,
 * summary, flag1, size. CREATOR rebuilds instances through the protected Parcel constructor, so a
 * field added to one side without the other shifts every later read.
 */
package com.vivo.safecenter.isolation.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.Collator;

public class IsolationAppBoxInfo implements Parcelable, Comparable {
    /**
     * Required by the Parcelable contract to rebuild entries and arrays when they are unparcelled.
     */
    public static final Creator<IsolationAppBoxInfo> CREATOR = new Creator<IsolationAppBoxInfo>() {
        @Override
        public final IsolationAppBoxInfo createFromParcel(Parcel in) {
            return new IsolationAppBoxInfo(in);
        }

        @Override
        public final IsolationAppBoxInfo[] newArray(int size) {
            return new IsolationAppBoxInfo[size];
        }
    };
    private String appName;
    private boolean checked = false;
    private boolean flag1 = false;
    private String iconPath;
    private String label;
    private String packageName;
    public String summary;
    private long size;

    public final String getPackageName() {
        return this.packageName;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getIconPath() {
        return this.iconPath;
    }

    @Override
    public final int compareTo(Object another) {
        IsolationAppBoxInfo anotherInfo = (IsolationAppBoxInfo) another;
        // If either label is empty or null, the pair compares as equal; for example, Apple against
        // an empty label returns 0. Such entries keep their relative position in a stable sort.
        if (TextUtils.isEmpty(this.label) || TextUtils.isEmpty(anotherInfo.label)) {
            return 0;
        }
        // The Collator is fetched per comparison and follows the default locale, so the order of
        // labels can change when the locale does.
        return Collator.getInstance().compare(this.label, anotherInfo.label);
    }

    public final boolean isChecked() {
        return this.checked;
    }

    @Override
    public final int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    protected IsolationAppBoxInfo(Parcel in) {
        this.packageName = in.readString();
        this.appName = in.readString();
        this.iconPath = in.readString();
        // Booleans are stored as one byte each, and any non-zero byte reads back as true.
        this.checked = in.readByte() != (byte) 0;
        this.label = in.readString();
        this.summary = in.readString();
        this.flag1 = in.readByte() != (byte) 0;
        this.size = in.readLong();
    }

    public IsolationAppBoxInfo() {
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        byte checkedByte;
        // The flag byte defaults to 1 and is cleared only when flag1 is false, which gives the
        // same 1/0 encoding as checked.
        byte flagByte = (byte) 1;
        dest.writeString(this.packageName);
        dest.writeString(this.appName);
        dest.writeString(this.iconPath);
        if (this.checked) {
            checkedByte = (byte) 1;
        } else {
            checkedByte = (byte) 0;
        }
        dest.writeByte(checkedByte);
        dest.writeString(this.label);
        dest.writeString(this.summary);
        if (!this.flag1) {
            flagByte = (byte) 0;
        }
        dest.writeByte(flagByte);
        dest.writeLong(this.size);
    }
}
