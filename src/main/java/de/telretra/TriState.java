/*
 * Three-valued flag, parsed leniently from text.
 */
package de.telretra;

/**
 * Tri-state value of {true, false, undetermined}
 */
public enum TriState {

    UNKNOWN,
    TRUE,
    FALSE;

    public static TriState[] allValues() {
        return (new TriState[]{TriState.UNKNOWN, TriState.TRUE, TriState.FALSE});
    }

    public static TriState parse(final String v) {
        if (v == null) {
            return TriState.UNKNOWN;
        }
        // Only "true" in any letter case gives TRUE; any other non-null text, such as "yes", gives
        // FALSE.
        return (v.equalsIgnoreCase("true")) ? TriState.TRUE : TriState.FALSE;
    }
}
