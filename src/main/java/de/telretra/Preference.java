package de.telretra;

import android.content.SharedPreferences;

import de.garrotec.mc.R;

/**
 * Common class for all kinds of preference items.
 */
public abstract class Preference {
    /**
     * Base of all preference items. The key is fixed at construction; enabled starts true and
     * dirty starts false.
     */
    public final Config registry;
    public final String key;
    public final Config.Key type;
    public final int index;
    public boolean dirty;
    public boolean enabled;
    public final SelectionBase store;

    public final static class ConfigException extends ErrorException {
        /**
         * Each code carries the string resource id of its message, and create builds the matching
         * exception with its format parameters.
         */
        public enum ConfigCode implements FormattedException.ErrorCodeProvider {
            CNF_STR_REG(R.string.FXA_CNF_STR_REG),
            CNF_STR_EMP(R.string.FXA_CNF_STR_EMP),
            CNF_NUM_LIM(R.string.FXA_CNF_NUM_LIM),
            CNF_FILE_NEX(R.string.FXA_CNF_FILE_NEX),
            CNF_FILE_CRD(R.string.FXA_CNF_FILE_CRD);

            public final int messageId;

            private ConfigCode(int iMessageId) {
                messageId = iMessageId;
            }

            public Preference.ConfigException create(Object... iParameters) {
                return new Preference.ConfigException(this, iParameters);
            }

            @Override
            public int getCode() {
                return messageId;
            }
        }

        public ConfigException(ConfigCode iCode, Object... iParameters) {
            super(iCode, null, iParameters);
        }
    }

    /**
     * Default constructor.
     *
     * @param iRegistry Registry to register this preference.
     * @param iType     Enumerated type to derive key from.
     * @param iStore    Setting store to be registered for.
     */
    public Preference(final Config iRegistry, final Config.Key iType, final SelectionBase iStore) {
        this(iRegistry, iType.name(), iType, 0, iStore);
    }

    /**
     * Indexed constructor to loop on enum types with same key prefix.
     *
     * @param iRegistry Registry to register this preference.
     * @param iType     Enumerated type to derive key from.
     * @param iIndex    Index for a sequence of preferences.
     * @param iStore    Setting store to be registered for.
     */
    public Preference(final Config iRegistry, final Config.Key iType, final int iIndex, final SelectionBase iStore) {
        // An index of 0 keeps the plain enum name, while index 2 on name X gives key X2.
        this(iRegistry, iIndex > 0 ? iType.name() + iIndex : iType.name(), iType, iIndex, iStore);
    }

    /**
     * Direct constructor if we don't have an enum type for keys.
     *
     * @param iRegistry Registry to register this preference.
     * @param iKey      Preference key. This is the raw key without prefix.
     * @param iStore    Setting store to be registered for.
     */
    public Preference(final Config iRegistry, final String iKey, final SelectionBase iStore) {
        // With no enum type, getEffectiveKey returns this raw key unchanged.
        this(iRegistry, iKey, null, 0, iStore);
    }

    /**
     * Default constructor, in general doesn't need to be called directly.
     *
     * @param iRegistry Registry to register this preference.
     * @param iKey      Preference key. This is the raw key without prefix.
     * @param iType     Enumerated type to derive key from.
     * @param iIndex    Index for a sequence of preferences.
     * @param iStore    Setting store to be registered for.
     */
    public Preference(final Config iRegistry, final String iKey, final Config.Key iType,
                      final int iIndex, final SelectionBase iStore) {
        // The key must not be empty, whichever constructor supplied it.
        assert !FxTools.isEmptyString(iKey);
        store = iStore;
        registry = iRegistry;
        key = iKey;
        type = iType;
        index = iIndex;
        enabled = true;
        dirty = false;
    }

    /**
     * Register a store for this preference, to read it's actual value from.
     *
     * @param iStore Setting store to be registered.
     */
    public void saveTo(final SelectionBase iStore) {
        // Registers with the given store through the registry; the store field set at construction
        // is left unchanged.
        registry.register(this, iStore);
    }

    public final String getKey() {
        return key;
    }

    public final String getEffectiveKey() {
        // Without an enum type, the raw key is the effective key. With a type, the key field is
        // ignored and the type's prefix is used.
        if (type == null)
            return key;
        String theKey = type.getPrefix();
        // The index is offset by 32, so index 1 appends "33". Index 0 appends nothing.
        if (index > 0)
            theKey = theKey + (index + 32);
        final int theDivider = StringUtils.indexOf(theKey, '\n');
        // Keeps only the text before the first line break. A break at position 0 leaves the key as
        // it is.
        if (theDivider > 0)
            theKey = theKey.substring(0, theDivider);
        return theKey;
    }

    public String getStoreName() {
        return store.getClass().getSimpleName();
    }

    public abstract SelectionBase getStore();

    public abstract void readFrom(final SharedPreferences iStore);

    public abstract void writeTo(final SharedPreferences.Editor iEditor);

    public final boolean isDirty() {
        return dirty;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(final boolean iEnabledFlag) {
        // Setting the same value again is a no-op, and dirty is never touched here.
        if (enabled == iEnabledFlag)
            return;
        enabled = iEnabledFlag;
    }

    public abstract void loadValue(final String iValue, final boolean iStoreFlag) throws ConfigException, SelectionBase.SelectionException;
}
