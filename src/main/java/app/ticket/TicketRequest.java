/*
 * Sends ticket-office requests to the server and turns the JSON replies into results for the
 * screen that asked. The constructor that is used fixes mode: mode 0 handles only the
 * available-cards reply for a CheckoutFragment, and mode 1 handles own QR tickets, QR statuses,
 * salable lists and QR transfers. Each request method either answers at once without the network
 * or passes its parameters through signRequest and sends them with this object as listener,
 * tagging the call so onResponse can route the reply by that tag. Card lists and transfers are
 * reported through activityListener and everything else through callback, and a null listener
 * means the result is dropped. The own-QR reply and the urban salable list are timestamped in
 * providerInfo and written to storage, and the stored own-QR reply is served when offline, when
 * isStale returns true, or after a timeout.
 */
package app.ticket;

import kotlin.jvm.internal.Intrinsics;

import json.JsonUtils;

import util.RequestBuilder;

import network.NetworkResult;
import model.UserEntity;

import androidx.fragment.app.FragmentActivity;

import app.provider.ProviderBase;
import app.provider.QrTransferResult;
import app.qr.CheckoutFragment;
import app.response.JsonListParser;

import passes.PassCallback;
import model.PassStatus;
import passes.PassesResponse;

import app.directions.GtfsStep;
import app.directions.GtfsTrip;

