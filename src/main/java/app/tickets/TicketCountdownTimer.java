/*
 * Counts down to a pass's end of travel in one-second ticks for one ticket row. For displayMode 1,
 * each tick writes the remaining time formatted by Pass.formatTime, and the end writes 00:00. On
 * finish, the pass status is set to state 5 and the adapter restyles the row.
 */
package app.tickets;


import android.os.CountDownTimer;

import model.Pass;
import model.PassStatus;

public final class TicketCountdownTimer extends CountDownTimer {
    public final Pass ticket;
    public final TicketViewHolder holder;
    public final TicketListAdapter adapter;

    public TicketCountdownTimer(long millis, Pass ticket, TicketViewHolder holder, TicketListAdapter adapter) {
        super(millis, 1000L);
        this.ticket = ticket;
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onFinish() {
        int mode = this.ticket.displayMode;
        if (mode != 0) {
            if (mode == 1) {
                this.holder.remainingMinuteText.setText("00:00");
            }
        }

        PassStatus status = this.ticket.status;
        kotlin.jvm.internal.Intrinsics.checkNotNull(status);
        // state is changed on the shared Pass object, so later binds of this pass also see state
        // 5.
        status.state = 5;
        this.adapter.applyTicketState(this.ticket, this.holder);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        int mode = this.ticket.displayMode;
        if (mode != 0) {
            if (mode == 1) {
                String remaining = Pass.formatTime(millisUntilFinished);
                this.holder.remainingMinuteText.setText(remaining);
            }
        }
    }

}
