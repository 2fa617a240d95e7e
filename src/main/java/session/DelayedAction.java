/*
 * A Runnable whose mode picks the action and whose target is the object that action works on.
 */
package session;

import app.nearest.NearestStopsPresenter;
import app.qr.HomeFragment;

/**
 * A task posted with a delay; the mode says which. 19: one second after a login from the reserved
 * area, the menu item that asked for the login (HomeFragment.selectedItem) is opened. 17: one
 * second after the nearest-stops list changed, the list is measured again so that the home page
 * makes room for its new rows.
 */
public final class DelayedAction implements Runnable {
    public final int mode;
    public final Object target;

    public DelayedAction(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        // The target must have the type its mode expects, or the cast fails; any other mode does
        // nothing.
        switch (mode) {
            case 17: {
                ((NearestStopsPresenter) target).getStopsRecycler().requestLayout();
                return;
            }
            case 19: {
                HomeFragment fragment = (HomeFragment) target;
                // The fragment may have been detached during the delay; without an activity, the
                // item is not opened.
                if (fragment.getActivity() != null) {
                    fragment.openSelectedItem();
                }
                return;
            }
            default:
                return;
        }
    }
}
