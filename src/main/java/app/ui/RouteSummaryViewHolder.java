package app.ui;

import android.view.View;
import android.widget.TextView;

import n0.Z_2;

/**
 * The constructor only calls super, so all three text fields stay null until assigned.
 */
public final class RouteSummaryViewHolder extends Z_2 {
    public TextView titleText;
    public TextView subtitleText;
    public TextView detailText;

    public RouteSummaryViewHolder(View view) {
        super(view);
    }
}
