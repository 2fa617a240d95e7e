package it.drasavo.AppCtpi.UINearest;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Layout manager whose e() override always returns false.
 */
public final class UINearest$setUpRecyclerView$1 extends LinearLayoutManager {
    @Override
    public final boolean canScrollVertically() {
        return false;
    }

    public UINearest$setUpRecyclerView$1(int orientation) {
        super(null, orientation, false);
    }
}
