package app.ui;

import android.view.View;
import android.widget.TextView;

import n0.Z_2;

/**
 * The constructor only calls super, so both fields stay null until assigned.
 */
public final class IndicatorViewHolder extends Z_2 {
    public View indicatorView;
    public TextView labelText;

    public IndicatorViewHolder(View view) {
        super(view);
    }
}
