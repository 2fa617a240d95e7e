package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.alerts.HashtagFragment;
import app.transport.backend.HashtagTicketTask;
import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.RecyclerView;
import it.drasavo.AppCtpi.R;
import transit.Ticket;

// gestisce il click su un hashtag sputa i dati del ticket al callback
public final class HashtagClickListener implements View.OnClickListener {
    public final TwoLineViewHolder holder;
    public final ItemAdapter adapter;
    public final View itemView;

    public HashtagClickListener(TwoLineViewHolder holder, ItemAdapter adapter, View itemView) {
        this.holder = holder;
        this.adapter = adapter;
        this.itemView = itemView;
    }

    @Override
    public final void onClick(View view) {
        RecyclerView.ViewHolder viewHolder = holder;
        Intrinsics.checkNotNullParameter(viewHolder, "this$0");
        ItemAdapter adapter = this.adapter;
        Intrinsics.checkNotNullParameter(adapter, "this$1");
        View root = itemView;
        // A position of -1 (NO_POSITION) means there is nothing to resolve, so the click is ignored.
        if (viewHolder.getAbsoluteAdapterPosition() != -1) {
            int position = viewHolder.getAbsoluteAdapterPosition();
            Object item = adapter.items.get(position);
            Intrinsics.checkNotNullExpressionValue(item, "arrayOfHashtags[bindingAdapterPosition]");
            Ticket hashtag = (Ticket) item;
            TextView textView = (TextView) root.findViewById(R.id.textHashtags);
            // The background changes at once, before the delayed task runs.
            textView.setBackgroundResource(R.drawable.bg_hashtag_selected);
            // adapter.listener must be a HashtagFragment or null; any other type throws
            // ClassCastException here.
            HashtagFragment fragment = (HashtagFragment) adapter.listener;
            if (fragment != null) {
                // The ticket task is posted to the main looper 500 ms later, so the background
                // change is drawn first.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new HashtagTicketTask(fragment, 9, hashtag), 500L);
            }
        }
    }
}
