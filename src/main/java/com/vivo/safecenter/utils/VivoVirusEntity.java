/*
 * Holds the details of one detected item: engine type, names, path, package, levels, descriptions,
 * certificate hash, version name and several int flags. It crosses process boundaries as a
 * Parcelable. Every public constructor sets the same defaults (empty certMD5 and verName,
 * isChecked true, other flags false or 0) and stamps time with the current clock. The Parcel
 * constructor instead takes time from the parcel. writeToParcel and the Parcel constructor must
 * keep the same field order. isChecked is private behind an accessor pair, while the other fields
 * are public.
 */
package com.vivo.safecenter.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class VivoVirusEntity implements Parcelable {

    public int engType;
    public String name;
    public String path;
    public String packageName;
    public String softName;
    public int safeLevel;
    public int apkType;
    public String description;
    public String shortDesc;
    public String certMD5;
    public String verName;
    public int cloud;
    public long time;
    public boolean isCache;
    /**
     * Starts true in every constructor. Because it is not parcelled, a copy read from a parcel is
     * always true.
     */
    private boolean isChecked;
    public boolean hasCleared;
    public int aiFlag;
    public int warnFlag;
    public int hotfixFlag;

    /**
     * The other String fields stay null, and engType and apkType stay 0. Time is set to 0 first,
     * then overwritten with the current time.
     */
    public VivoVirusEntity() {
        safeLevel = 0;
        certMD5 = "";
        verName = "";
        cloud = 0;
        time = 0;
        isCache = false;
        isChecked = true;
        hasCleared = false;
        aiFlag = 0;
        warnFlag = 0;
        hotfixFlag = 0;
        time = System.currentTimeMillis();
    }

    /**
     * The level argument is stored in safeLevel. aiFlag, warnFlag and hotfixFlag stay 0.
     */
    public VivoVirusEntity(int engType, String name, String path, String packageName, String softName,
                           int level, int apkType, String description, String shortDesc, int cloud) {
        certMD5 = "";
        verName = "";
        time = 0;
        isCache = false;
        isChecked = true;
        hasCleared = false;
        aiFlag = 0;
        warnFlag = 0;
        hotfixFlag = 0;
        this.engType = engType;
        this.name = name;
        this.path = path;
        this.packageName = packageName;
        this.softName = softName;
        this.safeLevel = level;
        this.apkType = apkType;
        this.description = description;
        this.shortDesc = shortDesc;
        this.cloud = cloud;
        this.time = System.currentTimeMillis();
    }

    /**
     * aiFlag is first zeroed, then set from the argument, so the passed value is what remains.
     */
    public VivoVirusEntity(int engType, String name, String path, String packageName, String softName,
                           int level, int apkType, String description, String shortDesc, int cloud, int aiFlag) {
        certMD5 = "";
        verName = "";
        time = 0;
        isCache = false;
        isChecked = true;
        hasCleared = false;
        this.aiFlag = 0;
        warnFlag = 0;
        hotfixFlag = 0;
        this.engType = engType;
        this.name = name;
        this.path = path;
        this.packageName = packageName;
        this.softName = softName;
        this.safeLevel = level;
        this.apkType = apkType;
        this.description = description;
        this.shortDesc = shortDesc;
        this.cloud = cloud;
        this.time = System.currentTimeMillis();
        this.aiFlag = aiFlag;
    }

    /**
     * Adds warnFlag to the previous constructor; hotfixFlag still stays 0.
     */
    public VivoVirusEntity(int engType, String name, String path, String packageName, String softName,
                           int level, int apkType, String description, String shortDesc, int cloud, int aiFlag,
                           int warnFlag) {
        certMD5 = "";
        verName = "";
        time = 0;
        isCache = false;
        isChecked = true;
        hasCleared = false;
        this.aiFlag = 0;
        this.warnFlag = 0;
        hotfixFlag = 0;
        this.engType = engType;
        this.name = name;
        this.path = path;
        this.packageName = packageName;
        this.softName = softName;
        this.safeLevel = level;
        this.apkType = apkType;
        this.description = description;
        this.shortDesc = shortDesc;
        this.cloud = cloud;
        this.time = System.currentTimeMillis();
        this.aiFlag = aiFlag;
        this.warnFlag = warnFlag;
    }

    /**
     * Reads the 16 values in exactly the order writeToParcel writes them. A field added or moved
     * on one side shifts every later read on the other. The parcelled time replaces the 0 default,
     * so a copy keeps the sender's timestamp. isCache, isChecked and hasCleared keep false, true
     * and false.
     */
    private VivoVirusEntity(Parcel parcel) {
        certMD5 = "";
        verName = "";
        time = 0;
        isCache = false;
        isChecked = true;
        hasCleared = false;
        aiFlag = 0;
        warnFlag = 0;
        hotfixFlag = 0;
        this.engType = parcel.readInt();
        this.name = parcel.readString();
        this.path = parcel.readString();
        this.packageName = parcel.readString();
        this.softName = parcel.readString();
        this.safeLevel = parcel.readInt();
        this.apkType = parcel.readInt();
        this.description = parcel.readString();
        this.shortDesc = parcel.readString();
        this.certMD5 = parcel.readString();
        this.verName = parcel.readString();
        this.cloud = parcel.readInt();
        this.time = parcel.readLong();
        this.aiFlag = parcel.readInt();
        this.warnFlag = parcel.readInt();
        this.hotfixFlag = parcel.readInt();
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public String toString() {
        // Omits shortDesc, certMD5, time and the three booleans. The description is placed after
        // the closing bracket.
        return "Virus:[packageName=" + packageName + ", softName=" + softName + ", VirusName=" + name + ", engType="
                + engType + ", level=" + safeLevel + ", apkType=" + apkType + ", verName=" + verName + ", path="
                + path + ", cloud=" + cloud + ",aiFlag=" + aiFlag + ",warnFlag=" + warnFlag + ",hotfixFlag="
                + hotfixFlag + "] description="
                + description;
    }

    /**
     * Android rebuilds instances through this static CREATOR field, which delegates to the private
     * Parcel constructor.
     */
    public static final Creator<VivoVirusEntity> CREATOR = new Creator<VivoVirusEntity>() {
        @Override
        public VivoVirusEntity createFromParcel(Parcel parcel) {
            return new VivoVirusEntity(parcel);
        }

        @Override
        public VivoVirusEntity[] newArray(int size) {
            return new VivoVirusEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    // isCache, isChecked and hasCleared are not parcelled
    @Override
    public void writeToParcel(Parcel out, int flag) {
        // Writes 16 values, starting with engType and ending with hotfixFlag. This order must
        // match the Parcel constructor exactly.
        out.writeInt(this.engType);
        out.writeString(this.name);
        out.writeString(this.path);
        out.writeString(this.packageName);
        out.writeString(this.softName);
        out.writeInt(this.safeLevel);
        out.writeInt(this.apkType);
        out.writeString(description);
        out.writeString(shortDesc);
        out.writeString(certMD5);
        out.writeString(verName);
        out.writeInt(cloud);
        out.writeLong(time);
        out.writeInt(aiFlag);
        out.writeInt(warnFlag);
        out.writeInt(hotfixFlag);
    }
}
