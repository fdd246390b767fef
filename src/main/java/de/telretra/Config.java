/*
 * Base for a named group of persisted preferences, stored in a private SharedPreferences file
 * named "Cnf_" plus the key. Every instance registers itself in a static list and a static name
 * set. A new instance replaces an earlier one with the same key only if both have the same class.
 * Settings are added through register, loaded with apply and written with saveAll, and listeners
 * hear of changes through notifyListeners.
 */
package de.telretra;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class Config {
    /**
     * Global registry, guarded by the INSTANCES object in the constructor; NAMES holds the keys
     * present.
     */
    public static final List INSTANCES = new ArrayList();
    public static final Set NAMES = new HashSet();
    public final ObjectArray listeners =
        ObjectArray.
        of(ChangeListener.class);
    public final ObjectArray settings =
        ObjectArray.
        of(Preference.class);
    public final int version;
    public final String key;
    public final Key keyType;
    public final SharedPreferences prefs;

    /**
     * The key is derived from the Key constant; see keyName.
     */
    public Config(Key type) {
        this(keyName(type), type);
    }

    public Config(String key,
                  Key type) {
        super();
        this.key = key;
        // Runs before this instance is registered, so it can only find and remove an earlier
        // instance with the same key.
        release();
        this.keyType = type;
        version = -1;
        // Without an application, prefs stays null and apply and saveAll do nothing; mode 0 is the
        // private mode.
        if (AppHelper.getApplication() == null) {
            this.prefs = null;
        } else {
            prefs = AppHelper.getApplication().
                getSharedPreferences("Cnf_" + key,
                                     0);
        }
        synchronized (INSTANCES) {
            INSTANCES.add(this);
            NAMES.add(key);
        }
    }

    /**
     * Matches on the preference's store by identity and returns the first match, or null.
     */
    public final Preference findSetting(SelectionBase source) {
        Preference ret = null;
        Iterator i = settings.iterator();
        while (i.hasNext()) {
            Preference pref = (Preference) i.next();
            if (pref.getStore() == source) {
                ret = pref;
                break;
            }
        }
        return ret;
    }

    /**
     * source is not used here, and the same preference can be added more than once.
     */
    public Preference register(Preference pref, SelectionBase source) {
        settings.add(pref);
        return pref;
    }

    /**
     * Does nothing when the key is unknown. Otherwise it removes the first registered instance
     * with this key, but only if it has the same class name; an instance of another class with
     * that key makes this throw AssertionError.
     */
    public final void release() {
        Config chk = null;
        if (!NAMES.contains(key)) {
            return;
        }
        for (Iterator i = INSTANCES.iterator(); i.hasNext() && (chk==null); ) {
            Config cnf = (Config) i.next();
            if (cnf.key.equals(key)) {
                chk = cnf;
            }
        }
        if (!chk.getClass().getName().equals(getClass().getName())) {
            throw new AssertionError(String.
                                     format("Config object with key '%s' exists!", key));
        }
        INSTANCES.remove(chk);
        NAMES.remove(key);
    }

    /**
     * Joins the simple class name, taken after the last dot, with the constant name. For example,
     * class a.b.Keys with constant MODE gives "KeysMODE". A class name without a dot is used
     * whole.
     */
    public static String keyName(Key key) {
        String src = key.getClass().getName();
        int ofs = src.lastIndexOf('.');
        if (ofs <= 0) {
            return src + key.name();
        } else {
            return src.substring(++ofs) + key.name();
        }
    }

    /**
     * A listener already present is not added again.
     */
    public final void addListener(ChangeListener ch) {
        int pos = listeners.indexOf(ch);
        if (pos < 0) {
            listeners.add(ch);
        }
    }

    public void apply() {
        if (prefs == null) {
            return;
        }
        for (Iterator i = settings.iterator(); i.hasNext(); ) {
            Preference pref = (Preference) i.next();
            pref.readFrom(prefs);
        }
    }

    public void saveAll() {
        SharedPreferences.Editor ed;
        if (prefs == null) {
            return;
        }
        // Clears and commits first, so keys of settings that are no longer registered disappear,
        // then writes every setting and commits again.
        ed = prefs.edit();
        ed.clear();
        ed.commit();
        for (Iterator i = settings.iterator(); i.hasNext(); ) {
            Preference pref = (Preference) i.next();
            pref.writeTo(ed);
        }
        ed.commit();
    }

    public final ObjectArray getSettings() {
        return settings;
    }

    public final void notifyListeners() {
        for (Iterator i = listeners.iterator(); i.hasNext(); ) {
            ChangeListener lstr = (ChangeListener) i.next();
            lstr.onChanged();
        }
    }

    public interface Key {
        public abstract String name();

        public abstract String getPrefix();
    }

    public static abstract class ChangeListener {
        public abstract void onChanged();
    }

}
