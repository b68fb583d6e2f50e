/*
 * Fluent builder: each setter writes into one shared PaymentResult and returns this, and build
 * returns a copy, so later setter calls do not change results already built.
 */
package com.vivo.safecenter.aidl.payment;

public class PaymentResultBuilder {
    private PaymentResult paymentResult = new PaymentResult();

    public PaymentResultBuilder bssidName(String bssidName) {
        this.paymentResult.bssidName = bssidName;
        return this;
    }

    /**
     * Copies through the copy constructor, so one builder can produce several independent results,
     * each holding the fields set so far.
     */
    public PaymentResult build() {
        return new PaymentResult(this.paymentResult);
    }

    public PaymentResultBuilder detailID(int detailID) {
        this.paymentResult.detailID = detailID;
        return this;
    }

    public PaymentResultBuilder rank(int rank) {
        this.paymentResult.rank = rank;
        return this;
    }

    public PaymentResultBuilder result(int result) {
        this.paymentResult.result = result;
        return this;
    }

    public PaymentResultBuilder sort(int sort) {
        this.paymentResult.sort = sort;
        return this;
    }

    public PaymentResultBuilder ssidName(String ssidName) {
        this.paymentResult.ssidName = ssidName;
        return this;
    }
}
