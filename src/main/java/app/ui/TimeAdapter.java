/*
 * Binds a list of ArrivalTime entries to three-line RecyclerView rows. onCreateViewHolder inflates
 * a row and keeps its three text views in the holder, and onBindViewHolder fills them from the
 * entry at that position.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import it.drasavo.AppCtpi.R;
import transit.ArrivalTime;

/** The times at a stop: arrival time, line, headsign. */
public class TimeAdapter extends RecyclerView.Adapter<DetailViewHolder> {
    /**
     * This is a raw list, and onBindViewHolder casts every element to ArrivalTime, so only
     * ArrivalTime objects may be put here.
     */
    public ArrayList items;

    public TimeAdapter(ArrayList<ArrivalTime> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_three_lines, parent, false);
        DetailViewHolder holder = new DetailViewHolder(row);
        holder.titleText = row.findViewById(R.id.rowTitle);
        holder.subtitleText = row.findViewById(R.id.rowSubtitle);
        holder.detailText = row.findViewById(R.id.rowDetail);
        return holder;
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, int position) {
        ArrivalTime time = (ArrivalTime) items.get(position);
        // A missing arrival shows an empty title; otherwise the title is 24-hour hours and
        // minutes, e.g. 14:05.
        holder.titleText.setText(time.arrival == null ? "" : new SimpleDateFormat("HH:mm", Locale.ITALY).format(time.arrival));
        holder.subtitleText.setText(time.route);
        // When there is no headsign the row shows the direction instead.
        holder.detailText.setText(time.headsign != null ? time.headsign : time.direction);
    }
}
