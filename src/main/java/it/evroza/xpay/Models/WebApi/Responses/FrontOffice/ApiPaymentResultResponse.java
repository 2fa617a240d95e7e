/*
 * Wraps a result whose payment details arrive as a JSON string under the key queryString. On
 * request, that string is decoded into either of the two front-office response forms.
 */
package it.evroza.xpay.Models.WebApi.Responses.FrontOffice;

import com.google.gson.Gson;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Responses.ApiBaseResponse;

public final class ApiPaymentResultResponse extends ApiBaseResponse {

    @SerializedName("queryString")
    private String payment;

    public ApiPaymentResultResponse(String esito, String idOperazione, String timeStamp, String payment, String mac) {
        super(esito, idOperazione, timeStamp, mac);
        this.payment = payment;
    }

    /**
     * Rebuilds from payment on every call.
     */
    public ApiFrontOfficeQPResponse getPaymentQP() {
        return new Gson().fromJson(payment, ApiFrontOfficeQPResponse.class);
    }

    /**
     * Reads the same string as getPaymentQP. Nothing here records which form applies, so the
     * caller must pick the one that matches the payment.
     */
    public ApiFrontOfficeXPResponse getPaymentXP() {
        return new Gson().fromJson(payment, ApiFrontOfficeXPResponse.class);
    }
}
