/*
 * Reads the counter and show flag from a private SharedPreferences file into a
 * PermissionPreferences object; apply writes the current values back.
 */
package support;

import android.content.Context;
import android.content.SharedPreferences;

import prefs.PermissionPreferences;

/** Loads the PermissionPreferences from SharedPreferences; apply() writes them back. */
public class RequestBuilder {
    private final SharedPreferences store;
    public Object preferences;

    public RequestBuilder(Context context) {
        this.store = context.getSharedPreferences("ctpiPermissionPreferences", Context.MODE_PRIVATE);
        PermissionPreferences loaded = new PermissionPreferences();
        loaded.count = store.getInt("count", 0);
        // Absent keys give 0 and true, the same defaults the fields start with.
        loaded.shouldShow = store.getBoolean("shouldShow", true);
        this.preferences = loaded;
    }

    public void apply() {
        // preferences must still hold a PermissionPreferences, or the cast fails;
        // SharedPreferences.apply saves to disk in the background.
        PermissionPreferences saved = (PermissionPreferences) preferences;
        store.edit().putInt("count", saved.count).putBoolean("shouldShow", saved.shouldShow).apply();
    }
}
