/*
 * Shows nearby stops as rows and lets at most one row be expanded at a time. onBindViewHolder
 * turns each Stop into a walking time, a name, a coloured route badge, directions and termini. It
 * then opens or closes the row's panel by comparing the row's position with selectedPosition.
 * onCreateViewHolder inflates the row and gives the row, its expand button and three action
 * buttons their own StopItemClickListener. The first two call toggleSelection, which moves the
 * selection, redraws the affected rows and notifies the presenter. stops and listener are public
 * and set from outside, and stops must be set before the list is measured.
 */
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

public final class StopListAdapter extends RecyclerView.Adapter {
    public ArrayList<Stop> stops;
    public NearestStopsPresenter listener;
    /**
     * Index of the expanded row, or null when no row is expanded; previousPosition keeps the row
     * that must be collapsed on the next redraw.
     */
    public Integer selectedPosition;
    public Integer previousPosition;

    /**
     * Example: with nothing selected, tapping row 3 gives selected 3 and previous null, and
     * redraws row 3. Tapping row 5 then gives selected 5 and previous 3, and redraws 5 and 3.
     * Tapping 5 again clears both and redraws only 5.
     */
    public static final void toggleSelection(StopListAdapter adapter, int position) {
        Integer selected = adapter.selectedPosition;
        if (selected == null || position != selected.intValue()) {
            adapter.previousPosition = adapter.selectedPosition;
            adapter.selectedPosition = Integer.valueOf(position);
        } else {
            adapter.selectedPosition = null;
            adapter.previousPosition = null;
        }
        // The tapped row is always notified. The previous index is passed only when set, and
        // it is null after a deselect.
        adapter.notifyItemChanged(position);
        Number previous = adapter.previousPosition;
        if (previous != null) {
            adapter.notifyItemChanged(previous.intValue());
        }
        NearestStopsPresenter presenter = adapter.listener;
        if (presenter != null) {
            // The presenter is notified on every toggle, whether it selects or clears, after the
            // rows are queued for redraw.
            presenter.updateStopsList();
        }
    }

