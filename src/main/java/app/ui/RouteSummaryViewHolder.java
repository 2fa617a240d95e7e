/*
 * Holds a route row's title, subtitle and detail texts as public fields, which the constructor
 * leaves null.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class RouteSummaryViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public TextView subtitleText;
    public TextView detailText;

    public RouteSummaryViewHolder(View view) {
        super(view);
    }
}
