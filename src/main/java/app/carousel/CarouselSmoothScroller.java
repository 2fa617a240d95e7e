/*
 * Extends LinearSmoothScroller with per-mode overrides, the mode and target being fixed at
 * construction. Mode 0 checks its target and reports zero distances and no scroll vector; mode 1
 * slows the per-pixel speed, caps scroll time and, once the target view is found, replaces the
 * pending action with a run to the SnapHelper's final snap position.
 */
package app.carousel;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.google.android.material.carousel.CarouselLayoutManager;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Behaviour depends on mode: mode 0 casts target to CarouselLayoutManager, mode 1 to SnapHelper,
 * and other modes defer to the superclass. A mismatched target throws ClassCastException when that
 * mode's override runs.
 */
public final class CarouselSmoothScroller extends LinearSmoothScroller {

    /**
     * Only read in modes 0 and 1; any object is accepted for other modes.
     */
    public final Object target;
    public final int mode;

    public CarouselSmoothScroller(final Object target, final Context context, final int mode) {
        super(context);
        this.mode = mode;
        this.target = target;
    }

    @Override
    public int calculateDxToMakeVisible(final View view, final int snapPreference) {

        switch (this.mode) {

            // The cast and getClass check the target's type and nullness, then 0 is returned for x
            // whatever the view's position.
            case 0:
                CarouselLayoutManager carouselLayoutManager = (CarouselLayoutManager) this.target;
                carouselLayoutManager.getClass();
                return 0;

            default:
                return super.calculateDxToMakeVisible(view, snapPreference);
        }
    }

    @Override
    public int calculateDyToMakeVisible(final View view, final int snapPreference) {

        switch (this.mode) {

            // Same type and null check as for x; the y distance is likewise 0.
            case 0:
                CarouselLayoutManager carouselLayoutManager = (CarouselLayoutManager) this.target;
                carouselLayoutManager.getClass();
                return 0;

            default:
                return super.calculateDyToMakeVisible(view, snapPreference);
        }
    }

    @Override
    public float calculateSpeedPerPixel(final DisplayMetrics metrics) {

        switch (this.mode) {

            case 0:
                return super.calculateSpeedPerPixel(metrics);

            case 1:
                // Example: at densityDpi 480 this gives 100 / 480 ≈ 0.208 milliseconds per pixel.
                return 100.0f / ((float) metrics.densityDpi);

            default:
                return super.calculateSpeedPerPixel(metrics);
        }
    }

    @Override
    public int calculateTimeForScrolling(final int dx) {

        switch (this.mode) {

            case 0:
                return super.calculateTimeForScrolling(dx);

            case 1:
                // Caps the time at 100 milliseconds: a superclass time of 208 becomes 100, while
                // 63 is kept.
                return Math.min(100, super.calculateTimeForScrolling(dx));

            default:
                return super.calculateTimeForScrolling(dx);
        }
    }

    @Override
    public PointF computeScrollVectorForPosition(final int targetPosition) {

        switch (this.mode) {

            case 0:
                // After the same type and null check, null is returned, so no direction is
                // supplied for the target position.
                CarouselLayoutManager carouselLayoutManager = (CarouselLayoutManager) this.target;
                carouselLayoutManager.getClass();
                return null;

            default:
                return super.computeScrollVectorForPosition(targetPosition);
        }
    }

    @Override
    public void onTargetFound(final View view, final RecyclerView.State state, final RecyclerView.SmoothScroller.Action action) {

        switch (this.mode) {

            // Label order does not matter: mode 1 still goes to its own case below, and mode 0 and
            // other values reach the superclass.
            default:
                super.onTargetFound(view, state, action);
                break;

            case 1:
                SnapHelper helper = (SnapHelper) this.target;
                // Index 0 holds the x distance and index 1 the y distance still needed to reach
                // the snap point.
                int[] distances = helper.calculateDistanceToFinalSnap(getLayoutManager(), view);
                int dx = distances[0];
                int dy = distances[1];

                // Scroll time for the larger distance, stretched by 1 / 0.3356.
                int time = (int) Math.ceil(calculateTimeForScrolling(Math.max(Math.abs(dx), Math.abs(dy))) / 0.3356);
                // With the scroll time capped at 100, it is at most ceil(100 / 0.3356) = 298. A time of 0
                // leaves action unchanged.
                if (time > 0) {
                    // The inherited decelerate interpolator makes the run slow down as it nears
                    // the snap point.
                    DecelerateInterpolator interpolator = this.mDecelerateInterpolator;
                    action.update(dx, dy, time, interpolator);
                }
        }
    }
}
