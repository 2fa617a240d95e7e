/*
 * Touch listener that consumes every touch event, returning true whatever the mode, so events
 * never reach the view's own onTouchEvent.
 */
package ui;

import android.view.MotionEvent;
import android.view.View;

public final class TouchConsumer implements View.OnTouchListener {

    public final int mode;

    public TouchConsumer(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (mode) {
            case 0: return true;
            default: return true;
        }
    }
}
