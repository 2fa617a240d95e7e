// Stand-in for Material's DrawableWithAnimatedVisibilityChange (package-private in
// com.google.android.material.progressindicator), the base of the copy
// app.ui.progress.IndeterminateProgressDrawable: a drawable that grows in when shown and shrinks
// out when hidden.
package app.ui.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import com.google.android.material.progressindicator.AnimatorDurationScaleProvider;

public abstract class ProgressDrawableBase extends Drawable implements Animatable {
    public final Context context;
    public final BaseProgressIndicatorSpec state;
    public AnimatorDurationScaleProvider animator = new AnimatorDurationScaleProvider();
    public final Paint paint = new Paint();
    public int baseColor = 255;
    /** Runs while the drawable grows in. */
    public ValueAnimator rotationAnimator;
    /** Runs while the drawable shrinks out. */
    public ValueAnimator sweepAnimator;
    private float growFraction = 1f;

    public ProgressDrawableBase(Context context, BaseProgressIndicatorSpec state) {
        this.context = context;
        this.state = state;
        setAlpha(255);
    }

    private void initAnimators() {
        if (rotationAnimator == null) {
            rotationAnimator = ValueAnimator.ofFloat(0f, 1f);
            rotationAnimator.setDuration(500);
            rotationAnimator.addUpdateListener(a -> setGrowFraction((float) a.getAnimatedValue()));
        }
        if (sweepAnimator == null) {
            sweepAnimator = ValueAnimator.ofFloat(1f, 0f);
            sweepAnimator.setDuration(500);
            sweepAnimator.addUpdateListener(a -> setGrowFraction((float) a.getAnimatedValue()));
            // Material's hide listener also tells registered Animatable2Compat callbacks that the
            // hide ended; this one only makes the drawable invisible.
            sweepAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    ProgressDrawableBase.super.setVisible(false, false);
                }
            });
        }
    }

    private void setGrowFraction(float fraction) {
        growFraction = fraction;
        invalidateSelf();
    }

    /** The grow fraction: 1 when fully shown, 0 when fully hidden. */
    public float getCurrentProgress() {
        return growFraction;
    }

    /**
     * Shows or hides the drawable; with animate the change grows in or shrinks out, restart
     * starting the animation over. Returns whether the visibility changed.
     */
    public boolean setVisibleAnimated(boolean visible, boolean restart, boolean animate) {
        initAnimators();
        if (!isVisible() && !visible) {
            return false;
        }
        ValueAnimator inAction = visible ? rotationAnimator : sweepAnimator;
        ValueAnimator other = visible ? sweepAnimator : rotationAnimator;
        // Material also skips the animation when the system animator duration scale is 0 or the
        // spec turns it off; here only animate decides, and the animator field is never read.
        if (!animate) {
            inAction.cancel();
            other.cancel();
            growFraction = visible ? 1f : 0f;
            return super.setVisible(visible, false);
        }
        if (inAction.isRunning()) {
            return false;
        }
        other.cancel();
        boolean changed = !visible || super.setVisible(visible, false);
        if (restart || !inAction.isPaused()) {
            inAction.start();
        } else {
            inAction.resume();
        }
        return changed;
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        return setVisibleAnimated(visible, restart, true);
    }

    @Override
    public boolean isRunning() {
        return (rotationAnimator != null && rotationAnimator.isRunning())
                || (sweepAnimator != null && sweepAnimator.isRunning());
    }

    @Override
    public void start() {
        setVisibleAnimated(true, true, false);
    }

    @Override
    public void stop() {
        setVisibleAnimated(false, true, false);
    }

    @Override
    public void setAlpha(int alpha) {
        if (baseColor != alpha) {
            baseColor = alpha;
            invalidateSelf();
        }
    }

    @Override
    public int getAlpha() {
        return baseColor;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
