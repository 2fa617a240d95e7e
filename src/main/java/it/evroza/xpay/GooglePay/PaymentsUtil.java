/*
 * Static helpers that assemble the Google Pay JSON. baseRequest sets API version 2.0,
 * cardPaymentMethod lists the auth methods and card networks from Constants, and the two builders
 * add the availability-check or payment-data fields on top of them. createPaymentsClient makes the
 * Wallet client for the environment that Constants maps. Both builders turn a JSONException into
 * null, so a null return means the request could not be built.
 */
package it.evroza.xpay.GooglePay;

import android.app.Activity;

import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;

import it.evroza.xpay.Utils.EnvironmentUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * Builds the Google Pay API requests (version 2) of the SDK: card payments tokenized for the
 * gateway, in euro.
 */
final class PaymentsUtil {

    private PaymentsUtil() {
    }

    static PaymentsClient createPaymentsClient(Activity activity, EnvironmentUtils.Environment environment) {
        Wallet.WalletOptions options = new Wallet.WalletOptions.Builder()
                .setEnvironment(Constants.getPaymentsEnvironment(environment))
                .build();
        return Wallet.getPaymentsClient(activity, options);
    }

    /**
     * Request of the availability check for the given payment method, or for the SDK's card method
     * when none is given; null when it cannot be built.
     */
    static JSONObject getIsReadyToPayRequest(JSONObject allowedPaymentMethod) {
        try {
            // A method that is passed in replaces the card method entirely; the two are not
            // merged.
            JSONObject method = allowedPaymentMethod != null ? allowedPaymentMethod : cardPaymentMethod();
            return baseRequest().put("allowedPaymentMethods", new JSONArray().put(method));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Request of the payment sheet: the card method tokenized for the gateway with the terminal id
     * as merchant, the final price in euro, the merchant's name, and billing / shipping address
     * parameters when given. Null when it cannot be built.
     */
    static JSONObject getPaymentDataRequest(String price, String merchantName, String terminalId, JSONObject billingParameters, JSONObject shippingParameters) {
        try {
            // Each call builds a fresh card method, so the tokenization and billing fields added
            // below never reach another request.
            JSONObject card = cardPaymentMethod().put("tokenizationSpecification", new JSONObject()
                    .put("type", "PAYMENT_GATEWAY")
                    .put("parameters", new JSONObject(Constants.getPaymentGatewayTokenizationParams(terminalId))));
            if (billingParameters != null) {
                // Billing parameters go inside the card method's own "parameters" object, while
                // the shipping parameters below go on the top-level request.
                card.getJSONObject("parameters").put("billingAddressRequired", true).put("billingAddressParameters", billingParameters);
            }
            JSONObject request = baseRequest()
                    .put("allowedPaymentMethods", new JSONArray().put(card))
                    .put("transactionInfo", new JSONObject()
                            .put("totalPrice", price)
                            .put("totalPriceStatus", "FINAL")
                            .put("currencyCode", Constants.CURRENCY_CODE))
                    .put("merchantInfo", new JSONObject().put("merchantName", merchantName));
            if (shippingParameters != null) {
                request.put("shippingAddressRequired", true).put("shippingAddressParameters", shippingParameters);
            }
            return request;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The SDK's amounts are in cents (as the gateway's "importo"): 1550 gives "15.50".
     */
    static String microsToString(long amount) {
        // BigDecimal avoids floating-point rounding: 5 gives "0.05" and 100000 gives "1000.00".
        // toPlainString never uses exponent notation.
        return new BigDecimal(amount).movePointLeft(2).toPlainString();
    }

    private static JSONObject baseRequest() throws JSONException {
        // Every request built here starts with apiVersion 2 and apiVersionMinor 0.
        return new JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0);
    }

    private static JSONObject cardPaymentMethod() throws JSONException {
        return new JSONObject()
                .put("type", "CARD")
                .put("parameters", new JSONObject()
                        .put("allowedAuthMethods", new JSONArray(Constants.SUPPORTED_METHODS))
                        .put("allowedCardNetworks", new JSONArray(Constants.SUPPORTED_NETWORKS)));
    }
}
