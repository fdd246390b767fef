/*
 * Holds a boolean that can be set directly or parsed from text, and prints it back with
 * Boolean.toString.
 */
package de.telretra;

import java.util.Locale;

/**
 * A flag setting.
 */
public final class BooleanSetting extends SelectionBase {

	public boolean value;

	public BooleanSetting() {
		super();
	}

	public BooleanSetting(boolean value) {
		setFlag(value);
	}

	/**
	 * The match ignores case, so "TRUE" gives true, but "1" or "yes" throws a PARSE_BOOL error
	 * carrying the lower-cased input and leaves value unchanged.
	 */
	private void parseBoolean(String value) throws SelectionException {
		value = value.toLowerCase(Locale.getDefault());
		if ("true".equals(value)) {
			this.value = true;
		} else if ("false".equals(value)) {
			this.value = false;
		} else {
			throw SelectionException.SelectionErrorCode.PARSE_BOOL.createError(value);
		}
	}

	public void setFlag(boolean value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return Boolean.toString(value);
	}

	@Override
	public void parseValue(String value) throws SelectionException {
		parseBoolean(value);
	}

}
