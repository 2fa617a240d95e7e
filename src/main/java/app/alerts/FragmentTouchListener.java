/*
 * Turns raw touch events on a view into gestures: each event goes to a GestureDetector whose
 * SwipeGestureListener is given this listener, and so can reach owner.
 */
package app.alerts;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.swipe.SwipeGestureListener;

public final class FragmentTouchListener implements View.OnTouchListener {
    public FragmentTouchListener(RouteMapFragment fragment, FragmentActivity fragmentActivity) {
        this.owner = fragment;
        this.gestureDetector = new GestureDetector(fragmentActivity, new SwipeGestureListener(this));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's return value is passed back, so Android treats the event as consumed only
        // when the detector reports it so.
        return gestureDetector.onTouchEvent(event);
    }

    public final GestureDetector gestureDetector;
    public final RouteMapFragment owner;
}
