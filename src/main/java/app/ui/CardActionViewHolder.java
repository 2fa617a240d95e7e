/*
 * Holds the views of a card row as public fields: its container, an action button and four texts.
 * The constructor only passes the root view up and leaves every field null.
 */
package app.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class CardActionViewHolder extends RecyclerView.ViewHolder {
    public View containerView;
    public ImageButton actionButton;
    public TextView titleText;
    public TextView subtitleText;
    public TextView detailText;
    public TextView footerText;

    public CardActionViewHolder(View view) {
        super(view);
    }
}
