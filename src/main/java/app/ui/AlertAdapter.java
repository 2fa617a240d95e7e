/*
 * Binds alert entries to item_alert cards: onCreateViewHolder wires the views and one
 * ClickDispatcher (mode 2) to both the card and its action button, and onBindViewHolder fills in
 * text, date and urgency colours from the entry at each position.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import alerts.ServiceCacheEntry;
import alerts.TransitService;
import app.alerts.ClickDispatcher;
import it.drasavo.AppCtpi.R;

/**
 * The alerts (ServiceCacheEntry) as cards; a tap tells listener (an OnPositionChangedListener)
 * the position. The home list shows the short form, without the prologue.
 */
public class AlertAdapter extends RecyclerView.Adapter<CardActionViewHolder> {
    public final boolean homeList;
    public ArrayList items;
    public Object listener;

    public AlertAdapter(boolean homeList, ArrayList items, TransitService service) {
        this.homeList = homeList;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // items must be non-null; it is the owner's own list, stored without a copy, so changes
        // the owner makes show up here.
        return items.size();
    }

    @Override
    public CardActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View card = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alert, parent, false);
        CardActionViewHolder holder = new CardActionViewHolder(card);
        holder.containerView = card.findViewById(R.id.rowContainer);
        holder.actionButton = card.findViewById(R.id.rowAction);
        holder.titleText = card.findViewById(R.id.rowTitle);
        holder.subtitleText = card.findViewById(R.id.rowSubtitle);
        holder.detailText = card.findViewById(R.id.rowDetail);
        holder.footerText = card.findViewById(R.id.rowFooter);
        // One dispatcher serves both views, so a tap on the card or on the button reaches the same
        // handler.
        ClickDispatcher click = new ClickDispatcher(holder, 2, this);
        holder.containerView.setOnClickListener(click);
        holder.actionButton.setOnClickListener(click);
        return holder;
    }

    @Override
    public void onBindViewHolder(CardActionViewHolder holder, int position) {
        // items must hold only ServiceCacheEntry objects, since every position is cast to that
        // type.
        ServiceCacheEntry alert = (ServiceCacheEntry) items.get(position);
        holder.titleText.setText(alert.description);
        holder.subtitleText.setText(alert.source);
        // The source line is dropped in the home list and whenever source is null.
        holder.subtitleText.setVisibility(homeList || alert.source == null ? View.GONE : View.VISIBLE);
        // Shows the day only, as dd/MM/yyyy; a null updatedAt leaves the text blank.
        holder.detailText.setText(alert.updatedAt == null ? "" : new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY).format(alert.updatedAt));
        // Urgent alerts get the footer and the urgent background; every bind sets both, so
        // recycled cards keep no old state.
        holder.footerText.setVisibility(alert.urgent ? View.VISIBLE : View.GONE);
        holder.containerView.setBackgroundResource(alert.urgent ? R.color.alert_urgent : R.color.alert_normal);
    }
}
