/*
 * WebViewClient that lets pages load normally until a URL with the path "/result" appears. Each
 * constructor takes its callback from the API object that started the flow and keeps the caller
 * enum. On the result URL, the caller picks the nonce response class, which is built from the
 * esito, idOperazione, timeStamp, xpayNonce and mac query parameters. The MAC is checked before
 * the outcome, and when a callback is set it gets exactly one of onSuccess or onError. The
 * activity is finished in every case.
 */
package it.evroza.xpay.Models.WebViewClients._3DSecureClients;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import it.evroza.xpay.CallBacks.ApiResponseCallback;
import it.evroza.xpay.Models.WebApi.Errors.ApiErrorResponse;
import it.evroza.xpay.Models.WebApi.Responses.ApiBaseResponse;
import it.evroza.xpay.Models.WebApi.Responses.HostedPayments.ApiCreaNonceResponse;
import it.evroza.xpay.Models.WebApi.Responses.PrimiPagamentiRecurring.ApiCreaNoncePrimoPagamento3DSResponse;
import it.evroza.xpay.Models.WebApi.Responses.PrimiPagamentiRecurring.ApiCreaNonceVerificaCartaResponse;
import it.evroza.xpay.Models.WebApi.Responses.Ricorrenze.ApiCreaNoncePagamentoRicorrente3DSResponse;
import it.evroza.xpay.Utils.Exceptions.MacException;
import it.evroza.xpay.Utils.Exceptions.ResponseException;
import it.evroza.xpay.Utils.HostedPayments.ParcelUtils;
import it.evroza.xpay.WebApi.Classes.HostedPayments;
import it.evroza.xpay.WebApi.Classes.PrimiPagamentiRecurring;
import it.evroza.xpay.WebApi.Classes.Ricorrenze;
import it.evroza.xpay.WebApi.Utils.ApiRequestUtils;

/**
 * Client of the 3-D Secure page. When the page returns to the SDK's result URL (path "/result", the
 * requests' urlRisposta), it builds the nonce response from the query, checks its MAC, answers the
 * callback of the API that asked for the nonce and closes the activity.
 */
public class Secure3DWebClient extends WebViewClient {

    protected final Activity activity;
    private final ApiResponseCallback callback;
    /**
     * Typed as Enum<?> so the three caller enums can share one field; it is compared by identity
     * below.
     */
    private final Enum<?> caller;

    public Secure3DWebClient(HostedPayments hostedPayments, Activity activity, ParcelUtils.HPCaller caller) {
        // The nonce callback is read from the API object at construction time, so it has to be set
        // there before this client is made.
        this(activity, hostedPayments.creaNonceResponseApiResponseCallback, caller);
    }

    public Secure3DWebClient(PrimiPagamentiRecurring ppr, Activity activity, ParcelUtils.PrimiPagamentiCaller caller) {
        this(activity, ppr.creaNonceCallback, caller);
    }

    /**
     * Ricorrenze has no nonce call of its own yet, so nobody waits for this answer: the page is just
     * closed.
     */
    public Secure3DWebClient(Ricorrenze ricorrenze, Activity activity, ParcelUtils.RicorrenzeCaller caller) {
        this(activity, null, caller);
    }

    private Secure3DWebClient(Activity activity, ApiResponseCallback callback, Enum<?> caller) {
        this.activity = activity;
        this.callback = callback;
        this.caller = caller;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        if (!"/result".equals(uri.getPath())) {
            return false;
        }
        String esito = uri.getQueryParameter("esito");
        String idOperazione = uri.getQueryParameter("idOperazione");
        String timeStamp = uri.getQueryParameter("timeStamp");
        String nonce = uri.getQueryParameter("xpayNonce");
        String mac = uri.getQueryParameter("mac");
        ApiBaseResponse response;
        // Callers are matched by identity. Every other value, which here is
        // RicorrenzeCaller.API_CREA_NONCE_PAGA_RICO_3DS, gets the recurring-payment response.
        if (caller == ParcelUtils.HPCaller.API_CREA_NONCE) {
            response = new ApiCreaNonceResponse(esito, idOperazione, timeStamp, nonce, mac);
        } else if (caller == ParcelUtils.PrimiPagamentiCaller.API_CREA_NONCE_VERIFICA_CARTA) {
            response = new ApiCreaNonceVerificaCartaResponse(esito, idOperazione, timeStamp, nonce, mac);
        } else if (caller == ParcelUtils.PrimiPagamentiCaller.API_CREA_NONCE_PRIMO_PAGAMENTO_3DS) {
            response = new ApiCreaNoncePrimoPagamento3DSResponse(esito, idOperazione, timeStamp, nonce, mac);
        } else {
            response = new ApiCreaNoncePagamentoRicorrente3DSResponse(esito, idOperazione, timeStamp, nonce, mac);
        }
        if (callback != null) {
            it.evroza.xpay.Models.Error error;
            try {
                // A wrong MAC takes precedence over the outcome: even a successful outcome with a
                // bad mac goes to onError as MAC_ERROR.
                if (!ApiRequestUtils.isMacValid(response)) {
                    error = new it.evroza.xpay.Models.Error("MAC_ERROR", "Mac non valido!");
                } else if (response.isSuccess()) {
                    error = null;
                } else {
                    // For a failed outcome, the code and message come from the "codice" and
                    // "messaggio" parameters. Uri.getQueryParameter returns null for either one
                    // when it is absent.
                    error = new it.evroza.xpay.Models.Error(uri.getQueryParameter("codice"), uri.getQueryParameter("messaggio"));
                }
            } catch (MacException | ResponseException e) {
                // Both exceptions map to MAC_ERROR and keep the exception's own message.
                error = new it.evroza.xpay.Models.Error("MAC_ERROR", e.getMessage());
            }
            if (error == null) {
                callback.onSuccess(response);
            } else {
                // The error response still carries the raw outcome fields taken from the query.
                callback.onError(new ApiErrorResponse(esito, idOperazione, timeStamp, mac, error));
            }
        }
        // The activity is finished whether or not a callback was set and whether or not the MAC
        // held.
        activity.finish();
        // Returning true tells the WebView not to load the result URL itself.
        return true;
    }
}
