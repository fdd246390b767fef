/*
 * Holds a 16-bit integer setting that converts to and from double and string, optionally through a
 * NumberFormat for parsing and display.
 */
package de.telretra;

import java.text.NumberFormat;
import java.text.ParseException;

public final class ShortSetting extends DoubleSetting {

    public short value;

    public NumberFormat formatted = null;

    public ShortSetting(short value) {
        this.setValue(value);
    }

    @Override
    public void setDoubleValue(double value) {
        // Narrowing cast: the fraction is dropped and out-of-range values wrap, e.g. 40000.0
        // becomes -25536.
        this.value = (short) value;
    }

    @Override
    public void setValue(String value) throws SelectionBase.SelectionException {
        // Empty input sets 0; without a formatter the trimmed text must be a plain short, and with
        // one the formatter parses and shortValue narrows the result.
        if (FxTools.isEmptyString(value)) {
            this.value = 0;
        } else if (this.formatted == null) {
            this.parseLenient(value);
        } else {
            try {
                this.value = this.formatted.parse(value).shortValue();
            } catch (ParseException ex) {
                throw SelectionBase.SelectionException.SelectionErrorCode.PARSE_INT.createErrorWithCause(ex, value);
            }
        }
    }

    @Override
    public double getDoubleValue() {
        return (double) this.value;
    }

    @Override
    public String toString() {
        return Short.toString(this.value);
    }

    /**
     * Any failure, including overflow such as "40000", is rethrown as a PARSE_INT selection error.
     */
    private void parseLenient(String value) throws SelectionBase.SelectionException {
        try {
            this.value = Short.parseShort(value.trim());
        } catch (Throwable ex) {
            throw SelectionBase.SelectionException.SelectionErrorCode.PARSE_INT.createErrorWithCause(ex, value);
        }
    }

    public void setValue(short value) {
        this.value = value;
    }

    /**
     * Unboxing a null Short throws NullPointerException.
     */
    public void setValue(Short value) {
        this.value = value;
    }

    public ShortSetting(Short value) {
        this.setValue(value);
    }

    @Override
    public String asString() {
        return Short.toString(this.value);
    }

    /**
     * Stricter than setValue(String): no trimming and no formatter, so " 5" fails.
     */
    @Override
    public void parseValue(String str) throws SelectionBase.SelectionException {
        try {
            this.setValue(Short.parseShort(str));
        } catch (NumberFormatException ex) {
            throw SelectionBase.SelectionException.SelectionErrorCode.PARSE_INT.createErrorWithCause(ex, str);
        }
    }

    @Override
    public String getValue() {
        // Display uses the formatter when one is set, matching how setValue(String) parses.
        if (this.formatted != null) {
            return this.formatted.format((long) this.value);
        } else {
            return Short.toString(this.value);
        }
    }
}
