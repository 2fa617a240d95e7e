package it.evroza.xpay.CallBacks;

import it.evroza.xpay.Models.WebApi.Errors.ApiErrorResponse;
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeQPResponse;

/**
 * Result of the hosted payment page opened by FrontOffice.paga(ApiFrontOfficeQPRequest, ...).
 */
public interface FrontOfficeCallbackQP {

    /**
     * The page returned to the result URL. isValid() tells a paid order; a response whose MAC is
     * wrong comes invalidated, with the MAC_ERROR error.
     */
    void onConfirm(ApiFrontOfficeQPResponse response);

    /**
     * The buyer left the page (cancel link or back).
     */
    void onCancel(ApiFrontOfficeQPResponse response);

    /**
     * The page returned to the error URL.
     */
    void onError(ApiErrorResponse error);
}
