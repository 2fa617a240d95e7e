/*
 * Click listener for the trip planner in which each kind runs one action on the shared
 * RouteMapFragment. Kind 0 toggles use of the current location, kind 1 opens date selection, kind
 * 2 checks the origin and destination fields and sends a directions request, and kind 3 or any
 * other kind shows the trip indications. Each action reads and writes owner's fields directly, so
 * the views and providers it touches must be set up before the click. The directions reply goes to
 * routeFinder, which is registered as the request's listener.
 */
package app.alerts;

import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import app.provider.ProviderBase;
import kotlin.jvm.internal.Intrinsics;
import it.drasavo.AppCtpi.ActivityBase;
import it.drasavo.AppCtpi.ActivitySelectionDate;
import app.util.DialogUtils;
import util.RequestBuilder;
import network.NetworkResult;

import java.util.Date;
import java.util.HashMap;

/**
 * Click listener for the trip planner buttons; the kind selects the action.
 */
public final  class PlannerClickListener implements View.OnClickListener {

    /**
     * Picks the action in onClick; any value other than 0, 1 or 2 behaves like 3.
     */
    public final int kind;

    public final RouteMapFragment owner;

    public PlannerClickListener(RouteMapFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(View it) {
        // Java matches case labels regardless of their order, so kinds 2 and 0 are still reached
        // even though they follow default.
        switch(this.kind) {
            case 1: {
                RouteMapFragment owner = this.owner;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                FragmentActivity activity = owner.getActivity();
                // Nothing is launched while the fragment is detached, since getActivity() is then
                // null.
                if (activity != null) {
                    Intent intent = new Intent(activity, ActivitySelectionDate.class);
                    // Date selection starts through dateLauncher. If it is null, the tap
                    // does nothing.
                    androidx.activity.result.ActivityResultLauncher launcher = owner.dateLauncher;
                    if (launcher != null) {
                        launcher.launch(intent);
                    }
                }

                return;
            }
            case 3: {
                RouteMapFragment fragment = this.owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Kind 3 and the default branch make the same call.
                fragment.showTripIndications();
                return;
            }
            default: {
                RouteMapFragment fragment = this.owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.showTripIndications();
                return;
            }
            case 2: {
                RouteMapFragment fragment = this.owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");


                // Hide the list of alternatives.
                View layoutAlternatives = fragment.layoutAlternatives;
                // A null layoutAlternatives makes the helper throw
                // UninitializedPropertyAccessException, so the throw null after it is never
                // reached; the same pattern guards editFrom, editTo and progressBar below.
                if (layoutAlternatives == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("layoutAlternatives");
                    throw null;
                } else {
                    layoutAlternatives.setVisibility(View.GONE);
                    FragmentActivity activity = fragment.getActivity();
                    if (activity != null) {
                        // Connectivity is read from networkProvider at click time, on every
                        // search.
                        NetworkResult networkProvider = fragment.networkProvider;
                        // Without a network provider, nothing happens beyond hiding the list.
                        if (networkProvider != null) {
                            // When offline, the user gets a toast and neither field is checked.
                            if (!networkProvider.connected) {
                                DialogUtils.showToast(activity, "Connessione internet assente. Questa funzionalità è disponibile solo se sei connesso.", 100);
                            } else {
                                EditText editFrom = fragment.editFrom;
                                if (editFrom == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("editFrom");
                                    throw null;
                                }

                                // The origin field is tested for emptiness before the current
                                // location replaces it, so it must hold some text even when
                                // locationAvailable is set.
                                String originText = editFrom.getText().toString();
                                if (Intrinsics.areEqual(originText, "")) {
                                    DialogUtils.showAlert(activity, "Origine", "Prima di continuare inserici da dove vuoi partire");
                                } else {
                                    // When the current location is in use, the typed origin is
                                    // replaced by "lat,lon": latitude 45.6 and longitude 13.7 give
                                    // "45.6,13.7". Without a location fix the search stops with an
                                    // alert.
                                    if (fragment.locationAvailable) {
                                        Location currentLocation = fragment.currentLocation;
                                        if (currentLocation == null) {
                                            DialogUtils.showAlert(activity, "Posizione attuale", "Impossibile determinare la posizione attuale. Inserire un luogo di partenza");
                                            return;
                                        }

                                        double lat = currentLocation.getLatitude();
                                        double lon = currentLocation.getLongitude();
                                        originText = lat + "," + lon;
                                    }

                                    EditText editTo = fragment.editTo;
                                    if (editTo == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("editTo");
                                        throw null;
                                    }

                                    // Only the empty string is rejected; text made of spaces
                                    // passes and is sent as the destination.
                                    String destination = editTo.getText().toString();
                                    if (Intrinsics.areEqual(destination, "")) {
                                        DialogUtils.showAlert(activity, "Destinazione", "Prima di continuare inserici dove vuoi andare");
                                    } else {
                                        ActivityBase hostActivity = fragment.baseActivity;
                                        if (hostActivity != null) {
                                            // Hide the soft keyboard.
                                            InputMethodManager inputManager = (InputMethodManager) hostActivity.getSystemService("input_method");
                                            View currentFocus = hostActivity.getCurrentFocus();
                                            // When no view has focus, a new View built on the host
                                            // activity supplies the window token.
                                            inputManager.hideSoftInputFromWindow((currentFocus == null ? new View(hostActivity)
                                                    : currentFocus).getWindowToken(), 0);
                                        }

                                        // Display the progress bar while loading directions.
                                        View progressBar = fragment.progressBar;
                                        if (progressBar == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                                            throw null;
                                        }

                                        // The bar is made visible before the request is built;
                                        // nothing in this method hides it again.
                                        progressBar.setVisibility(View.VISIBLE);
                                        // Request the directions from the backend.
                                        ProviderBase routeFinder = fragment.routeFinder;
                                        if (routeFinder != null) {
                                            Date date = fragment.requestTime;
                                            Intrinsics.checkNotNullParameter(originText, "origin");
                                            Intrinsics.checkNotNullParameter(destination, "destination");
                                            RequestBuilder requestBuilder = new RequestBuilder(3);
                                            requestBuilder.listener = routeFinder;

                                            HashMap params = new HashMap<>();
                                            params.put("op", "getGoogleDirections");
                                            params.put("origin", originText);
                                            params.put("destination", destination);
                                            params.put("onlyCtpi", "true");

                                            // departure_time is sent only when a date was chosen,
                                            // as whole seconds: a requestTime of 1700000000987 ms
                                            // becomes "1700000000".
                                            if (date != null) {
                                                String seconds = String.valueOf(date.getTime() / 1000);
                                                params.put("departure_time", seconds);
                                            }

                                            // signRequest gets the map only after every parameter
                                            // is in place, and before the request is sent.
                                            routeFinder.signRequest("748", params);
                                            String baseUrl = ProviderBase.getBaseUrl();
                                            requestBuilder.send(baseUrl.concat("/engineCliente/ajax-app.php"), params, "getGoogleDirectionsAsync");
                                        }
                                    }
                                }
                            }
                        }
                    }

                }

                return;
            }
            // Flips locationAvailable, which kind 2 reads to choose between the typed origin and
            // the current position, then calls setCurrentLocationOrigin with true.
            case 0: {
                RouteMapFragment fragment = this.owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");

                // Invert location service state.
                fragment.locationAvailable ^= true;
                // Start/stop service based on new state.
                fragment.setCurrentLocationOrigin(true);
                return;
            }
        }

    }
}
