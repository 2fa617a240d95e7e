/*
 * Carries the amount, currency and transaction code for a Google Pay charge. Their MAC priorities
 * don't follow declaration order: transCode is 2, amount is 3 and currency is 4. The wallet
 * payload is attached later as JSON text through setGooglePayPayload and has no MAC tag. setDomain
 * changes a static URL setting rather than this object.
 */
package it.evroza.xpay.Models.WebApi.Requests.GooglePay;

import com.google.android.gms.wallet.PaymentData;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.Utils.APIUrls;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

public class ApiGooglePayRequest extends ApiBaseRequest {
    /**
     * With no SerializedName, Gson uses the field name googlePay; the field stays null until a
     * payload is set.
     */
    private String googlePay;
    @SerializedName("importo")
    @MacParameter(priority = 3)
    private long amount;
    @SerializedName("divisa")
    @MacParameter(priority = 4)
    private String currency;
    @SerializedName("codiceTransazione")
    @MacParameter(priority = 2)
    private String transCode;

    public ApiGooglePayRequest(String alias, String currency, String transCode, long amount) {
        super(alias);
        this.amount = amount;
        this.currency = currency;
        this.transCode = transCode;
    }

    public long getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTransCode() {
        return transCode;
    }

    public void setDomain(String domain) {
        // Writes a static field, so the new domain applies process-wide to every later read of
        // APIUrls.BASE_DOMAIN.
        APIUrls.BASE_DOMAIN = domain;
    }

    public void setGooglePayPayload(PaymentData paymentData) {
        // paymentData must not be null, and its payload replaces any earlier one.
        this.googlePay = paymentData.toJson();
    }

    /*
        Costruttore di copia
    */
    public ApiGooglePayRequest(ApiGooglePayRequest apiGooglePayRequest) {
        // Copies the alias, amount, currency and transCode; googlePay is not copied, so the new
        // object starts with no payload.
        super(apiGooglePayRequest.getAlias());

        this.amount = apiGooglePayRequest.getAmount();
        this.currency = apiGooglePayRequest.getCurrency();
        this.transCode = apiGooglePayRequest.getTransCode();
    }
}
