/*
 * Stores boolean and string settings in the private preferences file NEW_SHARED_PREFERENCES, with
 * an in-memory map in front that every method shares under sLock. Setters return early when the
 * map already holds an equal value; otherwise they update the map and write with apply. Getters
 * return a cached value of the matching type first, then read the named file, and fall back to the
 * default preferences when the key is absent from it. Values read from disk are never put in the
 * map, so only values set through this class in the current process are cached.
 */
package net.valleto.lockerbase.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

public class SharedPreferencesUtils {

    /**
     * Guards every read and write of the map; disk access happens outside the lock.
     */
    private static final Object sLock = new Object();

    /**
     * One map serves both types, so a key cached as a String fails getBoolean's instanceof check
     * and getBoolean reads from disk instead.
     */
    private static Map<String, Object> sSharedPreferenceMap = new HashMap<String, Object>();

    private static final String NEW_SHARED_PREFERENCES = "NEW_SHARED_PREFERENCES";

    public static void setBoolean(Context context, String key, boolean value) {
        synchronized (sLock) {
            if (sSharedPreferenceMap.containsKey(key)) {
                if (sSharedPreferenceMap.get(key) instanceof Boolean) {
                    // An equal cached value skips the write entirely, even when context is null.
                    if (((Boolean) sSharedPreferenceMap.get(key)).booleanValue() == value) {
                        return;
                    }
                }
            }
        }
        // With no context nothing is written and the cache stays unchanged.
        if (context == null) {
            return;
        }
        SharedPreferences settings = context.getSharedPreferences(NEW_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        if (settings != null) {
            synchronized (sLock) {
                // The cache is updated before apply, so a following getBoolean sees the new value
                // even before the asynchronous disk write finishes.
                sSharedPreferenceMap.put(key, value);
            }
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }

    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        synchronized (sLock) {
            if (sSharedPreferenceMap.containsKey(key)) {
                if (sSharedPreferenceMap.get(key) instanceof Boolean) {
                    return ((Boolean) sSharedPreferenceMap.get(key)).booleanValue();
                }
            }
        }
        if (context == null) {
            return defValue;
        }
        boolean result = defValue;
        boolean exist = false;
        SharedPreferences settings = context.getSharedPreferences(NEW_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        if (settings != null) {
            // contains tells a stored false apart from an absent key; only an absent key falls
            // through to the default preferences.
            if (settings.contains(key)) {
                result = settings.getBoolean(key, defValue);
                exist = true;
            }
        }
        if (!exist) {
            // Fallback for keys missing from the named file: a key stored only here as true
            // returns true, and a key absent from both returns defValue.
            settings = PreferenceManager.getDefaultSharedPreferences(context);
            if (settings != null) {
                result = settings.getBoolean(key, defValue);
            }
        }

        return result;
    }

    public static void setString(Context context, String key, String value) {
        synchronized (sLock) {
            if (sSharedPreferenceMap.containsKey(key)) {
                if (sSharedPreferenceMap.get(key) instanceof String) {
                    if (((String) sSharedPreferenceMap.get(key)).equals(value)) {
                        return;
                    }
                }
                // A null value is also skipped when null is already cached from an earlier
                // setString(key, null).
                if (value == null && sSharedPreferenceMap.get(key) == null) {
                    return;
                }
            }
        }
        if (context == null) {
            return;
        }
        SharedPreferences settings = context.getSharedPreferences(NEW_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        if (settings != null) {
            synchronized (sLock) {
                sSharedPreferenceMap.put(key, value);
            }
            SharedPreferences.Editor editor = settings.edit();
            // Android treats a null value here as removing the key from the file.
            editor.putString(key, value);
            editor.apply();
        }

    }

    public static String getString(Context context, String key, String defValue) {
        synchronized (sLock) {
            if (sSharedPreferenceMap.containsKey(key)) {
                // A null key that an earlier set call cached yields null here, not defValue.
                if (key == null) {
                    return null;
                }
                // A cached null fails instanceof, so a key set to null is looked up on disk again.
                if (sSharedPreferenceMap.get(key) instanceof String) {
                    return (String) sSharedPreferenceMap.get(key);
                }
            }
        }
        if (context == null) {
            return defValue;
        }
        String result = defValue;
        boolean exist = false;
        SharedPreferences settings = context.getSharedPreferences(NEW_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        if (settings != null) {
            if (settings.contains(key)) {
                result = settings.getString(key, defValue);
                exist = true;
            }
        }
        if (!exist) {
            settings = PreferenceManager.getDefaultSharedPreferences(context);
            if (settings != null) {
                result = settings.getString(key, defValue);
            }
        }
        return result;
    }

}
