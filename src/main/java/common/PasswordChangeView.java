/*
 * Runnable that refreshes the send screen's recipient list from the BLE sender's current
 * connections; it touches views, so it must run on the main thread.
 */
package common;

import android.view.View;

import it.drasavo.AppCtpi.UITicketOffice.ActivityQrSender;

import java.util.ArrayList;

/**
 * Runnable posted to the main thread; mode 18 (the send screen's refreshUi) shows the nearby
 * recipients BleTicketSender has found, in the order of its list, and hides the list while there is
 * none.
 */
public final class PasswordChangeView implements Runnable {
    public final int mode;
    public final Object target;

    public PasswordChangeView(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        // target must be an ActivityQrSender, or this cast throws.
        ActivityQrSender sender = (ActivityQrSender) target;
        // The list is copied, so later changes to connections reach the adapter only on the next
        // run; null counts as no recipients.
        ArrayList devices = sender.bleTicketSender.connections != null ? new ArrayList(sender.bleTicketSender.connections) : new ArrayList();
        sender.adapterForBleRecipients.items = devices;
        sender.adapterForBleRecipients.notifyDataSetChanged();
        // INVISIBLE keeps the list's space in the layout.
        sender.recyclerViewBleRecipients.setVisibility(devices.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }
}
