/*
 * Holds one app's isolation record in public fields and carries it between processes through a
 * Parcel, or through Java serialization. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them.
 */
package com.vivo.safecenter.isolation.database;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class IsolationEntity implements Parcelable, Serializable {

    public String packageName;
    public String appName;
    public long moveInTime;//移入时间
    public long hasShowToastTime;//已经显示隔离后台toast时间
    public int isIsolationed;//是否被隔离
    public int isShowDialog;//是否显示过有风险弹窗
    public int migrationTips; // 搬家结束提示状态

    /**
     * CREATOR is the static factory that the Parcelable contract needs. newArray only allocates
     * the array and leaves every slot null.
     */
    public static final Creator<IsolationEntity> CREATOR = new Creator<IsolationEntity>() {
        @Override
        public IsolationEntity createFromParcel(Parcel in) {
            return new IsolationEntity(in);
        }

        @Override
        public IsolationEntity[] newArray(int size) {
            return new IsolationEntity[size];
        }
    };

    /**
     * Reads two strings, then two longs, then three ints, the same order writeToParcel uses.
     * Adding or reordering a field means changing both methods together, or every later field is
     * read from the wrong position.
     */
    protected IsolationEntity(Parcel in) {
        packageName = in.readString();
        appName = in.readString();
        moveInTime = in.readLong();
        hasShowToastTime = in.readLong();
        isIsolationed = in.readInt();
        isShowDialog = in.readInt();
        migrationTips = in.readInt();
    }

    /**
     * The no-argument constructor leaves the strings null and the numbers zero, for callers that
     * fill the fields directly.
     */
    public IsolationEntity() {
    }

    @Override
    public String toString() {
        return "IsolationEntity{" +
                "packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                ", moveInTime=" + moveInTime +
                ", hasShowToastTime=" + hasShowToastTime +
                ", isIsolationed=" + isIsolationed +
                ", isShowDialog=" + isShowDialog +
                ", migrationTips=" + migrationTips +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeLong(moveInTime);
        dest.writeLong(hasShowToastTime);
        dest.writeInt(isIsolationed);
        dest.writeInt(isShowDialog);
        dest.writeInt(migrationTips);
    }

}
