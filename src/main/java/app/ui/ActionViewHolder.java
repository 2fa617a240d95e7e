package app.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import n0.Z_2;

/**
 * The constructor only calls super, so all three fields stay null until assigned.
 */
public final class ActionViewHolder extends Z_2 {
    public TextView titleText;
    public TextView subtitleText;
    public ImageButton actionButton;

    public ActionViewHolder(View view) {
        super(view);
    }
}
