/*
 * Sends signed menu requests (resAreaMenu, buyMenu) to the app endpoint and relays each outcome to
 * one MenuCallback under the request's tag. Successful replies are saved with writeString under
 * their tag and parsed with JsonListParser. On a socket timeout the saved reply for that tag is
 * replayed. Other errors reach the listener with a null parser. requestResAreaMenu may answer from
 * the same saved reply instead of the network, depending on connectivity and the time stamped on
 * the last resAreaMenu reply.
 */
package app.menu;

import kotlin.jvm.internal.Intrinsics;

import util.RequestBuilder;

import network.NetworkResult;

import androidx.fragment.app.FragmentActivity;

import app.provider.ProviderBase;

import app.response.JsonListParser;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Gestisce le richieste di rete relative ai menù e agli acquisti.
 */
public final class MenuRequest extends ProviderBase {

    /**
     * This is the only receiver of results. If it is null when a result arrives, that result is
     * dropped.
     */
    public MenuCallback listener;
    
    public final String code100 = "100";
    public final String code101 = "101";
    public final String code102 = "102";
    public final String code10 = "10";
    public final String code20 = "20";
    public final String code25 = "25";
    public final String code30 = "30";
    public final String code20x = "20.x";
    public final String code40 = "40";
    public final String code45 = "45";
    public final String code50 = "50";
    public final String code99 = "99";

    public MenuRequest(FragmentActivity fragment, NetworkResult networkResult) {
        super(fragment, networkResult);
    }

    /**
     * Returns the index of the first item whose code equals the given one, or null if no item
     * matches or the list is empty. Every element must be a MenuEntry with a non-null code.
     * Example: codes ["10", "20"] and "20" gives 1.
     */
    public static Integer findIndexByCode(String code, ArrayList fromMenuArray) {
        Intrinsics.checkNotNullParameter(code, "code");
        Intrinsics.checkNotNullParameter(fromMenuArray, "fromMenuArray");
        
        int size = fromMenuArray.size();
        if (size >= 0) {
            int index = 0;
            // Cerca solo tra gli indici validi della lista
            while (index < size) {
                // A non-MenuEntry element throws ClassCastException and a null code throws
                // NullPointerException, before any later item is checked.
                if (((MenuEntry) fromMenuArray.get(index)).code.equals(code)) {
                    return Integer.valueOf(index);
                }
                index++;
            }
            return null;
        }
        return null;
    }

    @Override   
    public final void onResponse(NetworkResult res, String response, String requestTag, HashMap params) {
        Intrinsics.checkNotNullParameter(response, "resp");

        // The parent handles the reply first, before this class caches or dispatches it.
        super.onResponse(res, response, requestTag, params);

        if (!res.error) {
            // This time is what requestResAreaMenu passes to isStale when choosing between the
            // cache and the network, so only its own replies set it.
            if (requestTag.equals("resAreaMenu")) {
                providerInfo.lastRequest = new Date();
            }
           
            // Each successful reply, buyMenu included, is saved under its tag. This saved text is
            // what the timeout branch and requestResAreaMenu read back.
            this.writeString(response, requestTag);


            JsonListParser jsonListParser = new JsonListParser(response, res, 1);
            MenuCallback menuCallback = this.listener;
            if (menuCallback != null) {
                menuCallback.onMenuResponse(res, jsonListParser, requestTag);
            }
        }
        else if ((res.exception instanceof SocketTimeoutException))
        {
            // In caso di timeout si usa l'ultima risposta salvata, se presente
            NetworkResult networkResult = new NetworkResult();
            // A new NetworkResult goes out with the saved data, so the listener does not receive
            // the timeout result.
            String cached = this.readString(requestTag);
            // An empty saved string counts as no saved reply. In that case the original timeout
            // result is passed on with a null parser.
            if (!cached.equals("")) { 
                JsonListParser jsonListParser2 = new JsonListParser(cached, networkResult, 1);
                MenuCallback menuCallback2 = this.listener;
                if (menuCallback2 != null) {
                    menuCallback2.onMenuResponse(networkResult, jsonListParser2, requestTag);
                }
            } else {
                MenuCallback menuCallback3 = this.listener;
                if (menuCallback3 != null) {
                    menuCallback3.onMenuResponse(res, null, requestTag);
                }
            }
        } else {
            // Any other failure is reported as it is, with no cache fallback.
            MenuCallback menuCallback4 = this.listener;
            if (menuCallback4 != null) {
                menuCallback4.onMenuResponse(res, null, requestTag);
            }
        }
    }

    public final void requestBuyMenu() {
        // Offline, buyMenu is neither sent nor read from the cache. The listener gets an error
        // result with the buyMenu tag at once.
        if (networkProvider.connected) {
            RequestBuilder requestBuilder = new RequestBuilder(3);
            // Setting this as the listener routes the reply back into onResponse under the buyMenu
            // tag.
            requestBuilder.listener = this;
            HashMap hashMap = new HashMap();
            hashMap.put("op", "buyMenu");
            this.signRequest("748", hashMap);
            requestBuilder.send(ProviderBase.getBaseUrl().concat("/engineCliente/ajax-app.php"), hashMap, "buyMenu");
            return;

        }
        NetworkResult res = new NetworkResult();
        res.error = true;
        res.errorMessage = "Connessione assente. E' Impossibile fare acquisti senza connessione internet.";
        MenuCallback menuCallback = this.listener;
        if (menuCallback != null) {
            menuCallback.onMenuResponse(res, null, "buyMenu");
        }
    }
    
    public final void requestResAreaMenu() {
        // Example: when connected and isStale returns false, a network request is made. When
        // disconnected, the saved reply is used whatever isStale says.
        if (!networkProvider.connected || this.isStale(providerInfo.lastRequest)) {
            // Senza connessione o con dati ancora validi si usa la risposta salvata
            NetworkResult res = new NetworkResult();
            String str = "resAreaMenu";
            String cached = this.readString(str);
            if (!cached.equals("")) {
                JsonListParser jsonListParser = new JsonListParser(cached, res, 1);
                MenuCallback listener = this.listener;
                if (listener != null) {
                    listener.onMenuResponse(res, jsonListParser, str);
                }
            } else {
                // Only when no saved reply exists does an error result with a null parser go out.
                res.error = true;
                res.errorMessage = "Connessione internet assente.";
                MenuCallback listener2 = this.listener;
                if (listener2 != null) {
                    listener2.onMenuResponse(res, null, str);
                }
            }
        }
        else
        {
            RequestBuilder requestBuilder = new RequestBuilder(3);
            requestBuilder.listener = this;
            HashMap hashMap = new HashMap();
            hashMap.put("op", "resAreaMenu");
            this.signRequest("748", hashMap);
            // The reply comes back to onResponse, which saves it and stamps
            // providerInfo.lastRequest.
            requestBuilder.send(ProviderBase.getBaseUrl().concat("/engineCliente/ajax-app.php"), hashMap, "resAreaMenu");
            return;

        }
    }
}
