/*
 * The probe screens' preferences file: its name and keys (tips shown, patient info, breast and
 * nodule switches, probe connected), with typed accessors and save/get of any value, objects
 * stored as JSON and read back as the default value's class.
 */
package app.probe.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.taltevan.base.BaseModuleImpl;

/**
 * A lazily created singleton over the probe_prefs file. It keeps no values in memory: every
 * accessor looks the preferences up again, so reads see writes made through any other handle to
 * the same file. When no context is available, every write is dropped and every read returns the
 * caller's default.
 */
public final class ProbePrefKeys {
    public static final String PREFS_NAME = "probe_prefs";
    public static final String SHOW_TIPS = "show_tips";
    public static final String KEY_CONNECTED = "probe_connected";
    public static final String KEY_BREAST_SWITCH = "breast_switch";
    public static final String KEY_NODULES_SWITCH = "nodules_switch";

    /**
     * volatile, so a thread that reads the reference outside the lock in getInstance also sees a
     * fully constructed object.
     */
    private static volatile ProbePrefKeys instance;
    private final Gson gson = new Gson();

    private ProbePrefKeys() {
    }

    public static ProbePrefKeys getInstance() {
        if (instance == null) {
            // The second check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (ProbePrefKeys.class) {
                if (instance == null) {
                    instance = new ProbePrefKeys();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        Context context = BaseModuleImpl.getInstance2().getContext();
        // Returns null while BaseModuleImpl has no context, and every caller checks for that null.
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        SharedPreferences p = prefs();
        if (p != null) {
            // apply updates the in-memory copy at once, writes to disk in the background and
            // reports no failure.
            p.edit().putString(key, value).apply();
        }
    }

    public String getString(String key, String def) {
        SharedPreferences p = prefs();
        return p == null ? def : p.getString(key, def);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putBoolean(key, value).apply();
        }
    }

    public boolean getBoolean(String key, boolean def) {
        SharedPreferences p = prefs();
        return p == null ? def : p.getBoolean(key, def);
    }

    /** Stores primitives as themselves, strings as text and other objects as JSON. */
    public void save(String key, Object value) {
        SharedPreferences p = prefs();
        if (p == null) {
            return;
        }
        SharedPreferences.Editor e = p.edit();
        // A null value removes the key, so a later get returns its default.
        if (value == null) {
            e.remove(key);
        } else if (value instanceof String) {
            e.putString(key, (String) value);
        } else if (value instanceof Integer) {
            e.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            e.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            e.putLong(key, (Long) value);
        } else {
            // Any other type goes through Gson, so a Double or a list is kept as JSON text. Only
            // get, given a default of the same class, reads it back as that type.
            e.putString(key, gson.toJson(value));
        }
        e.apply();
    }

    /** Reads a value saved by save, typed like def; def when absent or unreadable. */
    public Object get(String key, Object def) {
        SharedPreferences p = prefs();
        if (p == null || !p.contains(key)) {
            return def;
        }
        try {
            // The getter is chosen by the type of def, not by what was stored. For example, a key
            // saved as Integer 3 and read with def "" makes getString throw ClassCastException,
            // which is caught below, so the caller gets "".
            if (def instanceof String) {
                return p.getString(key, (String) def);
            } else if (def instanceof Integer) {
                return p.getInt(key, (Integer) def);
            } else if (def instanceof Boolean) {
                return p.getBoolean(key, (Boolean) def);
            } else if (def instanceof Float) {
                return p.getFloat(key, (Float) def);
            } else if (def instanceof Long) {
                return p.getLong(key, (Long) def);
            } else if (def != null) {
                String json = p.getString(key, null);
                if (TextUtils.isEmpty(json)) {
                    return def;
                }
                // Only the runtime class of def reaches Gson, so generic element types are lost:
                // objects inside a saved list come back as Gson maps, not as their saved class.
                Object value = gson.fromJson(json, def.getClass());
                return value == null ? def : value;
            }
            // With a null def, the stored value is returned as it is, whatever its type.
            return p.getAll().get(key);
        } catch (RuntimeException e) {
            return def;
        }
    }

    /**
     * Returns false when the key is unset or no context is available, as the two switch getters
     * below also do.
     */
    public boolean isConnected() {
        return getBoolean(KEY_CONNECTED, false);
    }

    public void setConnected(boolean connected) {
        putBoolean(KEY_CONNECTED, connected);
    }

    public boolean getBreastSwitch() {
        return getBoolean(KEY_BREAST_SWITCH, false);
    }

    public void setBreastSwitch(boolean on) {
        putBoolean(KEY_BREAST_SWITCH, on);
    }

    public boolean getNodulesSwitch() {
        return getBoolean(KEY_NODULES_SWITCH, false);
    }

    public void setNodulesSwitch(boolean on) {
        putBoolean(KEY_NODULES_SWITCH, on);
    }
}
