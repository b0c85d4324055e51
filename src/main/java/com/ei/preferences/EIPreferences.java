/*
 * Wraps one private SharedPreferences file named after the package and exposes it through a static
 * instance. The constructor sets that instance, so getInstance returns null until a subclass has
 * been constructed, and a later construction replaces it.
 */
package com.ei.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class EIPreferences {

    private static EIPreferences instance;
    private final SharedPreferences sharedPreferences;

    protected EIPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        instance = this;
    }

    public static EIPreferences getInstance() {
        return instance;
    }

    // Committed at once, so that a value stored by a crashing process is kept.
    public void storeObject(String key, Object value) {
        // Only booleans keep their type. Everything else is stored as text, and a null value is
        // saved as the string null rather than removed.
        if (value instanceof Boolean) {
            sharedPreferences.edit().putBoolean(key, (Boolean) value).commit();
        } else {
            sharedPreferences.edit().putString(key, String.valueOf(value)).commit();
        }
    }

    public Object getObject(String key, Object defaultValue) {
        Object value = sharedPreferences.getAll().get(key);
        return (value == null) ? defaultValue : value;
    }
}
