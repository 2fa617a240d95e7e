/*
 * Schedules a carousel refresh whenever the observed view's bounds change, by posting a
 * CarouselRefreshRunnable built with the stored layout manager to the view's message queue.
 */
package app.carousel;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

import tasks.CarouselRefreshRunnable;

public final class CarouselLayoutListener implements View.OnLayoutChangeListener {

    public final CarouselLayoutManager layoutManager;

    public CarouselLayoutListener(final CarouselLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public final void onLayoutChange(final View view, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {

        CarouselLayoutManager carouselLayoutManager = this.layoutManager;
        // Throws NullPointerException here if the listener was built with a null layout manager.
        carouselLayoutManager.getClass();

        // A call with all four edges unchanged posts nothing.
        if (( (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) )) {
            view.post(new CarouselRefreshRunnable(6, carouselLayoutManager));
        }
    }
}
