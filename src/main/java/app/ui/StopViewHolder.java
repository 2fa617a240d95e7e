package app.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import n0.Z_2;

/**
 * The fields stay null after construction; StopListAdapter.h assigns them right after inflating.
 */
public final class StopViewHolder extends Z_2 {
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
