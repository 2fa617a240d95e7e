/*
 * Runnable whose mode picks the view update it performs on target, which must be the type that
 * mode expects; unknown modes do nothing.
 */
package common;

import android.graphics.Color;

import app.qr.CheckoutFragment;
import it.drasavo.AppCtpi.UIViewNetworkAlert.UIViewNetworkAlert;
import network.NetworkResult;

/**
 * A view update posted for later; the mode says which. 18: 800 ms after the checkout quantity
 * changed (SpinnerSelectionListener 0), the total, shown in the highlight colour meanwhile, goes
 * back to its normal colour. 22: every 2 s (NetworkAlertTask) the network banner reads its
 * checker again: while online it shows the slow-connection warning or hides itself.
 */
public final class ViewRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public ViewRunnable(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        switch (mode) {
            case 18: {
                CheckoutFragment checkout = (CheckoutFragment) target;
                // The fragment may have been detached, or its view torn down, before this runs;
                // then nothing is touched.
                if (checkout.getActivity() != null && checkout.labelTotal != null) {
                    checkout.labelTotal.setTextColor(Color.BLACK);
                }
                return;
            }
            case 22: {
                UIViewNetworkAlert alert = (UIViewNetworkAlert) target;
                NetworkResult checker = alert.networkChecker;
                // While the checker is offline, the banner is left as it is.
                if (checker != null && checker.connected) {
                    // The banner's connected flag takes the checker's timeout result: true shows
                    // the slow warning and false hides the banner.
                    alert.connected = checker.isTimedOut();
                    if (alert.connected) {
                        alert.showSlowWarning();
                    } else {
                        alert.setVisibility(android.view.View.GONE);
                    }
                }
                return;
            }
            default:
                return;
        }
    }
}
