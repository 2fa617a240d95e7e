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

/**
 * Shows one row per route, using only the first leg of each route.
 */
public final class DirectionsAdapter extends RecyclerView.Adapter {
    public Object listener;
    public final ArrayList arrayOfDirection;
    /**
     * This is fixed at construction, so highlighting a different row needs a new adapter.
     */
    public final int selectedPosition;

    /**
     * The activity argument is accepted but not stored.
     */
    public DirectionsAdapter(androidx.fragment.app.FragmentActivity activity, ArrayList arrayOfDirection, int selectedPosition) {
        Intrinsics.checkNotNullParameter(arrayOfDirection, "arrayOfDirection");
        this.arrayOfDirection = arrayOfDirection;
        this.selectedPosition = selectedPosition;
    }

    /**
     * The row count is always the size of arrayOfDirection.
     */
    @Override
    public final int getItemCount() {
        return this.arrayOfDirection.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TicketViewHolder holder2 = (TicketViewHolder) holder;
        Object objE = this.arrayOfDirection.get(position);
        Intrinsics.checkNotNullExpressionValue(objE, "arrayOfDirection[position]");
        ArrayList arrayList = ((app.directions.Route) objE).legs;
        // When legs is null the row's texts are cleared and only the indicator follows
        // selectedPosition.
        if (arrayList == null) {
            holder2.titleText.setText("");
            holder2.descriptionText.setText("");
            holder2.timeText.setText("");
            holder2.leftIndicator.setVisibility(this.selectedPosition == position ? 0 : 4);
            return;
        }
        // legs must be non-empty here, because get(0) throws on an empty list.
        Object objE2 = arrayList.get(0);
        Intrinsics.checkNotNullExpressionValue(objE2, "legs[0]");
        app.directions.RouteLeg routeLeg = (app.directions.RouteLeg) objE2;
        // 4 is INVISIBLE, so the button keeps its space in the row but is never shown here.
        holder2.indicationButton.setVisibility(4);
        String str = routeLeg.title;
        TextView textView = holder2.titleText;
        textView.setText(str);
        String str2 = routeLeg.departureTime;
        if (str2 == null) {
            str2 = "";
        }
        // For example, from "Roma" and to "Milano" gives "Roma - Milano". A null from gives " -
        // Milano". A null to leaves just from, or "" when from is also null.
        String str3 = routeLeg.arrivalTime;
        if (str3 != null) {
            str2 = str2 + " - " + str3;
        }
        holder2.descriptionText.setText(str2);
        String str4 = routeLeg.duration;
        TextView textView2 = holder2.timeText;
        if (str4 != null && !str4.equals("")) {
            String str5 = routeLeg.duration;
            Intrinsics.checkNotNull(str5);
            textView2.setText(str5.replace(" ora", "h").replace(" ore", "h"));
        }
        String str6 = routeLeg.duration == null ? "" : routeLeg.duration;
        if (str6 != null) {
            textView2.setText(str6.replace(" ora", "h").replace(" ore", "h"));
        }
        View view = holder2.leftIndicator;
        // Only the row equal to selectedPosition shows the left indicator and uses blue #1b80cd
        // for title and time. Every other row uses black.
        int i = this.selectedPosition;
        if (i == position) {
            view.setVisibility(0);
            textView.setTextColor(Color.parseColor("#1b80cd"));
            textView2.setTextColor(Color.parseColor("#1b80cd"));
        } else {
            view.setVisibility(4);
            textView.setTextColor(Color.parseColor("#000000"));
            textView2.setTextColor(Color.parseColor("#000000"));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View viewInflate = LayoutInflater.from(parent.getContext()).inflate(2131492969, parent, false);
        Intrinsics.checkNotNullExpressionValue(viewInflate, "alertView");
        TicketViewHolder ticketViewHolder = new TicketViewHolder(viewInflate);
        View viewFindViewById = viewInflate.findViewById(R.id.textTitolo);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById, "itemView.findViewById(R.id.textTitolo)");
        ticketViewHolder.titleText = (TextView) viewFindViewById;
        View viewFindViewById2 = viewInflate.findViewById(R.id.textTesto);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById2, "itemView.findViewById(R.id.textTesto)");
        ticketViewHolder.descriptionText = (TextView) viewFindViewById2;
        View viewFindViewById3 = viewInflate.findViewById(R.id.textTime);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById3, "itemView.findViewById(R.id.textTime)");
        ticketViewHolder.timeText = (TextView) viewFindViewById3;
        View viewFindViewById4 = viewInflate.findViewById(R.id.viewLeftIndicator);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById4, "itemView.findViewById(R.id.viewLeftIndicator)");
        ticketViewHolder.leftIndicator = viewFindViewById4;
        View viewFindViewById5 = viewInflate.findViewById(R.id.buttonIndicationAndTicket);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById5, "itemView.findViewById(R.\u2026uttonIndicationAndTicket)");
        ticketViewHolder.indicationButton = (Button) viewFindViewById5;
        // The whole row is the click target, not the indication button.
        viewInflate.setOnClickListener(new ClickDispatcher(ticketViewHolder, 3, this));
        return ticketViewHolder;
    }
}
