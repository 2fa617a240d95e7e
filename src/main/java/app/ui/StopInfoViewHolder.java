/*
 * Holds a stop row's indicator view plus title and detail texts as public fields, left null by the
 * constructor.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class StopInfoViewHolder extends RecyclerView.ViewHolder {
    public View indicatorView;
    public TextView titleText;
    public TextView detailText;

    public StopInfoViewHolder(View view) {
        super(view);
    }
}
