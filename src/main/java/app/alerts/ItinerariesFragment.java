/*
 * Loads the itinerary list into an ItineraryAdapter. onCreateView builds a ServerResponseHandler
 * whose callback is this fragment, plus the adapter and list. It then either sends a
 * RequestBuilder request with the handler as listener, or answers at once from the stored copy by
 * calling onItinerariesLoaded. onItinerariesLoaded shows an alert on any failure and retries from
 * the stored copy. If that also fails it stops there; otherwise it puts the items into the
 * adapter.
 */
package app.alerts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.drasavo.AppCtpi.ActivityBase;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.DialogUtils;
import util.RequestBuilder;
import network.NetworkResult;
import app.network.ServerResponseHandler;
import app.provider.ProviderBase;
import app.response.JsonListParser;
import app.ui.ItineraryAdapter;
import kotlin.jvm.internal.Intrinsics;
import it.drasavo.AppCtpi.R;

/**
 * Itinerary list. Data comes from the network when the device is online and
 * isStale(providerInfo.lastUpdated) is false; otherwise it comes from the stored copy read under
 * "getItinerariesAsync".
 */
public final class ItinerariesFragment extends Fragment {
    public ServerResponseHandler itinerariesProvider;
    public ItineraryAdapter itinerariesAdapter;
    public NetworkResult networkProvider;
    public ArrayList itineraries;
    public RecyclerView recyclerViewItineraries;
    public ProgressBar progressBar;

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        // The base URL is read once and used both for the adapter and for the request URL.
        String baseUrl = ProviderBase.getBaseUrl();
        Intrinsics.checkNotNullParameter(layoutinflater, "inflater");
        View view = layoutinflater.inflate(R.layout.fragment_itineraries, viewgroup, false);
        ActivityBase activitybase = (ActivityBase) this.getActivity();
        if (activitybase != null) {
            ActionBar actionBar = activitybase.getSupportActionBar();
            Intrinsics.checkNotNull(actionBar);
            actionBar.setTitle("Itinerari");
            View listView = view.findViewById(R.id.recyclerViewItineraries);
            Intrinsics.checkNotNullExpressionValue(listView, "fragmentView.findViewByI\u2026.recyclerViewItineraries)");
            this.recyclerViewItineraries = (RecyclerView) listView;
            View progressView = view.findViewById(R.id.progressBar);
            Intrinsics.checkNotNullExpressionValue(progressView, "fragmentView.findViewById(R.id.progressBar)");
            this.progressBar = (ProgressBar) progressView;
            NetworkResult networksession = activitybase.networkProvider;
            this.networkProvider = networksession;
            Intrinsics.checkNotNull(networksession);
            this.itinerariesProvider = new ServerResponseHandler(activitybase, networksession, 1);
            ServerResponseHandler itineraryProvider = this.itinerariesProvider;
            // The offline path casts this callback back to ItinerariesFragment before calling
            // onItinerariesLoaded.
            itineraryProvider.callback = this;
            FragmentActivity activity = this.getActivity();
            // The adapter is built only when an activity and a session exist; otherwise
            // onItinerariesLoaded skips the adapter update.
            if (activity != null && this.itinerariesProvider != null) {
                NetworkResult currentSession = this.networkProvider;
                if (currentSession != null) {
                    ArrayList list = new ArrayList<>();
                    this.itinerariesAdapter = new ItineraryAdapter(activity, list, baseUrl, currentSession);
                    ItineraryAdapter itineraryAdapter = this.itinerariesAdapter;
                    itineraryAdapter.detailsClickListener = this;

                    RecyclerView view2 = this.recyclerViewItineraries;
                    if (view2 != null) {
                        view2.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                        RecyclerView view3 = this.recyclerViewItineraries;
                        if (view3 != null) {
                            view3.setAdapter(this.itinerariesAdapter);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("recyclerViewItineraries");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("recyclerViewItineraries");
                        throw null;
                    }
                }
            }

            ProgressBar loadingBar = this.progressBar;
            if (loadingBar != null) {
                loadingBar.setIndeterminate(true);
                ServerResponseHandler provider = this.itinerariesProvider;
                if (provider != null) {
                    if (provider.networkProvider.connected && !provider.isStale(provider.providerInfo.lastUpdated)) {
                        RequestBuilder request = new RequestBuilder(3);
                        // The network response goes to the handler set as listener, not directly
                        // to this fragment.
                        request.listener = provider;
                        HashMap params = new HashMap<>();
                        params.put("op", "getItinerari");
                        provider.signRequest("748", params);
                        // "getItinerariesAsync" is also the name the stored-copy reads use, both
                        // below and in onItinerariesLoaded.
                        request.send(baseUrl.concat("/engineCliente/ajax-app.php"), params, "getItinerariesAsync");
                    } else {
                        // Answer from the stored copy of the last response
                        NetworkResult result = new NetworkResult();
                        String stored = provider.readString("getItinerariesAsync");
                        // An empty stored string means no copy exists, so this path reports an
                        // error with a null parser instead.
                        if (!stored.equals("")) {
                            JsonListParser storedParser = new JsonListParser(stored, result, 0);
                            ItinerariesFragment callback = (ItinerariesFragment) provider.callback;
                            if (callback != null) {
                                callback.onItinerariesLoaded(result, storedParser);
                            }
                        } else {
                            result.error = true;
                            result.errorMessage = "Nessun itinerario disponibile.";
                            ItinerariesFragment callback = (ItinerariesFragment) provider.callback;
                            if (callback != null) {
                                // Trace: onItinerariesLoaded sees error true, shows the alert,
                                // then reads the same empty copy, gets a null parser and returns
                                // with the list unchanged.
                                callback.onItinerariesLoaded(result, null);
                            }
                        }
                    }
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                throw null;
            }
        }

        return view;
    }

    /**
     * Stops the indeterminate animation but leaves the bar's visibility as it is. A network error
     * or a failed parser counts as an error. Then the alert is shown and the stored copy is parsed
     * instead; if that copy is empty or unparsable the method returns without touching the list.
     */
    public final void onItinerariesLoaded(NetworkResult networksession, JsonListParser parser) {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            ProgressBar loadingBar = this.progressBar;
            if (loadingBar != null) {
                loadingBar.setIndeterminate(false);

                boolean errorFound = networksession.error;
                if (!errorFound) {
                    // When the session reports no error, parser must be non-null, or this throws.
                    Intrinsics.checkNotNull(parser);
                    errorFound = !parser.success;
                }
                if (errorFound) {
                    DialogUtils.showAlert(activity, "Errore nella lettura dei dati. Alcune informazioni potrebbero non essere aggiornate.", null);
                    // Fall back to the stored copy of the last response
                    NetworkResult result = new NetworkResult();
                    ProviderBase provider = this.itinerariesProvider;
                    Intrinsics.checkNotNull(provider);
                    String rs = provider.readString("getItinerariesAsync");
                    // An empty stored string yields no parser, which the next check treats as
                    // failure.
                    JsonListParser jsonFallbackParser = rs.equals("") ? null : new JsonListParser(rs, result, 0);
                    if (result.error || jsonFallbackParser == null || !jsonFallbackParser.success) {
                        return;
                    }
                    parser = jsonFallbackParser;
                }

                // Null items leave the previous list in place; otherwise the adapter is given the
                // list object itself.
                ArrayList retrievedItineraries = parser.items;
                if (retrievedItineraries != null) {
                    this.itineraries = retrievedItineraries;
                    ItineraryAdapter itineraryAdapter = this.itinerariesAdapter;
                    if (itineraryAdapter != null) {
                        itineraryAdapter.itineraries = retrievedItineraries;
                    }
                    if (itineraryAdapter != null) {
                        itineraryAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                throw null;
            }
        }
    }
}
