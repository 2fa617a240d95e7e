/*
 * Holds a list row's title, subtitle and action button views as public fields, which stay null
 * until the creator assigns them.
 */
package app.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ActionViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public TextView subtitleText;
    public ImageButton actionButton;

    public ActionViewHolder(View view) {
        super(view);
    }
}
