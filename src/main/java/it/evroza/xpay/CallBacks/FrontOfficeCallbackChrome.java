/*
 * onConfirm receives only the base response type, so the receiver tells the QP result from the XP
 * result by the kind of request it sent.
 */
package it.evroza.xpay.CallBacks;

import it.evroza.xpay.Models.WebApi.Errors.ApiErrorResponse;
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeBaseResponse;

/**
 * Result of FrontOffice.pagaChrome, given when the Custom Tab is closed: an ApiFrontOfficeQPResponse
 * or ApiFrontOfficeXPResponse as the request was.
 */
public interface FrontOfficeCallbackChrome {

    void onConfirm(ApiFrontOfficeBaseResponse response);

    void onError(ApiErrorResponse error);
}
