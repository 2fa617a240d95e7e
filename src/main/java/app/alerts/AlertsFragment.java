/*
 * Runs the alerts screen. onCreateView finds the views and builds two TransitService instances
 * that share the activity's NetworkResult. It also builds an empty AlertAdapter and calls
 * fetchNotices, whose result reaches onResult, and onResult fills the list through refreshList.
 * Tab changes reach refreshList through a TabSelectionListener of kind 0. The hashtag menu item
 * either asks hashtagProvider for lines or leaves the filter. onLinesFailed handles a line result
 * and, on success, opens HashtagFragment. Adapter positions reach onPositionChanged, which opens
 * NoticeDetailFragment. refreshList and onPositionChanged both read filtering, filteredAlerts,
 * CacheState.selectedTab and the provider lists, so they must pick the same list.
 */
package app.alerts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import alerts.AlertParser;
import alerts.ResultListener;
import alerts.ServiceCacheEntry;
import alerts.TransitService;
import support.DataProvider;
import app.util.DialogUtils;
import network.NetworkResult;
import model.UserEntity;
import app.provider.CacheState;
import app.user.UserProvider;
import app.transit.TransitLinesParser;
import app.transit.TransitParseListener;
import app.transit.TransitStopsParser;
import app.ui.AlertAdapter;
import app.ui.OnPositionChangedListener;
import it.drasavo.AppCtpi.ActivityBase;
import it.drasavo.AppCtpi.UITabLayoutAlert.UITabLayoutAlert;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import it.drasavo.AppCtpi.R;

/**
 * Alerts screen. It lists alerts by stop or by line, chosen by CacheState.selectedTab, and has an
 * optional hashtag filter. alertProvider loads the alerts and hashtagProvider loads the hashtag
 * lines; both report back to this fragment.
 */
public final class AlertsFragment extends Fragment implements ResultListener, OnPositionChangedListener, TransitParseListener {
    /**
     * Built in onCreateView; while it is null, refreshList returns without doing anything.
     */
    public AlertAdapter alertsAdapter;
    public DataProvider dataProvider;
    /**
     * Fetches the notices and holds the urbanItems and extraUrbanItems lists that refreshList and
     * onPositionChanged index.
     */
    public TransitService alertProvider;
    /**
     * The raw list shown while filtering. onPositionChanged casts its elements to
     * ServiceCacheEntry, and leaving the filter sets it back to null.
     */
    public ArrayList filteredAlerts;
    /**
     * While true, refreshList and onPositionChanged use filteredAlerts instead of the provider
     * lists; the hashtag menu handler sets it back to false.
     */
    public boolean filtering;
    /**
     * Set in onLinesFailed to parser.shapes with parser.stops appended; HashtagFragment reads it
     * through parentFragment.
     */
    public ArrayList hashtags;
    /**
     * A second TransitService used for fetchLines, separate from alertProvider; it is also handed
     * to the AlertAdapter.
     */
    public TransitService hashtagProvider;
    /**
     * Null until onCreateOptionsMenu runs; kept so the filter icon can be restored when the filter
     * is left.
     */
    public Menu optionsMenu;
    public UITabLayoutAlert tabAlerts;
    public TextView textViewHashtag;
    public RecyclerView recyclerViewAlert;
    public ProgressBar progressBar;
    public TextView textViewNoItems;
    public NetworkResult networkProvider;

