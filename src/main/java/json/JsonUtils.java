/*
 * Static helpers for null-tolerant JSON key checks and for debug output.
 */
package json;

import android.util.Log;
import android.widget.TextView;

import org.json.JSONObject;

public final class JsonUtils {
    private JsonUtils() {
    }

    /** True when the key is present with a value other than JSON null. */
    public static boolean hasKey(JSONObject json, String key) {
        // A null json gives false instead of failing.
        return json != null && json.has(key) && !json.isNull(key);
    }

    /** Appends a debug line to the view, when there is one, and to the log. */
    public static void logTo(TextView view, String text) {
        // Always logged, even when no view is given.
        Log.d("DEV", text);
        if (view != null) {
            view.append(text + "\n");
        }
    }
}
