/*
 * Holds a row's indicator view and label text as public fields, both null after construction.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class IndicatorViewHolder extends RecyclerView.ViewHolder {
    public View indicatorView;
    public TextView labelText;

    public IndicatorViewHolder(View view) {
        super(view);
    }
}
