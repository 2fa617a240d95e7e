/*
 * Holds what the SDK tests share: the secret key and alias, gateway startup, a collecting callback
 * and a looper-driven wait. It also has follow, a small HTTP client that pays on the gateway's
 * pages as the buyer's browser would, and sha1, the expected MAC. await must be used for any
 * answer that arrives through Volley or a posted task. follow needs the gateway running, because
 * it opens real connections to its URL.
 */
package it.evroza.xpay;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import it.evroza.xpay.CallBacks.ApiResponseCallback;
import it.evroza.xpay.Models.WebApi.Errors.ApiErrorResponse;
import standin.gateway.GatewayStandIn;

/**
 * Shared steps of the SDK tests: the gateway stand-in, waiting for the SDK's callbacks, and a buyer's
 * browser on the gateway's pages.
 */
final class SdkTestSupport {

    /**
     * The secret given to both GatewayStandIn and XPay, so both sides sign and check MACs with the
     * same key. sha1 appends it too.
     */
    static final String KEY = "merchant-secret-key";
    static final String ALIAS = "ALIAS_SHOP_1";

    private SdkTestSupport() {
    }

    /** Starts the gateway stand-in and points the SDK's production domain at it (its one setting). */
    static GatewayStandIn startGateway() throws IOException {
        GatewayStandIn gateway = new GatewayStandIn(KEY);
        // A JVM-wide property; each startGateway overwrites it with the newest gateway's URL.
        System.setProperty("xpay.gateway.url", gateway.url());
        return gateway;
    }

    /** A callback that adds each answer of the SDK (the response, or the error) to the list. */
    static <R> ApiResponseCallback<R> collecting(List<Object> answers) {
        // The answer's type is lost in the list, so callers cast when they read it back.
        return new ApiResponseCallback<R>() {
            @Override
            public void onSuccess(R response) {
                answers.add(response);
            }

            @Override
            public void onError(ApiErrorResponse error) {
                answers.add(error);
            }
        };
    }

    /** Runs the main looper, where Volley and the tasks answer, until the condition holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // A 15-second deadline; if the condition never holds, the assert below fails the test
        // instead of letting it hang.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            // Runs every task posted to the main looper. Volley and the SDK deliver their answers
            // there, so without this the condition never turns true.
            shadowOf(Looper.getMainLooper()).idle();
            // Gives network and background threads time to post their next task before the looper
            // is run again.
            Thread.sleep(10);
        }
    }

    /**
     * What the buyer's browser does from this URL (or page HTML): follows the first link of each
     * gateway page until the gateway redirects; returns the redirect's target.
     */
    static String follow(String urlOrHtml) throws IOException {
        String page = urlOrHtml;
        while (true) {
            String url = page;
            if (!page.startsWith("http")) {
                Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
                assertTrue("page without link: " + page, link.find());
                url = link.group(1);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Redirects are not followed automatically, so the first 3xx can be seen and its
            // Location returned.
            connection.setInstanceFollowRedirects(false);
            // Integer division makes any 3xx code match; for example, 302 / 100 = 3.
            if (connection.getResponseCode() / 100 == 3) {
                return connection.getHeaderField("Location");
            }
            try (InputStream in = connection.getInputStream()) {
                // A non-redirect body becomes the next page. A 4xx or 5xx makes getInputStream
                // throw, which ends the walk with an IOException.
                page = new String(in.readAllBytes(), UTF_8);
            }
        }
    }

    static WebView webViewOf(Activity activity) {
        // Relies on the page activity setting its WebView as the first child of the content view.
        // Any other layout gives a ClassCastException.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The MAC rule written out: SHA-1 hex of the "key=value" text followed by the secret key. */
    static String sha1(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Appends KEY to the text, hashes it with SHA-1, and writes each byte as two lowercase hex
        // digits, giving a 40-character MAC.
        for (byte b : MessageDigest.getInstance("SHA-1").digest((text + KEY).getBytes(UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
