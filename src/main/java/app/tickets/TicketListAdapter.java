/*
 * Shows a list of Pass objects as ticket rows and styles each row by the pass status.
 * onCreateViewHolder inflates a row and wraps it in a TicketViewHolder; onBindViewHolder fills the
 * title, trips, expiry, serial and order texts with Italian labels, then calls applyTicketState,
 * which picks one of three row styles. The in-use style calls startCountdown, which keeps one
 * TicketCountdownTimer per serial number in countdownTimers; when a timer finishes, it sets the
 * state to 5 and calls applyTicketState again. reorderByStatus rewrites items in place and does
 * not notify the RecyclerView, so the caller has to refresh the view afterwards.
 */
package app.tickets;

import java.util.Comparator;

import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import model.Pass;
import model.PassStatus;
import app.qr.QrCodeFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

public final class TicketListAdapter extends RecyclerView.Adapter {
    public final FragmentActivity activity;
    public boolean selectionMode;
    public QrCodeFragment fragment;
    /**
     * This is the same list object the constructor received, so reorderByStatus changes the
     * caller's list too.
     */
    public ArrayList<Pass> items;
    /**
     * Keyed by Pass.serialNumber; it holds the running timer for each pass so a rebind can cancel
     * it before starting another.
     */
    public final HashMap<String, CountDownTimer> countdownTimers = new HashMap<>();

    public TicketListAdapter(FragmentActivity activity, ArrayList<Pass> arrayOfQr) {
        super();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(arrayOfQr, "arrayOfQr");
        this.activity = activity;
        this.items = arrayOfQr;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, which only builds TicketViewHolder, so this
        // cast holds.
        TicketViewHolder ticketHolder = (TicketViewHolder) holder;
        Object item = this.items.get(position);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(item, "this.arrayOfQr.get(position)");
        Pass ticket = (Pass) item;
        if (ticket.title != null) {
            ticketHolder.ticketText.setText(ticket.title);
        }

        String orderText = "";
        PassStatus status = ticket.status;
        if (status != null) {
            String tripsText;
            if (status.remainingTrips != null) {
                // With remainingTrips "3" and purchasedTrips "10", the text ends as "Corse
                // disponibili: 3 di 10"; the second setText replaces the first.
                tripsText = "Corse disponibili: ".concat(status.remainingTrips);
                ticketHolder.residualTripsStaticText.setText(tripsText);
            } else {
                tripsText = "";
            }

            if (status.purchasedTrips != null) {
                ticketHolder.residualTripsStaticText.setText(tripsText + " di " + status.purchasedTrips);
            }

            if (status.expiryDate != null) {
                // SimpleDateFormat uses the default locale here, giving a two-digit day, the full
                // month name, a four-digit year and 24-hour time.
                String expiration = "Entro il " + (new SimpleDateFormat("dd MMMM yyyy HH:mm")).format(status.expiryDate);
                ticketHolder.expirationText.setText(expiration);
            }

            // notValidText is also written by the default branch of applyTicketState and hidden by
            // its other branches, so the visible label follows that method.
            if (status.state == 5) {
                ticketHolder.notValidText.setText("USATO");
            } else if (status.state == 4) {
                ticketHolder.notValidText.setText("NON VALIDO");
            }
        }

        if (ticket.serialNumber != null) {
            String serial = "Numero di serie: ".concat(ticket.serialNumber);
            ticketHolder.serialNumberText.setText(serial);
        }

        // An orderId of 0 counts as no order number; orderId 42 gives "Ordine 42", and when
        // orderDate is set, " del " and the date are appended.
        if (ticket.orderId != 0) {
            orderText = "Ordine " + ticket.orderId;
            ticketHolder.orderIdText.setText(orderText);
        }

        if (ticket.orderDate != null) {
            ticketHolder.orderIdText.setText(orderText + " del " + (new SimpleDateFormat("dd MMMM yyyy")).format(ticket.orderDate));
        }

        // Styling runs last so its colours and visibilities override anything left on a recycled
        // holder.
        this.applyTicketState(ticket, ticketHolder);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself; the holder receives
        // this adapter for its resources and click handling.
        View articleView = LayoutInflater.from(parent.getContext()).inflate(2131492977, parent, false);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(articleView, "articleView");
        return new TicketViewHolder(this, articleView);
    }

