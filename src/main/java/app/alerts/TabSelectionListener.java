/*
 * Lets one listener class serve three fragments, dispatching on kind. Only onTabSelected acts;
 * reselect and unselect just check that the tab is non-null. Kind 0 redraws the alerts list. Kind
 * 1 writes the chosen tab into CacheState, calls dataProvider.update and redraws the lines. Kind 2
 * and higher swap the line-selection adapter between all lines and selected lines.
 */
package app.alerts;

import androidx.fragment.app.Fragment;

import support.DataProvider;
import network.NetworkResult;
import app.provider.CacheState;
import app.ui.MultiTypeAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * Tab listener shared by several fragments; {@code kind} selects which fragment it serves.
 */
public final class TabSelectionListener implements TabLayout.OnTabSelectedListener {
    /**
     * 0 serves AlertsFragment, 1 serves LinesFragment and any other value serves
     * LineSelectionFragment. owner must be of the matching type, or the cast in onTabSelected
     * throws ClassCastException.
     */
    public final int kind;
    /**
     * Cast to the fragment type chosen by kind each time a tab is selected.
     */
    public final Fragment owner;

    public TabSelectionListener(int kind, Fragment fragment) {
        this.kind = kind;
        this.owner = fragment;
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(tab, "tab");
                return;
            case 1:
                Intrinsics.checkNotNullParameter(tab, "tab");
                return;
            default:
                Intrinsics.checkNotNullParameter(tab, "tab");
                return;
        }
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        int i = this.kind;
        Fragment fragment = this.owner;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(tab, "tab");
                ((AlertsFragment) fragment).refreshList();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(tab, "tab");
                LinesFragment linesFragment = (LinesFragment) fragment;
                // A fresh, empty NetworkResult is passed to update.
                NetworkResult networkresult = new NetworkResult();
                DataProvider dataProvider = linesFragment.dataProvider;
                CacheState cs = null;
                if (dataProvider != null) {
                    cs = (CacheState) dataProvider.cacheState;
                }
                if (cs != null) {
                    // first tab maps to 1, any other tab to 2
                    cs.selectedTab = tab.getPosition() == 0 ? 1 : 2;
                }
                if (dataProvider != null) {
                    // update runs after selectedTab has been written and is skipped when
                    // dataProvider is null.
                    dataProvider.update(networkresult);
                }
                // Runs even when dataProvider or its CacheState is null.
                linesFragment.showLinesForTab();
                return;
            default:
                Intrinsics.checkNotNullParameter(tab, "tab");
                LineSelectionFragment lineselectionfragment = (LineSelectionFragment) fragment;
                // tabLines and adapterForNotificationRoadConfig must be set before a tab can change;
                // otherwise an uninitialized-property exception is thrown.
                TabLayout tablayout = lineselectionfragment.tabLines;
                if (tablayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tabLines");
                    throw null;
                }
                // Position 0 shows lines and any other position shows selectedLines; a null list
                // keeps the previous items, but the adapter is still notified.
                if (tablayout.getSelectedTabPosition() == 0) {
                    ArrayList arraylist = lineselectionfragment.lines;
                    if (arraylist != null) {
                        MultiTypeAdapter multitypeadapter = lineselectionfragment.adapterForNotificationRoadConfig;
                        if (multitypeadapter != null) {
                            multitypeadapter.items = arraylist;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("adapterForNotificationRoadConfig");
                            throw null;
                        }
                    }
                } else {
                    ArrayList arraylist2 = lineselectionfragment.selectedLines;
                    if (arraylist2 != null) {
                        MultiTypeAdapter multitypeadapter2 = lineselectionfragment.adapterForNotificationRoadConfig;
                        if (multitypeadapter2 != null) {
                            multitypeadapter2.items = arraylist2;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("adapterForNotificationRoadConfig");
                            throw null;
                        }
                    }
                }
                MultiTypeAdapter multitypeadapter3 = lineselectionfragment.adapterForNotificationRoadConfig;
                if (multitypeadapter3 != null) {
                    multitypeadapter3.notifyDataSetChanged();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("adapterForNotificationRoadConfig");
                    throw null;
                }
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(tab, "tab");
                return;
            case 1:
                Intrinsics.checkNotNullParameter(tab, "tab");
                return;
            default:
                Intrinsics.checkNotNullParameter(tab, "tab");
                return;
        }
    }
}
