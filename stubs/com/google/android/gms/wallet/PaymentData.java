// Stand-in for play-services-wallet's PaymentData (library not served): the JSON the Google Pay sheet
// returns, carried in the result Intent.
package com.google.android.gms.wallet;

import android.content.Intent;

public final class PaymentData {

    private static final String EXTRA = "com.google.android.gms.wallet.PaymentData";

    private final String json;

    private PaymentData(String json) {
        this.json = json;
    }

    public static PaymentData fromJson(String paymentDataJson) {
        return new PaymentData(paymentDataJson);
    }

    /** The payment data of a sheet's result, or null when the Intent carries none. */
    public static PaymentData getFromIntent(Intent data) {
        String json = data == null ? null : data.getStringExtra(EXTRA);
        return json == null ? null : new PaymentData(json);
    }

    public void putIntoIntent(Intent data) {
        // Unlike the library, which stores the serialized PaymentData object in the Intent, this
        // stores the JSON as a plain string extra.
        data.putExtra(EXTRA, json);
    }

    public String toJson() {
        return json;
    }
}
