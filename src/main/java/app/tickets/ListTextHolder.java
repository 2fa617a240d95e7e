package app.tickets;

import android.view.View;
import android.widget.TextView;

import n0.Z_2;

public final class ListTextHolder extends Z_2 {

    public TextView label;

    public ListTextHolder(View view) {
        super(view);
    }
}
