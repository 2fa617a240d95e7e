/*
 * Builds the WebView client from two intent extras: the caller type decides which API group is
 * unparcelled and passed on, and the environment decides between Secure3DWebClient and
 * Secure3DWebClientSSLSkip. PrimiPagamentiRecurring and Ricorrenze carry no state through the
 * parcel; their creators return the instance kept in their static field, so the callback stored on
 * it is still reachable here. The activity's only view is a JavaScript-enabled WebView showing the
 * HTML from the intent.
 */
package it.evroza.xpay.webviews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import it.evroza.xpay.Models.WebViewClients._3DSecureClients.Secure3DWebClient;
import it.evroza.xpay.Models.WebViewClients._3DSecureClients.Secure3DWebClientSSLSkip;
import it.evroza.xpay.Utils.APIUrls;
import it.evroza.xpay.Utils.EnvironmentUtils;
import it.evroza.xpay.Utils.HostedPayments.ParcelUtils;
import it.evroza.xpay.WebApi.Classes.HostedPayments;
import it.evroza.xpay.WebApi.Classes.PrimiPagamentiRecurring;
import it.evroza.xpay.WebApi.Classes.Ricorrenze;

/**
 * Shows the 3-D Secure page the gateway answered a nonce request with ("html"). Its client answers
 * the API that asked ("HP_CALLER" with the group in "ActivityHP", "ActivityPrimiPagamenti" or
 * "ActivityRicorrenze"). Outside production, a certificate error is told to the user and the page is closed.
 */
public class Activity3DSecure extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Enum constants deserialise to the same object, so == works; a missing extra reads as
        // null and counts as not production.
        boolean production = intent.getSerializableExtra("SELECTED_ENVIRONMENT") == EnvironmentUtils.Environment.PROD;
        Object caller = intent.getSerializableExtra("HP_CALLER");
        Secure3DWebClient client;
        if (caller instanceof ParcelUtils.HPCaller) {
            HostedPayments hostedPayments = intent.getParcelableExtra("ActivityHP");
            ParcelUtils.HPCaller hpCaller = (ParcelUtils.HPCaller) caller;
            client = production ? new Secure3DWebClient(hostedPayments, this, hpCaller) : new Secure3DWebClientSSLSkip(hostedPayments, this, hpCaller);
        } else if (caller instanceof ParcelUtils.PrimiPagamentiCaller) {
            PrimiPagamentiRecurring ppr = intent.getParcelableExtra("ActivityPrimiPagamenti");
            ParcelUtils.PrimiPagamentiCaller ppCaller = (ParcelUtils.PrimiPagamentiCaller) caller;
            client = production ? new Secure3DWebClient(ppr, this, ppCaller) : new Secure3DWebClientSSLSkip(ppr, this, ppCaller);
        } else {
            Ricorrenze ricorrenze = intent.getParcelableExtra("ActivityRicorrenze");
            ParcelUtils.RicorrenzeCaller rCaller = (ParcelUtils.RicorrenzeCaller) caller;
            client = production ? new Secure3DWebClient(ricorrenze, this, rCaller) : new Secure3DWebClientSSLSkip(ricorrenze, this, rCaller);
        }
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(client);
        setContentView(webView);
        // The base URL makes relative links in the HTML resolve against the gateway domain.
        webView.loadDataWithBaseURL(APIUrls.BASE_DOMAIN, intent.getStringExtra("html"), "text/html", "UTF-8", null);
    }
}
