/*
 * Turns a fling into a swipe direction and acts only on an upward one, which opens the trip
 * alternatives dialog over the route map fragment that owns the host listener. onDown claims every
 * touch so that GestureDetector keeps tracking it and later reports the fling here. onFling picks
 * the axis with the larger travel, then needs both the travel and the velocity on that axis to
 * exceed 100. Downward, left and right swipes only touch the host with a getClass call.
 */
package app.swipe;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import app.alerts.AlternativesFragment;
import app.alerts.FragmentTouchListener;
import app.alerts.RouteMapFragment;

public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final FragmentTouchListener host;

    public SwipeGestureListener(FragmentTouchListener fragmentTouchListener) {
        this.host = fragmentTouchListener;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        // Returning false here would make GestureDetector drop the rest of the gesture, so onFling
        // would never be called.
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float y = e2.getY() - e1.getY();
        float x = e2.getX() - e1.getX();
        float absX = Math.abs(x);
        float absY = Math.abs(y);
        FragmentTouchListener fragmentTouchListener = this.host;
        // Ties go to the vertical axis. Example: dx 80, dy -150, velocityY -400 gives absX 80 <=
        // absY 150, so the vertical branch runs; 150 > 100 and 400 > 100 pass, and dy is negative,
        // so the swipe counts as upward and the dialog opens.
        if (absX <= absY) {
            if (Math.abs(y) > 100.0f && Math.abs(velocityY) > 100.0f) {
                if (y > 0.0f) {
                    fragmentTouchListener.getClass();
                } else {
                    // Upward swipe opens the trip alternatives dialog
                    RouteMapFragment routeMapFragment = fragmentTouchListener.owner;
                    // A fragment that is not attached returns null here, and then the swipe opens
                    // nothing.
                    FragmentActivity activity = routeMapFragment.getActivity();
                    if (activity != null) {
                        AlternativesFragment alternativesFragment = new AlternativesFragment();
                        alternativesFragment.parentPlanner = routeMapFragment;
                        alternativesFragment.planner = routeMapFragment;
                        alternativesFragment.show(activity.getSupportFragmentManager(), "FragmentTripAlternative");
                    }
                }
            }
        } else if (Math.abs(x) > 100.0f && Math.abs(velocityX) > 100.0f) {
            if (x > 0.0f) {
                fragmentTouchListener.getClass();
            } else {
                fragmentTouchListener.getClass();
            }
        }
        // Every fling is reported as consumed, including ones below the thresholds.
        return true;
    }
}
