/*
 * Tells the QR list that one row is gone; index is a Ref, so the value the poster set is read when
 * this runs.
 */
package app.transport.backend;

import app.qr.QrCodeFragment;
import kotlin.jvm.internal.Ref;

/**
 * Posted by QrResultCallback (mode 18) after a sent ticket was taken out of the fragment's list:
 * tells the list's adapter that the row at index is gone.
 */
public final class RemoveTicketRunnable implements Runnable {
    public final QrCodeFragment fragment;
    public final Ref.IntRef index;

    public RemoveTicketRunnable(QrCodeFragment fragment, int mode, Ref.IntRef index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void run() {
        // With no adapter there is no list to update, so nothing happens.
        if (fragment.statusAdapter != null) {
            fragment.statusAdapter.notifyItemRemoved(index.element);
        }
    }
}