    /** Puts passes in use first, then active ones, then the rest in comparator order. */
    public final void reorderByStatus() {
        // A pass with no status counts as state 0 here and lands in the last group; the first two
        // groups keep their current relative order.
        ArrayList<Pass> inUso = new ArrayList<Pass>();
        for (Pass pass : this.items) {
            int state = pass.status != null ? pass.status.state : 0;
            if (state == 3) {
                inUso.add(pass);
            }
        }

        ArrayList<Pass> activeTickets = new ArrayList<Pass>();
        for (Pass pass : this.items) {
            int state = pass.status != null ? pass.status.state : 0;
            if (state == 2) {
                activeTickets.add(pass);
            }
        }

        ArrayList<Pass> otherTickets = new ArrayList<Pass>();
        for (Pass pass : this.items) {
            int state = pass.status != null ? pass.status.state : 0;
            if (state != 3 && state != 2) {
                otherTickets.add(pass);
            }
        }

        // The sort key is orderDate in reverse natural order, so newer dates come first, and
        // nullsLast puts passes without a date at the end.
        Comparator<Object> comparator = Comparator.comparing(pass -> ((Pass) pass).orderDate, Comparator.nullsLast(Comparator.reverseOrder()));

        List sorted;
        // Zero or one item needs no sort and is just copied.
        if (otherTickets.size() <= 1) {
            sorted = kotlin.collections.CollectionsKt.toList(otherTickets);
        } else {
            Object[] array = otherTickets.toArray(new Object[0]);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(array, "<this>");
            if (array.length > 1) {
                // Arrays.sort on objects is stable, so passes with the same orderDate keep their
                // previous order.
                Arrays.sort(array, comparator);
            }

            sorted = kotlin.collections.ArraysKt.asList(array);
        }

        // Example: states 5, 3, 2, 3 in that order become 3, 3, 2, 5; the list is cleared and
        // refilled rather than replaced, which keeps the reference shared with the caller.
        this.items.clear();

        for (Pass pass : inUso) {
            this.items.add(pass);
        }

        for (Pass pass : activeTickets) {
            this.items.add(pass);
        }

        for (Pass pass : (List<Pass>) sorted) {
            this.items.add(pass);
        }

    }

