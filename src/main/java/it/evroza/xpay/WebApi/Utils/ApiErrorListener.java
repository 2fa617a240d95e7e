package it.evroza.xpay.WebApi.Utils;

import P0.o_2;
import P0.t_2;

import it.evroza.xpay.CallBacks.ApiResponseCallback;

/**
 * Forwards an error to the shared handler with the callback given at construction.
 */
public final class ApiErrorListener implements o_2 {
    public final ApiResponseCallback callback;

    public ApiErrorListener(ApiResponseCallback callback) {
        this.callback = callback;
    }

    public final void a(t_2 volleyError) {
        ApiRequestUtils$1.handleError(callback, volleyError);
    }
}
