/*
 * Sheet dialog listing the alerts for one route. onCreate reads the Ticket stored under FROMROUTE.
 * onCreateView, when hosted by an ActivityBase, binds the list and progress bar and builds a
 * TransitService. It registers this fragment as that service's listener and calls fetchNotices
 * with the user from a UserProvider. onResult hides the progress bar and either shows an error
 * dialog or stores the route's alerts for both the adapter and onPositionChanged.
 */
package app.alerts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.drasavo.AppCtpi.ActivityBase;

import java.util.ArrayList;
import java.util.Objects;

import alerts.AlertParser;
import alerts.ResultListener;
import alerts.ServiceCacheEntry;
import alerts.TransitService;
import app.map.MapUtils;
import app.ui.AlertAdapter;
import app.ui.OnPositionChangedListener;
import network.NetworkResult;
import model.UserEntity;
import transit.Ticket;
import ui.SheetDialogFragment;
import app.user.UserProvider;
import app.util.DialogUtils;
import it.drasavo.AppCtpi.R;

/**
 * Sheet listing the notices for the route passed under FROMROUTE. Picking a row opens
 * NoticeDetailFragment with that notice.
 */
public final class LineAlertsFragment extends SheetDialogFragment implements ResultListener, OnPositionChangedListener {

    /**
     * The raw list stored by onResult. Its items are cast to ServiceCacheEntry when a row is
     * picked, so it must hold only those.
     */
    public ArrayList alerts;
    public AlertAdapter alertAdapter;
    public RecyclerView recyclerViewAlert;
    public ProgressBar progressBar;
    public NetworkResult networkProvider;
    /**
     * The loader that reports to this fragment. onResult asks it, not the adapter's service, for
     * the route's alerts.
     */
    public TransitService alertsLoader;
    public Ticket route;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments, route stays null and onCreateView never starts a fetch.
            Object serializable = MapUtils.getSerializable(arguments, "FROMROUTE", Ticket.class);
            this.route = (Ticket) serializable;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = inflater.inflate(R.layout.fragment_line_alerts, viewGroup, false);
        FragmentActivity activity = getActivity();
        // Setup happens only inside an ActivityBase. Elsewhere the inflated layout is returned
        // with every view field still null.
        if (activity instanceof ActivityBase) {
            ActivityBase activityBase = (ActivityBase) activity;
            View findViewById = inflate.findViewById(R.id.recyclerViewAlert);
            this.recyclerViewAlert = (RecyclerView) findViewById;
            View findViewById2 = inflate.findViewById(R.id.progressBar);
            this.progressBar = (ProgressBar) findViewById2;
            NetworkResult networkResult = activityBase.networkProvider;
            this.networkProvider = networkResult;
            // The host's network provider must be non-null, otherwise requireNonNull throws here,
            // before the adapter is created.
            Objects.requireNonNull(networkResult);
            this.alertsLoader = new TransitService(activityBase, networkResult);
            ArrayList arrayList = new ArrayList();
            Context context = requireContext();
            NetworkResult networkResult2 = this.networkProvider;
            Objects.requireNonNull(networkResult2);
            // The adapter gets its own TransitService, separate from alertsLoader, built from the
            // same network provider.
            TransitService alertsLoader = new TransitService(context, networkResult2);
            // The adapter starts with an empty list, and onResult swaps in the fetched items.
            AlertAdapter alertsAdapterInstance = new AlertAdapter(false, arrayList, alertsLoader);
            this.alertAdapter = alertsAdapterInstance;
            // The adapter gets this fragment as its listener. onPositionChanged uses the position
            // it receives as an index into alerts.
            alertsAdapterInstance.listener = this;
            this.recyclerViewAlert.setLayoutManager(new LinearLayoutManager(activityBase, LinearLayoutManager.VERTICAL, false));
            this.recyclerViewAlert.setAdapter(this.alertAdapter);
            // The user held by this provider is cast to UserEntity for the fetch below.
            UserProvider userHolder = new UserProvider(activityBase, 6);
            LineAlertsFragment fragment = this;
            UserProvider holder = userHolder;
            if (fragment.route != null) {
                TransitService loader = fragment.alertsLoader;
                if (loader != null) {
                    // The listener is set before fetchNotices so the result comes back to
                    // onResult. The progress bar stays visible until then.
                    loader.listener = fragment;
                    fragment.progressBar.setVisibility(View.VISIBLE);
                    loader.fetchNotices((UserEntity) holder.user);
                }
            }
        }
        return inflate;
    }

    @Override
    public void onResult(NetworkResult networkResult, AlertParser noticesParser, String str) {
        FragmentActivity activity = getActivity();
        // A result that arrives after the activity is gone is ignored, and the progress bar is
        // left as it was.
        if (activity != null) {
            ArrayList result = null;
            ProgressBar progressBar = this.progressBar;
            // The progress bar is hidden before any error check, so it disappears for failures
            // too.
            progressBar.setVisibility(View.INVISIBLE);
            // A network error shows its message in a dialog and leaves the list as it was.
            if (networkResult.error) {
                DialogUtils.showAlert(activity, "Errore", networkResult.errorMessage());
                return;
            }
            Objects.requireNonNull(noticesParser);
            boolean success = noticesParser.success;
            if (success) {
                TransitService alertsLoader = this.alertsLoader;
                if (alertsLoader != null) {
                    Ticket ticket = this.route;
                    Objects.requireNonNull(ticket);
                    // The list comes from the loader for this route, not from noticesParser. A
                    // null result leaves the adapter's old items in place.
                    result = alertsLoader.findAlertsForLine(ticket);
                }
                // alerts is replaced even by null, and onPositionChanged requires it to be
                // non-null.
                this.alerts = result;
                if (result != null) {
                    AlertAdapter adapter = this.alertAdapter;
                    if (adapter != null) {
                        adapter.items = result;
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                return;
            }
            // A parser that reports failure shows its own message instead.
            DialogUtils.showAlert(activity, "Errore", noticesParser.message);
        }
    }

    @Override
    public void onPositionChanged(int position) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ArrayList alertsList = this.alerts;
            // Throws if no successful result has stored a list yet.
            Objects.requireNonNull(alertsList);
            // position must be a valid index into the list last stored by onResult.
            Object serviceCacheObject = alertsList.get(position);
            ServiceCacheEntry notice = (ServiceCacheEntry) serviceCacheObject;
            Bundle args = new Bundle();
            // AVVISO and FROM are the argument keys handed to NoticeDetailFragment.
            args.putSerializable("AVVISO", notice);
            // LINEA makes NoticeDetailFragment leave the up button alone in onStart and onPause.
            args.putSerializable("FROM", "LINEA");
            NoticeDetailFragment fragment = new NoticeDetailFragment();
            fragment.setArguments(args);
            fragment.show(activity.getSupportFragmentManager(), "frAlert");
        }
    }
}
