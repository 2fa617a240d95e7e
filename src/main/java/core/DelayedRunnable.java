/*
 * Runnable that makes a tickets fragment's button visible again when it runs.
 */
package core;

import android.view.View;

import app.alerts.TicketsFragment;

/**
 * Posted by CheckoutFragment 1.5 s after a purchase from the trip planner's tickets sheet, when the
 * sheet's tickets button is hidden: shows the button again (mode 2).
 */
public final class DelayedRunnable implements Runnable {
    public final TicketsFragment fragment;

    public DelayedRunnable(int mode, TicketsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Nothing happens when the fragment is detached or its button is gone.
        if (fragment.getActivity() != null && fragment.buttonTickets != null) {
            fragment.buttonTickets.setVisibility(View.VISIBLE);
        }
    }
}