    @Override
    public final int getItemCount() {
        return this.stops.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String walkText;
        StopViewHolder stopHolder = (StopViewHolder) holder;
        Object item = this.stops.get(position);
        Intrinsics.checkNotNullExpressionValue(item, "arrayOfStops[position]");
        Stop stop = (Stop) item;
        Double distance = stop.distance;
        // Every stop must carry a distance; a null one throws here.
        Intrinsics.checkNotNull(distance);
        double metres = distance.doubleValue();
        // The time is 0.8 × metres / 60. For example, 50 m gives 0.67 (under 1 minute) and 100 m
        // gives 1.33 (under 2). 200 m gives 2.67, which %.0f rounds to "A 3 minuti a piedi".
        double walkMinutes = (0.8d * metres) / 60;
        String log = "metri: " + metres + ") | minuti: " + walkMinutes;
        // Each bind writes the metres and minutes to standard output.
        System.out.print((Object) log);
        if (walkMinutes < 1.0d) {
            walkText = "A meno di 1 minuto a piedi";
        } else if (walkMinutes < 2.0d) {
            walkText = "A meno di 2 minuti a piedi";
        } else {
            String minutes = String.format("%.0f", Arrays.copyOf(new Object[]{Double.valueOf(walkMinutes)}, 1));
            walkText = "A " + minutes + " minuti a piedi";
        }
        stopHolder.distanceText.setText(walkText);
        // stopName must be non-null, since concat throws NullPointerException when passed null.
        stopHolder.stopNameText.setText("Fermata ".concat(stop.stopName));
        // Each text field is first reset to "-", so a recycled row does not keep the previous
        // stop's values when data is missing.
        stopHolder.routeText.setText("-");
        ArrayList routes = stop.trips;
        if (routes != null && routes.size() > 0) {
            Object firstRoute = routes.get(0);
            Intrinsics.checkNotNullExpressionValue(firstRoute, "it[0]");
            Ticket ticket = (Ticket) firstRoute;
            TextView routeText = stopHolder.routeText;
            routeText.setText(ticket.id);
            // provider is read as a hex colour without "#". "FF0000" tints the badge red with
            // white text, while "FFFF00" and "FFFFFF" get black text. A malformed value makes
            // Color.parseColor throw IllegalArgumentException.
            String color = ticket.provider;
            if (color != null) {
                if (!color.equals("")) {
                    routeText.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#" + color)));
                }
                // An empty provider adds no tint and still gets black text, since "" is among the
                // light cases.
                color = "#".concat(color.equals("FFFF00") || color.equals("") || color.equals("FFFFFF") ? "000000" : "FFFFFF");
                routeText.setTextColor(ColorStateList.valueOf(Color.parseColor(color)));
            }
        }
        stopHolder.directionsText.setText("-");
        ArrayList directions = stop.routes;
        if (directions != null && directions.size() > 0) {
            int size = directions.size();
            ImageView imageView = stopHolder.directionImage;
            TextView directionsText = stopHolder.directionsText;
            // A single direction shows the single-direction icon. Several directions are joined
            // with " o ", so ["Centro", "Stazione"] gives "Centro o Stazione". The elements must
            // be CharSequence for String.join.
            if (size == 1) {
                imageView.setImageResource(R.drawable.ic_direction_one);
                directionsText.setText((CharSequence) directions.get(0));
            } else {
                imageView.setImageResource(R.drawable.ic_direction_many);
                directionsText.setText(String.join(" o ", directions));
            }
        }
        stopHolder.headsignsText.setText("-");
        ArrayList termini = stop.lines;
        if (termini != null && termini.size() > 0) {
            // The count is of the others. For example, ["A","B","C"] gives "Capolinea A (+altri 2)".
            if (termini.size() == 1) {
                stopHolder.headsignsText.setText("Capolinea " + ((String) termini.get(0)));
            } else {
                stopHolder.headsignsText.setText("Capolinea " + ((String) termini.get(0)) + " (+altri " + (termini.size() - 1) + ")");
            }
        }
        Integer num = this.selectedPosition;
        View view = stopHolder.expandableLayout;
        // GONE removes a collapsed panel from the layout, so only the selected row grows.
        if (num == null || position != num.intValue()) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        Integer num2 = this.selectedPosition;
        ImageButton nextButton = stopHolder.nextButton;
        // The expand button's icon follows the same test: expand_less on the open row and
        // expand_more elsewhere.
        if (num2 == null || position != num2.intValue()) {
            nextButton.setImageResource(R.drawable.ic_expand_more);
        } else {
            nextButton.setImageResource(R.drawable.ic_expand_less);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nearest_stop, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        StopViewHolder holder = new StopViewHolder(view);
        View distanceView = view.findViewById(R.id.textDistance);
        Intrinsics.checkNotNullExpressionValue(distanceView, "itemView.findViewById(R.id.textDistance)");
        holder.distanceText = (TextView) distanceView;
        View stopNameView = view.findViewById(R.id.textStopName);
        Intrinsics.checkNotNullExpressionValue(stopNameView, "itemView.findViewById(R.id.textStopName)");
        holder.stopNameText = (TextView) stopNameView;
        View routeView = view.findViewById(R.id.textRoute);
        Intrinsics.checkNotNullExpressionValue(routeView, "itemView.findViewById(R.id.textRoute)");
        holder.routeText = (TextView) routeView;
        View directionImageView = view.findViewById(R.id.imageViewDirection);
        Intrinsics.checkNotNullExpressionValue(directionImageView, "itemView.findViewById(R.id.imageViewDirection)");
        holder.directionImage = (ImageView) directionImageView;
        View directionsView = view.findViewById(R.id.textDirections);
        Intrinsics.checkNotNullExpressionValue(directionsView, "itemView.findViewById(R.id.textDirections)");
        holder.directionsText = (TextView) directionsView;
        View headsignsView = view.findViewById(R.id.textHeadsigns);
        Intrinsics.checkNotNullExpressionValue(headsignsView, "itemView.findViewById(R.id.textHeadsigns)");
        holder.headsignsText = (TextView) headsignsView;
        View nextView = view.findViewById(R.id.buttonNext);
        Intrinsics.checkNotNullExpressionValue(nextView, "itemView.findViewById(R.id.buttonNext)");
        holder.nextButton = (ImageButton) nextView;
        ImageButton nextButton = holder.nextButton;
        View expandableView = view.findViewById(R.id.expandableLayout);
        Intrinsics.checkNotNullExpressionValue(expandableView, "itemView.findViewById(R.id.expandableLayout)");
        holder.expandableLayout = expandableView;
        View buyView = view.findViewById(R.id.buttonBuy);
        Intrinsics.checkNotNullExpressionValue(buyView, "itemView.findViewById(R.id.buttonBuy)");
        Button buyButton = (Button) buyView;
        View detailView = view.findViewById(R.id.buttonDetail);
        Intrinsics.checkNotNullExpressionValue(detailView, "itemView.findViewById(R.id.buttonDetail)");
        Button detailButton = (Button) detailView;
        View mapView = view.findViewById(R.id.buttonMap);
        Intrinsics.checkNotNullExpressionValue(mapView, "itemView.findViewById(R.id.buttonMap)");
        Button mapButton = (Button) mapView;
        // Listeners are created once per view holder and read the position when tapped, so they
        // stay correct as the holder is rebound.
        view.setOnClickListener(new StopItemClickListener(holder, this, view, 0));
        nextButton.setOnClickListener(new StopItemClickListener(holder, this, view, 1));
        buyButton.setOnClickListener(new StopItemClickListener(holder, this, 2));
        detailButton.setOnClickListener(new StopItemClickListener(holder, this, 3));
        mapButton.setOnClickListener(new StopItemClickListener(holder, this, 4));
        return holder;
    }
}
