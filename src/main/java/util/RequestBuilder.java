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

import app.provider.ProviderBase;
import network.NetworkResult;

/**
 * Sends one request to the server: the form parameters are POSTed on a background thread and the
 * reply, or the error, goes to the provider's onError on the main thread. Mode 3 is the HTTP
 * sender.
 */
public class RequestBuilder {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public final int mode;
    public ProviderBase listener;
    /** Connect and read timeout, in seconds. */
    public int timeout = 30;

    public RequestBuilder(int mode) {
        this.mode = mode;
    }

    public void send(String url, Map<String, String> params, String tag) {
        HashMap<String, String> sent = new HashMap<>(params);
        ProviderBase provider = this.listener;
        int seconds = this.timeout;
        EXECUTOR.execute(() -> {
            NetworkResult result = new NetworkResult();
            String body = "";
            try {
                body = post(url, sent, seconds * 1000);
            } catch (SocketTimeoutException e) {
                result.error = true;
                result.errorMessage = "Il server non risponde. Riprova più tardi.";
                result.exception = e;
            } catch (Exception e) {
                result.error = true;
                result.errorMessage = "Impossibile comunicare con il server. " + e.getMessage();
                result.exception = e;
            }
            String reply = body;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (provider != null) {
                    provider.onError(result, reply, tag, new HashMap<>(sent));
                }
            });
        });
    }

    private static String post(String url, Map<String, String> params, int timeoutMs) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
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
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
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
