/*
 * Generic two-way callback: onSuccess carries the typed response, and onError carries an
 * ApiErrorResponse that holds the Error.
 */
package it.evroza.xpay.CallBacks;

import it.evroza.xpay.Models.WebApi.Errors.ApiErrorResponse;

/**
 * Answer of a gateway API: the response when its MAC is right and its outcome is not "KO",
 * otherwise the error.
 */
public interface ApiResponseCallback<RESPONSE> {

    void onSuccess(RESPONSE response);

    void onError(ApiErrorResponse error);
}
