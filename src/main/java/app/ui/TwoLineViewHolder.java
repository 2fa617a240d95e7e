package app.ui;

import android.view.View;
import android.widget.TextView;

import n0.Z_2;

/**
 * The constructor only calls super, so both text fields stay null until assigned.
 */
public final class TwoLineViewHolder extends Z_2 {
    public TextView titleText;
    public TextView subtitleText;

    public TwoLineViewHolder(View view) {
        super(view);
    }
}
