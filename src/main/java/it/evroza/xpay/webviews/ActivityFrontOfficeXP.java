/*
 * Builds the gateway's payment page address from the intent extras, shows it in a WebView and
 * watches each navigation for the SDK's return addresses. onCreate reads the callback and options,
 * appends the fixed page keys, the three return URLs and any extra keys, then loads the page. The
 * WebView client sends every navigation to onRedirect, which turns a confirm, cancel or error
 * address into one callback call and finishes the activity; responseOf rebuilds the reply from the
 * query string. onBackPressed either steps back through the page history or reports a cancel with
 * the ids the intent carried.
 */
package it.evroza.xpay.webviews;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import it.evroza.xpay.CallBacks.FrontOfficeCallbackXP;
import it.evroza.xpay.Models.WebApi.Errors.ApiErrorResponse;
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeXPResponse;
import it.evroza.xpay.Parameters.FrontOffice.FrontOfficeParametersXP;
import it.evroza.xpay.Utils.APIUrls;
import it.evroza.xpay.Utils.Exceptions.MacException;
import it.evroza.xpay.WebApi.Classes.FrontOffice;
import it.evroza.xpay.WebApi.Utils.ApiRequestUtils;
import it.evroza.xpay.XPay;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The gateway's hosted payment page for FrontOffice.paga(ApiFrontOfficeXPRequest, ...), sent with the
 * SDK's result / error / cancel URLs. The response built from the URL the page returns to is checked
 * against its MAC (when XPay has the secret key) and handed to the caller's callback.
 */
public class ActivityFrontOfficeXP extends Activity {

    /**
     * Query keys copied from the intent extras onto the page address, in this order; each key is
     * always sent, with an empty value when the extra is missing.
     */
    private static final String[] PAGE_KEYS = {FrontOfficeParametersXP.TERMINAL_ID, FrontOfficeParametersXP.TRANSACTION_ID,
            FrontOfficeParametersXP.CURRENCY, FrontOfficeParametersXP.AMOUNT, FrontOfficeParametersXP.ACTION_CODE,
            FrontOfficeParametersXP.LANGUAGE, FrontOfficeParametersXP.NOTIFICATION_URL, FrontOfficeParametersXP.VERSION_CODE,
            FrontOfficeParametersXP.EMAIL, FrontOfficeParametersXP.CO_PLATFORM, FrontOfficeParametersXP.ORDER_DESC,
            FrontOfficeParametersXP.MESSAGE_TYPE, FrontOfficeParametersXP.MAC};

    private WebView webView;
    private FrontOfficeCallbackXP callback;
    private boolean navigation;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The caller must pass the FrontOffice under "ActivityCaller"; without it frontOffice is
        // null and reading its callback fails before the page is built.
        FrontOffice frontOffice = intent.getParcelableExtra("ActivityCaller");
        callback = frontOffice.frontOfficeXPCallback;
        // Defaults to false, so back cancels at once unless the caller asks for history
        // navigation.
        navigation = intent.getBooleanExtra("navigation", false);

