/*
 * Wraps one private SharedPreferences store behind a lazily created, process-wide instance.
 * getInstance builds it from the first non-null Context and keeps returning it; with a null
 * Context and no instance yet, it returns null. Reads pass defaults straight through. Each put
 * opens an editor and commits synchronously, so the value is written before the call returns.
 */
package app.camera;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore
{
    public static PreferenceStore instance;
    public Context context;
    public SharedPreferences preferences;

    public PreferenceStore(Context context)
    {
        if(this.context == null)
        {
            this.context = context;
            // Mode 0 is Context.MODE_PRIVATE.
            preferences = context.getSharedPreferences("com.mimero.smartuskit.preferences", 0);
        }
    }

    public static synchronized PreferenceStore getInstance(Context context)
    {
        // The method is synchronized, so concurrent first calls create only one instance; the
        // stored Context is the one from that first call.
        if(instance == null && context != null)
            instance = new PreferenceStore(context);

        return instance;
    }

    public int getInt(String key, int defaultValue)
    {
        return preferences.getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue)
    {
        return preferences.getString(key, defaultValue);
    }

    public void putFloat(String key, float value)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key, boolean defaultValue)
    {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putInt(String key, int value)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void putString(String key, String value)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean value)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
