/*
 * One click listener serves three checkout buttons of a CheckoutFragment, picking its behaviour
 * from the action code given at construction. Actions 0 and 1 set the host's apiAction string and
 * then call performPayment on the host. Any other code starts Google Pay. It works out the total
 * for the chosen ticket count and writes card, tokenization, transaction and merchant data into
 * the JSON held by the host's PaymentRequestConfig. It then turns that JSON into a
 * PaymentDataRequest and passes the loadPaymentData task to AutoResolveHelper. The payment outcome
 * does not return here; it reaches the activity under request code 7859.
 */
package app.qr;

import android.util.Log;
import android.view.View;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.DialogUtils;
import app.payment.PaymentRequestConfig;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.PaymentDataRequest;
import kotlin.jvm.internal.Intrinsics;

public final class PaymentClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick: 0 and 1 differ only in the apiAction value, any other value
     * runs Google Pay.
     */
    public final int action;
    public final CheckoutFragment host;

    public PaymentClickListener(CheckoutFragment checkoutFragment, int action) {
        this.action = action;
        this.host = checkoutFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                this.host.apiAction = "buyWithFirstPayment";
                this.host.performPayment();
                break;
            case 1:
                this.host.apiAction = "buy";
                this.host.performPayment();
                break;
            default:
                // Disabled before the request is built; this method never makes it clickable
                // again, on either path below.
                this.host.buttonTickets.setClickable(false);
                double price = this.host.contract.price;
                // Total rounded to cents: the spinner text is parsed as a number, multiplied by
                // price and by 100, rounded, then divided by 100.0. Example: count "2", price
                // 1.333 gives 266.6, rounded to 267, result 2.67.
                double result = Math.round(Double.parseDouble(this.host.countSpinner.getSelectedItem().toString()) * price * 100) / 100.0;
                PaymentRequestConfig googlePayHelper = this.host.paymentRequest;
                googlePayHelper.getClass();
                PaymentDataRequest paymentDataRequest;
                // builds the Google Pay request JSON for the Nexi gateway
                try {
                    // merchantName is taken from the config's gateway field.
                    JSONObject merchantInfo = new JSONObject().put("merchantName", googlePayHelper.gateway);
                    Intrinsics.checkNotNullExpressionValue(merchantInfo, "JSONObject().put(\"mercha\u2026this.gatewayMerchantName)");
                    JSONObject tokenizationSpecification = new JSONObject();
                    tokenizationSpecification.put("type", "PAYMENT_GATEWAY");
                    kotlin.Pair[] parameters = new kotlin.Pair[2];
                    parameters[0] = new kotlin.Pair("gateway", "nexi");
                    String merchantId = googlePayHelper.merchantId;
                    parameters[1] = new kotlin.Pair("gatewayMerchantId", merchantId);
                    Map map = kotlin.collections.MapsKt.mapOf(parameters);
                    tokenizationSpecification.put("parameters", new JSONObject(map));
                    // JSONObject.put returns the same object, so tokenizationSpecification is
                    // written into the config's own cardPaymentMethod and replaced on every click
                    // rather than added to a copy.
                    JSONObject paymentMethod = googlePayHelper.cardPaymentMethod.put("tokenizationSpecification", tokenizationSpecification);
                    // The computed total is kept on the config as well as being sent in the
                    // request.
                    googlePayHelper.totalPrice = result;
                    JSONObject transactionInfo = new JSONObject();
                    // Sent as text, so 2.67 goes out as "2.67" and 4.5 as "4.5", without padding
                    // to two decimals.
                    transactionInfo.put("totalPrice", String.valueOf(result));
                    transactionInfo.put("totalPriceStatus", "FINAL");
                    transactionInfo.put("countryCode", "IT");
                    transactionInfo.put("currencyCode", "EUR");
                    // baseRequest is the config's shared object; each click overwrites these five
                    // keys in it.
                    JSONObject request = googlePayHelper.baseRequest;
                    request.put("allowedPaymentMethods", new JSONArray().put(paymentMethod));
                    request.put("transactionInfo", transactionInfo);
                    request.put("merchantInfo", merchantInfo);
                    request.put("emailRequired", true);
                    String requestJson = request.toString();
                    paymentDataRequest = PaymentDataRequest.fromJson(requestJson);
                } catch (JSONException e) {
                    // Any JSONException from the puts above leaves the request null, and the
                    // shared null check below handles it.
                    paymentDataRequest = null;
                }
                if (paymentDataRequest == null) {
                    Log.e("GOOGLEPAY", "Can't fetch payment data request");
                    DialogUtils.showAlert(this.host.requireActivity(), "Errore", "Impossibile continuare. Google Pay non è in grado di visualizzare le tue carte di credito.");
                    return;
                }
                // AutoResolveHelper shows the Google Pay sheet when one is needed and reports the
                // result to the activity with request code 7859.
                Task task = this.host.paymentsClient.loadPaymentData(paymentDataRequest);
                if (this.host.paymentsClient != null) {
                    AutoResolveHelper.resolveTask(task, this.host.getActivity(), 7859);
                    break;
                }
                break;
        }
    }
}
