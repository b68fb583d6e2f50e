/*
 * Describes one risk pop-up: a risk code plus the single payload field that its kind uses. Each
 * static factory sets the code and that one field and leaves the others null. Entities are written
 * to and read from a Parcel field by field, and they sort with higher codes first.
 */
package com.vivo.safecenter.paysafe;

import android.os.Parcel;
import android.os.Parcelable;

public class RiskPopEntity implements Parcelable, Comparable<RiskPopEntity> {
    /**
     * The codes double as priority, so sorted order is USB 1000, signature 999, virus 998, WiFi
     * 997.
     */
    public static final int SIGN_RISK = 999;
    public static final int USB_DEBUG_RISK = 1000;
    public static final int VIRUS_RISK = 998;
    public static final int WIFI_RISK = 997;
    public static final Parcelable.Creator<RiskPopEntity> CREATOR = new Parcelable.Creator() {
        @Override // android.os.Parcelable.Creator
        public final Object createFromParcel(Parcel parcel) {
            return new RiskPopEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final Object[] newArray(int size) {
            return new RiskPopEntity[size];
        }
    };
    private int risk;
    private String pkgName;
    private String ssid;
    private String virusJson;

    /**
     * Private, so entities are built only through the factories or from a Parcel.
     */
    private RiskPopEntity() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; any change must be made in
     * both places.
     */
    protected RiskPopEntity(Parcel in) {
        this.risk = in.readInt();
        this.pkgName = in.readString();
        this.ssid = in.readString();
        this.virusJson = in.readString();
    }

    @Override // java.lang.Comparable
    public int compareTo(RiskPopEntity other) {
        // The arguments are reversed to give descending order, so USB (1000) sorts before WiFi
        // (997).
        return Integer.compare(other.risk, risk);
    }

    public static RiskPopEntity SignRisk(String pkgName) {
        RiskPopEntity entity = new RiskPopEntity();
        entity.setRisk(SIGN_RISK);
        entity.setPkgName(pkgName);
        return entity;
    }

    public static RiskPopEntity UsbRisk() {
        RiskPopEntity entity = new RiskPopEntity();
        entity.setRisk(USB_DEBUG_RISK);
        return entity;
    }

    /**
     * virusList is the Gson JSON of the virus entities, built in
     * PaySafeManager.getRiskPopEntities.
     */
    public static RiskPopEntity VirusRisk(String virusList) {
        RiskPopEntity entity = new RiskPopEntity();
        entity.setRisk(VIRUS_RISK);
        entity.setVirusJson(virusList);
        return entity;
    }

    public static RiskPopEntity WifiRisk(String ssidName) {
        RiskPopEntity entity = new RiskPopEntity();
        entity.setRisk(WIFI_RISK);
        entity.setSsid(ssidName);
        return entity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPkgName() {
        return this.pkgName;
    }

    public int getRisk() {
        return this.risk;
    }

    public String getSsid() {
        return this.ssid;
    }

    public String getVirusJson() {
        return this.virusJson;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setRisk(int risk) {
        this.risk = risk;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setVirusJson(String virusJson) {
        this.virusJson = virusJson;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.risk);
        dest.writeString(this.pkgName);
        dest.writeString(this.ssid);
        dest.writeString(this.virusJson);
    }
}
