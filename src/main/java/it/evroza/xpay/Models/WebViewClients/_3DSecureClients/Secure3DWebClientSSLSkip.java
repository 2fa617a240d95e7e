/*
 * Replaces the parent WebView client's handling of TLS certificate errors with a dialog that names
 * the error and offers two buttons. The three constructors only forward the payment object, the
 * activity and the matching caller to Secure3DWebClient, one for each payment flow. Whichever
 * button is pressed, the pending load is cancelled and the hosting activity is finished, so this
 * client never proceeds past a certificate error.
 */
package it.evroza.xpay.Models.WebViewClients._3DSecureClients;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import it.evroza.xpay.Utils.HostedPayments.ParcelUtils;
import it.evroza.xpay.WebApi.Classes.HostedPayments;
import it.evroza.xpay.WebApi.Classes.PrimiPagamentiRecurring;
import it.evroza.xpay.WebApi.Classes.Ricorrenze;

public class Secure3DWebClientSSLSkip extends Secure3DWebClient {

    public Secure3DWebClientSSLSkip(HostedPayments hostedPayments, Activity activity, ParcelUtils.HPCaller caller) {
        super(hostedPayments, activity,caller);
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The dialog is created before it is configured, so the title, message and buttons are set
        // on the AlertDialog itself rather than on the builder.
        AlertDialog dialog = builder.create();
        // Any primary error not matched below keeps this generic text.
        String message = "Certificate error.";

        switch (error.getPrimaryError()) {
            case SslError.SSL_UNTRUSTED:
                message = "The certificate authority is not trusted.";
                break;
            case SslError.SSL_EXPIRED:
                message = "The certificate has expired.";
                break;
            case SslError.SSL_IDMISMATCH:
                message = "The certificate Hostname mismatch.";
                break;
            case SslError.SSL_NOTYETVALID:
                message = "The certificate is not yet valid.";
                break;
        }
        // The question is appended in every case, e.g. an expired certificate gives "The
        // certificate has expired. Do you want to continue anyway?".
        message += " Do you want to continue anyway?";
        dialog.setTitle("SSL Certificate Error");
        dialog.setMessage(message);
        // Despite its label, this button also cancels the handler and closes the activity, exactly
        // like the negative one.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
                activity.finish();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
                activity.finish();
            }
        });
        dialog.show();
    }
    public Secure3DWebClientSSLSkip(PrimiPagamentiRecurring ppr, Activity activity, ParcelUtils.PrimiPagamentiCaller caller) {
        super(ppr, activity,caller);
    }

    public Secure3DWebClientSSLSkip(Ricorrenze ricorrenze, Activity activity, ParcelUtils.RicorrenzeCaller caller) {
        super(ricorrenze, activity,caller);
    }
}
