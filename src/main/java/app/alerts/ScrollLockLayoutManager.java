package app.alerts;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * LinearLayoutManager whose canScrollVertically() is fixed to false for variant 1.
 */
public final class ScrollLockLayoutManager extends LinearLayoutManager {
    // Variant 1 turns off vertical scrolling.
    public final int variant;

    public ScrollLockLayoutManager(int orientation, int variant) {
        super(null, orientation, false);
        this.variant = variant;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.LayoutManager
    public boolean canScrollVertically() {
        switch (this.variant) {
            case 1:
                return false;
            default:
                return super.canScrollVertically();
        }
    }
}
