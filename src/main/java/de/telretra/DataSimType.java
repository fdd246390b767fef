/*
 * Turns an integer data-SIM state code into one of four constants; VALUES and all() list the same
 * constants in declaration order.
 */
package de.telretra;

public enum DataSimType
{
    NONE, PRIMARY, SECONDARY, UNKNOWN;

    public static final ImmutableArray<DataSimType> VALUES = ImmutableArray.of( values() );

    public static DataSimType[] all()
    {
        return new DataSimType[]{ NONE, PRIMARY, SECONDARY, UNKNOWN };
    }

    public static DataSimType fromCode( int dataSimState )
    {
        switch( dataSimState )
        {
            case 0:
                return NONE;
            case 1:
                return PRIMARY;
            case 2:
                return SECONDARY;
            // Codes other than 0, 1 and 2, negative ones included, become UNKNOWN.
            default:
                return UNKNOWN;
        }
    }
}
