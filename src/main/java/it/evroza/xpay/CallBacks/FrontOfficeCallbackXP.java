package it.evroza.xpay.CallBacks;

import it.evroza.xpay.Models.WebApi.Errors.ApiErrorResponse;
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeXPResponse;

/**
 * Result of the hosted payment page opened by FrontOffice.paga(ApiFrontOfficeXPRequest, ...).
 */
public interface FrontOfficeCallbackXP {

    /**
     * The page returned to the result URL with a response whose MAC is right.
     */
    void onConfirm(ApiFrontOfficeXPResponse response);

    /**
     * The buyer left the page (cancel link or back).
     */
    void onCancel(ApiFrontOfficeXPResponse response);

    /**
     * The page returned to the error URL, or its response MAC is wrong.
     */
    void onError(ApiErrorResponse error);
}
