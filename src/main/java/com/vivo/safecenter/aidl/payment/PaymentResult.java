/*
 * Value object carrying four ints and two strings, made Parcelable so it can travel through
 * IOnMessageListener calls. writeToParcel and the private Parcel constructor, which is reached
 * through CREATOR, must handle the fields in the same order. The public constructors and
 * PaymentResultBuilder create instances within the process.
 */
package com.vivo.safecenter.aidl.payment;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentResult implements Parcelable {
    /**
     * IOnMessageListener.Stub.onTransact uses this to rebuild instances on the receiving side;
     * newArray returns an array of nulls of the given size.
     */
    public static final Creator<PaymentResult> CREATOR = new Creator<PaymentResult>() {
        public PaymentResult createFromParcel(Parcel parcel) {
            return new PaymentResult(parcel);
        }

        public PaymentResult[] newArray(int size) {
            return new PaymentResult[size];
        }
    };
    public int detailID;
    public int sort;
    public int result;

    public int rank;
    public String bssidName;
    public String ssidName;

    public PaymentResult() {
    }

    public PaymentResult(int sort, int detailID, int result, int rank, String ssidName) {
        this.sort = sort;
        this.detailID = detailID;
        this.result = result;
        this.rank = rank;
        this.ssidName = ssidName;
    }

    /**
     * Copies every field, including bssidName; the strings are shared references, which is
     * harmless because Java strings are immutable.
     */
    public PaymentResult(PaymentResult paymentResult) {
        this.sort = paymentResult.sort;
        this.detailID = paymentResult.detailID;
        this.result = paymentResult.result;
        this.rank = paymentResult.rank;
        this.ssidName = paymentResult.ssidName;
        this.bssidName = paymentResult.bssidName;
    }

    /**
     * Reads sort, detailID, result, rank and then ssidName, the exact order writeToParcel writes
     * them. Swapping any two ints would silently mix up values, because nothing in the parcel
     * tells them apart.
     */
    private PaymentResult(Parcel parcel) {
        this.sort = parcel.readInt();
        this.detailID = parcel.readInt();
        this.result = parcel.readInt();
        this.rank = parcel.readInt();
        this.ssidName = parcel.readString();
    }

    /**
     * Zero means the contents hold no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public String getBssidName() {
        return this.bssidName;
    }

    public int getDetailID() {
        return this.detailID;
    }

    public int getRank() {
        return this.rank;
    }

    public int getResult() {
        return this.result;
    }

    public int getSort() {
        return this.sort;
    }

    public String getSsidName() {
        return this.ssidName;
    }

    public void setBssidName(String bssidName) {
        this.bssidName = bssidName;
    }

    public void setDetailID(int detailID) {
        this.detailID = detailID;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setSsidName(String ssidName) {
        this.ssidName = ssidName;
    }

    public String toString() {
        return "sort: " + this.sort + ", detailID: " + this.detailID + ", result: " + this.result + ", rank: " + this.rank + ", ssidName: " + this.ssidName;
    }

    /**
     * Writes four ints and then one string; the receiver must consume them in this order, as the
     * Parcel constructor does.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.sort);
        parcel.writeInt(this.detailID);
        parcel.writeInt(this.result);
        parcel.writeInt(this.rank);
        parcel.writeString(this.ssidName);
    }
}
