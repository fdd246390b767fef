/*
 * Binds a DoubleSetting to a configuration key with an optional allowed range, and moves the value
 * between text input and SharedPreferences. The default is captured from the setting when the
 * preference is built, and readFrom falls back to it. loadValue parses text into the shared
 * setting, checks the range and notifies the registry's listeners.
 */
package de.telretra;

import android.content.SharedPreferences;

/**
 * A double setting.
 */
public final class DoublePreference extends Preference {

	public final DoubleSetting value;
	
	public final double min, max;
	
	public final double defaultValue;

    @Override
    public DoubleSetting getStore() {
        return value;
    }

	
	/**
	 * defaultValue is whatever the setting holds at this moment, so the setting must be filled
	 * before construction.
	 */
	public DoublePreference(DoubleSetting value, Config.Key key, Config registry, double min, double max) {            
		super(registry, key, value);
		this.value = value;
		this.min = min;
		this.max = max;
		this.defaultValue = value.getDoubleValue();
	}
	
    public static DoublePreference create(Config registry, DoubleSetting value, Config.Key key) {
    	DoublePreference result = new DoublePreference(value, key, registry, -Double.MAX_VALUE, Double.MAX_VALUE);
    	result.saveTo(value);
    	return result;
    }
    
    public static DoublePreference createRanged(Config registry, DoubleSetting value, Config.Key key, double min, double max) {
    	DoublePreference result = new DoublePreference(value, key, registry, min, max);
    	result.saveTo(value);
    	return result;
    }
    
    public static DoublePreference createWithKey(Config registry, DoubleSetting value, String name) {
    	DoublePreference result = new DoublePreference(value, name, registry, -Double.MAX_VALUE, Double.MAX_VALUE);
    	result.saveTo(value);
    	return result;
    }
    
	public DoublePreference(DoubleSetting value, String key, Config registry, double min, double max) {            
		super(registry, key, value);
		this.value = value;
		this.min = min;
		this.max = max;
		this.defaultValue = value.getDoubleValue();
	}
	
	
    /**
     * An unchanged value returns early, before the range check and without notifying. If an
     * ErrorException is thrown inside the try, the previous value is put back before it
     * propagates; a parse failure is one such case, because SelectionException extends
     * ErrorException.
     */
    @Override
    public void loadValue(String config, boolean notify) throws ConfigException, SelectionBase.SelectionException {
    	double oldValue = value.getDoubleValue();
    	try {
    		value.setValue(config); 
            double newValue = value.getDoubleValue();
            if (newValue == oldValue) return;
            if ((newValue < min) || (newValue > max)) {
                throw ConfigException.ConfigCode.CNF_NUM_LIM.create(newValue, getEffectiveKey(), min, max); 
            }
            if (notify) registry.notifyListeners();
    	} catch (ErrorException ex) {    		
    		value.setDoubleValue(oldValue);
    		throw ex;
    	}	
    }
    
    /**
     * Any Throwable, for example a key holding a non-float type, falls back to the default. The
     * value passes through float, so 0.1 reads back as about 0.10000000149.
     */
    @Override
    public void readFrom(SharedPreferences prefs) {
    	try {
    		value.setDoubleValue(prefs.getFloat(getKey(), (float)defaultValue)); 
    	} catch (Throwable exept) {
    		value.setDoubleValue(defaultValue);
    	}   	
    }
    
    /**
     * Stored as float, so precision beyond float is lost on each write.
     */
    @Override
	public void writeTo(SharedPreferences.Editor prefs) {
        prefs.putFloat(getKey(), (float)value.getDoubleValue());
	}
    
}
