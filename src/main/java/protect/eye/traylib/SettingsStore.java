/*
 * Gives the static PrefsUtil store an instance API. The constructor initialises PrefsUtil with the
 * given context, and each getter or setter forwards to the PrefsUtil method of the same kind, with
 * the same keys and defaults.
 */
package protect.eye.traylib;

import android.content.Context;

import com.cloudyway.util.PrefsUtil;

/** The settings store as an object: the same keys and values as PrefsUtil. */
public class SettingsStore {

    /**
     * Each construction calls PrefsUtil.init again with this context.
     */
    public SettingsStore(Context context) {
        PrefsUtil.init(context);
    }

    /**
     * Returns PrefsUtil.getValue's raw string, with no default to fall back on.
     */
    public String get(String key) {
        return PrefsUtil.getValue(key);
    }

    public String getString(String key, String def) {
        return PrefsUtil.getString(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return PrefsUtil.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return PrefsUtil.getInt(key, def);
    }

    public float getFloat(String key, float def) {
        return PrefsUtil.getFloat(key, def);
    }

    public void putBoolean(String key, boolean value) {
        PrefsUtil.putBoolean(key, value);
    }

    public void putInt(String key, int value) {
        PrefsUtil.putInt(key, value);
    }
}
