package it.evroza.xpay.Models.WebApi.Responses.FrontOffice;

import com.google.gson.Gson;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Responses.ApiBaseResponse;

/**
 * Holds the whole payment as one queryString value; the caller chooses whether to read it as a QP
 * or an XP response.
 */
public final class ApiPaymentResultResponse extends ApiBaseResponse {

    @SerializedName("queryString")
    private String payment;

    public ApiPaymentResultResponse(String codeResult, String message, String errorCode, String payment, String mac) {
        super(codeResult, message, errorCode, mac);
        this.payment = payment;
    }

    /**
     * Rebuilds from payment on every call; the cast expects the requested class back.
     */
    public ApiFrontOfficeQPResponse getPaymentQP() {
        return (ApiFrontOfficeQPResponse) new Gson().fromJson(payment, ApiFrontOfficeQPResponse.class);
    }

    public ApiFrontOfficeXPResponse getPaymentXP() {
        return (ApiFrontOfficeXPResponse) new Gson().fromJson(payment, ApiFrontOfficeXPResponse.class);
    }
}
