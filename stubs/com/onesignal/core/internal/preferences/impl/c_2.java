// Replacement for OneSignal's preferences service (internal) as app.location2.LocationPrefsStore
// casts its store to it under this name: the values kept in the app's SharedPreferences file
// named after the store.
package com.onesignal.core.internal.preferences.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.onesignal.core.internal.preferences.IPreferencesService;

import java.util.Set;

public class c_2 implements IPreferencesService {
    private final Context context;

    public c_2(Context context) {
        this.context = context;
    }

    private SharedPreferences file(String store) {
        return context.getSharedPreferences(store, Context.MODE_PRIVATE);
    }

    @Override
    public String getString(String store, String key, String defaultValue) {
        return file(store).getString(key, defaultValue);
    }

    @Override
    public Boolean getBool(String store, String key, Boolean defaultValue) {
        SharedPreferences prefs = file(store);
        return prefs.contains(key) ? Boolean.valueOf(prefs.getBoolean(key, false)) : defaultValue;
    }

    @Override
    public Integer getInt(String store, String key, Integer defaultValue) {
        SharedPreferences prefs = file(store);
        return prefs.contains(key) ? Integer.valueOf(prefs.getInt(key, 0)) : defaultValue;
    }

    @Override
    public Long getLong(String store, String key, Long defaultValue) {
        SharedPreferences prefs = file(store);
        return prefs.contains(key) ? Long.valueOf(prefs.getLong(key, 0L)) : defaultValue;
    }

    @Override
    public Set<String> getStringSet(String store, String key, Set<String> defaultValue) {
        return file(store).getStringSet(key, defaultValue);
    }

    @Override
    public void saveString(String store, String key, String value) {
        SharedPreferences.Editor editor = file(store).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }

    @Override
    public void saveBool(String store, String key, Boolean value) {
        SharedPreferences.Editor editor = file(store).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putBoolean(key, value);
        }
        editor.apply();
    }

    @Override
    public void saveInt(String store, String key, Integer value) {
        SharedPreferences.Editor editor = file(store).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putInt(key, value);
        }
        editor.apply();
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

    @Override
    public void saveStringSet(String store, String key, Set<String> value) {
        SharedPreferences.Editor editor = file(store).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putStringSet(key, value);
        }
        editor.apply();
    }
}
