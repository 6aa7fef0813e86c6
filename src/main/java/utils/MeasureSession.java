/*
 * Base of the preference stores (UserInfoSP, ConfigInfo, DataCacheSP): one SharedPreferences file
 * per name, opened from the application context. putData writes a value by its type (String,
 * Integer, Boolean, Float, Long); any other object is written as its Gson JSON text, which callers
 * read back as a String and parse. getData returns the stored value, or the given default when the
 * key is unset; the default's type chooses how the value is read.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnero.basemodule.BaseApp;
import com.google.gson.Gson;

public class MeasureSession {

    private final String spName;
    private SharedPreferences preferences;

    public MeasureSession(String spName) {
        this.spName = spName;
    }

    protected synchronized SharedPreferences getSharedPreferences() {
        if (preferences == null) {
            preferences = BaseApp.getInstance().getApplicationContext()
                    .getSharedPreferences(spName, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public void putData(String key, Object value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, new Gson().toJson(value));
        }
        editor.apply();
    }

    public Object getData(String key, Object defaultValue) {
        SharedPreferences sp = getSharedPreferences();
        if (!sp.contains(key)) {
            return defaultValue;
        }
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return sp.getAll().get(key);
    }

    public void remove(String key) {
        getSharedPreferences().edit().remove(key).apply();
    }

    public boolean contains(String key) {
        return getSharedPreferences().contains(key);
    }

    public void clear() {
        getSharedPreferences().edit().clear().apply();
    }
}
