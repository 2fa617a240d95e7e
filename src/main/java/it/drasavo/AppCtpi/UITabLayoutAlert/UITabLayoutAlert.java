package it.drasavo.AppCtpi.UITabLayoutAlert;

import support.DataProvider;

import network.NetworkResult;

import app.provider.CacheState;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;


public class UITabLayoutAlert extends com.google.android.material.tabs.TabLayout {
    public DataProvider dataProvider;

    public UITabLayoutAlert(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // Switches the data provider's selected tab to match the chosen tab before the tab is handled.
    @Override
    public final void selectTab(TabLayout.Tab tab) {
        DataProvider dataProvider = this.dataProvider;
        if (dataProvider != null) {
            // The first tab sets selectedTab 1 (urban); any other sets 2 (extra-urban).
            if (tab.getPosition() == 0) {
                ((CacheState) dataProvider.cacheState).selectedTab = 1;
            } else {
                ((CacheState) dataProvider.cacheState).selectedTab = 2;
            }
            dataProvider.update(new NetworkResult());
        }
        // Runs after the state change and update, so the listener has already been told when the
        // base handling starts.
        super.selectTab(tab);
    }
}
