/*
 * Holds a position, the screen and its menu, and replays the row action for that position once
 * posted.
 */
package app.tasks;

import app.qr.BuyTicketFragment;
import app.response.JsonListParser;

/**
 * Posted by BuyTicketFragment once the buy menu has loaded when the screen was opened for a trip on
 * route: opens the menu row at the pending position, as a tap on that row would.
 */
public final class PendingPositionRunnable implements Runnable {
    public final int position;
    public final BuyTicketFragment fragment;
    public final JsonListParser menu;

    public PendingPositionRunnable(int position, BuyTicketFragment fragment, JsonListParser menu) {
        this.position = position;
        this.fragment = fragment;
        this.menu = menu;
    }

    @Override
    public void run() {
        // Skipped when the fragment is detached or the menu still has no items, since there is no
        // row to act on.
        if (fragment.getActivity() == null || menu.items == null) {
            return;
        }
        fragment.onPositionAction(position);
    }
}
