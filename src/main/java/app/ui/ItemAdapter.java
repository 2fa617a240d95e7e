/*
 * Drives eight kinds of list through one adapter: the mode fixed at construction picks the layout,
 * holder class and click target in onCreateViewHolder, and the cast and binding in
 * onBindViewHolder, so the two switches must agree for each mode. items is a raw list whose
 * element type follows the mode, and taps go through ClickDispatcher, HashtagClickListener or
 * requestStepTickets.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.alerts.ClickDispatcher;
import app.alerts.TicketsFragment;
import app.ble.DeviceConnection;
import app.directions.GtfsStep;
import app.menu.MenuEntry;
import app.route.OriginDestination;
import app.route.PolymetricLine;
import app.tickets.ArticleTextHolder;
import app.tickets.ListTextHolder;
import app.tickets.TitleViewHolder;
import it.drasavo.AppCtpi.R;
import notification.Notification;
import transit.Ticket;

/**
 * The app's simple lists; the mode picks row, holder and click: 0 hashtags, 1 lines, 2 menu,
 * 3 notification history, 4 steps of a trip leg, 5 Bluetooth recipients, 6 polymetric lines,
 * 7 origins / destinations. listener is the screen that owns the list.
 */
public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int mode;
    /**
     * Starts empty, so getItemCount is 0 until the owner supplies data.
     */
    public ArrayList items = new ArrayList();
    /**
     * Left null here; requestStepTickets checks its type before using it.
     */
    public Object listener;

    public ItemAdapter(int mode) {
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType is ignored: every row of one adapter uses the same layout.
        switch (mode) {
            case 0: {
                View row = inflater.inflate(R.layout.item_hashtag, parent, false);
                TwoLineViewHolder holder = new TwoLineViewHolder(row);
                holder.titleText = row.findViewById(R.id.textHashtags);
                holder.subtitleText = row.findViewById(R.id.rowSubtitle);
                // Hashtag rows use their own listener, which gets the holder, this adapter and the
                // row view.
                row.setOnClickListener(new HashtagClickListener(holder, this, row));
                return holder;
            }
            case 1: {
                View row = inflater.inflate(R.layout.item_line, parent, false);
                StopInfoViewHolder holder = new StopInfoViewHolder(row);
                holder.indicatorView = row.findViewById(R.id.rowIndicator);
                holder.titleText = row.findViewById(R.id.rowTitle);
                holder.detailText = row.findViewById(R.id.rowDetail);
                // The number passed to ClickDispatcher picks the action for each list (5 here,
                // then 7, 8, 10, 12 and 13 in the other branches) and is separate from this
                // adapter's mode.
                row.setOnClickListener(new ClickDispatcher(holder, 5, this));
                return holder;
            }
            case 2: {
                View row = inflater.inflate(R.layout.item_menu, parent, false);
                ActionViewHolder holder = new ActionViewHolder(row);
                holder.titleText = row.findViewById(R.id.rowTitle);
                holder.subtitleText = row.findViewById(R.id.rowSubtitle);
                holder.actionButton = (ImageButton) row.findViewById(R.id.rowAction);
                ClickDispatcher click = new ClickDispatcher(holder, 7, this);
                row.setOnClickListener(click);
                // The row and its action button share one dispatcher, so either tap takes the same
                // path.
                holder.actionButton.setOnClickListener(click);
                return holder;
            }
            // Modes 3 and 4 share the three-line layout and differ only in holder class and click
            // handling.
            case 3:
            case 4: {
                View row = inflater.inflate(R.layout.item_three_lines, parent, false);
                TextView title = row.findViewById(R.id.rowTitle);
                TextView subtitle = row.findViewById(R.id.rowSubtitle);
                TextView detail = row.findViewById(R.id.rowDetail);
                // Checked inside the shared case, so both modes inflate and look up the same views
                // before choosing a holder.
                if (mode == 4) {
                    DetailViewHolder holder = new DetailViewHolder(row);
                    holder.titleText = title;
                    holder.subtitleText = subtitle;
                    holder.detailText = detail;
                    // Step rows bypass ClickDispatcher; the lambda passes the holder so the
                    // position is read at tap time.
                    row.setOnClickListener(v -> requestStepTickets(holder));
                    return holder;
                }
                RouteSummaryViewHolder holder = new RouteSummaryViewHolder(row);
                holder.titleText = title;
                holder.subtitleText = subtitle;
                holder.detailText = detail;
                row.setOnClickListener(new ClickDispatcher(holder, 8, this));
                return holder;
            }
            case 5: {
                View row = inflater.inflate(R.layout.item_text, parent, false);
                TitleViewHolder holder = new TitleViewHolder(row);
                holder.titleText = row.findViewById(R.id.rowTitle);
                row.setOnClickListener(new ClickDispatcher(holder, 10, this));
                return holder;
            }
            case 6: {
                View row = inflater.inflate(R.layout.item_text, parent, false);
                ArticleTextHolder holder = new ArticleTextHolder(row);
                holder.label = row.findViewById(R.id.rowTitle);
                row.setOnClickListener(new ClickDispatcher(holder, 12, this));
                return holder;
            }
            // Every mode above 6 lands here, with 7 being the origin and destination list.
            default: {
                View row = inflater.inflate(R.layout.item_text, parent, false);
                ListTextHolder holder = new ListTextHolder(row);
                holder.label = row.findViewById(R.id.rowTitle);
                row.setOnClickListener(new ClickDispatcher(holder, 13, this));
                return holder;
            }
        }
    }

    /** A tap on a step on a line asks the trip sheet for its tickets; the user logs in first. */
    private void requestStepTickets(RecyclerView.ViewHolder holder) {
        // Read at tap time, so rows that moved after binding still map to the right step;
        // NO_POSITION means the holder is no longer bound to an item.
        int position = holder.getBindingAdapterPosition();
        // Only a TicketsFragment owner can handle the request; with any other owner the tap does
        // nothing.
        if (position == RecyclerView.NO_POSITION || !(listener instanceof TicketsFragment)) {
            return;
        }
        GtfsStep step = (GtfsStep) items.get(position);
        TicketsFragment fragment = (TicketsFragment) listener;
        // Walking steps (any travelMode other than 2) and a missing loader end here, before
        // anything is stored.
        if (step.travelMode != 2 || fragment.ticketsLoader == null) {
            return;
        }
        // Saved before the login check, so the tapped step stays pending when the user state has
        // an error and no request goes out.
        fragment.pendingRequest = step;
        if (fragment.userProvider.getState().error) {
            return;
        }
        // The spinner shows only when the request is actually sent.
        fragment.progressBar.setVisibility(View.VISIBLE);
        fragment.ticketsLoader.requestQrOdFromStops(step);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // items must hold the type this mode casts to, because each case casts item without
        // checking.
        Object item = items.get(position);
        switch (mode) {
            case 0: {
                // The title is the id with a hash in front, so id 12 gives "#12", and the subtitle
                // is longName.
                Ticket hashtag = (Ticket) item;
                ((TwoLineViewHolder) holder).titleText.setText("#" + hashtag.id);
                ((TwoLineViewHolder) holder).subtitleText.setText(hashtag.longName);
                return;
            }
            case 1: {
                Ticket line = (Ticket) item;
                StopInfoViewHolder row = (StopInfoViewHolder) holder;
                row.titleText.setText(line.id);
                row.detailText.setText(line.longName);
                // color is hex without the hash, so "FF0000" is parsed as "#FF0000"; a null color
                // paints the indicator gray.
                row.indicatorView.setBackgroundColor(line.color == null ? Color.GRAY : Color.parseColor("#" + line.color));
                return;
            }
            case 2: {
                MenuEntry entry = (MenuEntry) item;
                ActionViewHolder row = (ActionViewHolder) holder;
                row.titleText.setText(entry.description);
                row.subtitleText.setText(entry.subDescription);
                // Every bind sets visibility, so a recycled row that had no subtitle shows one
                // again when the next entry has it.
                row.subtitleText.setVisibility(entry.subDescription == null ? View.GONE : View.VISIBLE);
                return;
            }
            case 3: {
                Notification notification = (Notification) item;
                RouteSummaryViewHolder row = (RouteSummaryViewHolder) holder;
                row.titleText.setText(notification.title);
                // Unread notifications (readOn null) are bold, and both branches set the typeface
                // so recycled rows are reset.
                row.titleText.setTypeface(null, notification.readOn == null ? Typeface.BOLD : Typeface.NORMAL);
                row.subtitleText.setText(notification.message);
                // Date and time as dd/MM/yyyy HH:mm; a null sentOn gives an empty line.
                row.detailText.setText(notification.sentOn == null ? "" : new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ITALY).format(notification.sentOn));
                return;
            }
            case 4: {
                GtfsStep step = (GtfsStep) item;
                DetailViewHolder row = (DetailViewHolder) holder;
                row.titleText.setText(step.instructions);
                row.subtitleText.setText(step.duration);
                String detail = "";
                // The detail is blank for steps without a trip or line; otherwise it is the line
                // id, plus an arrow and the stop when arrivalStop is set, for example "12 → Stop".
                if (step.trip != null && step.trip.line != null) {
                    detail = ((Ticket) step.trip.line).id + (step.trip.arrivalStop == null ? "" : " \u2192 " + step.trip.arrivalStop);
                }
                row.detailText.setText(detail);
                return;
            }
            case 5: {
                // Shows the device's lastCommand when there is one, and otherwise the Bluetooth
                // address of device.device.
                DeviceConnection device = (DeviceConnection) item;
                ((TitleViewHolder) holder).titleText.setText(device.lastCommand != null ? device.lastCommand : device.device.getAddress());
                return;
            }
            // Polymetric rows show only lineName; origin, destination and quantity are not drawn.
            case 6:
                ((ArticleTextHolder) holder).label.setText(((PolymetricLine) item).lineName);
                return;
            // Every mode above 6 binds the OriginDestination name, matching the default branch of
            // onCreateViewHolder.
            default:
                ((ListTextHolder) holder).label.setText(((OriginDestination) item).name);
        }
    }
}
