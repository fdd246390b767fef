/*
 * Maps restriction codes and names onto state constants, with NONE as the fallback for anything
 * unrecognized.
 */
package de.telretra;

public enum RestrictionState
{
    CONNECTED, RESTRICTED, NOT_RESTRICTED, NONE, UNKNOWN;

    public static RestrictionState[] all()
    {
        return new RestrictionState[]{ CONNECTED, RESTRICTED, NOT_RESTRICTED, NONE, UNKNOWN };
    }

    public static RestrictionState fromCode( int state )
    {
        // Codes 1 to 3 map as listed; 0 and every other code give NONE, so UNKNOWN is never
        // produced here.
        switch( state )
        {
            case 1:
                return RESTRICTED;
            case 2:
                return NOT_RESTRICTED;
            case 3:
                return CONNECTED;
            default:
                return NONE;
        }
    }

    public static RestrictionState fromName( String stateName )
    {
        if(stateName == null) return NONE;
        // Matching is case-sensitive; "UNKNOWN" and lower-case names fall through to NONE.
        switch(stateName) {
            case "CONNECTED": return CONNECTED;
            case "NOT_RESTRICTED": return NOT_RESTRICTED;
            case "RESTRICTED": return RESTRICTED;
            default: return NONE;
        }
    }
}
