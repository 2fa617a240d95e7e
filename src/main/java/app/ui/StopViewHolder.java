/*
 * Caches a nearest-stop row's views so binding avoids repeated lookups. These are the texts for
 * distance, name, route badge, directions and termini, plus the expand button, the expanding panel
 * and the direction icon.
 */
package app.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The fields stay null after construction; StopListAdapter.onCreateViewHolder assigns them right
 * after inflating.
 */
public final class StopViewHolder extends RecyclerView.ViewHolder {
    public TextView distanceText;
    public TextView stopNameText;
    public TextView routeText;
    public TextView directionsText;
    public TextView headsignsText;
    public ImageButton nextButton;
    public View expandableLayout;
    public ImageView directionImage;

    public StopViewHolder(View view) {
        super(view);
    }
}
