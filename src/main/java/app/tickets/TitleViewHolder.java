/*
 * RecyclerView holder wrapping one row view, with a public titleText TextView field callers can
 * use.
 */
package app.tickets;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TitleViewHolder extends RecyclerView.ViewHolder {

    public TextView titleText;

    public TitleViewHolder(View view) {
        super(view);
    }
}
