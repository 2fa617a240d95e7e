/*
 * Adds onCancel to the generic gateway callback, so a Google Pay flow ends in success, error or
 * cancel.
 */
package it.evroza.xpay.CallBacks;

import it.evroza.xpay.Models.WebApi.Responses.GooglePay.ApiGooglePayResponse;

/**
 * Result of a Google Pay payment: the gateway's answer, or onCancel when the buyer closed the
 * Google Pay sheet.
 */
public interface GooglePayCallback extends ApiResponseCallback<ApiGooglePayResponse> {

    void onCancel();
}
