/*
 * Draws an indeterminate circular progress indicator. When the system animator duration scale is 0
 * and a static drawable exists, it draws that drawable tinted with the first indicator color
 * instead. The spec delegate gives the size, prepares the canvas through drawIndicator and paints
 * each arc. indicatorState holds the animated segments and their animator. draw paints a track arc
 * first, then each segment, and adds a gap arc between neighbouring segments.
 */
package app.ui.progress;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.provider.Settings;

import androidx.core.graphics.drawable.DrawableCompat;

import java.util.ArrayList;

import android.graphics.drawable.Drawable;

import com.google.android.material.color.MaterialColors;

public final class IndeterminateProgressDrawable extends ProgressDrawableBase {
    /**
     * The constructor does not set spec, indicatorState or staticDrawable, so spec and
     * indicatorState must be assigned before size queries, visibility changes or draw.
     */
    public CircularDrawingDelegate spec;
    public IndeterminateAnimatorDelegate indicatorState;
    public Drawable staticDrawable;

    public IndeterminateProgressDrawable(Context context, BaseProgressIndicatorSpec def) {
        super(context, def);
    }

    @Override
    public final int getIntrinsicHeight() {
        // Width and height both come from spec.getSize, so the drawable is square.
        return this.spec.getSize();
    }

    @Override
    public final int getIntrinsicWidth() {
        return this.spec.getSize();
    }

    @Override
    public final boolean setVisibleAnimated(boolean animate, boolean restart, boolean resetOnShow) {
        boolean visibleAnimated = super.setVisibleAnimated(animate, restart, resetOnShow);
        // With animations off system-wide and a static drawable present, visibility goes to that
        // drawable and its result replaces the superclass result.
        if (this.animator != null && Settings.Global.getFloat(this.context.getContentResolver(), "animator_duration_scale", 1.0f) == 0.0f) {
            Drawable staticDrawable = this.staticDrawable;
            if (staticDrawable != null) {
                return staticDrawable.setVisible(animate, restart);
            }
        }
        // If the drawable is not running after the superclass call, the segment animator is
        // cancelled so it stops updating segments.
        if (!isRunning()) {
            Animator animator = this.indicatorState.animator;
            if (animator != null) {
                animator.cancel();
            }
        }
        // Segments are reset only when the drawable becomes visible with resetOnShow, so the
        // animation restarts from its initial layout.
        if (animate && resetOnShow) {
            this.indicatorState.resetSegments();
        }
        return visibleAnimated;
    }

    @Override
    public final void draw(Canvas canvas) {
        boolean currentAnimator;
        // The rect is only used to test the clip, and nothing is drawn when getClipBounds returns
        // false.
        Rect rect = new Rect();
        if (!getBounds().isEmpty() && isVisible()) {
            if (canvas.getClipBounds(rect)) {
                // animations are disabled system-wide: draw the static drawable instead
                if (this.animator != null && Settings.Global.getFloat(this.context.getContentResolver(), "animator_duration_scale", 1.0f) == 0.0f) {
                    currentAnimator = true;
                } else {
                    currentAnimator = false;
                }
                BaseProgressIndicatorSpec drawableState = this.state;
                // In the static case the drawable takes these bounds and the colors[0] tint, and
                // drawing returns before save, so no restore is needed.
                if (currentAnimator && this.staticDrawable != null) {
                    this.staticDrawable.setBounds(getBounds());
                    DrawableCompat.setTint(this.staticDrawable, drawableState.colors[0]);
                    this.staticDrawable.draw(canvas);
                    return;
                }
                // save is paired with the restore at the end, which undoes any canvas changes made
                // by drawIndicator and the arc draws.
                canvas.save();
                DrawingDelegate indicatorSpec = this.spec;
                Rect bounds = getBounds();
                float currentProgress = getCurrentProgress();
                ValueAnimator rotationAnimator = this.rotationAnimator;
                boolean sweepRunning = false;
                if (rotationAnimator != null && rotationAnimator.isRunning()) {
                    currentAnimator = true;
                } else {
                    currentAnimator = false;
                }
                ValueAnimator sweepAnimator = this.sweepAnimator;
                if (sweepAnimator != null && sweepAnimator.isRunning()) {
                    sweepRunning = true;
                }
                indicatorSpec.drawIndicator(canvas, bounds, currentProgress, currentAnimator, sweepRunning);
                Paint paint = this.paint;
                int gap = drawableState.gap;
                int alpha = this.baseColor;
                // With gap 0 the whole circle from 0 to 1 is painted as track at baseColor. With a
                // gap, the track covers only the arc from the last segment's end to the first
                // segment's start plus one turn, composited with alpha 0. For example, with
                // last.end 0.8 and first.start 0.1 it runs from 0.8 to 1.1, wrapping past 0. alpha
                // then becomes 0 for the gap arcs below.
                if (gap == 0) {
                    CircularDrawingDelegate trackSpec = this.spec;
                    trackSpec.drawSegment(canvas, paint, 0.0f, 1.0f, MaterialColors.compositeARGBWithAlpha(drawableState.colorIndex, alpha), 0, 0);
                } else {
                    // This branch requires at least one segment, because get(0) throws on an empty
                    // list.
                    Segment first = (Segment) ((ArrayList) this.indicatorState.segments).get(0);
                    ArrayList segments = (ArrayList) this.indicatorState.segments;
                    Segment last = (Segment) segments.get(segments.size() - 1);
                    CircularDrawingDelegate trackSpec = this.spec;
                    trackSpec.drawSegment(canvas, paint, last.end, first.start + 1.0f, MaterialColors.compositeARGBWithAlpha(drawableState.colorIndex, 0), gap, gap);
                    alpha = 0;
                }
                for (int i = 0; i < ((ArrayList) this.indicatorState.segments).size(); i++) {
                    Segment segment = (Segment) ((ArrayList) this.indicatorState.segments).get(i);
                    CircularDrawingDelegate segmentSpec = this.spec;
                    // Each segment uses its own color composited with baseColor, whatever the gap
                    // is.
                    segmentSpec.drawSegment(canvas, paint, segment.start, segment.end, MaterialColors.compositeARGBWithAlpha(segment.color, this.baseColor), 0, 0);
                    // Gap arcs start at index 1, so 3 segments get 2 gap arcs, and the arc from
                    // the last segment back to the first is the track drawn above.
                    if (i > 0 && gap > 0) {
                        Segment previous = (Segment) ((ArrayList) this.indicatorState.segments).get(i - 1);
                        CircularDrawingDelegate gapSpec = this.spec;
                        gapSpec.drawSegment(canvas, paint, previous.end, segment.start, MaterialColors.compositeARGBWithAlpha(drawableState.colorIndex, alpha), gap, gap);
                    }
                }
                canvas.restore();
                return;
            }
            return;
        }
    }
}
