package de.telretra;

/**
 * A value holding a double.
 */
public abstract class DoubleSetting extends SelectionBase {

	/**
     * Returns the double value.
     */
    abstract public double getDoubleValue();
	
    /**
     * Sets the double value.
     */
    abstract public void setDoubleValue(double value);
	
}
