package app.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import app.nearest.NearestStopsPresenter;
import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.RecyclerView;
import it.drasavo.AppCtpi.R;
import transit.Stop;
import transit.Ticket;

/**
 * Lists nearest stops. At most one row is expanded, the one at selectedPosition; null means none
 * is.
 */
public final class StopListAdapter extends RecyclerView.Adapter {
    public ArrayList<Stop> stops;
    public NearestStopsPresenter listener;
    public Integer selectedPosition;
    public Integer previousPosition;

    /**
     * Tapping the selected row again clears both positions. Tapping another row moves the old
     * selection into previousPosition first, so that row can be rebound collapsed.
     */
    public static final void toggleSelection(StopListAdapter stopListAdapter, int i) {
        Integer num = stopListAdapter.selectedPosition;
        if (num == null || i != num.intValue()) {
            // This must run before selectedPosition is overwritten, or the old index is lost.
            stopListAdapter.previousPosition = stopListAdapter.selectedPosition;
            stopListAdapter.selectedPosition = Integer.valueOf(i);
        } else {
            stopListAdapter.selectedPosition = null;
            stopListAdapter.previousPosition = null;
        }
        StopListAdapter observable = stopListAdapter;
        // The tapped index is always passed to c. The previous index is passed only when set, and
        // it is null after a deselect.
        observable.notifyItemChanged(i);
        Number number = stopListAdapter.previousPosition;
        if (number != null) {
            observable.notifyItemChanged(number.intValue());
        }
        NearestStopsPresenter nearestStopsPresenter = stopListAdapter.listener;
        if (nearestStopsPresenter != null) {
            // The presenter is told after both positions are updated.
            nearestStopsPresenter.updateStopsList();
        }
    }

