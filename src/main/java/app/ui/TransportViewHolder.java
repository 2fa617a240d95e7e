package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import n0.Z_2;

/**
 * The constructor only calls super, so all four fields stay null until assigned.
 */
public final class TransportViewHolder extends Z_2 {
    public ImageView iconImage;
    public TextView titleText;
    public TextView subtitleText;
    public View indicatorView;

    public TransportViewHolder(View view) {
        super(view);
    }
}
