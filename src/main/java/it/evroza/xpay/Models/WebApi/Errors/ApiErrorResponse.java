/*
 * Error wrapper built in one of two ways: from an Error alone, which leaves the outcome fields
 * null, or together with the esito, idOperazione, timeStamp and mac of a gateway answer, as
 * Secure3DWebClient does.
 */
package it.evroza.xpay.Models.WebApi.Errors;

import it.evroza.xpay.Models.Error;
import it.evroza.xpay.Models.WebApi.Responses.ApiBaseResponse;

/**
 * What an error callback receives: the gateway's outcome fields when there was an answer, and the
 * error.
 */
public class ApiErrorResponse extends ApiBaseResponse {

    private final Error error;

    public ApiErrorResponse(Error error) {
        this(null, null, null, null, error);
    }

    public ApiErrorResponse(String esito, String idOperazione, String timeStamp, String mac, Error error) {
        super(esito, idOperazione, timeStamp, mac);
        this.error = error;
    }

    @Override
    public Error getError() {
        return error;
    }
}
