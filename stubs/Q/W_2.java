// Stand-in for androidx.core's ViewCompat static view map (private there), read by
// ui.WindowInsetsHandler: per-view state kept weakly by view.
package Q;

import java.util.WeakHashMap;

public final class W_2 {
    public static final WeakHashMap<Object, Object> a = new WeakHashMap<>();
}
