// Stand-in for play-services-wallet's PaymentsClient (library not served; Google Pay is a billing
// service): there is no wallet, so isReadyToPay answers false and the payment sheet is closed unpaid
// (the task fails as cancelled) unless a test's own call to setStandIn gives a ready wallet / a card.
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentsClient {

    /**
     * Unlike the library, which has no such test hook, these statics are shared by every
     * PaymentsClient and keep their values until the next setStandIn call.
     */
    private static boolean ready;
    private static String cardToken;

    private final Wallet.WalletOptions options;

    PaymentsClient(Wallet.WalletOptions options) {
        this.options = options;
    }

    /**
     * Test hook: whether the wallet is ready, and the token of the card the buyer picks in the sheet
     * (null: he closes the sheet without paying).
     */
    public static void setStandIn(boolean walletReady, String card) {
        ready = walletReady;
        cardToken = card;
    }

    /** True when the wallet is ready and the request names at least one payment method. */
    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        try {
            JSONObject json = new JSONObject(request.toJson());
            // Unlike the library, which checks the device and the buyer's account, this answer
            // comes only from the static flag and the count of allowed payment methods in the
            // request.
            return Tasks.forResult(ready && json.getJSONArray("allowedPaymentMethods").length() > 0);
        } catch (JSONException e) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR, e.getMessage())));
        }
    }

    /**
     * The sheet's answer: the first payment method of the request paid with the stand-in card,
     * tokenized as the request's tokenization specification asks; cancelled when no card is set.
     */
    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        if (cardToken == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        try {
            JSONObject json = new JSONObject(request.toJson());
            JSONObject method = json.getJSONArray("allowedPaymentMethods").getJSONObject(0);
            JSONObject tokenization = method.getJSONObject("tokenizationSpecification");
            JSONObject paymentData = new JSONObject()
                    .put("apiVersion", json.getInt("apiVersion"))
                    .put("apiVersionMinor", json.getInt("apiVersionMinor"))
                    .put("paymentMethodData", new JSONObject()
                            .put("type", method.getString("type"))
                            .put("description", "Card " + cardToken.substring(Math.max(0, cardToken.length() - 4)))
                            .put("tokenizationData", new JSONObject()
                                    .put("type", tokenization.getString("type"))
                                    .put("token", new JSONObject(tokenization.getJSONObject("parameters").toString())
                                            .put("card", cardToken)
                                            .put("environment", options.environment == 1 ? "PRODUCTION" : "TEST")
                                            .toString())));
            return Tasks.forResult(PaymentData.fromJson(paymentData.toString()));
        } catch (JSONException e) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR, e.getMessage())));
        }
    }
}
