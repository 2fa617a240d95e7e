package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import n0.Z_2;

/**
 * The fields stay null after construction; ItineraryAdapter.h assigns both.
 */
public final class ItineraryImageViewHolder extends Z_2 {
    public TextView titleText;
    public ImageView imageView;

    public ItineraryImageViewHolder(View view) {
        super(view);
    }
}
