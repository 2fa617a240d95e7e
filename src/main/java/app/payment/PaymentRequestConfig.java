/*
 * Builds the fixed JSON fragments for a card payment request once, in the constructor. The base
 * object carries API version 2.0, and the CARD payment method is limited to Mastercard and Visa,
 * PAN-only or 3DS cryptogram authentication, and a required full billing address. totalPrice
 * starts at zero, and paymentClient stays null until a caller assigns them.
 */
package app.payment;

import java.util.Arrays;

import app.qr.CheckoutFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;



public final class PaymentRequestConfig {
    public final JSONObject baseRequest;
    public final JSONObject cardPaymentMethod;
    /**
     * Mutable, and not written into either JSON object here.
     */
    public double totalPrice;
    public CheckoutFragment paymentClient;
    public final String gateway = "CTPI";
    // "payment_2247794" with the "payment_" prefix stripped
    public final String merchantId = "payment_2247794".replace("payment_", "");

    public PaymentRequestConfig() throws JSONException {
        JSONArray allowedCardNetworks = new JSONArray(Arrays.asList(new String[]{"MASTERCARD", "VISA"}));
        JSONArray allowedCardAuthMethods = new JSONArray(Arrays.asList(new String[]{"PAN_ONLY", "CRYPTOGRAM_3DS"}));
        totalPrice = 0.0d;
        JSONObject baseRequestObject = new JSONObject();
        baseRequestObject.put("apiVersion", 2);
        baseRequestObject.put("apiVersionMinor", 0);
        this.baseRequest = baseRequestObject;
        JSONObject cardMethod = new JSONObject();
        cardMethod.put("type", "CARD");
        JSONObject parameters = new JSONObject();
        parameters.put("allowedAuthMethods", allowedCardAuthMethods);
        parameters.put("allowedCardNetworks", allowedCardNetworks);
        // Pairs with billingAddressParameters below, which asks for the FULL address format.
        parameters.put("billingAddressRequired", true);
        JSONObject billingAddressParameters = new JSONObject();
        billingAddressParameters.put("format", "FULL");
        parameters.put("billingAddressParameters", billingAddressParameters);
        cardMethod.put("parameters", parameters);
        this.cardPaymentMethod = cardMethod;
    }
}
