// Stand-in for kotlin-stdlib's reflective Throwable.addSuppressed lookup (internal there), read by
// app.map.MapUtils.addSuppressed: the method, or null where the platform has none.
package z5;

import java.lang.reflect.Method;

public final class a_2 {
    public static final Method a = find();

    private static Method find() {
        try {
            return Throwable.class.getMethod("addSuppressed", Throwable.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
