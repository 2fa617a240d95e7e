/*
 * Shows a list of routes as rows of item_direction, one route per row, using the first leg's
 * title, time span and duration. onCreateViewHolder inflates the row, finds its five views into a
 * TicketViewHolder and sends row clicks to a ClickDispatcher. onBindViewHolder then fills those
 * views by position. The highlighted row is fixed by selectedPosition at construction, and the
 * field is final, so the highlight cannot move within one adapter instance.
 */
package app.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import app.alerts.ClickDispatcher;
import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.RecyclerView;
import it.drasavo.AppCtpi.R;

public final class DirectionsAdapter extends RecyclerView.Adapter {
    public Object listener;
    public final ArrayList arrayOfDirection;
    /**
     * Index of the row drawn with the left indicator and blue text; an index outside the list
     * highlights nothing.
     */
    public final int selectedPosition;

    public DirectionsAdapter(androidx.fragment.app.FragmentActivity activity, ArrayList arrayOfDirection, int selectedPosition) {
        Intrinsics.checkNotNullParameter(arrayOfDirection, "arrayOfDirection");
        this.arrayOfDirection = arrayOfDirection;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public final int getItemCount() {
        return this.arrayOfDirection.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds TicketViewHolder instances.
        TicketViewHolder ticketHolder = (TicketViewHolder) holder;
        Object item = this.arrayOfDirection.get(position);
        Intrinsics.checkNotNullExpressionValue(item, "arrayOfDirection[position]");
        // Each element must be a Route; any other type throws ClassCastException here.
        ArrayList legs = ((app.directions.Route) item).legs;
        // When legs is null the row's texts are cleared and only the indicator follows
        // selectedPosition.
        if (legs == null) {
            ticketHolder.titleText.setText("");
            ticketHolder.descriptionText.setText("");
            ticketHolder.timeText.setText("");
            ticketHolder.leftIndicator.setVisibility(this.selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
            return;
        }
        // A non-null legs list must hold at least one leg, or get(0) throws; only the first leg is
        // shown.
        Object firstLeg = legs.get(0);
        Intrinsics.checkNotNullExpressionValue(firstLeg, "legs[0]");
        app.directions.RouteLeg routeLeg = (app.directions.RouteLeg) firstLeg;
        // Only this path touches the indication button; a row with null legs keeps whatever
        // visibility the view already had.
        ticketHolder.indicationButton.setVisibility(View.INVISIBLE);
        String title = routeLeg.title;
        TextView titleText = ticketHolder.titleText;
        titleText.setText(title);
        String times = routeLeg.departureTime;
        if (times == null) {
            times = "";
        }
        // For example, departure "08:10" and arrival "09:05" give "08:10 - 09:05". A null departure
        // gives " - 09:05". A null arrival leaves just the departure, or "" when both are null.
        String arrivalTime = routeLeg.arrivalTime;
        if (arrivalTime != null) {
            times = times + " - " + arrivalTime;
        }
        ticketHolder.descriptionText.setText(times);
        String duration = routeLeg.duration;
        TextView timeText = ticketHolder.timeText;
        // Durations are shortened for the time column: "1 ora 20 min" becomes "1h 20 min" and "2
        // ore" becomes "2h".
        if (duration != null && !duration.equals("")) {
            String durationText = routeLeg.duration;
            Intrinsics.checkNotNull(durationText);
            timeText.setText(durationText.replace(" ora", "h").replace(" ore", "h"));
        }
        // This second write always runs and turns a null duration into "", so a recycled row never
        // keeps the previous route's duration.
        String shownDuration = routeLeg.duration == null ? "" : routeLeg.duration;
        if (shownDuration != null) {
            timeText.setText(shownDuration.replace(" ora", "h").replace(" ore", "h"));
        }
        View indicator = ticketHolder.leftIndicator;
        int selected = this.selectedPosition;
        // Both branches set the visibility and both colours, so a recycled row loses the previous
        // row's highlight.
        if (selected == position) {
            indicator.setVisibility(View.VISIBLE);
            titleText.setTextColor(Color.parseColor("#1b80cd"));
            timeText.setTextColor(Color.parseColor("#1b80cd"));
        } else {
            indicator.setVisibility(View.INVISIBLE);
            titleText.setTextColor(Color.parseColor("#000000"));
            timeText.setTextColor(Color.parseColor("#000000"));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // still supplies the layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_direction, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "alertView");
        TicketViewHolder holder = new TicketViewHolder(view);
        View titleView = view.findViewById(R.id.textTitolo);
        Intrinsics.checkNotNullExpressionValue(titleView, "itemView.findViewById(R.id.textTitolo)");
        holder.titleText = (TextView) titleView;
        View descriptionView = view.findViewById(R.id.textTesto);
        Intrinsics.checkNotNullExpressionValue(descriptionView, "itemView.findViewById(R.id.textTesto)");
        holder.descriptionText = (TextView) descriptionView;
        View timeView = view.findViewById(R.id.textTime);
        Intrinsics.checkNotNullExpressionValue(timeView, "itemView.findViewById(R.id.textTime)");
        holder.timeText = (TextView) timeView;
        View indicatorView = view.findViewById(R.id.viewLeftIndicator);
        Intrinsics.checkNotNullExpressionValue(indicatorView, "itemView.findViewById(R.id.viewLeftIndicator)");
        holder.leftIndicator = indicatorView;
        View buttonView = view.findViewById(R.id.buttonIndicationAndTicket);
        Intrinsics.checkNotNullExpressionValue(buttonView, "itemView.findViewById(R.\u2026uttonIndicationAndTicket)");
        holder.indicationButton = (Button) buttonView;
        // Row clicks go to a ClickDispatcher built with the holder, the code 3 and this adapter.
        // It is created once per row view, not once per bind.
        view.setOnClickListener(new ClickDispatcher(holder, 3, this));
        return holder;
    }
}
