package app.ui;

import android.view.View;
import android.widget.TextView;

import n0.Z_2;

/**
 * The constructor only calls super, so all fields stay null until assigned.
 */
public final class StopInfoViewHolder extends Z_2 {
    public View indicatorView;
    public TextView titleText;
    public TextView detailText;

    public StopInfoViewHolder(View view) {
        super(view);
    }
}
