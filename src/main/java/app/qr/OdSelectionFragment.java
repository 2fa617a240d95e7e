/*
 * Lets the user pick an origin or destination city from a server-supplied list that can be
 * narrowed by typing. onCreate restores the step, origin and route from the arguments.
 * onCreateView builds the list and search box and starts a NetworkResult whose listener is this
 * fragment. When that reports back through onDownloadFinished, a signed getOrigins or
 * getDestinations request is sent. The reply reaches handleOriginsResult or
 * handleDestinationsResult, which store the list as both allItems and filteredItems for
 * SearchTextWatcher to filter. handleLineResult either returns the single chosen line to the
 * activity or pushes LineSelectionFragment.
 */
package app.qr;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.ui.ItemAdapter;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.map.MapUtils;
import data.DownloadCallback;
import network.NetworkResult;
import it.drasavo.AppCtpi.ActivitySelectionOD;
import it.drasavo.AppCtpi.R;
import kotlin.jvm.internal.Intrinsics;
import app.network.ServerResponseHandler;
import app.provider.ProviderBase;
import app.response.JsonListParser;
import app.route.OriginDestination;
import app.route.PolymetricLine;
import selection.SelectionStep;
import transit.Ticket;
import app.util.DialogUtils;
import util.RequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public final class OdSelectionFragment extends Fragment implements DownloadCallback {
    /**
     * Shows filteredItems; both result handlers and the search watcher replace its items and then
     * call notifyDataSetChanged.
     */
    public ItemAdapter adapter;
    /**
     * Full list from the last successful reply; it stays null until one arrives, and until then
     * typing filters nothing.
     */
    public ArrayList allItems;
    /**
     * Host that handleLineResult uses to return a result or switch fragments; while it is null,
     * handleLineResult does nothing. onCreateView works with a local variable of the same name,
     * not this field.
     */
    public ActivitySelectionOD activity;
    /**
     * handleLineResult proceeds only when this is non-null.
     */
    public OriginDestination currentDestination;
    public OriginDestination currentOrigin;
    /**
     * Decides the action bar title and which request onDownloadFinished sends; it is read from the
     * "currentStep" argument.
     */
    public SelectionStep currentStep;
    /**
     * After a reply this is the same list object as allItems; the watcher swaps in a new list, so
     * allItems keeps the full set.
     */
    public ArrayList filteredItems;
    public NetworkResult networkProvider;
    public ServerResponseHandler requestTask;
    public RecyclerView recyclerView;
    /**
     * Read from the "onRoute" argument; when it is set, its id is sent as gtfsRouteShortName with
     * both requests.
     */
    public Ticket selectedRoute;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only while attached; each key is optional, and a missing key leaves
        // its field null.
        if (getActivity() != null) {
            Bundle arguments = getArguments();
            if (arguments != null && arguments.containsKey("currentStep")) {
                currentStep = (SelectionStep) MapUtils.getSerializable(arguments, "currentStep", SelectionStep.class);
            }
            if (arguments != null && arguments.containsKey("currentOrigin")) {
                currentOrigin = (OriginDestination) MapUtils.getSerializable(arguments, "currentOrigin", OriginDestination.class);
            }
            if (arguments != null && arguments.containsKey("onRoute")) {
                selectedRoute = (Ticket) MapUtils.getSerializable(arguments, "onRoute", Ticket.class);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View inflate = layoutInflater.inflate(R.layout.fragmento, viewGroup, false);
        ActivitySelectionOD activity = (ActivitySelectionOD) getActivity();
        // Without an activity or a step, only the bare layout is returned: no title, no list
        // wiring and no network start, so onDownloadFinished is never triggered from here.
        if (activity != null && currentStep != null) {
            ActionBar supportActionBar = activity.getSupportActionBar();
            if (supportActionBar != null) {
                String str;
                SelectionStep selectionStep = currentStep;
                // The origin step and the destination step each get their own title; any other
                // step sets an empty title.
                if (selectionStep == SelectionStep.requestOrigin) {
                    str = "Seleziona la città di partenza";
                } else {
                    str = selectionStep == SelectionStep.requestDestination ? "Seleziona la città di destinazione" : "";
                }
                supportActionBar.setTitle(str);
            }

            View findViewById = inflate.findViewById(R.id.recyclerView);
            Intrinsics.checkNotNullExpressionValue(findViewById, "fragmentView.findViewById(R.id.recyclerView)");
            recyclerView = (RecyclerView) findViewById;
            ArrayList arrayList = new ArrayList();
            // The adapter starts with an empty list so the view can draw before any reply, and
            // this fragment becomes its listener.
            ItemAdapter itemAdapter = new ItemAdapter(7);
            itemAdapter.items = arrayList;
            this.adapter = itemAdapter;
            itemAdapter.listener = this;
            RecyclerView recyclerView = this.recyclerView;
            // recyclerView was assigned just above, so this lateinit-style check cannot throw
            // here.
            if (recyclerView == null) Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), 1, false));
            recyclerView = this.recyclerView;
            if (recyclerView == null) Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            recyclerView.setAdapter(this.adapter);
            View findViewById2 = inflate.findViewById(R.id.textSearch);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "fragmentView.findViewById(R.id.textSearch)");
            ((EditText) findViewById2).addTextChangedListener(new SearchTextWatcher(this));
            FragmentActivity callerActivity = getActivity();
            NetworkResult networkProvider = new NetworkResult(callerActivity);
            this.networkProvider = networkProvider;
            networkProvider.listener = this;
            // The listener is set before start, so a report made during start still reaches this
            // fragment.
            networkProvider.start();
            recyclerView = this.recyclerView;
            if (recyclerView == null) Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            recyclerView.requestFocus();
        }
        return inflate;
    }

    @Override
    public final void onDownloadFinished(boolean isConnected) {
        String baseUrl = ProviderBase.getBaseUrl();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (!isConnected) {
                DialogUtils.showAlert(activity, "Connessione internet mancante", "Impossibile continuare senza connessione internet");
            } else {
                NetworkResult networkProvider = this.networkProvider;
                Intrinsics.checkNotNull(networkProvider);
                // Each call creates a new handler, stores it in requestTask and makes this
                // fragment its callback.
                ServerResponseHandler serverResponseHandler = new ServerResponseHandler(activity, networkProvider, 3, false);
                this.requestTask = serverResponseHandler;
                serverResponseHandler.callback = this;
                SelectionStep selectionStep = this.currentStep;
                if (selectionStep == SelectionStep.requestOrigin) {
                    Ticket onRoute = this.selectedRoute;
                    // Second check, on the provider's own connected flag; when it is false, a
                    // NetworkResult carrying an error message goes straight to the handler, so the
                    // user sees the same alert as for a failed request.
                    if (networkProvider.connected) {
                        RequestBuilder requestBuilder = new RequestBuilder(3);
                        requestBuilder.listener = serverResponseHandler;
                        HashMap hashMap = new HashMap();
                        hashMap.put("op", "getOrigins");
                        // Without a selected route, the request carries no gtfsRouteShortName.
                        if (onRoute != null) hashMap.put("gtfsRouteShortName", onRoute.id);
                        // Signing is called once every parameter is in the map and before send.
                        serverResponseHandler.signRequest("748", hashMap);
                        requestBuilder.send(baseUrl.concat("/engineCliente/ajax-app-biglietteria.php"), hashMap, "getOriginsAsync");
                    } else {
                        NetworkResult resp = new NetworkResult();
                        resp.error = true;
                        resp.errorMessage = "Connessione assente. Impossibile fare acquisti senza connessione internet.";
                        this.handleOriginsResult(resp, null);
                    }
                } else if (selectionStep == SelectionStep.requestDestination) {
                    OriginDestination origin = currentOrigin;
                    // A destination step with no origin sends nothing and leaves the list empty.
                    if (origin != null) {
                        Ticket onRoute = this.selectedRoute;
                        if (networkProvider.connected) {
                            RequestBuilder requestBuilder = new RequestBuilder(3);
                            requestBuilder.listener = serverResponseHandler;
                            HashMap hashMap = new HashMap();
                            hashMap.put("op", "getDestinations");
                            // The origin id is sent as a decimal string; for example, id 12
                            // becomes "12".
                            hashMap.put("originID", String.valueOf(origin.id));
                            if (onRoute != null) hashMap.put("gtfsRouteShortName", onRoute.id);
                            serverResponseHandler.signRequest("748", hashMap);
                            requestBuilder.send(baseUrl.concat("/engineCliente/ajax-app-biglietteria.php"), hashMap, "getDestinationsAsync");
                        } else {
                            NetworkResult resp = new NetworkResult();
                            resp.error = true;
                            resp.errorMessage = "Connessione assente. Impossibile fare acquisti senza connessione internet.";
                            this.handleDestinationsResult(resp, null);
                        }
                    }
                } else {
                    // Any other step is only logged, and the list stays empty.
                    Log.e("ERROR", "this.currentStep non previsto in FragmentOdSelection.NetworkProviderListenerNetworkAvailabilityChanged. currentStep: " + this.currentStep);
                }
            }
        }
    }

    /**
     * A transport error shows the result's message, a reply with success false shows its own
     * message, and a successful reply with a non-null list replaces the shown items.
     */
    public final void handleOriginsResult(NetworkResult result, JsonListParser response) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (result.error) {
                DialogUtils.showAlert(activity, "Errore", result.errorMessage());
            } else {
                // Reached only when result.error is false; a null response throws here.
                Intrinsics.checkNotNull(response);
                if (!response.success) {
                    DialogUtils.showAlert(activity, "Errore", response.message);
                } else {
                    ArrayList items = response.items;
                    if (items != null) {
                        // Both fields point at the same list, which also discards any earlier
                        // search filter.
                        filteredItems = items;
                        allItems = items;
                        ItemAdapter adapter = this.adapter;
                        if (adapter != null) adapter.items = items;
                        if (adapter != null) adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Same handling as handleOriginsResult, applied to the destinations reply.
     */
    public final void handleDestinationsResult(NetworkResult result, JsonListParser response) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (result.error) {
                DialogUtils.showAlert(activity, "Errore", result.errorMessage());
            } else {
                Intrinsics.checkNotNull(response);
                if (!response.success) {
                    DialogUtils.showAlert(activity, "Errore", response.message);
                } else {
                    ArrayList items = response.items;
                    if (items != null) {
                        filteredItems = items;
                        allItems = items;
                        ItemAdapter adapter = this.adapter;
                        if (adapter != null) adapter.items = items;
                        if (adapter != null) adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Handles the reply listing lines; it needs currentDestination, the activity field and that
     * activity's odManager, and otherwise ignores even a successful reply.
     */
    public final void handleLineResult(NetworkResult result, JsonListParser response) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (result.error) {
                DialogUtils.showAlert(activity, "Errore", result.errorMessage());
            } else {
                Intrinsics.checkNotNull(response);
                if (!response.success) {
                    DialogUtils.showAlert(activity, "Errore", response.message);
                } else if (this.currentDestination != null) {
                    ArrayList items = response.items;
                    if (items != null) {
                        ActivitySelectionOD selectionActivity = this.activity;
                        if (selectionActivity != null && selectionActivity.odManager != null) {
                            // Exactly one line is returned at once under "selectedPolymetric" with
                            // result code -1, which is Activity.RESULT_OK; zero or several lines
                            // open LineSelectionFragment with the whole list.
                            if (items.size() == 1) {
                                // The cast expects the reply's items to be PolymetricLine objects.
                                PolymetricLine polymetricLine = (PolymetricLine) items.get(0);
                                Intent intent = new Intent();
                                intent.putExtra("selectedPolymetric", polymetricLine);
                                selectionActivity.setResult(-1, intent);
                                selectionActivity.finish();
                            } else {
                                Bundle args = new Bundle();
                                args.putSerializable("selectedPolymetric", items);
                                LineSelectionFragment line = new LineSelectionFragment();
                                line.activity = selectionActivity;
                                line.setArguments(args);
                                // The new fragment slides in from the right, and addToBackStack
                                // lets Back return to this list.
                                selectionActivity.getSupportFragmentManager().beginTransaction()
                                        .setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left, 0, 0)
                                        .replace(2131296752, line, "frOdLineSelection")
                                        .addToBackStack(null)
                                        .commit();
                            }
                        }
                    }
                }
            }
        }
    }
}
