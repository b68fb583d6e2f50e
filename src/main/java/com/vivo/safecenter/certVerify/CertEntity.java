/*
 * Carries the result of one certificate check (domain, digest, result code, two check times and a
 * creation timestamp) between components, either through Java serialization or as a Parcelable. A
 * Parcel round trip writes and reads the six fields in the same fixed order.
 */
package com.vivo.safecenter.certVerify;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CertEntity implements Serializable, Parcelable {
    /**
     * Android looks up this static CREATOR by name to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<CertEntity> CREATOR = new Parcelable.Creator<CertEntity>() {

        @Override // android.os.Parcelable.Creator
        public final CertEntity createFromParcel(Parcel parcel) {
            return new CertEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final CertEntity[] newArray(int i) {
            return new CertEntity[i];
        }
    };
    public String accessDigest;
    public String accessDomain;
    public int accessChecktime;

    public int certChecktime;

    public int checkResult;
    /**
     * Holds epoch milliseconds; the no-argument constructor sets it to the creation time, and the
     * Parcel constructor restores the sender's value.
     */
    public long time = 0;

    public final int describeContents() {
        return 0;
    }

    public CertEntity() {
        this.time = System.currentTimeMillis();
    }

    /**
     * Reads must follow writeToParcel's order exactly (domain, digest, result, cert time, access
     * time, timestamp), or the values land in the wrong fields.
     */
    CertEntity(Parcel parcel) {
        this.accessDomain = parcel.readString();
        this.accessDigest = parcel.readString();
        this.checkResult = parcel.readInt();
        this.certChecktime = parcel.readInt();
        this.accessChecktime = parcel.readInt();
        this.time = parcel.readLong();
    }

    @Override // java.lang.Object
    public final String toString() {
        // Prints certChecktime under the label caChecktime and leaves out time.
        return "cert:[accessDomain=" + this.accessDomain + ", accessDigest=" + this.accessDigest + ", checkResult=" + this.checkResult + ", caChecktime=" + this.certChecktime + ", accessChecktime=" + this.accessChecktime;
    }

    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.accessDomain);
        parcel.writeString(this.accessDigest);
        parcel.writeInt(this.checkResult);
        parcel.writeInt(this.certChecktime);
        parcel.writeInt(this.accessChecktime);
        parcel.writeLong(this.time);
    }
}
