/*
 * Binds a BooleanSetting to a Config key. The setting's value at construction becomes the default,
 * readFrom and writeTo move the value between SharedPreferences and the setting, and loadValue
 * parses a string into it and may notify the registry's listeners.
 */
package de.telretra;

import android.content.SharedPreferences;

@SuppressWarnings("UnusedDeclaration")
public final class BooleanPreference extends Preference
{
    public final BooleanSetting pref;
    @SuppressWarnings("FieldCanBeLocal")
    public final boolean defaultValue;

    public BooleanPreference(BooleanSetting pref, Config.Key key, Config reg)
    {
        super(reg, key, pref);
        this.pref = pref;
        // Captured once, so later changes to the setting do not move the fallback that readFrom
        // uses.
        defaultValue = pref.value;
    }

    public static BooleanPreference create(Config reg, BooleanSetting setting, Config.Key key)
    {
        final BooleanPreference bp = new BooleanPreference(setting, key, reg);
        bp.saveTo(setting);
        return bp;
    }

    @Override public BooleanSetting getStore()
    {
        return pref;
    }

    @Override public void loadValue(String value, boolean force) throws SelectionBase.SelectionException
    {
        final boolean oldValue = pref.value;
        pref.setValue(value);
        // Listeners are told only on a forced load that actually changed the value; if setValue
        // throws, nothing is notified.
        if (force && oldValue != pref.value) {
            registry.notifyListeners();
        }
    }

    @Override public void readFrom(SharedPreferences prefs)
    {
        try {
            pref.value = prefs.getBoolean(getKey(), defaultValue);
        } catch (Throwable ignored) {
            pref.value = defaultValue;
        }
    }

    @Override public void writeTo(SharedPreferences.Editor edit)
    {
        edit.putBoolean(getKey(), pref.value);
    }
}
