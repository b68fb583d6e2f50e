/*
 * Mutable holder for the outcome of one Wifi check. Setters fill it one field at a time, and it is
 * read back through getters or a single toString line. The two timeout flags can only be raised,
 * never cleared. The scan timeout flag has no getter, so toString is the only place it is read.
 */
package app.wifi2;

import com.vivo.safecenter.wifiengine.data.WifiResultType;

/**
 * Description: Wifi结果实体类，记录Wifi扫描和ARP检测结果
 */
public final class WifiResultEntity {

    /**
     * Stays INIT_UNINIT until setResultType is called.
     */
    private WifiResultType resultType = WifiResultType.INIT_UNINIT;

    /**
     * ARP检测结果
     */
    private int arpResult;

    //中间人攻击检测结果
    private int middleAttackResult;

    /**
     * Defaults to 0 until setSecurityType is called.
     */
    private int securityType;

    private boolean scanTimeout = false;

    /**
     * Stays -1 until setOriginArpResult is called, while arpResult defaults to 0.
     */
    private int originArpResult = -1;

    private boolean arpTimeout = false;

    /**
     * This engine runs no phishing check, so the result stays -1 (none); 0 would mean phishing.
     */
    private int phishingResult = -1;

    public final int getArpResult() {
        return this.arpResult;
    }

    public final int getMiddleAttackResult() {
        return this.middleAttackResult;
    }

    public final int getPhishingResult() {
        return this.phishingResult;
    }

    public final int getOriginArpResult() {
        return this.originArpResult;
    }

    public final WifiResultType getResultType() {
        return this.resultType;
    }

    public final int getSecurityType() {
        return this.securityType;
    }

    public final boolean isArpTimeout() {
        return this.arpTimeout;
    }

    public final void setArpResult(int result) {
        this.arpResult = result;
    }

    /**
     * Takes no argument because the flag only moves from false to true.
     */
    public final void setArpTimeout() {
        this.arpTimeout = true;
    }

    public final void setMiddleAttackResult(int result) {
        this.middleAttackResult = result;
    }

    public final void setOriginArpResult(int result) {
        this.originArpResult = result;
    }

    public final void setResultType(WifiResultType type) {
        this.resultType = type;
    }

    public final void setScanTimeout() {
        this.scanTimeout = true;
    }

    public final void setSecurityType(int type) {
        this.securityType = type;
    }

    @Override
    public final String toString() {
        // evilDeviceResult, isWifiON and isNetworkOnline are written as the constants 0, false and
        // false and are not read from any field.
        StringBuilder sb = new StringBuilder();
        sb.append("WifiResultEntity{");
        sb.append("resultType=");
        sb.append(this.resultType);
        sb.append(", arpResult=");
        sb.append(this.arpResult);
        sb.append(", evilDeviceResult=");
        sb.append(0);
        sb.append(", middleAttackpResult=");
        sb.append(this.middleAttackResult);
        sb.append(", isWifiON=");
        sb.append(false);
        sb.append(", isNetworkOnline=");
        sb.append(false);
        sb.append(", securityType=");
        sb.append(this.securityType);
        sb.append(", isScanTimeout=");
        sb.append(this.scanTimeout);
        sb.append(", originArpResult=");
        sb.append(this.originArpResult);
        sb.append(", isArpTimeout=");
        sb.append(this.arpTimeout);
        sb.append('}');
        return sb.toString();
    }
}
