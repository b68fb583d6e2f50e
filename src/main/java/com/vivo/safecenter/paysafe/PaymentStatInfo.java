/*
 * Holds a payment-stat result: a data object and an integer return code, exposed through getters
 * only.
 */
package com.vivo.safecenter.paysafe;

public class PaymentStatInfo {
    private PaymentStatInfoData data;
    private int retcode;

    public PaymentStatInfoData getData() {
        return this.data;
    }

    public int getRetcode() {
        return this.retcode;
    }
}
