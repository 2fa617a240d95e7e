package app.tickets;

import android.view.View;
import android.widget.TextView;

import n0.Z_2;

/**
 * Not set by the constructor, so null until assigned elsewhere.
 */
public final class TitleViewHolder extends Z_2 {

    public TextView titleText;

    public TitleViewHolder(View view) {
        super(view);
    }
}
