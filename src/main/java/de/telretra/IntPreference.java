/*
 * Binds a SelectableEnum to a Config key and stores its selected index as an int in
 * SharedPreferences. cachedValue holds the index copied at creation and is the fallback when
 * reading.
 */
package de.telretra;

import android.content.SharedPreferences;

public final class IntPreference extends Preference
{
    public final SelectableEnum pref;
    public int cachedValue;

    public IntPreference(SelectableEnum pref, Config.Key key, Config reg)
    {
        super(reg, key, pref);
        this.pref = pref;
    }

    public static IntPreference create(Config reg, SelectableEnum setting, Config.Key key)
    {
        final IntPreference preference = new IntPreference(setting, key, reg);
        // Sets the index and cachedValue from the setting itself before saveTo runs.
        preference.copyFrom(setting);
        preference.saveTo(setting);
        return preference;
    }

    @Override public String getStoreName()
    {
        return pref.getValue();
    }

    @Override public SelectableEnum getStore()
    {
        return pref;
    }

    @Override public void loadValue(String value, boolean force)
    {
        pref.setValue(value);
        // Unlike BooleanPreference, a forced load notifies listeners even when the value did not
        // change.
        if (force) {
            registry.notifyListeners();
        }
    }

    @Override public void readFrom(SharedPreferences prefs)
    {
        try {
            pref.trySetIndex(prefs.getInt(getKey(), cachedValue));
        } catch (Throwable ignored) {
            pref.trySetIndex(0);
        }
    }

    @Override public void writeTo(SharedPreferences.Editor edit)
    {
        edit.putInt(getKey(), pref.getIndex());
    }

    public final void copyFrom(SelectableEnum source)
    {
        pref.trySetIndex(source.getIndex());
        cachedValue = source.getIndex();
    }
}
