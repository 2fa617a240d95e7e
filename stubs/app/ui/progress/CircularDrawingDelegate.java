// Stand-in for Material's CircularDrawingDelegate (package-private), the spec that
// app.ui.progress.IndeterminateProgressDrawable draws with: a ring of the given size, each segment
// an arc between two fractions of a turn, shortened by the gaps (px) at its ends.
package app.ui.progress;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class CircularDrawingDelegate extends DrawingDelegate {
    public final int size;
    public final float thickness;

    public CircularDrawingDelegate(int size, float thickness) {
        this.size = size;
        this.thickness = thickness;
    }

    public int getSize() {
        return size;
    }

    public void drawSegment(Canvas canvas, Paint paint, float start, float end, int color, int startGap, int endGap) {
        float radius = (size - thickness) / 2f;
        if (end <= start || radius <= 0f) {
            return;
        }
        float degreesPerPixel = (float) (180.0 / (Math.PI * radius));
        float startAngle = start * 360f + startGap * degreesPerPixel;
        float sweep = (end - start) * 360f - (startGap + endGap) * degreesPerPixel;
        if (sweep <= 0f) {
            return;
        }
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thickness * growFraction);
        paint.setColor(color);
        canvas.drawArc(new RectF(-radius, -radius, radius, radius), startAngle - 90f, sweep, false, paint);
    }
}
