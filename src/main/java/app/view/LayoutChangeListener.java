/*
 * Layout-change callback whose behavior is chosen by kind; for any kind other than 0 it keeps a
 * bottom-navigation item's badge aligned with the view whose layout changed, resizing the badge to
 * that view's drawing rectangle and recomputing its position against it.
 */
package app.view;

import android.graphics.Rect;
import android.view.View;

import com.google.android.material.bottomappbar.BottomAppBar;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.navigation.NavigationBarItemView;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {

    public final int kind;

    public final Object target;

    public LayoutChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (this.kind) {
            case 0:
                BottomAppBar.Behavior behavior = (BottomAppBar.Behavior) this.target;
                behavior.getClass();
                throw null;
            default:
                // The view passed to the callback is taken as the icon the badge belongs to.
                NavigationBarItemView itemView = (BottomNavigationItemView) this.target;
                View icon = view;
                // While the icon is hidden, or no badge is set,
                // nothing is updated.
                if (icon.getVisibility() == View.VISIBLE) {
                    BadgeDrawable badge = itemView.getBadge();
                    if (badge == null) {
                        return;
                    }
                    Rect rect = new Rect();
                    // getDrawingRect gives the view's bounds in its own coordinates, offset by its
                    // scroll, and these become the badge bounds.
                    icon.getDrawingRect(rect);
                    badge.setBounds(rect);
                    badge.updateBadgeCoordinates(icon);
                    return;
                }
                return;
        }
    }
}
