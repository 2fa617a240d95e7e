// Replacement for OneSignal's preferences-service contract (internal) as app.location2.
// LocationPrefsStore (a copy of OneSignal's location code) holds it under this name.
package prefs;

public interface PreferenceStore {
    Long getLong(String store, String key, Long defaultValue);

    void saveLong(String store, String key, Long value);
}
