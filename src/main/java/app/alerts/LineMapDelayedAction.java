/*
 * Runs one delayed step for the line map screen, chosen by the type given at construction. Type 0
 * reveals the show/hide stops button, and any other type shows the hint about tapping a stop.
 * LineMapFragment posts type 0 and LineMapClickListener posts type 1, each with a one-second
 * delay.
 */
package app.alerts;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import app.util.DialogUtils;

public final class LineMapDelayedAction implements Runnable {
    public final LineMapFragment fragment;
    public final int type;

    public LineMapDelayedAction(LineMapFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                LineMapFragment fragment = this.fragment;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                View view = fragment.buttonShowHideStops;
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("buttonShowHideStops");
                    throw null;
                }
            default:
                androidx.fragment.app.Fragment hostFragment = this.fragment;
                Intrinsics.checkNotNullParameter(hostFragment, "this$0");
                // The fragment may have been detached during the delay, and requireActivity would
                // then throw, so the dialog is skipped.
                if (hostFragment.getActivity() != null) {
                    DialogUtils.showAlert(hostFragment.requireActivity(), "Orari", "Tocca una fermata per vedere i suoi orari");
                    return;
                }
                return;
        }
    }
}
