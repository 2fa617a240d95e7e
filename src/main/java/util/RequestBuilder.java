/*
 * Posts URL-encoded forms on a shared background pool and delivers each outcome to a ProviderBase
 * on the main thread; the class also receives the payment page's confirm, cancel and error
 * callbacks. For HTTP, set listener and, if needed, timeout, then call send. send takes a snapshot
 * of both, post does the blocking I/O, and a Handler on the main looper hands back the result,
 * body, tag and sent parameters. For payments, the second constructor stores the holder and the
 * error record that each callback fills before it calls finishPayment.
 */
package util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.payment.PaymentClientHolder;
import app.payment.PaymentErrorMessages;
import app.provider.ProviderBase;
import it.evroza.xpay.CallBacks.FrontOfficeCallbackQP;
import it.evroza.xpay.Models.WebApi.Errors.ApiErrorResponse;
import it.evroza.xpay.Models.WebApi.Requests.FrontOffice.ApiFrontOfficeQPRequest;
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeQPResponse;
import network.NetworkResult;

/**
 * Sends one request to the server: the form parameters are POSTed on a background thread and the
 * reply, or the error, goes to the provider's onResponse on the main thread. Mode 3 is the HTTP
 * sender. Mode 0 is the answer of the payment SDK's hosted page (FrontOffice.paga), handed on to
 * the checkout that opened it.
 */
public class RequestBuilder implements FrontOfficeCallbackQP {
    /**
     * Shared by every instance: a cached pool starts threads as needed and reuses idle ones, so
     * concurrent sends never queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public ProviderBase listener;
    /** Connect and read timeout, in seconds. */
    public int timeout = 30;

    public PaymentClientHolder holder;
    public PaymentErrorMessages errors;

    public RequestBuilder(int mode) {
    }

    public RequestBuilder(PaymentClientHolder holder, ApiFrontOfficeQPRequest request, PaymentErrorMessages errors) {
        this.holder = holder;
        this.errors = errors;
    }

    @Override
    public void onConfirm(ApiFrontOfficeQPResponse response) {
        // Only an invalid reply that carries an error object fills the error record; any other
        // reply leaves the record as it was, and finishPayment is called either way.
        if (!response.isValid() && response.getError() != null) {
            errors.error = true;
            errors.errorCode = response.getError().getCode();
            errors.errorMessage = response.getError().getMessage();
        }
        holder.client.finishPayment(response, errors);
    }

    @Override
    public void onCancel(ApiFrontOfficeQPResponse response) {
        // A cancel always counts as an error; errorCode is not touched, so it keeps whatever value
        // the record already held.
        errors.error = true;
        errors.errorMessage = "Pagamento annullato.";
        holder.client.finishPayment(response, errors);
    }

    @Override
    public void onError(ApiErrorResponse error) {
        errors.error = true;
        if (error.getError() != null) {
            errors.errorCode = error.getError().getCode();
            errors.errorMessage = error.getError().getMessage();
        }
        // There is no response object here, so the checkout receives null and must rely on the
        // error record.
        holder.client.finishPayment(null, errors);
    }

    public void send(String url, Map<String, String> params, String tag) {
        // This copy is what gets posted and what comes back to onResponse, so if the caller
        // changes its map after send, neither is altered.
        HashMap<String, String> sent = new HashMap<>(params);
        ProviderBase provider = this.listener;
        // Listener and timeout are read now, on the calling thread; setting them after send
        // affects only later requests.
        int seconds = this.timeout;
        EXECUTOR.execute(() -> {
            NetworkResult result = new NetworkResult();
            String body = "";
            try {
                // With the default of 30 seconds this passes 30000 ms, which post uses for both
                // the connect and the read timeout.
                body = post(url, sent, seconds * 1000);
            } catch (SocketTimeoutException e) {
                result.error = true;
                result.errorMessage = "Il server non risponde. Riprova più tardi.";
                result.exception = e;
            } catch (Exception e) {
                result.error = true;
                // A non-200 reply arrives here as the IllegalStateException thrown by post; a 404,
                // for example, gives a message ending in "HTTP 404".
                result.errorMessage = "Impossibile comunicare con il server. " + e.getMessage();
                result.exception = e;
            }
            // On any failure the body stays empty, so the provider gets an error result together
            // with an empty reply.
            String reply = body;
            new Handler(Looper.getMainLooper()).post(() -> {
                // With no listener the outcome is dropped silently, although the request has still
                // been made.
                if (provider != null) {
                    provider.onResponse(result, reply, tag, sent);
                }
            });
        });
    }

    private static String post(String url, Map<String, String> params, int timeoutMs) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Pairs are joined with '&' in the map's iteration order, which is not fixed; {a: "x
            // y", b: null}, for example, becomes "a=x+y&b=", since URLEncoder turns spaces into
            // '+' and a null value is sent as empty.
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Any status other than 200, other 2xx codes included, counts as a failure, and no
            // body is read.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // read returns -1 at end of stream, which ends the loop; the bytes are decoded as
                // UTF-8 only after all have arrived, so a multi-byte character split across two
                // buffers stays whole.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
