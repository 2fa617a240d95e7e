package it.drasavo.AppCtpi.UITabLayoutAlert;

import data.DataProvider;

import core.NetworkResult;

import app.provider.CacheState;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

import s2.f_2;

public class UITabLayoutAlert extends com.google.android.material.tabs.TabLayout {
    public DataProvider tabLayoutListener;

    public UITabLayoutAlert(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // Switches the listener's state to match the chosen tab before the tab is handled.
    @Override
    public final void i(f_2 tab) {
        DataProvider dataProvider = this.tabLayoutListener;
        if (dataProvider != null) {
            // A tab.d of 0 sets state 1; any other value sets state 2.
            if (tab.d == 0) {
                ((CacheState) dataProvider.cache).state = 1;
            } else {
                ((CacheState) dataProvider.cache).state = 2;
            }
            dataProvider.update(new NetworkResult());
        }
        // Runs after the state change and update, so the listener has already been told when the
        // base handling starts.
        super.i(tab);
    }
}
