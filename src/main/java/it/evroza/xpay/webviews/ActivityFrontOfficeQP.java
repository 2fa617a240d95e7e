/*
 * Rebuilds the payment request from intent extras, adds the SDK's return URLs and opens the
 * gateway's dispatcher page with the request as query string. Every navigation passes through
 * onRedirect. The three SDK URLs are caught, turned into a callback and close the activity, while
 * any other URL loads normally. The callback is read from the frontOfficeQPCallback field of the
 * FrontOffice taken from the intent. Back either steps back inside the page or reports a cancel.
 */
package it.evroza.xpay.webviews;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import it.evroza.xpay.CallBacks.FrontOfficeCallbackQP;
import it.evroza.xpay.Models.WebApi.Errors.ApiErrorResponse;
import it.evroza.xpay.Models.WebApi.Requests.FrontOffice.ApiFrontOfficeQPRequest;
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeQPResponse;
import it.evroza.xpay.Parameters.FrontOffice.FrontOfficeParametersXP;
import it.evroza.xpay.Utils.APIUrls;
import it.evroza.xpay.Utils.Exceptions.MacException;
import it.evroza.xpay.WebApi.Classes.FrontOffice;
import it.evroza.xpay.WebApi.Utils.ApiRequestUtils;
import it.evroza.xpay.XPay;

import java.util.HashMap;
import java.util.Map;

/**
 * The gateway's hosted payment page for FrontOffice.paga(ApiFrontOfficeQPRequest, ...). The page
 * returns to the SDK's result / cancel / error URL; the response built from that URL is checked
 * against its MAC (when XPay has the secret key) and handed to the caller's callback.
 */
public class ActivityFrontOfficeQP extends Activity {

    private WebView webView;
    private FrontOfficeCallbackQP callback;
    /**
     * Whether back navigates inside the page before cancelling; off unless the intent sets it.
     */
    private boolean navigation;
    /**
     * Kept for onBackPressed, which reports the cancel with its alias, codTrans and amount.
     */
    private ApiFrontOfficeQPRequest request;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        FrontOffice frontOffice = intent.getParcelableExtra("ActivityCaller");
        callback = frontOffice.frontOfficeQPCallback;
        navigation = intent.getBooleanExtra("navigation", false);
        // A missing importo extra gives an amount of 0.
        request = new ApiFrontOfficeQPRequest(intent.getStringExtra("alias"), intent.getStringExtra("codTrans"),
                intent.getStringExtra("divisa"), intent.getLongExtra("importo", 0), intent.getStringExtra("mac"));
        // Optional map of further request parameters; when absent, none are added.
        HashMap<String, String> extraKeys = (HashMap<String, String>) intent.getSerializableExtra("extraKeys");
        if (extraKeys != null) {
            for (Map.Entry<String, String> entry : extraKeys.entrySet()) {
                request.addExtraKey(entry.getKey(), entry.getValue());
            }
        }
        // Added after the caller's extra keys; these point the gateway back to the URLs onRedirect
        // watches for.
        request.addExtraKey("url", FrontOfficeParametersXP.CONFIRM_URL);
        request.addExtraKey("url_back", FrontOfficeParametersXP.ANNULMENT_URL);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself.
                return onRedirect(url);
            }
        });
        setContentView(webView);
        webView.loadUrl(APIUrls.BASE_DOMAIN + "/ecomm/ecomm/DispatcherServlet?" + request.getPostUrl());
    }

    private boolean onRedirect(String url) {
        Uri uri = Uri.parse(url);
        // Tested in order confirm, cancel, error; the first prefix that matches decides.
        if (url.startsWith(FrontOfficeParametersXP.CONFIRM_URL)) {
            ApiFrontOfficeQPResponse response = responseOf(uri);
            try {
                // The MAC is checked only when XPay was initialised with a secret key; a mismatch
                // or a MacException still reaches onConfirm, but as an invalidated response
                // carrying MAC_ERROR.
                if (XPay.isXPayInitializedWithSecretKey() && !ApiRequestUtils.isMacValidFrontOffice(response)) {
                    response.invalidateResponse();
                    response.setError(new it.evroza.xpay.Models.Error("MAC_ERROR", "Mac non valido!"));
                }
            } catch (MacException e) {
                response.invalidateResponse();
                response.setError(new it.evroza.xpay.Models.Error("MAC_ERROR", e.getMessage()));
            }
            callback.onConfirm(response);
        } else if (url.startsWith(FrontOfficeParametersXP.ANNULMENT_URL)) {
            callback.onCancel(responseOf(uri));
        } else if (url.startsWith(FrontOfficeParametersXP.ERROR_URL)) {
            callback.onError(new ApiErrorResponse(new it.evroza.xpay.Models.Error(
                    uri.getQueryParameter(FrontOfficeParametersXP.CODE), uri.getQueryParameter(FrontOfficeParametersXP.MESSAGE))));
        } else {
            // Any other URL is left to the WebView, and the activity stays open.
            return false;
        }
        // Reached after any of the three callbacks, so the page closes once the result is
        // delivered.
        finish();
        return true;
    }

    private static ApiFrontOfficeQPResponse responseOf(Uri uri) {
        HashMap<String, String> extra = new HashMap<>();
        // Every query parameter is copied; for a repeated name getQueryParameter gives its first
        // value.
        for (String name : uri.getQueryParameterNames()) {
            extra.put(name, uri.getQueryParameter(name));
        }
        // Known fields are removed one by one, so extra ends with only the parameters the response
        // has no field for. Example: codTrans=A1&importo=500&foo=x gives amount 500, codTrans A1
        // and extra holding foo=x.
        String amount = extra.remove("importo");
        // A missing or empty importo gives 0; a non-numeric one makes Long.parseLong throw.
        return new ApiFrontOfficeQPResponse(extra.remove(FrontOfficeParametersXP.ALIAS), amount == null || amount.isEmpty() ? 0 : Long.parseLong(amount),
                extra.remove("codTrans"), extra.remove("divisa"), extra.remove("brand"), extra.remove("mac"), extra.remove("esito"),
                extra.remove("data"), extra.remove("orario"), extra.remove("codAut"), extra);
    }

    /**
     * With navigation on, back goes back in the page's history first; leaving the page cancels the
     * payment.
     */
    @Override
    public void onBackPressed() {
        if (navigation && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        // The cancel carries only the request's alias, codTrans and amount, since the page
        // returned no response.
        callback.onCancel(new ApiFrontOfficeQPResponse(request.getAlias(), request.getCodTrans(), request.getAmount()));
        super.onBackPressed();
    }
}
