/*
 * Adapts a Volley error callback to the SDK callback: each error Volley reports is passed, with
 * the stored callback, to ApiRequestUtils.handleError.
 */
package it.evroza.xpay.WebApi.Utils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.evroza.xpay.CallBacks.ApiResponseCallback;

public final class ApiErrorListener implements Response.ErrorListener {
    public final ApiResponseCallback callback;

    public ApiErrorListener(ApiResponseCallback callback) {
        this.callback = callback;
    }

    public final void onErrorResponse(VolleyError volleyError) {
        ApiRequestUtils.handleError(callback, volleyError);
    }
}
