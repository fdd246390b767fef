/*
 * Binds a TextHolder to a configuration key and validates its text against an empty-text rule and
 * an optional regular expression. loadValue sets the text, validates it, and restores the old text
 * on an ErrorException. Values move to and from SharedPreferences as strings, with the text held
 * at construction as the fallback.
 */
package de.telretra;

import android.content.SharedPreferences;

import java.util.regex.Pattern;

/**
 * A String setting which opotionally can be tested against a Regex
 * and/or NULL values or can include such values.
 */
public final class RegexSetting extends Preference {

    /**
     * The underlying data
     */
	public final TextHolder setting;
	
    /**
     * True, of empty strings are allowed
     */
    public boolean allowEmpty = true;
    
    /**
     * The default value.
     */
    public String defaultValue;

    /**
     * If set, then we must compile patterns and validate the string.
     */
    public Pattern pattern;
    
    
    /**
     * dfault is compiled as the validation pattern, not used as the default; defaultValue is the
     * setting's text at this point. An invalid regex throws PatternSyntaxException here.
     */
    public RegexSetting(TextHolder setting, Config.Key key, Config registry, int maxLen, String dfault) {            
        super(registry, key, maxLen, setting);
        this.setting = setting;
        this.defaultValue = setting.text;
        compilePattern(dfault);
    }
    
    public static RegexSetting create(Config registry, TextHolder setting, Config.Key key) {
    	return createWithLength(registry, setting, key, 0);
    }
    
    /**
     * Empty text skips the pattern check; the pattern must match the whole text, as matches()
     * requires.
     */
    public final void validate() throws ConfigException {
        
        if (setting.isEmpty()) {
            if (!allowEmpty) {
                throw ConfigException.ConfigCode.CNF_STR_EMP.create(getEffectiveKey());
            }    
            return;
        }
        
        if (pattern != null) {
            if (!pattern.matcher(setting.text).matches()) {      
                throw  ConfigException.ConfigCode.CNF_STR_REG.create(setting.text, getEffectiveKey(), pattern.pattern());
            }
        }

    }
    
    @Override
    public TextHolder getStore() {
        return setting;
    }
    
    
    /**
     * Passes null, so settings built this way have no pattern until compilePattern is called.
     */
    public static RegexSetting createWithLength(Config registry, TextHolder setting, Config.Key key, int maxLen) {
    	RegexSetting result = new RegexSetting(setting, key, registry, maxLen, null);
    	result.saveTo(setting);
    	return result;
    }
    
    
    /**
     * Text equal to the current one returns early without validation or notification. A null
     * config differs from a non-null old value and goes through validate.
     */
    @Override
    public void loadValue(String config, boolean notify) throws ConfigException {
        String oldValue = setting.text;
        if ((oldValue != null) && oldValue.equals(config)) return;
        try {
            setting.text = config;
            validate();
            if (notify) registry.notifyListeners();
        } catch (ErrorException ex) {
            setting.text = oldValue;
            throw ex;
        } 
    }
    
    public void compilePattern(String dfault) {
        pattern = (dfault == null) ? null : Pattern.compile(dfault);
    }
    
	/**
	 * Falls back to the text captured at construction when the key is absent.
	 */
	@Override public void readFrom(SharedPreferences prefs) {
		setting.text = prefs.getString(getKey(), defaultValue);
	}
	
	@Override public void writeTo(SharedPreferences.Editor prefs) {
		prefs.putString(getKey(), setting.text);
	}

	
	
    
}
