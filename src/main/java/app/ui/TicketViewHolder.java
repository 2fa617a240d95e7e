package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The fields stay null after construction; DirectionsAdapter.onCreateViewHolder assigns all five
 * right after inflating.
 */
public final class TicketViewHolder extends RecyclerView.ViewHolder {
    public View leftIndicator;
    public Button indicationButton;
    public TextView titleText;
    public TextView descriptionText;
    public TextView timeText;

    public TicketViewHolder(View view) {
        super(view);
    }
}
