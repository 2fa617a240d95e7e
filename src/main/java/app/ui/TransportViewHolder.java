/*
 * Holds a transport row's icon, title, subtitle and indicator view as public fields, all left null
 * after construction.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TransportViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconImage;
    public TextView titleText;
    public TextView subtitleText;
    public View indicatorView;

    public TransportViewHolder(View view) {
        super(view);
    }
}
