package de.lansavia.clevertanken;

/**
 * Non-final static ids, so their values can be reassigned at run time.
 */
public abstract class ResourceIdsGroupTwo {
    public static int resourceIdFifth = 2131820544;
    public static int resourceIdSixth = 2131820545;
}
