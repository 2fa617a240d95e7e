package it.evroza.xpay.Models.WebApi.Responses.FrontOffice;

import X2.m_2;

import Y2.b_2;

import it.evroza.xpay.Models.WebApi.Responses.ApiBaseResponse;

/**
 * Holds the whole payment as one queryString value; the caller chooses whether to read it as a QP
 * or an XP response.
 */
public final class ApiPaymentResultResponse extends ApiBaseResponse {

    @b_2("queryString")
    private String payment;

    public ApiPaymentResultResponse(String codeResult, String message, String errorCode, String payment, String mac) {
        super(codeResult, message, errorCode, mac);
        this.payment = payment;
    }

    /**
     * Rebuilds from payment on every call; the cast expects the requested class back.
     */
    public ApiFrontOfficeQPResponse getPaymentQP() {
        return (ApiFrontOfficeQPResponse) new m_2().b(payment, ApiFrontOfficeQPResponse.class);
    }

    public ApiFrontOfficeXPResponse getPaymentXP() {
        return (ApiFrontOfficeXPResponse) new m_2().b(payment, ApiFrontOfficeXPResponse.class);
    }
}
