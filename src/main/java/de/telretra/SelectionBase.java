package de.telretra;

import de.garrotec.mc.R;

/**
 * Values of 'Selection' derive from this class.
 */
public abstract class SelectionBase {
	
    /**
     * Thrown when a string cannot be parsed into a selection value; the code names which parse
     * failed.
     */
    public static class SelectionException extends ErrorException {

    /**
     * All error codes for this class.
     */
    public static enum SelectionErrorCode
    	implements FormattedException.ErrorCodeProvider
    {
    	/**
    	 * Each constant carries a string resource id as its code, and getCode returns that id.
    	 */
    	PARSE_BOOL(R.string.FXA_PARSE_BOOL),
        PARSE_FLOAT(R.string.FXA_PARSE_FLOAT),
    	PARSE_INT(R.string.FXA_PARSE_INT),
        PARSE_ENUM(R.string.FXA_PARSE_ENUM), 
        PARSE_ENUMI(R.string.FXA_PARSE_ENUMI),
        PARSE_TIME(R.string.FXA_PARSE_TIME),
        PARSE_ICON(R.string.FXA_PARSE_ICON),
        PARSE_IMAGE(R.string.FXA_PARSE_IMAGE),
        PARSE_COLOR(R.string.FXA_PARSE_COLOR);

        public final int code;

        SelectionErrorCode(int code) {
            this.code = code;
        }

    	@Override
        public int getCode() {
            return code;
        }
    	
	    /**
	     * Shall be used to throw this exception.
	     * 
	     * @return the created exception
	     */
    	public SelectionException createError(Object... details) { 
    		// The null is passed as the cause, so every argument after it lands in details.
    		return new SelectionException(this, (Throwable)null, details);
    	}

	    /**
	     * Shall be used to throw this exception.
	     * 
	     * @return the created exception
	     */
    	public SelectionException createErrorWithCause(Throwable cause, Object... details) { 
    		return new SelectionException(this, cause, details);
    	}


	    /**
	     * Returns all error codes from this enumerator.
	     */
	    public static SelectionErrorCode[] allCodes() {
		    // Returns a new array on each call, in declaration order; a constant added above must
		    // also be added here.
		    return new SelectionErrorCode[] {		    	
		        PARSE_BOOL, PARSE_FLOAT, PARSE_INT, PARSE_ENUM, PARSE_ENUMI, PARSE_TIME, PARSE_ICON, PARSE_IMAGE, PARSE_COLOR
		    };
	    }

    }

	    
	/**
	 * A wrapper exception for an inner 'ErrorException'.
	 * 
	 * @param errorCode
	 *            The error code of this exception
	 * @param cause
	 *            The exception this exception wraps
	 * @param details
	 *            The text details for this error.
	 */
	public SelectionException(FormattedException.ErrorCodeProvider errorCode, Throwable cause, Object... details)
	{
	    super(errorCode, cause, details);
	}

    }


    /**
     * Sets a value. The string is parsed to get the corresponding value.
     */
    abstract public void parseValue(String value) throws SelectionException;
    
    /**
     * Retrieves the current value as a string.
     */
    @Override
    abstract public String toString();
    
    /**
     * Returns the internal string representation.
     */
    public String asString() {
        return toString();
    }
    
    /**
     * Parses and sets the content of this object.
     */
    public void setValue(String value) throws SelectionException {
    	// Delegates to parseValue, so a parse failure throws and no notification or store update
    	// happens here.
    	parseValue(value);
    }
    
    /**
     * Returns the text formated value.
     */
    public String getValue() {
        return asString();
    }
    
}
