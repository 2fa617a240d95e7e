// Stand-in for androidx.core's ColorUtils.TEMP_ARRAY (private there), read by
// app.carousel.CarouselDebugDecoration: a per-thread scratch array for colour conversions.
package G;

public final class a_2 {
    public static final ThreadLocal<double[]> a = new ThreadLocal<>();
}
