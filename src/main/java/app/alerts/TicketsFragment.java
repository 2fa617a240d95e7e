/*
 * Bottom sheet that lists the steps of the first leg of the route alternative chosen in the
 * planner, and turns a ticket search result into a checkout sheet. onCreate picks the leg from
 * planner.routeResult, so planner must be set before the fragment is created. onCreateView then
 * builds the network, user and ticket helpers, each reporting back to this fragment, and registers
 * the login launcher. Ticket results arrive in onListResult, and launchLogin opens the login
 * screen for result.
 */
package app.alerts;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.response.JsonListParser;
import app.ticket.TicketRequest;
import app.qr.CheckoutFragment;
import app.transport.backend.CallbackAdapter;
import app.ui.ItemAdapter;
import contract.Contract;
import passes.PassCallback;
import passes.PassesResponse;
import app.user.UserProvider;
import app.directions.GtfsStep;
import app.directions.Route;
import app.directions.RouteLeg;
import kotlin.jvm.internal.Intrinsics;
import it.drasavo.AppCtpi.R;
import it.drasavo.AppCtpi.UILoginAndRegistration.ActivityLogin;
import app.util.DialogUtils;
import app.model.NetworkCallback;
import network.NetworkResult;
import model.UserEntity;
import ui.SheetDialogFragment;

import java.util.ArrayList;

public final class TicketsFragment extends SheetDialogFragment implements NetworkCallback, PassCallback {
    /**
     * The planner fragment this fragment spawns from.
     */
    public RouteMapFragment planner;

    // region VARIABLES DECLARATION

    /**
     * The first leg of the selected route alternative.
     */
    public RouteLeg leg;

    public GtfsStep ticketAdapterHelper;

    /**
     * Recycler view to display stops list.
     */
    public RecyclerView recyclerView;

    /**
     * Instance of the adapter used to fill the recycler view.
     */
    public ItemAdapter adapter;

    /**
     * The tickets button.
     */
    public Button buttonTickets;

    /**
     * The progress bar.
     */
    public ProgressBar progressBar;

    /**
     * The network state that the ticket requests share.
     */
    public NetworkResult networkProvider;

    /**
     * The user provider, which starts and manages login when needed.
     */
    public UserProvider userProvider;

    /**
     * A wrapper for ticket requests operations.
     */
    public TicketRequest ticketsLoader;
    /** The step whose tickets are asked for again once the user has logged in. */
    public GtfsStep pendingRequest;

    /**
     * A launcher instance to launch the login activity for result.
     */
    public androidx.activity.result.ActivityResultLauncher loginLauncher;

    //endregion

    //region =========================================================================== OVERRIDDEN BASE METHODS

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();
        if (activity != null && planner != null) {
            // An alternativesSelectedIndex outside the list makes get throw
            // IndexOutOfBoundsException here.
            ArrayList items = planner.routeResult.items;
            leg = (RouteLeg) ((Route) items
                    .get(planner.alternativesSelectedIndex))
                    .legs
                    .get(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View fragmentView = inflater.inflate(R.layout.activity_tickets_sheet, container, false);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // One NetworkResult is created and handed to TicketRequest, then started; each call of
            // onCreateView replaces these helpers.
            networkProvider = new NetworkResult(activity);
            userProvider = new UserProvider(activity, 6);
            userProvider.listener = this;
            ticketsLoader = new TicketRequest(activity,networkProvider);
            ticketsLoader.callback = this;

            networkProvider.start();

            progressBar = fragmentView.findViewById(R.id.progressBar);
            // The bar starts hidden, and onListResult hides it again whenever a result arrives.
            progressBar.setVisibility(View.INVISIBLE);

            recyclerView = fragmentView.findViewById(R.id.recyclerView);
            // Without a leg or its steps, no adapter is attached and the list stays empty.
            if (leg != null && leg.steps != null) {
                adapter = new ItemAdapter(4);
                adapter.items = leg.steps;
                adapter.listener = this;
                recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                recyclerView.setAdapter(adapter);
            }

            buttonTickets = fragmentView.findViewById(R.id.buttonTickets);
            // The tickets button starts hidden; its clicks go to ClickHandler kind 4 with this
            // fragment.
            buttonTickets.setVisibility(View.GONE);
            buttonTickets.setOnClickListener(new ClickHandler(4, this));

            // Results from the login activity go to CallbackAdapter kind 7, which receives this
            // fragment.
            loginLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new CallbackAdapter(7, this));
        }

        return fragmentView;
    }

    @Override
    public void onListResult(NetworkResult result, JsonListParser response, String tag) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        // The bar is hidden before any outcome is shown, whatever the result.
        if (progressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
            throw null;
        }
        progressBar.setVisibility(View.INVISIBLE);

        // The checks run in order and only the first that matches shows an alert: transport error,
        // missing response, server-side failure, then an empty list. For example, a response with
        // success set and no items gives the 'Nessun biglietto disponibile' alert.
        if (result.error) {
            DialogUtils.showAlert(activity, "Errore", result.errorMessage());
        } else if (response == null) {
            DialogUtils.showAlert(activity, "Errore", "C'è stato un errore nella comunicazione con il server, riprova più tardi.");
        } else if (!response.success) {
            DialogUtils.showAlert(activity, "Errore", response.message);
        } else if (response.items == null || response.items.size() == 0) {
            DialogUtils.showAlert(activity, "Ricerca titoli di viaggio", "Nessun biglietto disponibile.");
        } else {
            // Only the first item is used, cast to Contract; it reaches the checkout in the
            // arguments under ctpiContractEntity, with this fragment as parentFragment.
            Contract contract = (Contract) response.items.get(0);
            // Any exception while building or showing the checkout is caught and dropped, so in
            // that case the user sees nothing.
            try {
                Bundle qrData = new Bundle();
                qrData.putSerializable("ctpiContractEntity", contract);
                CheckoutFragment checkout = new CheckoutFragment();
                checkout.setArguments(qrData);
                checkout.flowType = "TRIP-PLANNER";
                checkout.parentFragment = this;
                checkout.show(activity.getSupportFragmentManager(), checkout.getTag());
            } catch (Exception exception) {
            }
        }
    }

    //endregion

    //region NetworkCallback IMPLEMENTATION

    @Override
    public void launchLogin(Boolean precompiled) {
        // Ignored when detached, or before onCreateView has set userProvider.
        if (getActivity() == null || userProvider == null) return;

        // Prepare intent to start the login activity and
        // send the user to login screen for result.
        Intent intent = new Intent(getActivity(), ActivityLogin.class);
        // The current user entity and the precompiled flag go to the login screen as extras; the
        // launch is skipped if loginLauncher was never registered.
        intent.putExtra("userEntity", (UserEntity) userProvider.user);
        intent.putExtra("precompiled", precompiled);

        if (loginLauncher != null) {
            loginLauncher.launch(intent);
        }
    }

    @Override
    public void onPassesResult(NetworkResult result, PassesResponse response, String tag) {

    }

    @Override
    public void onStatusResult(NetworkResult result, PassesResponse response, String tag) {

    }

    //endregion
}
