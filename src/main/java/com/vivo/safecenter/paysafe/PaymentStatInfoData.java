/*
 * Server switches returned in the stat reply, filled by Gson through the private fields; a switch
 * absent from the JSON stays false. PaySafeManager reads the WiFi, USB, virus and fm switches to
 * decide which risk dialogs may appear.
 */
package com.vivo.safecenter.paysafe;

public class PaymentStatInfoData {
    private boolean codeSecuritySwitch;
    private boolean fmSwitch;
    private boolean lockscreenPwdswitch;
    private boolean maliciousUrlswitch;
    private boolean rootauthorityswitch;
    private boolean secureinputMethodSwitch;

    public boolean isCodeSecuritySwitch() {
        return this.codeSecuritySwitch;
    }

    /**
     * Gates the signature-risk dialog (index 3), which also needs a non-empty package name.
     */
    public boolean isFmSwitch() {
        return this.fmSwitch;
    }

    public boolean isLockscreenPwdswitch() {
        return this.lockscreenPwdswitch;
    }

    public boolean isRootauthorityswitch() {
        return this.rootauthorityswitch;
    }

    public boolean isSecureinputMethodSwitch() {
        return this.secureinputMethodSwitch;
    }

    public boolean isSystemDefaultSmsSwitch() {
        return this.systemDefaultSmsSwitch;
    }

    public boolean isUsbSwitch() {
        return this.usbSwitch;
    }

    public boolean isVirusSwitch() {
        return this.virusSwitch;
    }

    public boolean isWifiTipSwitch() {
        return this.wifiTipSwitch;
    }

    private boolean systemDefaultSmsSwitch;
    private boolean usbSwitch;
    private boolean virusSwitch;
    private boolean wifiTipSwitch;
}
