package common;

import android.graphics.Color;

import app.qr.CheckoutFragment;

/**
 * A view update posted for later; the mode says which. 18: 800 ms after the checkout quantity
 * changed (SpinnerSelectionListener 0), the total, shown in the highlight colour meanwhile, goes
 * back to its normal colour.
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
                if (checkout.getActivity() != null && checkout.labelTotal != null) {
                    checkout.labelTotal.setTextColor(Color.BLACK);
                }
                return;
            }
            default:
                return;
        }
    }
}