    /**
     * Points the adapter at the list to show: filteredAlerts while filtering, otherwise urbanItems
     * when selectedTab is 1 and extraUrbanItems for any other value. A null list keeps the previous items
     * but still notifies. Does nothing before onCreateView builds the adapter. When not filtering,
     * dataProvider and its cacheState must be set.
     */
    public final void refreshList() {
        AlertAdapter alertadapter = this.alertsAdapter;
        if (alertadapter != null) {
            if (this.filtering) {
                ArrayList arraylist = this.filteredAlerts;
                if (arraylist != null) {
                    // The adapter receives the list object itself, so it shows filteredAlerts'
                    // current contents after each notify.
                    alertadapter.items = arraylist;
                }
            } else {
                DataProvider dataProvider = this.dataProvider;
                Intrinsics.checkNotNull(dataProvider);
                CacheState cacheState2 = (CacheState) dataProvider.cacheState;
                Intrinsics.checkNotNull(cacheState2);
                if (cacheState2.selectedTab == 1) {
                    TransitService provider = this.alertProvider;
                    if (provider != null) {
                        ArrayList list = provider.urbanItems;
                        if (list != null) {
                            alertadapter.items = list;
                        }
                    }
                } else {
                    TransitService provider = this.alertProvider;
                    if (provider != null) {
                        ArrayList list2 = provider.extraUrbanItems;
                        if (list2 != null) {
                            alertadapter.items = list2;
                        }
                    }
                }
            }
            alertadapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuinflater) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(menuinflater, "inflater");
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            MenuInflater menuinflater2 = activity.getMenuInflater();
            if (menuinflater2 != null) {
                menuinflater2.inflate(R.menu.menu_alerts, menu);
            }
        }
        this.optionsMenu = menu;
    }

    /**
     * All setup runs only when getActivity() is non-null; otherwise the bare inflated view is
     * returned and every view field stays null, so later callbacks reach the
     * uninitialized-property throws. The cast fails with ClassCastException if the host activity
     * is not an ActivityBase.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutinflater, "inflater");
        View view = layoutinflater.inflate(R.layout.fragment_alerts, viewgroup, false);
        ActivityBase activitybase = (ActivityBase) this.getActivity();
        if (activitybase != null) {
            ActionBar supportactionbar = activitybase.getSupportActionBar();
            // The host must have a support action bar, or checkNotNull throws here.
            Intrinsics.checkNotNull(supportactionbar);
            supportactionbar.setTitle("Avvisi");
            View view2 = view.findViewById(R.id.tabAlerts);
            Intrinsics.checkNotNullExpressionValue(view2, "fragmentView.findViewById(R.id.tabAlerts)");
            this.tabAlerts = (UITabLayoutAlert) view2;
            View view3 = view.findViewById(R.id.progressBar);
            Intrinsics.checkNotNullExpressionValue(view3, "fragmentView.findViewById(R.id.progressBar)");
            this.progressBar = (ProgressBar) view3;
            View view4 = view.findViewById(R.id.recyclerViewAlert);
            Intrinsics.checkNotNullExpressionValue(view4, "fragmentView.findViewById(R.id.recyclerViewAlert)");
            this.recyclerViewAlert = (RecyclerView) view4;
            View view5 = view.findViewById(R.id.textViewHashtag);
            Intrinsics.checkNotNullExpressionValue(view5, "fragmentView.findViewById(R.id.textViewHashtag)");
            this.textViewHashtag = (TextView) view5;
            View view6 = view.findViewById(R.id.textViewNoItems);
            Intrinsics.checkNotNullExpressionValue(view6, "fragmentView.findViewById(R.id.textViewNoItems)");
            this.textViewNoItems = (TextView) view6;
            ProgressBar progressbar = this.progressBar;
            if (progressbar == null) {
                Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                throw null;
            }
            progressbar.setIndeterminate(true);
            ProgressBar progressbar2 = this.progressBar;
            if (progressbar2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                throw null;
            }
            // INVISIBLE rather than GONE, so these views keep their layout space while hidden.
            progressbar2.setVisibility(View.INVISIBLE);
            TextView textviewnoitems = this.textViewNoItems;
            if (textviewnoitems == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textViewNoItems");
                throw null;
            }
            textviewnoitems.setVisibility(View.INVISIBLE);
            TextView textviewhashtag = this.textViewHashtag;
            if (textviewhashtag == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textViewHashtag");
                throw null;
            }
            textviewhashtag.setVisibility(View.INVISIBLE);
            TextView hashtag = this.textViewHashtag;
            if (hashtag == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textViewHashtag");
                throw null;
            }
            hashtag.setOnClickListener(new ClickHandler(2, this));
            this.dataProvider = activitybase.dataProvider;
            NetworkResult networksession = activitybase.networkProvider;
            this.networkProvider = networksession;
            Intrinsics.checkNotNull(networksession);
            // Both services share the one NetworkResult taken from the activity; checkNotNull
            // throws first if the activity has none.
            this.alertProvider = new TransitService(activitybase, networksession);
            NetworkResult networksession0 = this.networkProvider;
            Intrinsics.checkNotNull(networksession0);
            this.hashtagProvider = new TransitService((Context) activitybase, networksession0);
            TransitService hashtagService = this.hashtagProvider;
            // Sets the listener before the service is handed to the adapter, so line results have
            // a receiver from the start.
            hashtagService.listener = this;
            UITabLayoutAlert tablayoutalert = this.tabAlerts;
            if (tablayoutalert == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tabAlerts");
                throw null;
            }
            // cacheState is read below without a null check, so dataProvider must be set at
            // this point.
            DataProvider dataProvider = this.dataProvider;
            // The tab layout gets the same DataProvider whose CacheState decides which list is
            // shown.
            tablayoutalert.dataProvider = dataProvider;
            // selectedTab 2 starts on the second tab
            if (((CacheState) dataProvider.cacheState).selectedTab == 2) {
                // getTabAt returns null when there are fewer than two tabs, and the next line
                // would then throw.
                TabLayout.Tab tab = tablayoutalert.getTabAt(1);
                TabLayout tablayout = tab.parent;
                if (tablayout != null) {
                    // The tab is selected before the listener at 210 is attached, so this
                    // selection does not call refreshList.
                    tablayout.selectTab(tab);
                } else {
                    throw new IllegalArgumentException("Tab not attached to a TabLayout");
                }
            }
            UITabLayoutAlert tablayoutalert2 = this.tabAlerts;
            if (tablayoutalert2 != null) {
                // Kind 0 makes every later tab selection call refreshList.
                tablayoutalert2.addOnTabSelectedListener(new TabSelectionListener(0, this));
                ArrayList arraylist = new ArrayList<>();
                TransitService hashtagService2 = this.hashtagProvider;
                Intrinsics.checkNotNull(hashtagService2);
                // The adapter starts on an empty list; refreshList later points it at real data.
                this.alertsAdapter = new AlertAdapter(false, arraylist, hashtagService2);
                AlertAdapter alerts = this.alertsAdapter;
                // The adapter reports chosen positions to onPositionChanged through this listener.
                alerts.listener = this;
                RecyclerView recyclerView = this.recyclerViewAlert;
                if (recyclerView != null) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(activitybase, LinearLayoutManager.VERTICAL, false));
                    RecyclerView recyclerView1 = this.recyclerViewAlert;
                    if (recyclerView1 != null) {
                        recyclerView1.setAdapter(this.alertsAdapter);
                        UserProvider userProvider = new UserProvider(activitybase, 6);
                        View progressView = this.progressBar;
                        if (progressView != null) {
                            // The progress bar is shown before the fetch starts; onResult hides it
                            // again.
                            progressView.setVisibility(View.VISIBLE);
                            TransitService alertService = this.alertProvider;
                            if (alertService != null) {
                                // The listener must be in place before fetchNotices runs, so that
                                // its result has somewhere to go.
                                alertService.listener = this;
                            }

                            TransitService alertService2 = this.alertProvider;
                            if (alertService2 != null) {
                                alertService2.fetchNotices((UserEntity) userProvider.user);
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("recyclerViewAlert");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("recyclerViewAlert");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("tabAlerts");
                throw null;
            }
        }
        // The options menu is requested even when setup was skipped because there was no activity.
        this.setHasOptionsMenu(true);
        return view;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        if (item.getItemId() == R.id.menuHashtag) {
            if (!this.filtering) {
                View progressView = this.progressBar;
                if (progressView != null) {
                    progressView.setVisibility(View.VISIBLE);
                    TransitService provider = this.hashtagProvider;
                    if (provider != null) {
                        provider.fetchLines();
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                    throw null;
                }
            } else {
                // Leave the hashtag filter and show all alerts again
                View view;
                // filtering is cleared before refreshList at 290, so that call picks a provider
                // list by selectedTab instead of filteredAlerts.
                this.filtering = false;
                View tabsView = this.tabAlerts;
                if (tabsView != null) {
                    tabsView.setVisibility(View.VISIBLE);
                    view = this.textViewHashtag;
                    if (view != null) {
                        view.setVisibility(View.INVISIBLE);
                        TextView textViewHashtag = this.textViewHashtag;
                        if (textViewHashtag != null) {
                            textViewHashtag.setText("");
                            // Dropping the filtered list is harmless because refreshList no longer
                            // reads it once filtering is false.
                            this.filteredAlerts = null;
                            View textviewnoitems = this.textViewNoItems;
                            if (textviewnoitems != null) {
                                textviewnoitems.setVisibility(View.INVISIBLE);
                                this.refreshList();
                                Menu menu = this.optionsMenu;
                                MenuItem menuItem = null;
                                if (menu != null) {
                                    // optionsMenu is null if onCreateOptionsMenu has not run yet;
                                    // in that case, or when the item is absent, the icon reset is
                                    // skipped.
                                    menuItem = menu.findItem(R.id.menuHashtag);
                                }

                                if (menuItem != null) {
                                    menuItem.setIcon(R.drawable.ic_filter);
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("textViewNoItems");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("textViewHashtag");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("textViewHashtag");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("tabAlerts");
                    throw null;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onResult(NetworkResult networksession, AlertParser parser, String type) {
        if (this.getActivity() != null) {

            View progressView = this.progressBar;
            if (progressView != null) {
                progressView.setVisibility(View.INVISIBLE);
                if (!networksession.error) {
                    // When the network reports no error, parser must be non-null, or this throws.
                    Intrinsics.checkNotNull(parser);
                    if (parser.success) {
                        this.refreshList();
                        return;
                    }
                }
                DialogUtils.showMessage(this.getActivity(), networksession.errorMessage());
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                throw null;
            }
        }
    }

    /**
     * Stop and line-loaded callbacks are accepted but ignored by this screen.
     */
    @Override
    public final void onStopsLoaded(NetworkResult networksession, TransitStopsParser parser, String type) {
    }

    @Override
    public final void onStopsFailed(NetworkResult networksession, TransitStopsParser parser, String type) {
    }

    @Override
    public final void onStopsWarning(NetworkResult networksession, TransitStopsParser parser, String type) {
    }

    @Override
    public final void onLinesLoaded(NetworkResult networksession, TransitLinesParser parser) {
    }

    @Override
    public final void onLinesFailed(NetworkResult networksession, TransitLinesParser parser) {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            View view = this.progressBar;
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
                if (networksession.error) {
                    DialogUtils.showAlert(activity, "Errore", networksession.errorMessage());
                } else {
                    Intrinsics.checkNotNull(parser);
                    if (parser.success) {
                        ArrayList shapes = parser.shapes;
                        // hashtags is the same object as parser.shapes, so the addAll below grows
                        // it in place: for example, 3 shapes plus 5 stops leave 8 entries.
                        this.hashtags = shapes;
                        Intrinsics.checkNotNull(shapes);
                        ArrayList lines = parser.stops;
                        Intrinsics.checkNotNull(lines);
                        shapes.addAll(lines);
                        HashtagFragment hashtagFragment = new HashtagFragment();
                        // Both fields point back at this fragment; HashtagFragment reads hashtags
                        // through parentFragment.
                        hashtagFragment.parentFragment = this;
                        hashtagFragment.alertsFragment = this;
                        hashtagFragment.show(activity.getSupportFragmentManager(), "fragmentHashtag");
                    } else {
                        DialogUtils.showAlert(activity, "Errore", parser.message);
                    }
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                throw null;
            }
        }
    }

    /**
     * Opens NoticeDetailFragment for the tapped alert. position indexes the list picked here, which
     * must be the same list refreshList showed; the two choices agree when selectedTab is 1 or 2.
     * An out-of-range position throws.
     */
    @Override
    public final void onPositionChanged(int position) {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            ServiceCacheEntry notice;
            if (this.filtering) {
                ArrayList arraylist = this.filteredAlerts;
                Intrinsics.checkNotNull(arraylist);
                Object item = arraylist.get(position);
                notice = (ServiceCacheEntry) item;
            } else {
                DataProvider dataProvider = this.dataProvider;
                Intrinsics.checkNotNull(dataProvider);
                CacheState cacheState = (CacheState) dataProvider.cacheState;
                Intrinsics.checkNotNull(cacheState);
                if (cacheState.selectedTab == 2) {
                    TransitService provider = this.alertProvider;
                    Intrinsics.checkNotNull(provider);
                    ArrayList list = provider.extraUrbanItems;
                    Intrinsics.checkNotNull(list);
                    Object item2 = list.get(position);
                    notice = (ServiceCacheEntry) item2;
                } else {
                    TransitService provider2 = this.alertProvider;
                    Intrinsics.checkNotNull(provider2);
                    ArrayList list2 = provider2.urbanItems;
                    Intrinsics.checkNotNull(list2);
                    Object o3 = list2.get(position);
                    notice = (ServiceCacheEntry) o3;
                }
            }

            // A null element fails here rather than inside NoticeDetailFragment.
            Intrinsics.checkNotNullExpressionValue(notice, "if (this.filteredAlerts)\u2026ovider!!.urbanAlerts!![i]");
            Bundle args = new Bundle();
            // The notice is passed under the key "AVVISO", and the fragment that reads these
            // arguments must use the same key.
            args.putSerializable("AVVISO", notice);
            Fragment fragment = new NoticeDetailFragment();
            fragment.setArguments(args);
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction tx = fragmentManager.beginTransaction();
            int enter = R.anim.anim_slide_in_left;
            int exit = R.anim.anim_slide_out_left;
            int popEnter = 0;

            int popExit = 0;
            // Slides in on enter and out on exit; the 0 values give no animation when the back
            // stack is popped.
            tx.setCustomAnimations(enter, exit, popEnter, popExit);
            int containerViewId = R.id.containerFragments;
            String heading = "frAlert";
            // Replaces whatever fills containerFragments, tagging the detail fragment "frAlert".
            tx.replace(containerViewId, fragment, heading);
            // Putting the transaction on the back stack makes Back return to this alerts list.
            tx.addToBackStack(null);
            tx.commit();
        }
    }

    @Override
    public final void onFetchFailed(NetworkResult results, String url, String localPath, String fileName) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(localPath, "localPath");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
    }
}
