package app.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import n0.Z_2;

/**
 * The constructor only calls super, so every field stays null until the creator assigns it.
 */
public final class CardActionViewHolder extends Z_2 {
    public View containerView;
    public ImageButton actionButton;
    public TextView titleText;
    public TextView subtitleText;
    public TextView detailText;
    public TextView footerText;

    public CardActionViewHolder(View view) {
        super(view);
    }
}
