/*
 * RecyclerView holder wrapping one row view, with a public label TextView field callers can use.
 */
package app.tickets;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ListTextHolder extends RecyclerView.ViewHolder {

    public TextView label;

    public ListTextHolder(View view) {
        super(view);
    }
}
