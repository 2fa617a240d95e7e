/*
 * Stores the last location time as a long in the preferences service under a fixed store name and
 * key. getLastLocationTime reads back what setLastLocationTime writes.
 */
package app.location2;

import kotlin.jvm.internal.Intrinsics;

import location.LocationPreferences;

import com.onesignal.core.internal.preferences.IPreferencesService;

public final class LocationPrefsStore implements LocationPreferences {
    private final IPreferencesService _prefs;
    
    public LocationPrefsStore(IPreferencesService _prefs) {
        Intrinsics.checkNotNullParameter(_prefs, "_prefs");
        this._prefs = _prefs;
    }

    @Override
    public long getLastLocationTime() {
        // When nothing is stored the getter returns -600000. checkNotNull then guards the boxed
        // value before it is unboxed.
        Long defaultTime = -600000L;
        Long lastTime = _prefs.getLong("OneSignal", "OS_LAST_LOCATION_TIME", defaultTime);
        Intrinsics.checkNotNull(lastTime);
        return lastTime;
    }

    @Override
    public void setLastLocationTime(long lastLocationTime) {
        _prefs.saveLong("OneSignal", "OS_LAST_LOCATION_TIME", Long.valueOf(lastLocationTime));
    }

}
