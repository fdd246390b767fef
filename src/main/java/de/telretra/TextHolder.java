/*
 * Wraps a text value parsed from strings, mapping null input to empty.
 */
package de.telretra;

public class TextHolder extends SelectionBase {
    public String text;

    public TextHolder() {
        this.text = "";
    }

    @Override
    public final void parseValue(String str) {
        this.text = str == null ? "" : str;
    }

    public final boolean isEmpty() {
        // Checks for null as well, since the String constructor may store null.
        return this.text == null || this.text.length() == 0;
    }

    @Override
    public String toString() {
        return this.text;
    }

    public TextHolder(String string) {
        this.text = string;
    }
}
