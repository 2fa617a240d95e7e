// Stand-in for the canvas-preparing part of Material's DrawingDelegate (package-private), called by
// app.ui.progress.IndeterminateProgressDrawable: moves the origin to the centre of the bounds and
// keeps how far the indicator has grown in or out.
package app.ui.progress;

import android.graphics.Canvas;
import android.graphics.Rect;

public class DrawingDelegate {
    protected float growFraction = 1f;

    public void drawIndicator(Canvas canvas, Rect bounds, float growFraction, boolean showing, boolean hiding) {
        canvas.translate(bounds.exactCenterX(), bounds.exactCenterY());
        this.growFraction = showing || hiding ? growFraction : 1f;
    }
}
