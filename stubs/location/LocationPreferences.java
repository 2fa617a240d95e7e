// Replacement for OneSignal's location-preferences contract (internal) that app.location2.
// LocationPrefsStore implements under this name: the time of the last location sent.
package location;

public interface LocationPreferences {
    long getLastLocationTime();

    void setLastLocationTime(long time);
}