import it.drasavo.AppCtpi.UITicketOffice.ActivityQrSender;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import transit.Coordinates;
import transit.Ticket;
import transit.TransitJsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TicketRequest extends ProviderBase {
    /**
     * Cast to PassCallback at each use in mode 1; while it is null, every result meant for it is
     * dropped.
     */
    public Object callback;
    // 0: payment cards, 1: QR tickets
    public final int mode;
    /**
     * Cast to CheckoutFragment for card lists and to ActivityQrSender for transfers, so it must be
     * of the type the receiving branch expects.
     */
    public Object activityListener;
    /** Gives the next requestMyQr the longer timeout. */
    public boolean extendedRequest;

    /**
     * Selects mode 0, so onResponse acts only on the available-cards tag. super runs before the
     * null checks, so a null context first reaches ProviderBase.
     */
    public TicketRequest(FragmentActivity context, NetworkResult networkProvider, UserEntity userEntity) {
        super(context, networkProvider);
        this.mode = 0;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(networkProvider, "networkProvider");
        Intrinsics.checkNotNullParameter(userEntity, "userEntity");
        this.callback = userEntity;
    }

    /**
     * Selects mode 1 and leaves callback null, so results are dropped until the caller assigns it.
     */
    public TicketRequest(FragmentActivity context, NetworkResult networkProvider) {
        super(context, networkProvider);
        this.mode = 1;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(networkProvider, "networkProvider");
    }

    @Override
    public final void onResponse(NetworkResult networkResult, String resp, String tag, HashMap hashMap) {
        try {
            switch (this.mode) {
                case 0:
                    // A null resp throws here, before base processing.
                    Intrinsics.checkNotNullParameter(resp, "resp");
                    super.onResponse(networkResult, resp, tag, hashMap);
                    // Any other tag in mode 0 gets only the base processing and no listener call.
                    if (tag.equals("getAvailableCardsAsync")) {
                        if (networkResult.error) {
                            CheckoutFragment checkoutFragment = (CheckoutFragment) this.activityListener;
                            if (checkoutFragment != null) {
                                checkoutFragment.onCardsLoaded(networkResult, null);
                            }
                        } else {
                            // The envelope must parse as a success before CARDS is read; otherwise
                            // the parser is handed to the fragment as it is.
                            JsonListParser cardsResponse = new JsonListParser(networkResult, resp);
                            if (!networkResult.error && cardsResponse.success) {
                                JSONObject jsonObject = new JSONObject(resp);
                                // A missing or non-array CARDS flags an error, yet cardsResponse
                                // is still delivered below with whatever items the parser left.
                                if (JsonUtils.hasKey(jsonObject, "CARDS") && jsonObject.get("CARDS") instanceof JSONArray) {
                                    // A fresh list replaces the parsed items, so only cards that
                                    // pass the checks below appear in it.
                                    cardsResponse.items = new ArrayList<>();
                                    JSONArray jsonArray = jsonObject.getJSONArray("CARDS");
                                    int length = jsonArray.length();
                                    for (int i = 0; i < length; i++) {
                                        // Entries that are not objects, or that lack any of the
                                        // three required string fields, are skipped without an
                                        // error.
                                        if (jsonArray.get(i) instanceof JSONObject) {
                                            JSONObject jsonCard = jsonArray.getJSONObject(i);
                                            if (JsonUtils.hasKey(jsonCard, "numContratto")
                                                    && jsonCard.get("numContratto") instanceof String
                                                    && JsonUtils.hasKey(jsonCard, "pan")
                                                    && jsonCard.get("pan") instanceof String
                                                    && JsonUtils.hasKey(jsonCard, "scadenza_pan")
                                                    && jsonCard.get("scadenza_pan") instanceof String) {
                                                String contract = jsonCard.getString("numContratto");
                                                String pan = jsonCard.getString("pan");
                                                String expiry = jsonCard.getString("scadenza_pan");
                                                CardData card = new CardData(contract, pan, expiry);
                                                // Brand is optional: without it brand stays null and
                                                // brandType stays 0, outside the 1 to 4 range.
                                                if (JsonUtils.hasKey(jsonCard, "brand")
                                                        && jsonCard.get("brand") instanceof String) {
                                                    card.brand = jsonCard.getString("brand");
                                                    // Uppercasing with Locale.ROOT keeps the comparison
                                                    // independent of the device locale. For example
                                                    // "Visa" gives VISA and type 1, "American Express"
                                                    // gives type 3, and "Amex" matches nothing and gets
                                                    // type 4.
                                                    String brand = card.brand.toUpperCase(Locale.ROOT);
                                                    if (brand.equals("VISA")) {
                                                        card.brandType = 1;
                                                    } else if (brand.equals("MASTERCARD")) {
                                                        card.brandType = 2;
                                                    } else if (brand.equals("AMERICANEXPRESS") || brand.equals("AMERICAN EXPRESS")) {
                                                        card.brandType = 3;
                                                    } else {
                                                        card.brandType = 4;
                                                    }
                                                }
                                                cardsResponse.items.add(card);
                                            }
                                        }
                                    }
                                } else {
                                    networkResult.error = true;
                                    networkResult.errorMessage = "Problema durante l'interpretazione dei dati. Carte non disponibili";
                                }
                            }
                            // Delivered whether or not the CARDS check flagged an error, so the
                            // fragment must look at networkResult.error.
                            CheckoutFragment checkoutFragment = (CheckoutFragment) this.activityListener;
                            if (checkoutFragment != null) {
                                checkoutFragment.onCardsLoaded(networkResult, cardsResponse);
                            }
                        }
                    }
                    return;
                default:
                    Intrinsics.checkNotNullParameter(resp, "resp");
                    super.onResponse(networkResult, resp, tag, hashMap);
                    switch (tag) {
                        case "transferQr": {
                            if (!networkResult.error) {
                                // A successful transfer reply is wrapped and reported with the
                                // same tag; on error the sender gets null instead.
                                QrTransferResult transferResult = new QrTransferResult(networkResult, resp);
                                ActivityQrSender activityQrSender = (ActivityQrSender) this.activityListener;
                                if (activityQrSender != null) {
                                    activityQrSender.onSendFinished(networkResult, transferResult, tag);
                                }
                                return;
                            }
                            ActivityQrSender activityQrSender = (ActivityQrSender) this.activityListener;
                            if (activityQrSender != null) {
                                activityQrSender.onSendFinished(networkResult, null, tag);
                            }
                            return;
                        }
                        case "getMyQrAsync": {
                            if (!networkResult.error) {
                                // The timestamp and stored copy feed requestMyQr's offline and
                                // isStale path as well as the timeout fallback below.
                                this.providerInfo.lastMyQr = new Date();
                                writeString(resp, tag);
                                PassesResponse passesResponse = new PassesResponse(networkResult, resp);
                                Object obj = this.callback;
                                if (obj != null) {
                                    ((PassCallback) obj).onPassesResult(networkResult, passesResponse, tag);
                                }
                                return;
                            }
                            // On timeout fall back to the last stored response
                            if (networkResult.exception instanceof SocketTimeoutException) {
                                // A fresh NetworkResult lets the listener treat the stored copy as
                                // a normal result; the timeout itself is not reported.
                                NetworkResult cachedResult = new NetworkResult();
                                String cached = readString(tag);
                                // An empty string from readString means nothing is stored, so the
                                // call falls through to the error report.
                                if (!cached.equals("")) {
                                    PassesResponse passesResponse = new PassesResponse(cachedResult, cached);
                                    Object obj = this.callback;
                                    if (obj != null) {
                                        ((PassCallback) obj).onPassesResult(cachedResult, passesResponse, tag);
                                    }
                                    return;
                                }
                            }
                            // Reached on any error other than a timeout, and on a timeout with
                            // nothing stored.
                            Object obj = this.callback;
                            if (obj != null) {
                                ((PassCallback) obj).onPassesResult(networkResult, null, tag);
                            }
                            return;
                        }
                        // These three list tags leave the switch and share the list handling after
                        // it.
                        case "getSalableQrODAsync":
                        case "getSalableQrUrbanAsync":
                        case "getQrODFromStopsCoordinates":
                            break;
                        case "getQrStatusInfoAsync": {
                            if (!networkResult.error) {
                                PassesResponse statusResponse = new PassesResponse(networkResult, resp, 0);
                                // QRSTATUS is read only when the envelope reports success;
                                // otherwise statusResponse is delivered without a status list.
                                if (!networkResult.error && statusResponse.success) {
                                    JSONObject jsonObject = new JSONObject(resp);
                                    // A missing QRSTATUS flags an error, but statusResponse is
                                    // still passed to onStatusResult.
                                    if (!JsonUtils.hasKey(jsonObject, "QRSTATUS")) {
                                        networkResult.error = true;
                                        networkResult.errorMessage = "Problema durante l'interpretazione dei dati. Stato dei Qr non disponibili";
                                    } else {
                                        statusResponse.arrayOfStatus = new ArrayList<>();
                                        // A QRSTATUS value that is not an array, or an element
                                        // that is not an object, throws a JSONException that
                                        // leaves onResponse, and onStatusResult is then not
                                        // called.
                                        JSONArray jsonArray = jsonObject.getJSONArray("QRSTATUS");
                                        int length = jsonArray.length();
                                        for (int i = 0; i < length; i++) {
                                            JSONObject jsonStatus = jsonArray.getJSONObject(i);
                                            // Statuses are added in the same order as the server
                                            // array.
                                            PassStatus passStatus = TransitJsonParser.parseStatus(jsonStatus);
                                            statusResponse.arrayOfStatus.add(passStatus);
                                        }
                                    }
                                }
                                Object obj = this.callback;
                                if (obj != null) {
                                    ((PassCallback) obj).onStatusResult(networkResult, statusResponse, tag);
                                }
                                return;
                            }
                            Object obj = this.callback;
                            if (obj != null) {
                                ((PassCallback) obj).onStatusResult(networkResult, null, tag);
                            }
                            return;
                        }
                        default:
                            // In mode 1, replies with any other tag are ignored.
                            return;
                    }
                    if (!networkResult.error) {
                        // Only the urban list is timestamped and stored; the OD lists and the
                        // stop-based list are passed on without being stored.
                        if (tag.equals("getSalableQrUrbanAsync")) {
                            this.providerInfo.lastSalableQrUrban = new Date();
                            writeString(resp, tag);
                        }
                        JsonListParser listResponse = new JsonListParser(resp, networkResult, 5);
                        Object obj = this.callback;
                        if (obj != null) {
                            ((PassCallback) obj).onListResult(networkResult, listResponse, tag);
                        }
                    } else {
                        Object obj = this.callback;
                        if (obj != null) {
                            ((PassCallback) obj).onListResult(networkResult, null, tag);
                        }
                    }
                    return;
            }
        } catch (JSONException e) {
            // The JSONException leaves onResponse as is, without being wrapped or declared.
            throw sneakyThrow(e);
        }
    }

    public void requestMyQr(UserEntity userEntity) {
        Intrinsics.checkNotNullParameter(userEntity, "userEntity");
        // When offline, or when isStale returns true for lastMyQr, no request is sent and the
        // stored getMyQrAsync reply is used instead. For example, offline with a stored copy the
        // callback gets that copy with a clean result, and offline with nothing stored it gets the
        // error below.
        if (!this.networkProvider.connected || isStale(this.providerInfo.lastMyQr)) {
            NetworkResult networkResult = new NetworkResult();
            String readString = readString("getMyQrAsync");
            if (!readString.equals("")) {
                PassesResponse passesResponse = new PassesResponse(networkResult, readString);
                Object obj = this.callback;
                if (obj != null) {
                    ((PassCallback) obj).onPassesResult(networkResult, passesResponse, "getMyQrAsync");
                    return;
                }
                return;
            }
            networkResult.error = true;
            networkResult.errorMessage = "Nessuna connessione internet. Nessun biglietto qr disponibile.";
            Object obj = this.callback;
            if (obj != null) {
                ((PassCallback) obj).onPassesResult(networkResult, null, "getMyQrAsync");
                return;
            }
            return;
        }
        // Setting this object as listener routes the reply to onResponse under the tag given to
        // send.
        RequestBuilder requestBuilder = new RequestBuilder(3);
        requestBuilder.listener = this;
        // Without the flag the builder keeps its own timeout. This method never clears
        // extendedRequest, so the longer timeout applies to every call while the flag stays true.
        if (this.extendedRequest) {
            requestBuilder.timeout = 15;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("op", "getMyQr");
        String guid = userEntity.guid;
        // A null guid throws here, before anything is sent.
        Intrinsics.checkNotNullExpressionValue(guid, "userEntity.guid");
        hashMap.put("clsid", guid);
        signRequest("748", hashMap);
        // The tag must match both the onResponse case and the storage key used by readString and
        // writeString.
        requestBuilder.send(ProviderBase.getBaseUrl().concat("/engineCliente/ajax-app-biglietteria.php"), hashMap, "getMyQrAsync");
    }

    public void requestQrStatus(ArrayList<String> clsids, int simulationCount) {
        // There is no stored fallback for statuses, so being offline is always reported as an
        // error.
        if (!this.networkProvider.connected) {
            NetworkResult errorResult = new NetworkResult();
            errorResult.error = true;
            errorResult.errorMessage = "Connessione internet assente. impossibile ottenere lo stato dei qr senza connessione internet";
            Object obj = this.callback;
            if (obj != null) {
                ((PassCallback) obj).onStatusResult(errorResult, null, "getQrStatusInfoAsync");
                return;
            }
            return;
        }
        // Each id is followed by a semicolon, so ["A", "B"] gives "A;B;" and an empty list sends
        // an empty string.
        String sns = "";
        Iterator<String> iterator = clsids.iterator();
        while (iterator.hasNext()) {
            sns = sns + iterator.next() + ";";
        }
        RequestBuilder requestBuilder = new RequestBuilder(3);
        requestBuilder.listener = this;
        // A fixed timeout, set whatever extendedRequest holds.
        requestBuilder.timeout = 18;
        HashMap hashMap = new HashMap();
        hashMap.put("op", "getQrStatusInfo");
        hashMap.put("sns", sns);
        hashMap.put("simulationCount", String.valueOf(simulationCount));
        signRequest("748", hashMap);
        requestBuilder.send(ProviderBase.getBaseUrl().concat("/engineCliente/ajax-app-biglietteria.php"), hashMap, "getQrStatusInfoAsync");
    }

    public void requestQrOdFromStops(GtfsStep gtfsStep) {
        Intrinsics.checkNotNullParameter(gtfsStep, "gtfsStep");
        if (this.networkProvider.connected) {
            RequestBuilder requestBuilder = new RequestBuilder(3);
            requestBuilder.listener = this;
            HashMap hashMap = new HashMap();
            hashMap.put("op", "getQrODFromStopsCoordinates");
            Coordinates fromStop = gtfsStep.startLocation;
            // A missing start or end location just leaves out its two parameters, and the request
            // is still sent.
            if (fromStop != null) {
                hashMap.put("fromStopLat", String.valueOf(fromStop.latitude));
                hashMap.put("fromStopLong", String.valueOf(fromStop.longitude));
            }
            Coordinates toStop = gtfsStep.endLocation;
            if (toStop != null) {
                hashMap.put("toStopLat", String.valueOf(toStop.latitude));
                hashMap.put("toStopLong", String.valueOf(toStop.longitude));
            }
            GtfsTrip gtfsTrip = gtfsStep.trip;
            if (gtfsTrip != null) {
                // The trip's line is cast to Ticket, and its id is sent as lineShortName when
                // present.
                Ticket ticket = (Ticket) gtfsTrip.line;
                if (ticket != null) {
                    hashMap.put("lineShortName", ticket.id);
                }
            }
            signRequest("748", hashMap);
            // The reply goes through the shared list handling in onResponse and is not stored.
            requestBuilder.send(ProviderBase.getBaseUrl().concat("/engineCliente/ajax-app-biglietteria.php"), hashMap, "getQrODFromStopsCoordinates");
            return;
        }
        // Offline is reported through onListResult, the same path the list replies take.
        NetworkResult networkResult = new NetworkResult();
        networkResult.error = true;
        networkResult.errorMessage = "Connessione assente. Impossibile fare acquisti senza connessione internet.";
        Object obj = this.callback;
        if (obj != null) {
            ((PassCallback) obj).onListResult(networkResult, null, "getQrODFromStopsCoordinates");
        }
    }

    public void transferQr(String clsidQr, String fromMail, String toMail) {
        Intrinsics.checkNotNullParameter(clsidQr, "clsidQr");
        Intrinsics.checkNotNullParameter(fromMail, "fromMail");
        Intrinsics.checkNotNullParameter(toMail, "toMail");
        // Reports through activityListener rather than callback, matching the transferQr branch in
        // onResponse.
        if (!this.networkProvider.connected) {
            NetworkResult networkResult = new NetworkResult();
            networkResult.error = true;
            networkResult.errorMessage = "Connessione internet assente. impossibile trasferire un qr senza connessione internet";
            ActivityQrSender activityQrSender = (ActivityQrSender) this.activityListener;
            if (activityQrSender != null) {
                activityQrSender.onSendFinished(networkResult, null, "transferQr");
                return;
            }
            return;
        }
        // The reply comes back to the transferQr case in onResponse.
        RequestBuilder requestBuilder = new RequestBuilder(3);
        requestBuilder.listener = this;
        HashMap hashMap = new HashMap();
        hashMap.put("op", "transferQr");
        hashMap.put("clsidQr", clsidQr);
        hashMap.put("fromMail", fromMail);
        hashMap.put("toMail", toMail);
        signRequest("748", hashMap);
        requestBuilder.send(ProviderBase.getBaseUrl().concat("/engineCliente/ajax-app-biglietteria.php"), hashMap, "transferQr");
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the checked exception is thrown unchanged. The method
        // never returns normally, and its RuntimeException return type lets callers write throw
        // sneakyThrow(e) so the compiler sees that branch end.
        throw (T) thrown;
    }
}
