/*
 * Linear layout manager in the given orientation, built with a null context and not reversed,
 * whose vertical scrolling is turned off.
 */
package it.drasavo.AppCtpi.UINearest;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Linear layout manager that never scrolls vertically (canScrollVertically() is false).
 */
public final class NonScrollingLayoutManager extends LinearLayoutManager {
    @Override
    public final boolean canScrollVertically() {
        return false;
    }

    public NonScrollingLayoutManager(int orientation) {
        super(null, orientation, false);
    }
}
