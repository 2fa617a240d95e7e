// Replacement for OneSignal's preferences service (internal) as app.location2.LocationPrefsStore
// casts its store to it under this name: long values kept in the app's SharedPreferences file
// named after the store.
package com.onesignal.core.internal.preferences.impl;

import android.content.Context;
import android.content.SharedPreferences;

import prefs.PreferenceStore;

public class c_2 implements PreferenceStore {
    private final Context context;

    public c_2(Context context) {
        this.context = context;
    }

    private SharedPreferences file(String store) {
        return context.getSharedPreferences(store, Context.MODE_PRIVATE);
    }

    @Override
    public Long getLong(String store, String key, Long defaultValue) {
        SharedPreferences prefs = file(store);
        return prefs.contains(key) ? Long.valueOf(prefs.getLong(key, 0L)) : defaultValue;
    }

    @Override
    public void saveLong(String store, String key, Long value) {
        SharedPreferences.Editor editor = file(store).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putLong(key, value);
        }
        editor.apply();
    }
}
