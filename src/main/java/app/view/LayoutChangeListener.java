package app.view;

import android.graphics.Rect;
import android.view.View;

import com.google.android.material.bottomappbar.BottomAppBar;

import i2.c_2;

/**
 * Layout listener whose behaviour depends on kind: 0 expects a BottomAppBar.Behavior target, and
 * any other value expects the item view cast below.
 */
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
                c_2 itemView = (T1.a_2) this.target;
                View icon = itemView.u;
                // Visibility 0 is View.VISIBLE. While the icon is hidden, or no badge M is set,
                // nothing is updated.
                if (icon.getVisibility() == 0) {
                    Q1.a_2 badge = itemView.M;
                    if (badge == null) {
                        return;
                    }
                    // The badge bounds are copied from the icon's drawing rect on every relayout,
                    // so they follow the icon's size changes.
                    Rect rect = new Rect();
                    icon.getDrawingRect(rect);
                    badge.setBounds(rect);
                    badge.i(icon, null);
                    return;
                }
                return;
        }
    }
}
