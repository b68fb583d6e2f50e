/*
 * Describes one scanned app's verdict: package, display name, safety type, virus name, description
 * and an int flag. It can be passed across processes and sorted. Sorting looks only at
 * sortLetters, which is set separately through setSortLetters and is not written to the Parcel.
 */
package com.vivo.safecenter.isolation.database;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.Collator;

public class VirusEntity implements Parcelable, Comparable {

    private String packageName;
    private String softName;
    private String safeType;
    private String virusName;
    private String description;
    private int isVirus;

    /**
     * sortLetters is left out of both writeToParcel and the Parcel constructor. A copy received
     * through a Parcel therefore has it null, and compareTo returns 0 against every other entry
     * until setSortLetters is called again.
     */
    private String sortLetters; // 名字拼音

    public VirusEntity(String packageName, String softName, String safeType, String virusName, String description, int isVirus) {
        this.packageName = packageName;
        this.softName = softName;
        this.safeType = safeType;
        this.virusName = virusName;
        this.description = description;
        this.isVirus = isVirus;
    }

    /**
     * Field order must mirror writeToParcel: five strings, then the int flag.
     */
    protected VirusEntity(Parcel in) {
        packageName = in.readString();
        softName = in.readString();
        safeType = in.readString();
        virusName = in.readString();
        description = in.readString();
        isVirus = in.readInt();
    }

    public static final Creator<VirusEntity> CREATOR = new Creator<VirusEntity>() {
        @Override
        public VirusEntity createFromParcel(Parcel in) {
            return new VirusEntity(in);
        }

        @Override
        public VirusEntity[] newArray(int size) {
            return new VirusEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSoftName() {
        return softName;
    }

    public String getSafeType() {
        return safeType;
    }

    /**
     * Replaces the safety type with the string "-1". What that value means is decided by whoever
     * reads getSafeType.
     */
    public void resetSafeType() {
        this.safeType = "-1";
    }

    public String getVirusName() {
        return virusName;
    }

    public String getDescription() {
        return description;
    }

    public int getIsVirus() {
        return isVirus;
    }

    @Override
    public String toString() {
        return "VirusEntity{" +
                "packageName='" + packageName + '\'' +
                ", softName='" + softName + '\'' +
                ", safeType='" + safeType + '\'' +
                ", virusName='" + virusName + '\'' +
                ", description='" + description + '\'' +
                ", isVirus=" + isVirus +
                ", sortLetters='" + sortLetters + '\'' +
                '}';
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /**
     * The result comes only from sortLetters. When either side's sortLetters is null or empty, the
     * result stays 0 and the two entries count as equal. Casting o throws ClassCastException when
     * o is not a VirusEntity.
     */
    @Override
    public int compareTo(Object o) {

        VirusEntity entityL = this;
        VirusEntity entityR = (VirusEntity) o;

        int result = 0;
        if (!TextUtils.isEmpty(entityL.sortLetters) && !TextUtils.isEmpty(entityR.sortLetters)) {
            // Collator.getInstance() uses the default locale, so the order follows that locale's
            // collation rules rather than raw character codes. For example, accented and case
            // variants of a letter sort next to each other.
            Collator col = Collator.getInstance();
            result = col.compare(entityL.sortLetters, entityR.sortLetters);
        }

        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(softName);
        dest.writeString(safeType);
        dest.writeString(virusName);
        dest.writeString(description);
        dest.writeInt(isVirus);
    }
}
