/*
 * Sends every web API call through one Volley queue and turns each reply into a callback result.
 * doRequest signs the request with addMACToRequest, serialises it to JSON, posts it to the fixed
 * base URL plus the endpoint path, and routes the reply to handleSuccess or the Volley error to
 * handleError. handleSuccess checks the reply's MAC with isMacValid. It then opens
 * Activity3DSecure through one of the startActivity3DS methods when a nonce response carries HTML,
 * or else calls onSuccess or onError. MAC problems at any stage end as an error with code
 * "MAC_ERROR"; HTTP and parse failures end as an error whose code is the status number as text.
 */
package it.evroza.xpay.WebApi.Utils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.GsonBuilder;

import it.evroza.xpay.CallBacks.ApiResponseCallback;
import it.evroza.xpay.Models.WebApi.Errors.ApiErrorResponse;
import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.Models.WebApi.Responses.ApiBaseResponse;
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeBaseResponse;
import it.evroza.xpay.Models.WebApi.Responses.HostedPayments.ApiCreaNonceResponse;
import it.evroza.xpay.Models.WebApi.Responses.PrimiPagamentiRecurring.ApiCreaNoncePrimoPagamento3DSResponse;
import it.evroza.xpay.Models.WebApi.Responses.PrimiPagamentiRecurring.ApiCreaNonceVerificaCartaResponse;
import it.evroza.xpay.Models.WebApi.Responses.Ricorrenze.ApiCreaNoncePagamentoRicorrente3DSResponse;
import it.evroza.xpay.Utils.APIUrls;
import it.evroza.xpay.Utils.EnvironmentUtils.Environment;
import it.evroza.xpay.Utils.Exceptions.MacException;
import it.evroza.xpay.Utils.Exceptions.ResponseException;
import it.evroza.xpay.Utils.HostedPayments.ParcelUtils;
import it.evroza.xpay.Utils.XPayLogger;
import it.evroza.xpay.WebApi.Classes.HostedPayments;
import it.evroza.xpay.WebApi.Classes.PrimiPagamentiRecurring;
import it.evroza.xpay.WebApi.Classes.Ricorrenze;
import it.evroza.xpay.WebApi.Communication.BaseRequest;
import it.evroza.xpay.XPay;
import it.evroza.xpay.webviews.Activity3DSecure;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public final class ApiRequestUtils {

    private static final String TAG = ApiRequestUtils.class.getSimpleName();

    /**
     * With zero retries DefaultRetryPolicy makes a single attempt, so a call fails once the
     * timeout given to doRequest runs out and the backoff multiplier has no effect.
     */
    private static final int XPAY_MAX_RETRY = 0;

    /**
     * Created from the context of the first doRequest call and reused by every later call,
     * whatever context those pass.
     */
    private static RequestQueue requestQueue;

    /**
     * Calculates MAC and add it to the request
     *
     * @param request REQUEST
     * @param <REQUEST> API request class, subclass of {@link ApiBaseRequest}
     * @throws MacException
     * @return boolean true if is put
     */
    static <REQUEST extends ApiBaseRequest> boolean addMACToRequest(final REQUEST request) throws MacException {
        // Without a secret key the SDK cannot compute a MAC, so the caller must supply one: a null
        // or empty MAC throws, while a present one is sent unchanged.
        if (!XPay.isXPayInitializedWithSecretKey()) {
            if (TextUtils.isEmpty(request.getMac())) {
                throw new MacException("XPay is initialized without SECRET_KEY, please provide MAC in request");
            }
            else {
                XPayLogger.logInfo("XPay is initialized without SECRET_KEY, skip MAC request calculation");
                return true;
            }
        }

        try {
            // The MAC is computed over the request's own fields and written back into it, which is
            // why this must happen before getJsonRequest serialises the request.
            request.setMac(XPay.macConfig.getParametricMAC(request));
            return true;
        } catch (UnsupportedEncodingException uee) {
            XPayLogger.logError(uee.getMessage());
        } catch (NullPointerException npe) {
            // A NullPointerException here is read as missing configuration: no macConfig, or a
            // null or empty secret key, each becomes a MacException; any other cause falls through
            // to return false.
            if (XPay.macConfig == null) {
                throw new MacException("You need to initialize XPay with XPay(Context, SecretKey)");
            } else if (XPay.macConfig.getSecretKey() == null || XPay.macConfig.getSecretKey().equals("")) {
                throw new MacException("You need to set up the secret key");
            }
        }
        // Reached after an encoding failure or an unexplained null pointer; the request keeps
        // whatever MAC it already had.
        return false;
    }

    /**
     * Do a request using Volley. Response and error is handled by this class and it implements the base logic for all APIs.
     * <p/>
     * Mainly:
     * <li>Check response MAC</li>
     * <li>Start 3D Secure WebView for eventually HP, Primi Pagamenti or Ricorrenze requests</li>
     * <li>Call success method (with {@link ApiResponseCallback#onSuccess(ApiBaseResponse)}) for success APIs request</li>
     * <li>Call error method (with {@link ApiResponseCallback#onError(ApiErrorResponse)}) for error API request response</li>
     *
     * @param context a valid app {@link Context}
     * @param timeout an API request timeout (ms)
     * @param environment a value from {@link Environment}
     * @param apiUrl an API URI to call, appended to the base API URL
     * @param request the API request, it must extend {@link ApiBaseRequest}
     * @param apiResponseCallback a {@link ApiResponseCallback} instance in order to handle callbacks results. No cast needed
     * @param responseClass the class of the response of the request
     * @param <RESPONSE> the class to return extending {@link ApiBaseResponse}
     * @param <REQUEST> the API request class, subclass of {@link ApiBaseRequest}
     */
    public static <RESPONSE extends ApiBaseResponse, REQUEST extends ApiBaseRequest> void doRequest(final Context context, int timeout, Environment environment, String apiUrl, final REQUEST request, final ApiResponseCallback<RESPONSE> apiResponseCallback, Class<RESPONSE> responseClass) {
        // The environment argument does not shape the URL. Every call goes to APIUrls.BASE_DOMAIN,
        // so with apiUrl "/hostedPayments/creaNonce" the target is BASE_DOMAIN +
        // "/ecomm/api/hostedPayments/creaNonce". The environment is only forwarded to
        // handleSuccess for the 3D Secure screen.
        final String url = APIUrls.BASE_DOMAIN + "/ecomm/api";

        try {
            // Must run before serialisation so the MAC is in the JSON; a MacException here skips
            // the network call and goes straight to onError.
            addMACToRequest(request);

            XPayLogger.logInfo("Request MAC String: " + request.getMac());

            final String jsonRequest = ApiRequestUtils.getJsonRequest(request);
            // The lambdas capture the callback, context and environment, so the reply Volley
            // delivers later can be routed without other shared state. responseClass tells
            // BaseRequest which type Gson should build.
            BaseRequest<RESPONSE> baseRequest = new BaseRequest<RESPONSE>(Request.Method.POST, url + apiUrl, jsonRequest,
                    response -> handleSuccess(apiResponseCallback, context, environment, response),
                    error -> handleError(apiResponseCallback, error), responseClass) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    // Taken from the http.agent system property, so the agent string follows the
                    // platform's default rather than a value set here.
                    headers.put("User-agent", System.getProperty("http.agent"));
                    return headers;
                }
            };
            // Applies the caller's timeout, in milliseconds, to the single attempt allowed by
            // XPAY_MAX_RETRY.
            baseRequest.setRetryPolicy(new DefaultRetryPolicy(timeout, XPAY_MAX_RETRY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Declared to throw AuthFailureError because Volley's getHeaders signature does, which
            // is why that exception is caught below alongside MacException.
            ApiRequestUtils.logRequest(baseRequest, url + apiUrl);

            // Because creation is lazy, only the first call's context builds the queue; later
            // calls' contexts are not used for it.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
            requestQueue.add(baseRequest);
        } catch (MacException | AuthFailureError error) {
            // Signing failures and header failures both reach the caller through the same
            // callback, as a MAC_ERROR carrying the exception's message, and no request is queued.
            XPayLogger.logError("Error on MAC: " + error.getMessage());
            it.evroza.xpay.Models.Error e = new it.evroza.xpay.Models.Error("MAC_ERROR", error.getMessage());
            apiResponseCallback.onError(new ApiErrorResponse(e));
        }
    }

    /**
     * Create a {@link String} JSON representation of the passed object that extend {@link ApiBaseRequest} object
     *
     * @param object the class instance to convert into JSON
     * @return the JSON in a string
     */
    static <REQUEST extends ApiBaseRequest> String getJsonRequest(final REQUEST object) {
        // A default Gson omits null fields, so unset request values do not appear in the JSON at
        // all.
        return new GsonBuilder().create().toJson(object);
    }

    /**
     * Verify that the response MAC is valid
     * <p/>
     * IMPORTANT! Response must have a MAC
     *
     * @param response a valid response of {@link ApiBaseResponse}
     * @param <RESPONSE> subclass of {@link ApiBaseResponse}
     * @return true if response MAC is correct, false otherwise.
     * @throws MacException
     */
    public static <RESPONSE extends ApiBaseResponse> boolean isMacValid(final RESPONSE response) throws MacException, ResponseException {
        // Mirrors addMACToRequest: without a secret key nothing can be checked, so every reply is
        // accepted.
        if (!XPay.isXPayInitializedWithSecretKey()) {
            XPayLogger.logInfo("XPay is initialized without SECRET_KEY, skip MAC response verify");
            return true;
        }

        try {
            if (XPay.macConfig == null) {
                throw new MacException("You need to initialize XPay with XPay(Context, SecretKey)");
            } else if (XPay.macConfig.getSecretKey() == null || XPay.macConfig.getSecretKey().equals("")) {
                throw new MacException("You need to set up the secret key");
            }
            // Computed from the reply's own fields and compared as a string with the MAC the
            // server sent.
            String mac = XPay.macConfig.getParametricMAC(response);

            // A null MAC, or one that is exactly a single space, counts as absent; an empty string
            // does not, and is compared like any other value.
            if (response.getMac() != null && !response.getMac().equals(" ")) {
                if (response.getMac().equals(mac)) {
                    return true;
                } else {
                    XPayLogger.logError("Invalid MAC.\nReceived MAC:" + response.getMac() + "\nCalculated MAC: " + mac);
                    return false;
                }
            } else {
                // With no MAC, error codes "50" and "99" become a ResponseException so
                // handleSuccess reports the server's own code and message. Any other code falls
                // through to return false and is reported as an invalid MAC. For example, a reply
                // with MAC " " and error code "99" reaches the caller as an error with code "99".
                if (response.getError().getCode().equals("50") || response.getError().getCode().equals("99")) {
                    throw new ResponseException(response.getError().getCode(), response.getError().getMessage());
                }
            }
        } catch (UnsupportedEncodingException uee) {
            XPayLogger.logError(uee.getMessage());
        }
        // Also reached after an encoding failure while computing the MAC.
        return false;
    }

    /**
     * Verify that the front office response MAC is valid
     * <p/>
     * IMPORTANT! Response must have a MAC
     *
     * @param response a valid response of {@link ApiFrontOfficeBaseResponse}
     * @param <RESPONSE> subclass of {@link ApiFrontOfficeBaseResponse}
     * @return true if response MAC is correct, false otherwise.
     * @throws MacException
     */
    public static <RESPONSE extends ApiFrontOfficeBaseResponse> boolean isMacValidFrontOffice(final RESPONSE response) throws MacException {
        // Unlike isMacValid, there is no early acceptance when XPay lacks a secret key; a missing
        // macConfig or an empty secret key throws here.
        try {
            if (XPay.macConfig == null) {
                throw new MacException("You need to initialize XPay with XPay(Context, SecretKey)");
            } else if (XPay.macConfig.getSecretKey() == null || XPay.macConfig.getSecretKey().equals("")) {
                throw new MacException("You need to set up the secret key");
            }

            String mac = XPay.macConfig.getParametricMAC(response);
            // A null MAC returns false; there is no single-space check and no error-code handling
            // here.
            if (response.getMac() != null) {
                if (response.getMac().equals(mac)) {
                    return true;
                } else {
                    XPayLogger.logError("Invalid MAC.\nReceived MAC:" + response.getMac() + "\nCalculated MAC: " + mac);
                    return false;
                }
            }
        } catch (UnsupportedEncodingException uee) {
            XPayLogger.logError(uee.getMessage());
        }
        return false;
    }

    /**
     * Log the content of the request
     *
     * @param baseRequest the base request
     * @param url a valid url {@link String}
     */
    static void logRequest(final BaseRequest baseRequest, String url) throws AuthFailureError {
        // Only the URL and headers are logged; the JSON body is not.
        StringBuilder sb = new StringBuilder();
        Map<String, String> headers = baseRequest.getHeaders();
        for (Map.Entry header : headers.entrySet()) {
            sb.append("\t").append(header);
        }
        XPayLogger.logInfo("Start sending request to " + url + "\nHEADERS: " + sb);
    }

    /**
     * Start an instance of {@link Activity3DSecure} to show the 3D Secure for Hosted Payments
     *
     * @param context a valid app {@link Context}
     * @param html the HTML payload needed for the Web page. It will be shown in the WebView
     * @param environment a valid value from {@link Environment}
     * @param caller a valid {@link ParcelUtils.HPCaller}
     */
    static void startActivity3DSHP(final Context context, String html, Environment environment, ParcelUtils.HPCaller caller) {
        // All three starters share this shape and differ only in the caller enum and in the extra
        // key used for the static manager instance.
        Intent intent = new Intent(context, Activity3DSecure.class);
        intent.putExtra("html", html);
        intent.putExtra("SELECTED_ENVIRONMENT", environment);
        // The same "HP_CALLER" key is used by the Primi Pagamenti and Ricorrenze starters, each
        // with its own caller enum type.
        intent.putExtra("HP_CALLER", caller);
        // Passes the static instance set by the latest HostedPayments constructor; its Parcelable
        // creator hands back that same instance when the extra is read in this process.
        intent.putExtra("ActivityHP", HostedPayments.hostedPayments);
        // Needed because the context may not be an Activity, and Android requires a new-task flag
        // to start an activity from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    /**
     * Start an instance of {@link Activity3DSecure} to show the 3D Secure for Primi Pagamenti Recurring
     *
     * @param context a valid app {@link Context}
     * @param html the HTML payload needed for the Web page. It will be shown in the WebView
     * @param environment a valid value from {@link Environment}
     * @param caller a valid {@link ParcelUtils.PrimiPagamentiCaller}
     */
    static void startActivity3DSPrimiPagamenti(final Context context, String html, Environment environment, ParcelUtils.PrimiPagamentiCaller caller) {
        Intent intent = new Intent(context, Activity3DSecure.class);
        intent.putExtra("html", html);
        intent.putExtra("SELECTED_ENVIRONMENT", environment);
        intent.putExtra("HP_CALLER", caller);
        // Uses PrimiPagamentiRecurring's static instance; both the card-check and the
        // first-payment 3DS responses come through here with different caller values.
        intent.putExtra("ActivityPrimiPagamenti", PrimiPagamentiRecurring.primiPagamentiRecurring);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    /**
     * Start an instance of {@link Activity3DSecure} to show the 3D Secure for Ricorrenze
     *
     * @param context a valid app {@link Context}
     * @param html the HTML payload needed for the Web page. It will be shown in the WebView
     * @param environment a valid value from {@link Environment}
     * @param caller a valid {@link ParcelUtils.RicorrenzeCaller}
     */
    static void startActivity3DSRicorrenze(final Context context, String html, Environment environment, ParcelUtils.RicorrenzeCaller caller) {
        Intent intent = new Intent(context, Activity3DSecure.class);
        intent.putExtra("html", html);
        intent.putExtra("SELECTED_ENVIRONMENT", environment);
        intent.putExtra("HP_CALLER", caller);
        // Uses Ricorrenze's static instance under its own extra key.
        intent.putExtra("ActivityRicorrenze", Ricorrenze.ricorrenze);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    /**
     * Handle success for HP, PrimiPagamentiRecurring, Ricorrenze and Web Api result and errors
     *
     * @param apiResponseCallback a valid {@link ApiResponseCallback} instance, passed as param in {@link #doRequest(Context, int, Environment, String, ApiBaseRequest, ApiResponseCallback, Class)}
     * @param context a valid {@link Context}, passed as param in {@link #doRequest(Context, int, Environment, String, ApiBaseRequest, ApiResponseCallback, Class)}
     * @param environment a valid {@link Environment}, passed as param in {@link #doRequest(Context, int, Environment, String, ApiBaseRequest, ApiResponseCallback, Class)}
     * @param response a valid {@link ApiBaseResponse} instance
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static void handleSuccess(ApiResponseCallback apiResponseCallback, Context context, final Environment environment, ApiBaseResponse response) {
        try {
            // The MAC is validated before the success flag, so a reply with a wrong MAC is
            // reported as MAC_ERROR even when it claims success.
            if (ApiRequestUtils.isMacValid(response)) {
                if (response.isSuccess()) {
                    // Each nonce type follows the same rule. Non-empty HTML is shown in
                    // Activity3DSecure and the callback is not called here; null or empty HTML
                    // calls onSuccess at once. The types are tested in this order and the first
                    // match wins.
                    if (response instanceof ApiCreaNonceResponse) {
                        if (((ApiCreaNonceResponse) response).getHtmlFromApi() != null && !((ApiCreaNonceResponse) response).getHtmlFromApi().equals("")) {
                            XPayLogger.logInfo("Start loading 3D secure page");
                            ApiRequestUtils.startActivity3DSHP(context, ((ApiCreaNonceResponse) response).getHtmlFromApi(), environment, ParcelUtils.HPCaller.API_CREA_NONCE);
                        } else {
                            apiResponseCallback.onSuccess(response);
                        }
                    } else if (response instanceof ApiCreaNonceVerificaCartaResponse) {
                        if (((ApiCreaNonceVerificaCartaResponse) response).getHtmlFromApi() != null && !((ApiCreaNonceVerificaCartaResponse) response).getHtmlFromApi().equals("")) {
                            XPayLogger.logInfo("Start loading 3D secure page");
                            ApiRequestUtils.startActivity3DSPrimiPagamenti(context, ((ApiCreaNonceVerificaCartaResponse) response).getHtmlFromApi(), environment, ParcelUtils.PrimiPagamentiCaller.API_CREA_NONCE_VERIFICA_CARTA);
                        } else {
                            apiResponseCallback.onSuccess(response);
                        }
                    } else if (response instanceof ApiCreaNoncePagamentoRicorrente3DSResponse) {
                        if (((ApiCreaNoncePagamentoRicorrente3DSResponse) response).getHtmlFromApi() != null && !((ApiCreaNoncePagamentoRicorrente3DSResponse) response).getHtmlFromApi().equals("")) {
                            XPayLogger.logInfo("Start loading 3D secure page");
                            ApiRequestUtils.startActivity3DSRicorrenze(context, ((ApiCreaNoncePagamentoRicorrente3DSResponse) response).getHtmlFromApi(), environment, ParcelUtils.RicorrenzeCaller.API_CREA_NONCE_PAGA_RICO_3DS);
                        } else {
                            apiResponseCallback.onSuccess(response);
                        }
                    } else if (response instanceof ApiCreaNoncePrimoPagamento3DSResponse) {
                        if (((ApiCreaNoncePrimoPagamento3DSResponse) response).getHtmlFromApi() != null && !((ApiCreaNoncePrimoPagamento3DSResponse) response).getHtmlFromApi().equals("")) {
                            XPayLogger.logInfo("Start loading 3D secure page");
                            ApiRequestUtils.startActivity3DSPrimiPagamenti(context, ((ApiCreaNoncePrimoPagamento3DSResponse) response).getHtmlFromApi(), environment, ParcelUtils.PrimiPagamentiCaller.API_CREA_NONCE_PRIMO_PAGAMENTO_3DS);
                        } else {
                            apiResponseCallback.onSuccess(response);
                        }
                    } else {
                        // Any other response type, such as the payment result, goes straight to
                        // onSuccess.
                        apiResponseCallback.onSuccess(response);
                    }
                } else
                    apiResponseCallback.onError(new ApiErrorResponse(response.getResult(), response.getOperationId(), response.getTimeStamp(), response.getMac(), response.getError()));
            } else {
                // Reached when the MAC does not match, or is absent with an error code other than
                // "50" and "99". The reply's result, operation id, timestamp and MAC are kept so
                // the caller still sees what the server sent, with only the error replaced.
                apiResponseCallback.onError(new ApiErrorResponse(response.getResult(), response.getOperationId(), response.getTimeStamp(), response.getMac(), new it.evroza.xpay.Models.Error("MAC_ERROR", "Mac non valido!")));
            }
        } catch (MacException me) {
            XPayLogger.logError("Error on MAC: " + me.getMessage());
            // Configuration errors found while checking the reply are reported like a bad MAC, but
            // with the exception's message.
            apiResponseCallback.onError(new ApiErrorResponse(response.getResult(), response.getOperationId(), response.getTimeStamp(), response.getMac(), new it.evroza.xpay.Models.Error("MAC_ERROR", me.getMessage())));
        } catch (ResponseException re) {
            XPayLogger.logError("Error on response: " + re.getMessage());
            // Carries the server's code, "50" or "99", raised by isMacValid when the reply has no
            // MAC.
            apiResponseCallback.onError(new ApiErrorResponse(response.getResult(), response.getOperationId(), response.getTimeStamp(), response.getMac(), new it.evroza.xpay.Models.Error(re.getCode(), re.getMessage())));
        }
    }


    /**
     * Handle the Volley errors of all requests
     *
     * @param apiResponseCallback a valid {@link ApiResponseCallback} instance, passed as param in {@link #doRequest(Context, int, Environment, String, ApiBaseRequest, ApiResponseCallback, Class)}
     * @param error a Volley {@link VolleyError} instance
     */
    static void handleError(ApiResponseCallback apiResponseCallback, VolleyError error) {
        // Defaults for a failure that has no HTTP reply and is not a ParseError, such as a timeout
        // or a lost connection: code "0" and "Generic error!".
        int statusCode = 0;
        String errorDescription = "Generic error!";
        if (error.networkResponse != null) {
            statusCode = error.networkResponse.statusCode;

            // Only 400, 401, 404 and 500 get their own text; any other status, such as 403, keeps
            // "Generic error!" but still reports its real number as the code.
            switch (statusCode) {
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    errorDescription = "Bad request";
                    break;
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    errorDescription = "Unauthorized";
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    errorDescription = "Not found";
                    break;
                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                    errorDescription = "Server error!";
                    break;
                default:
                    break;
            }
        } else {
            // Matches the exact class, not subclasses. The ParseError from
            // BaseRequest.parseNetworkResponse has no network response, so a reply Gson could not
            // read is reported as code 504 "Gateway timeout!".
            if (error.getClass().equals(ParseError.class)) {
                errorDescription = "Gateway timeout!";
                statusCode = HttpURLConnection.HTTP_GATEWAY_TIMEOUT;
            }
        }

        XPayLogger.logError("Error on response from: " + error.getMessage());
        // The code is the status number as text, so callers compare it as a string such as "404".
        apiResponseCallback.onError(new ApiErrorResponse(new it.evroza.xpay.Models.Error(String.valueOf(statusCode), errorDescription)));
    }
}
