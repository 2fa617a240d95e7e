package app.tickets;

import android.view.View;
import android.widget.TextView;

import n0.Z_2;

public final class ArticleTextHolder extends Z_2 {

    public TextView label;

    public ArticleTextHolder(View view) {
        super(view);
    }
}