    /**
     * The row count is always the size of stops.
     */
    @Override
    public final int getItemCount() {
        return this.stops.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String obj;
        StopViewHolder holder2 = (StopViewHolder) holder;
        Object objE = this.stops.get(position);
        Intrinsics.checkNotNullExpressionValue(objE, "arrayOfStops[position]");
        Stop stop = (Stop) objE;
        Double d = stop.distance;
        // distance must be non-null, or checkNotNull throws.
        Intrinsics.checkNotNull(d);
        double dDoubleValue = d.doubleValue();
        // This is 0.8 times the value in metres, divided by 60, as labelled in the log. For
        // example, 300 gives 4.0, 100 gives about 1.33, and 50 gives about 0.67.
        double dMinutes = (0.8d * dDoubleValue) / 60;
        String log = "metri: " + dDoubleValue + ") | minuti: " + dMinutes;
        System.out.print((Object) log);
        // Below 1 and below 2 get fixed texts. Otherwise %.0f rounds, so 2.6 shows "A 3 minuti a
        // piedi".
        if (dMinutes < 1.0d) {
            obj = "A meno di 1 minuto a piedi";
        } else if (dMinutes < 2.0d) {
            obj = "A meno di 2 minuti a piedi";
        } else {
            String minutes = String.format("%.0f", Arrays.copyOf(new Object[]{Double.valueOf(dMinutes)}, 1));
            obj = "A " + minutes + " minuti a piedi";
        }
        holder2.distanceText.setText(obj);
        // concat throws NullPointerException if stopName is null.
        holder2.stopNameText.setText("Fermata ".concat(stop.stopName));
        holder2.routeText.setText("-");
        // The route label stays "-" unless trips has at least one entry; only the first trip is
        // shown.
        ArrayList routes = stop.trips;
        if (routes != null && routes.size() > 0) {
            Object routeFromStop = routes.get(0);
            Intrinsics.checkNotNullExpressionValue(routeFromStop, "it[0]");
            Ticket ticket = (Ticket) routeFromStop;
            TextView textView = holder2.routeText;
            textView.setText(ticket.id);
            String str = ticket.provider;
            if (str != null) {
                // provider is hex RRGGBB without '#', e.g. "FF0000". parseColor throws
                // IllegalArgumentException on anything malformed. An empty value leaves the tint
                // as it is.
                if (!str.equals("")) {
                    textView.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#" + str)));
                }
                // Yellow, white or empty providers get black text and every other value gets
                // white. For example, "FFFF00" gives "#000000" and "FF0000" gives "#FFFFFF".
                str = "#".concat(str.equals("FFFF00") || str.equals("") || str.equals("FFFFFF") ? "000000" : "FFFFFF");
                textView.setTextColor(ColorStateList.valueOf(Color.parseColor(str)));
            }
        }
        holder2.directionsText.setText("-");
        ArrayList arrayList = stop.routes;
        if (arrayList != null && arrayList.size() > 0) {
            int size = arrayList.size();
            ImageView imageView = holder2.directionImage;
            TextView textView2 = holder2.directionsText;
            // A single direction shows its text directly with one icon; two or more use the other
            // icon.
            if (size == 1) {
                imageView.setImageResource(2131230903);
                textView2.setText((CharSequence) arrayList.get(0));
            } else {
                imageView.setImageResource(2131230902);
                textView2.setText(String.join(" o ", arrayList));
            }
        }
        holder2.headsignsText.setText("-");
        ArrayList arrayList2 = stop.lines;
        if (arrayList2 != null && arrayList2.size() > 0) {
            // The count is of the others. For example, ["A","B","C"] gives "Capolinea A (+altri 2)".
            if (arrayList2.size() == 1) {
                holder2.headsignsText.setText("Capolinea " + ((String) arrayList2.get(0)));
            } else {
                holder2.headsignsText.setText("Capolinea " + ((String) arrayList2.get(0)) + " (+altri " + (arrayList2.size() - 1) + ")");
            }
        }
        Integer num = this.selectedPosition;
        View view = holder2.expandableLayout;
        // Rows other than the selected one are GONE (8), so toggling collapses them on rebind.
        if (num == null || position != num.intValue()) {
            view.setVisibility(8);
        } else {
            view.setVisibility(0);
        }
        Integer num2 = this.selectedPosition;
        ImageButton imageButton = holder2.nextButton;
        // The next button icon also depends on selection, so it must follow the same rule as the
        // expandable layout.
        if (num2 == null || position != num2.intValue()) {
            imageButton.setImageResource(2131230930);
        } else {
            imageButton.setImageResource(2131230934);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View viewInflate = LayoutInflater.from(parent.getContext()).inflate(2131492978, parent, false);
        Intrinsics.checkNotNullExpressionValue(viewInflate, "view");
        StopViewHolder stopViewHolder = new StopViewHolder(viewInflate);
        View viewFindViewById = viewInflate.findViewById(R.id.textDistance);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById, "itemView.findViewById(R.id.textDistance)");
        stopViewHolder.distanceText = (TextView) viewFindViewById;
        View viewFindViewById2 = viewInflate.findViewById(R.id.textStopName);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById2, "itemView.findViewById(R.id.textStopName)");
        stopViewHolder.stopNameText = (TextView) viewFindViewById2;
        View viewFindViewById3 = viewInflate.findViewById(R.id.textRoute);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById3, "itemView.findViewById(R.id.textRoute)");
        stopViewHolder.routeText = (TextView) viewFindViewById3;
        View viewFindViewById4 = viewInflate.findViewById(R.id.imageViewDirection);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById4, "itemView.findViewById(R.id.imageViewDirection)");
        stopViewHolder.directionImage = (ImageView) viewFindViewById4;
        View viewFindViewById5 = viewInflate.findViewById(R.id.textDirections);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById5, "itemView.findViewById(R.id.textDirections)");
        stopViewHolder.directionsText = (TextView) viewFindViewById5;
        View viewFindViewById6 = viewInflate.findViewById(R.id.textHeadsigns);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById6, "itemView.findViewById(R.id.textHeadsigns)");
        stopViewHolder.headsignsText = (TextView) viewFindViewById6;
        View viewFindViewById7 = viewInflate.findViewById(R.id.buttonNext);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById7, "itemView.findViewById(R.id.buttonNext)");
        stopViewHolder.nextButton = (ImageButton) viewFindViewById7;
        ImageButton imageButton = stopViewHolder.nextButton;
        View viewFindViewById8 = viewInflate.findViewById(R.id.expandableLayout);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById8, "itemView.findViewById(R.id.expandableLayout)");
        stopViewHolder.expandableLayout = viewFindViewById8;
        View viewFindViewById9 = viewInflate.findViewById(R.id.buttonBuy);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById9, "itemView.findViewById(R.id.buttonBuy)");
        Button button = (Button) viewFindViewById9;
        View viewFindViewById10 = viewInflate.findViewById(R.id.buttonDetail);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById10, "itemView.findViewById(R.id.buttonDetail)");
        Button button2 = (Button) viewFindViewById10;
        View viewFindViewById11 = viewInflate.findViewById(R.id.buttonMap);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById11, "itemView.findViewById(R.id.buttonMap)");
        Button button3 = (Button) viewFindViewById11;
        // The mode numbers here must match the switch in StopItemClickListener.onClick: 0 row, 1
        // next, 2 buy, 3 detail, 4 map.
        viewInflate.setOnClickListener(new StopItemClickListener(stopViewHolder, this, viewInflate, 0));
        imageButton.setOnClickListener(new StopItemClickListener(stopViewHolder, this, viewInflate, 1));
        button.setOnClickListener(new StopItemClickListener(stopViewHolder, this, 2));
        button2.setOnClickListener(new StopItemClickListener(stopViewHolder, this, 3));
        button3.setOnClickListener(new StopItemClickListener(stopViewHolder, this, 4));
        return stopViewHolder;
    }
}
