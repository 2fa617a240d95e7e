// Stand-in for the SDK version that kotlin-stdlib's platform implementation checks (internal
// there), read by app.map.MapUtils.addSuppressed: the Android SDK level this runs on.
package A5;

import android.os.Build;

public final class a_2 {
    public static final Integer a = Build.VERSION.SDK_INT;
}
