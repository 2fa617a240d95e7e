/*
 * Paints debug guide lines over a RecyclerView whose layout manager is a CarouselLayoutManager,
 * after its children are drawn. Each draw call first resets the shared paint's stroke width from a
 * Material dimension resource, then for each entry sets a colour and reads the carousel
 * orientation twice through CarouselOrientation.of, once for each end of the line. The layout
 * manager must be a CarouselLayoutManager, because onDrawOver casts it without a check.
 */
package app.carousel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.R;
import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Draws one line per entry of lines. When isHorizontal() holds, the line is vertical at x = 0;
 * otherwise it is horizontal at y = 0. The ends come from the layout manager's padded size.
 */
public final class CarouselDebugDecoration extends RecyclerView.ItemDecoration {

    /**
     * Shared by every draw call; onDrawOver overwrites its stroke width and colour each time, so
     * the constructor's values only hold until the first draw.
     */
    public final Paint paint = new Paint();
    /**
     * Wraps a new empty ArrayList in an unmodifiable view, so calling add or remove through it
     * throws UnsupportedOperationException.
     */
    public final List lines = Collections.unmodifiableList(new ArrayList());

    public CarouselDebugDecoration() {
        paint.setStrokeWidth(5.0f);
        paint.setColor(Color.MAGENTA);
    }

    @Override
    public final void onDrawOver(final Canvas canvas, final RecyclerView view, final RecyclerView.State state) {
        final Paint paint = this.paint;
        // Done once per draw before the loop, replacing the 5-pixel width set in the constructor
        // with the resource value for the current configuration.
        paint.setStrokeWidth(view.getResources().getDimension(R.dimen.m3_carousel_debug_keyline_width));

        for (final Object line : this.lines) {
            // Throws NullPointerException for a null entry before anything is drawn for it.
            line.getClass();
            final ThreadLocal threadLocal = G.a_2.a;

            float alphaFraction = 0.0f;
            float alpha = (1.0f - alphaFraction) * ((float) Color.alpha(Color.MAGENTA)) + (((float) Color.alpha(Color.BLUE)) * alphaFraction);
            float red = (1.0f - alphaFraction) * ((float) Color.red(Color.MAGENTA)) + (((float) Color.red(Color.BLUE)) * alphaFraction);
            float green = (1.0f - alphaFraction) * ((float) Color.green(Color.MAGENTA)) + (((float) Color.green(Color.BLUE)) * alphaFraction);
            float blue = (1.0f - alphaFraction) * ((float) Color.blue(Color.MAGENTA)) + (alphaFraction * ((float) Color.blue(Color.BLUE)));
            // With alphaFraction at 0 each channel is 1 × the MAGENTA value plus 0 × the BLUE
            // value, so alpha 255, red 255, green 0 and blue 255 give back opaque magenta.
            paint.setColor(Color.argb((int) alpha, (int) red, (int) green, (int) blue));

            float startX;
            float stopX;
            float startY;
            float stopY;
            int startValue;

            if (((CarouselLayoutManager) view.getLayoutManager()).isHorizontal()) {

                CarouselOrientation startOrientation = CarouselOrientation.of((CarouselLayoutManager) view.getLayoutManager());
                // Mode 0 runs from 0 to the height; other modes stay inside the vertical padding.
                switch (startOrientation.mode) {
                    case 0:
                        startValue = 0;
                        break;
                    default:
                        startValue = startOrientation.layoutManager.getPaddingTop();
                        break;
                }
                startY = (float) startValue;

                CarouselOrientation orientation = CarouselOrientation.of((CarouselLayoutManager) view.getLayoutManager());
                switch (orientation.mode) {
                    case 0:
                        stopY = (float) orientation.layoutManager.getHeight();
                        break;
                    default:
                        stopY = (float) (orientation.layoutManager.getHeight() - orientation.layoutManager.getPaddingBottom());
                        break;
                }
                // Example: with height 800, paddingTop 16 and paddingBottom 24, mode 1 draws from
                // y 16 to 776, while mode 0 draws from 0 to 800.
                canvas.drawLine(0.0f, startY, 0.0f, stopY, paint);
            } else {

                CarouselOrientation startOrientation = CarouselOrientation.of((CarouselLayoutManager) view.getLayoutManager());
                // Mode 0 stays inside the horizontal padding; other modes run from 0 to the width.
                switch (startOrientation.mode) {
                    case 0:
                        startValue = startOrientation.layoutManager.getPaddingLeft();
                        break;
                    default:
                        startValue = 0;
                        break;
                }
                startX = (float) startValue;

                CarouselOrientation orientation2 = CarouselOrientation.of((CarouselLayoutManager) view.getLayoutManager());
                switch (orientation2.mode) {
                    case 0:
                        stopX = (float) (orientation2.layoutManager.getWidth() - orientation2.layoutManager.getPaddingRight());
                        break;
                    default:
                        stopX = (float) orientation2.layoutManager.getWidth();
                        break;
                }
                // Example: with width 1080 and 32 pixels of left and right padding, mode 0 draws
                // from x 32 to 1048, while any other mode draws from 0 to 1080.
                canvas.drawLine(startX, 0.0f, stopX, 0.0f, paint);
            }
        }
    }
}
