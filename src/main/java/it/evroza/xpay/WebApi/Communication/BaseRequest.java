/*
 * Wraps a Volley JsonRequest so that a prebuilt JSON string is sent as the UTF-8 body. The reply
 * is decoded with Gson into the response class given at construction. Volley calls getBody when
 * sending and parseNetworkResponse on its worker thread. The parsed object then reaches the
 * success listener, while decoding failures become a ParseError for the error listener.
 */
package it.evroza.xpay.WebApi.Communication;

import com.android.volley.ParseError;

import com.google.gson.JsonSyntaxException;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;

import it.evroza.xpay.Models.WebApi.Responses.ApiBaseResponse;
import it.evroza.xpay.Utils.XPayLogger;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class BaseRequest<RESPONSE extends ApiBaseResponse> extends JsonRequest {

    private static final String TAG = BaseRequest.class.getSimpleName();

    private String mRequestBody;
    /**
     * Target type for Gson, passed in because RESPONSE is erased at runtime.
     */
    private Class<RESPONSE> cls;
    /**
     * Gson
     */
    private Gson gson = new Gson();

    public BaseRequest(int method, String url, String requestBody, Response.Listener<RESPONSE> listener, Response.ErrorListener errorListener, Class<RESPONSE> cls) {
        super(method, url, requestBody, listener, errorListener);
        mRequestBody = requestBody;
        this.cls = cls;
    }


    @Override
    public byte[] getBody() {
        try {
            // A null body gives null bytes, which Volley treats as no body.
            return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            XPayLogger.logError("Unsupported Encoding while trying to get the bytes of " + mRequestBody + " using utf-8\nError: " + uee.getMessage());
            return null;
        }
    }

    public String getRequestBody() {
        return mRequestBody;
    }

    @Override
    public Response parseNetworkResponse(NetworkResponse response) {
        byte[] data;
        Map<String, String> responseHeaders;
        try {
            data = response.data;
            responseHeaders = response.headers;
            // Decodes with the charset named in the Content-Type header, or Volley's default when
            // none is named.
            String jsonString = new String(data, HttpHeaderParser.parseCharset(responseHeaders));
            StringBuilder sb = new StringBuilder();
            for (Map.Entry header : responseHeaders.entrySet()) {
                sb.append("\t").append(header);
            }
            XPayLogger.logInfo("Response of network with \nHTTP STATUS CODE: " + response.statusCode + "\nHEADERS: " + sb);
            // JSON field names must match those of cls; Gson ignores unknown fields and leaves
            // missing ones at their defaults.
            RESPONSE base = gson.fromJson(jsonString, cls);
            return Response.success(
                    base,
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            // A ParseError built this way carries no network response, which
            // ApiRequestUtils.handleError reports as code 504 "Gateway timeout!".
            return Response.error(new ParseError(e));
        }
    }
}
