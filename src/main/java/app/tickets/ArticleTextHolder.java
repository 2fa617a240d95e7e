/*
 * RecyclerView holder that wraps one row view and exposes a public label TextView field for
 * callers.
 */
package app.tickets;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ArticleTextHolder extends RecyclerView.ViewHolder {

    public TextView label;

    public ArticleTextHolder(View view) {
        super(view);
    }
}
