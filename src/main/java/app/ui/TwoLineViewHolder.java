/*
 * Holds a row's title and subtitle texts as public fields, which the constructor leaves null.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TwoLineViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public TextView subtitleText;

    public TwoLineViewHolder(View view) {
        super(view);
    }
}