        Uri.Builder page = Uri.parse(APIUrls.BASE_DOMAIN + "/ecomm/ecomm/DispatcherServlet").buildUpon();
        for (String key : PAGE_KEYS) {
            // Any extra type is accepted and toString gives the text sent; for example, an Integer
            // 1000 becomes "1000".
            Object value = intent.getExtras().get(key);
            page.appendQueryParameter(key, value == null ? "" : value.toString());
        }
        // The three return addresses tell the page where to go when it ends; onRedirect recognises
        // them by these same constants.
        page.appendQueryParameter(FrontOfficeParametersXP.RESULT_URL_KEY, FrontOfficeParametersXP.CONFIRM_URL)
                .appendQueryParameter(FrontOfficeParametersXP.ERROR_URL_KEY, FrontOfficeParametersXP.ERROR_URL)
                .appendQueryParameter(FrontOfficeParametersXP.ANNULMENT_URL_KEY, FrontOfficeParametersXP.ANNULMENT_URL);
        // Optional map of further query parameters, appended after the fixed ones; a key already
        // sent is added a second time, not replaced.
        HashMap<String, String> extraKeys = (HashMap<String, String>) intent.getSerializableExtra("extraKeys");
        if (extraKeys != null) {
            for (Map.Entry<String, String> entry : extraKeys.entrySet()) {
                page.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        webView = new WebView(this);
        // Scripts are enabled so the payment page can run.
        webView.getSettings().setJavaScriptEnabled(true);
        // Every link and redirect inside the page passes through onRedirect before it loads.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return onRedirect(url);
            }
        });
        setContentView(webView);
        webView.loadUrl(page.build().toString());
    }

    /**
     * Returns true when the address is a return address, which stops the WebView from loading it;
     * any other address returns false and loads normally. The checks run confirm, then cancel,
     * then error, so the first matching prefix decides.
     */
    private boolean onRedirect(String url) {
        Uri uri = Uri.parse(url);
        if (url.startsWith(FrontOfficeParametersXP.CONFIRM_URL)) {
            ApiFrontOfficeXPResponse response = responseOf(uri);
            String macError;
            try {
                // The MAC is checked only when XPay holds a secret key; without one the reply is
                // accepted as is. A false check gives a fixed message, and a MacException gives
                // its own message.
                macError = !XPay.isXPayInitializedWithSecretKey() || ApiRequestUtils.isMacValidFrontOffice(response) ? null : "Mac non valido!";
            } catch (MacException e) {
                macError = e.getMessage();
            }
            if (macError == null) {
                callback.onConfirm(response);
            } else {
                // A failed MAC turns the confirm into an error, so onConfirm only gets replies
                // that passed the check or were not checked.
                callback.onError(new ApiErrorResponse(new it.evroza.xpay.Models.Error("MAC_ERROR", macError)));
            }
        } else if (url.startsWith(FrontOfficeParametersXP.ANNULMENT_URL)) {
            callback.onCancel(responseOf(uri));
        } else if (url.startsWith(FrontOfficeParametersXP.ERROR_URL)) {
            // The gateway's code and message come from the error address's query; either is null
            // when absent.
            callback.onError(new ApiErrorResponse(new it.evroza.xpay.Models.Error(
                    uri.getQueryParameter(FrontOfficeParametersXP.CODE), uri.getQueryParameter(FrontOfficeParametersXP.MESSAGE))));
        } else {
            return false;
        }
        // The activity closes after each handled return, once the callback has run.
        finish();
        return true;
    }

    /**
     * Copies every query parameter into a map, then removes each known field as it is passed to
     * the response, so the map left over holds only the unrecognised parameters. With a repeated
     * name, getQueryParameter keeps the first value.
     */
    private static ApiFrontOfficeXPResponse responseOf(Uri uri) {
        HashMap<String, String> extra = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            extra.put(name, uri.getQueryParameter(name));
        }
        Date date = null;
        try {
            // Date ("dd/MM/yyyy") and time ("HH:mm:ss") are joined with a space and parsed
            // together. Both are removed here, even when parsing fails. If either part is missing,
            // remove returns null and the text contains "null", which fails to parse and leaves
            // the date null.
            date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(extra.remove(FrontOfficeParametersXP.TRANSACTION_DATE) + " " + extra.remove(FrontOfficeParametersXP.TRANSACTION_TIME));
        } catch (ParseException e) {
            // the date stays unknown
        }
        // Read before the constructor call; an absent or empty currency becomes 0, and any other
        // value is parsed as an integer.
        String currency = extra.remove(FrontOfficeParametersXP.CURRENCY);
        return new ApiFrontOfficeXPResponse(extra.remove(FrontOfficeParametersXP.TERMINAL_ID), extra.remove(FrontOfficeParametersXP.TRANSACTION_ID),
                extra.remove(FrontOfficeParametersXP.RESPONSE), extra.remove(FrontOfficeParametersXP.AUTH_CODE), date,
                extra.remove(FrontOfficeParametersXP.CARD_TYPE), currency == null || currency.isEmpty() ? 0 : Integer.parseInt(currency),
                extra.remove(FrontOfficeParametersXP.TRANSACTION_TYPE), extra.remove(FrontOfficeParametersXP.AMOUNT),
                extra.remove(FrontOfficeParametersXP.REGION), extra.remove(FrontOfficeParametersXP.COUNTRY),
                extra.remove(FrontOfficeParametersXP.PRODUCT_TYPE), extra.remove(FrontOfficeParametersXP.LIABILITY_SHIFT),
                extra.remove(FrontOfficeParametersXP.MAC), extra.remove(FrontOfficeParametersXP.EMAIL),
                extra.remove(FrontOfficeParametersXP.LANGUAGE), extra.remove(FrontOfficeParametersXP.MERCHANT_NUMBER), extra);
    }

    /**
     * With navigation on, back goes back in the page's history first; leaving the page cancels the
     * payment.
     */
    @Override
    public void onBackPressed() {
        // Steps back only while the page has history; on its first page, back falls through to the
        // cancel.
        if (navigation && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        Intent intent = getIntent();
        // The cancel carries only the terminal and transaction ids the intent was started with,
        // since no reply came from the page.
        callback.onCancel(new ApiFrontOfficeXPResponse(intent.getStringExtra(FrontOfficeParametersXP.TERMINAL_ID), intent.getStringExtra(FrontOfficeParametersXP.TRANSACTION_ID)));
        // Finishes the activity after the callback has run.
        super.onBackPressed();
    }
}
