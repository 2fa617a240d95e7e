/*
 * A serializable counter and show flag, loaded and stored by support.RequestBuilder.
 */
package prefs;

import java.io.Serializable;

/** Hint counters (line-map hint, send confirmation) and the one-time notification explanation. */
public class PermissionPreferences implements Serializable {
    public int count;
    public boolean shouldShow = true;
}
