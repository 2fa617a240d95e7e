/*
 * Holds the views of one ticket row, found once in the constructor so that onBindViewHolder and
 * applyTicketState can fill and style them without repeated lookups. Each lookup is checked and
 * throws at once if the layout lacks that id, and each cast to TextView throws ClassCastException
 * if the view has another type. It also loads the active and inactive backgrounds the adapter
 * switches between, and builds the blink animation that the in-use marker runs.
 */
package app.tickets;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import app.alerts.ClickDispatcher;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public final class TicketViewHolder extends RecyclerView.ViewHolder {
    /**
     * One instance per holder, so starting it again on inUsoView after a rebind reuses it; case 2
     * and the default styling in the adapter clear it.
     */
    public final AlphaAnimation blinkAnimation;
    public final View leftStripView;
    public final TextView ticketText;
    public final View inUsoView;
    public final TextView inUsoText;
    public final TextView notValidText;
    public final TextView remainingMinuteText;
    public final TextView remainingMinuteStaticText;
    public final TextView residualTripsStaticText;
    public final TextView expirationText;
    public final TextView serialNumberText;
    public final TextView orderIdText;
    public final View dataContainer;
    public final Drawable activeBackground;
    public final Drawable inactiveBackground;

    /**
     * owner must already have its activity set, since every resource lookup here reads
     * owner.activity.
     */
    public TicketViewHolder(TicketListAdapter owner, View view) {
        super(view);
        ContextCompat.getColor(owner.activity, 2131100445);
        ContextCompat.getColor(owner.activity, 2131099760);
        // Loaded once per holder; the adapter assigns these two drawables to dataContainer instead
        // of loading new ones on each bind.
        this.activeBackground = ContextCompat.getDrawable(owner.activity, 2131230854);
        this.inactiveBackground = ContextCompat.getDrawable(owner.activity, 2131230855);
        ContextCompat.getDrawable(owner.activity, 2131230853);
        this.blinkAnimation = new AlphaAnimation(0.0F, 1.0F);
        // findViewById returns null for an absent id; the check turns that into an immediate
        // exception that names the id, instead of a later NullPointerException.
        View found = view.findViewById(2131297093);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.viewLeft)");
        this.leftStripView = found;
        found = view.findViewById(2131297011);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.textTicket)");
        this.ticketText = (TextView) found;
        found = view.findViewById(2131297092);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.viewInUso)");
        this.inUsoView = found;
        found = view.findViewById(2131296963);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.textInUso)");
        this.inUsoText = (TextView) found;
        found = view.findViewById(2131296979);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.textNotValid)");
        this.notValidText = (TextView) found;
        found = view.findViewById(2131296992);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.textRemainingMinute)");
        this.remainingMinuteText = (TextView) found;
        found = view.findViewById(2131296993);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.…extRemainingMinuteStatic)");
        this.remainingMinuteStaticText = (TextView) found;
        found = view.findViewById(2131296996);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.….textResidualTripsStatic)");
        this.residualTripsStaticText = (TextView) found;
        found = view.findViewById(2131296956);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.textExpiration)");
        this.expirationText = (TextView) found;
        found = view.findViewById(2131297000);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.textSerialNumber)");
        this.serialNumberText = (TextView) found;
        found = view.findViewById(2131296983);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.textOrderId)");
        this.orderIdText = (TextView) found;
        found = view.findViewById(2131296648);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.layoutRowContainer)");
        found = view.findViewById(2131296639);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.layoutDataContainer)");
        this.dataContainer = found;
        // Alpha goes from 0 to 1 in 50 ms after an 800 ms start offset, then repeats forever with
        // REVERSE, so the marker alternates between hidden and shown.
        this.blinkAnimation.setDuration(50L);
        this.blinkAnimation.setStartOffset(800L);
        this.blinkAnimation.setRepeatMode(Animation.REVERSE);
        this.blinkAnimation.setRepeatCount(Animation.INFINITE);
        // Clipping to the outline keeps child views inside the shape defined by the container's
        // background.
        this.dataContainer.setClipToOutline(true);

        // Row taps go to a ClickDispatcher built from this holder, the value 11 and the owning
        // adapter.
        view.setOnClickListener(new ClickDispatcher(this, 11, owner));
    }
}
