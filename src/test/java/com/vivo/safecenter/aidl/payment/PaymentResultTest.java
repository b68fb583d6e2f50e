/*
 * Builds two payment results with one reused builder, checks their text form and bssid, and sends
 * one through a Parcel as a binder call would.
 */
package com.vivo.safecenter.aidl.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.vivo.safecenter.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Results as scanners build them and as a binder listener receives them. */
@RunWith(HostRunner.class)
public class PaymentResultTest {
    @Test
    public void builtResultsStayAsBuiltAndCrossTheBinderWithoutBssid() {
        PaymentResultBuilder builder = new PaymentResultBuilder().sort(1).detailID(15).result(6).rank(0)
                .ssidName("\"Cafe\"").bssidName("aa:bb:cc:dd:ee:ff");
        PaymentResult safe = builder.build();
        // The builder is reused, yet safe keeps result 6 and rank 0, so build captures the values
        // set up to that point.
        PaymentResult risky = builder.result(0).rank(3).build();
        // toString leaves out the bssid even though one is set.
        assertEquals("sort: 1, detailID: 15, result: 6, rank: 0, ssidName: \"Cafe\"", safe.toString());
        assertEquals("aa:bb:cc:dd:ee:ff", risky.getBssidName());

        Parcel parcel = Parcel.obtain();
        risky.writeToParcel(parcel, 0);
        // Reading must start at offset 0; after the round trip the bssid is null even though it
        // was set on risky.
        parcel.setDataPosition(0);
        PaymentResult received = PaymentResult.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("sort: 1, detailID: 15, result: 0, rank: 3, ssidName: \"Cafe\"", received.toString());
        assertNull(received.getBssidName());
    }
}
