/*
 * Adapts a Volley success callback to the SDK callback, keeping the callback, context and
 * environment given at construction and passing them with the response to
 * ApiRequestUtils.handleSuccess.
 */
package it.evroza.xpay.WebApi.Utils;

import com.android.volley.Response;

import android.content.Context;

import it.evroza.xpay.CallBacks.ApiResponseCallback;
import it.evroza.xpay.Models.WebApi.Responses.ApiBaseResponse;
import it.evroza.xpay.Utils.EnvironmentUtils;

public final class ApiSuccessListener implements Response.Listener {
    public final ApiResponseCallback callback;
    public final Context context;
    public final EnvironmentUtils.Environment environment;

    public ApiSuccessListener(ApiResponseCallback callback, Context context, EnvironmentUtils.Environment environment) {
        this.callback = callback;
        this.context = context;
        this.environment = environment;
    }

    public final void onResponse(Object obj) {
        // The cast assumes the request delivers an ApiBaseResponse; any other object throws
        // ClassCastException here.
        ApiRequestUtils.handleSuccess(callback, context, environment, (ApiBaseResponse) obj);
    }
}
