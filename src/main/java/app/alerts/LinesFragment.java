/*
 * Builds the lines screen from a tab bar, a list and a spinner, all wired in onCreateView. That
 * method takes the activity's data provider and network state, makes a TransitService whose
 * listener is this fragment, and starts fetchLines. The reply lands in onLinesFailed, which
 * handles both outcomes. On success it stores two lists from the parser, and showLinesForTab puts
 * the selected tab's list into the adapter. On failure it shows an alert. The tab saved in the
 * cache state picks the starting tab, and later tab changes go through TabSelectionListener.
 */
package app.alerts;

import android.content.Context;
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

import com.google.android.material.tabs.TabLayout;

import it.drasavo.AppCtpi.ActivityBase;

import java.util.ArrayList;
import java.util.Objects;

import alerts.TransitService;
import app.provider.CacheState;
import app.transit.TransitLinesParser;
import app.transit.TransitParseListener;
import app.transit.TransitStopsParser;
import app.ui.ItemAdapter;
import network.NetworkResult;
import support.DataProvider;
import app.util.DialogUtils;
import it.drasavo.AppCtpi.R;

/**
 * Set as the listener of both its loader and its adapter.
 */
public final class LinesFragment extends Fragment implements TransitParseListener {

    public RecyclerView linesRecyclerView;
    public ItemAdapter linesAdapter;
    public TabLayout tabLayout;
    public ProgressBar progressBar;
    /**
     * Both lists stay null until a successful reply, and showLinesForTab leaves the adapter's
     * current items in place while the selected tab's list is null.
     */
    public ArrayList urbanLines;
    public ArrayList extraUrbanLines;
    public TransitService linesLoader;
    public DataProvider dataProvider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = inflater.inflate(R.layout.fragment_lines, viewGroup, false);
        ActivityBase activityBase = (ActivityBase) getActivity();
        // Views are bound and loading starts only when the activity is an ActivityBase; otherwise
        // the bare inflated view is returned.
        if (activityBase != null) {
            ActionBar actionBar = activityBase.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle("Linee");
            }
            View view = inflate.findViewById(R.id.tabLines);
            this.tabLayout = (TabLayout) view;
            view = inflate.findViewById(R.id.recyclerViewLines);
            this.linesRecyclerView = (RecyclerView) view;
            view = inflate.findViewById(R.id.progressBar);
            this.progressBar = (ProgressBar) view;
            this.progressBar.setIndeterminate(true);
            this.progressBar.setVisibility(View.INVISIBLE);
            this.dataProvider = activityBase.dataProvider;
            NetworkResult networkResult = activityBase.networkProvider;
            // Throws NullPointerException when the activity has no network provider, before any
            // loader is made.
            Objects.requireNonNull(networkResult);
            TransitService linesLoader = new TransitService((Context) activityBase, networkResult);
            this.linesLoader = linesLoader;
            linesLoader.listener = this;
            // The adapter starts on an empty list, so the RecyclerView has items to bind before
            // the reply arrives.
            ArrayList arrayList = new ArrayList();
            ItemAdapter adapter = new ItemAdapter(1);
            adapter.items = arrayList;
            this.linesAdapter = adapter;
            adapter.listener = this;
            this.linesRecyclerView.setLayoutManager(new LinearLayoutManager(activityBase, LinearLayoutManager.VERTICAL, false));
            this.linesRecyclerView.setAdapter(this.linesAdapter);
            // The listener is added before the starting tab is chosen below, so that first
            // selection also reaches it.
            this.tabLayout.addOnTabSelectedListener(new TabSelectionListener(1, this));
            // a stored tab value of 2 opens the second tab, anything else the first
            DataProvider dataProvider = this.dataProvider;
            CacheState cacheState = dataProvider != null ? (CacheState) dataProvider.cacheState : null;
            if ((cacheState != null ? cacheState.selectedTab : 0) == 2) {
                this.tabLayout.selectTab(this.tabLayout.getTabAt(1));
            } else {
                this.tabLayout.selectTab(this.tabLayout.getTabAt(0));
            }
            // The spinner stays visible until onLinesFailed runs.
            this.progressBar.setVisibility(View.VISIBLE);
            TransitService loader = this.linesLoader;
            if (loader != null) {
                loader.fetchLines();
            }
        }
        return inflate;
    }

    /**
     * Does nothing, because the lines reply is handled in onLinesFailed.
     */
    @Override
    public void onLinesLoaded(NetworkResult networkResult, TransitLinesParser linesParser) {
    }

    @Override
    public void onLinesFailed(NetworkResult networkResult, TransitLinesParser linesParser) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            this.progressBar.setVisibility(View.INVISIBLE);
            // The reply is used only when the network reported no error and the parser succeeded.
            // A network success with a null parser throws NullPointerException. Any other outcome
            // shows the alert and keeps the lists already stored.
            if (!networkResult.error) {
                Objects.requireNonNull(linesParser);
                if (linesParser.success) {
                    this.urbanLines = linesParser.shapes;
                    this.extraUrbanLines = linesParser.stops;
                    showLinesForTab();
                    return;
                }
            }
            String message = "Errore nella lettura dei dati. Alcune informazioni potrebbero non essere aggiornate.";
            DialogUtils.showAlert(activity, message, null);
        }
    }

    /**
     * The stop callbacks are left empty, since this fragment only asks its loader for lines.
     */
    @Override
    public void onStopsLoaded(NetworkResult networkResult, TransitStopsParser stopsParser, String str) {
    }

    /** Shows the list that belongs to the selected tab. */
    public final void showLinesForTab() {
        TabLayout tabLayout = this.tabLayout;
        // Position 0 maps to urbanLines and every other position to extraUrbanLines, which with
        // two tabs means the second tab.
        if (tabLayout.getSelectedTabPosition() == 0) {
            ArrayList arrayList = this.urbanLines;
            if (arrayList != null) {
                ItemAdapter adapter = this.linesAdapter;
                if (adapter != null) {
                    adapter.items = arrayList;
                }
            }
        } else {
            ArrayList arrayList2 = this.extraUrbanLines;
            if (arrayList2 != null) {
                ItemAdapter adapter = this.linesAdapter;
                if (adapter != null) {
                    adapter.items = arrayList2;
                }
            }
        }
        // The refresh runs even when no list was swapped in, in which case it redraws the previous
        // items.
        ItemAdapter adapter = this.linesAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFetchFailed(NetworkResult result, String url, String localPath, String fileName) {
    }

    @Override
    public void onStopsFailed(NetworkResult networkResult, TransitStopsParser stopsParser, String str) {
    }

    @Override
    public void onStopsWarning(NetworkResult networkResult, TransitStopsParser stopsParser, String str) {
    }
}