    public final void applyTicketState(Pass ticket, TicketViewHolder holder) {
        int status;
        status = ticket.status != null ? ticket.status.state : 0;

        int indexStatus;
        // Status 0 gives -1. Any other status is turned into an index by u.e_2.b and looked up in
        // StatusOrdinalMap.stateIndex, where slot 2 holds 1, slot 1 holds 2 and every other slot
        // holds 0, so only those two slots reach cases 1 and 2.
        indexStatus = status == 0 ? -1 : StatusOrdinalMap.stateIndex[u.e_2.b(status)];
        // Each branch sets the visibility of the same set of views, so a recycled holder keeps
        // nothing from its previous styling.
        switch (indexStatus) {
            case 1:
                holder.remainingMinuteText.setVisibility(View.VISIBLE);
                holder.remainingMinuteStaticText.setVisibility(View.VISIBLE);
                holder.inUsoView.setVisibility(View.VISIBLE);
                holder.inUsoText.setVisibility(View.VISIBLE);
                holder.notValidText.setVisibility(View.INVISIBLE);
                // The blink started here keeps running until case 2 or the default branch calls
                // clearAnimation on a later bind.
                holder.inUsoView.startAnimation(holder.blinkAnimation);
                holder.leftStripView.setVisibility(View.INVISIBLE);
                holder.dataContainer.setBackground(holder.activeBackground);
                holder.remainingMinuteStaticText.setTextColor(-1);
                holder.remainingMinuteText.setTextColor(-1);
                holder.ticketText.setTextAppearance(android.R.style.TextAppearance_Medium);
                holder.ticketText.setTextColor(-1);
                holder.residualTripsStaticText.setTextColor(-1);
                holder.residualTripsStaticText.setTypeface(Typeface.create("sans-serif-medium", 0));
                holder.expirationText.setTextColor(-1);
                holder.expirationText.setVisibility(View.GONE);
                holder.serialNumberText.setTextColor(-1);
                holder.orderIdText.setTextColor(-1);
                holder.orderIdText.setVisibility(View.VISIBLE);
                // Both paths start the countdown: displayMode 2 hides the timer texts, and other
                // modes show "--:--" until the first tick. TicketCountdownTimer writes the time
                // only for displayMode 1, so other modes keep the placeholder.
                if (ticket.displayMode == 2) {
                    holder.remainingMinuteStaticText.setVisibility(View.INVISIBLE);
                    holder.remainingMinuteText.setVisibility(View.INVISIBLE);
                    this.startCountdown(ticket, holder);
                } else {
                    holder.remainingMinuteStaticText.setVisibility(View.VISIBLE);
                    holder.remainingMinuteText.setVisibility(View.VISIBLE);
                    holder.remainingMinuteText.setText("--:--");
                    this.startCountdown(ticket, holder);
                }
                break;
            case 2:
                holder.remainingMinuteText.setVisibility(View.GONE);
                holder.remainingMinuteStaticText.setVisibility(View.GONE);
                holder.inUsoView.setVisibility(View.GONE);
                holder.inUsoText.setVisibility(View.GONE);
                holder.notValidText.setVisibility(View.INVISIBLE);
                holder.inUsoView.clearAnimation();
                holder.leftStripView.setVisibility(View.VISIBLE);
                // case 2 colours the strip from a colour resource, while the default branch below
                // uses a fixed colour int.
                holder.leftStripView.setBackgroundColor(ContextCompat.getColor(this.activity, 2131100204));
                holder.dataContainer.setBackground(holder.inactiveBackground);
                holder.ticketText.setTextAppearance(android.R.style.TextAppearance_Medium);
                holder.ticketText.setTextColor(-16777216);
                holder.residualTripsStaticText.setTextColor(-16777216);
                holder.residualTripsStaticText.setTypeface(Typeface.create("sans-serif-medium", 0));
                holder.expirationText.setTextColor(-16777216);
                holder.expirationText.setVisibility(View.VISIBLE);
                holder.serialNumberText.setTextColor(-16777216);
                holder.orderIdText.setTextColor(-16777216);
                holder.orderIdText.setVisibility(View.VISIBLE);
                break;
            default:
                holder.remainingMinuteText.setVisibility(View.GONE);
                holder.remainingMinuteStaticText.setVisibility(View.GONE);
                holder.inUsoView.setVisibility(View.GONE);
                holder.inUsoText.setVisibility(View.GONE);
                holder.inUsoView.clearAnimation();
                holder.leftStripView.setVisibility(View.VISIBLE);
                holder.leftStripView.setBackgroundColor(-65536);
                holder.dataContainer.setBackground(holder.inactiveBackground);
                holder.notValidText.setVisibility(View.VISIBLE);

                // When this branch runs with status 5, which TicketCountdownTimer sets on finish,
                // it shows USATO and hides the expiry; any other status reaching it, including 0,
                // shows NON VALIDO.
                if (status == 5) {
                    holder.notValidText.setText("USATO");
                } else {
                    holder.notValidText.setText("NON VALIDO");
                }

                holder.ticketText.setTextColor(-65536);
                holder.ticketText.setTextAppearance(android.R.style.TextAppearance_Small);
                holder.residualTripsStaticText.setTextColor(-7829368);
                holder.residualTripsStaticText.setTypeface(Typeface.create("sans-serif-light", 0));
                holder.expirationText.setTextColor(-7829368);
                if (status == 5) {
                    holder.expirationText.setVisibility(View.GONE);
                } else {
                    holder.expirationText.setVisibility(View.VISIBLE);
                }

                holder.serialNumberText.setTextColor(-7829368);
                holder.orderIdText.setTextColor(-7829368);
                holder.orderIdText.setVisibility(View.GONE);
        }

    }

    public final void startCountdown(Pass ticket, TicketViewHolder holder) {
        // Cancelling and removing an existing timer for this serial first keeps a single running
        // timer per pass across rebinds.
        HashMap<String, CountDownTimer> timers = this.countdownTimers;
        if (timers.containsKey(ticket.serialNumber)) {
            CountDownTimer previous = timers.get(ticket.serialNumber);
            kotlin.jvm.internal.Intrinsics.checkNotNull(previous);
            previous.cancel();
            String key = ticket.serialNumber;
            kotlin.jvm.internal.TypeIntrinsics.asMutableMap(timers);
            timers.remove(key);
        }

        PassStatus status = ticket.status;
        if (status != null) {
            Date usageEnd = status.endOfTravel;
            // Without endOfTravel no timer starts, and the row's timer text stays as
            // applyTicketState set it.
            if (usageEnd != null) {
                // difference is the milliseconds left; an end 90000 ms away gives about 90 ticks.
                // If the end has passed, the value is zero or negative and CountDownTimer.start
                // calls onFinish at once.
                long difference = usageEnd.getTime() - (new Date()).getTime();
                CountDownTimer countDown = (new TicketCountdownTimer(difference, ticket, holder, this)).start();
                String key = ticket.serialNumber;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(countDown, "countDown");
                timers.put(key, countDown);
            }
        }

    }
}
