package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The fields stay null after construction; ItineraryAdapter.onCreateViewHolder assigns both.
 */
public final class ItineraryImageViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public ImageView imageView;

    public ItineraryImageViewHolder(View view) {
        super(view);
    }
}
