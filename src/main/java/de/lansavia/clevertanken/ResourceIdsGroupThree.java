/*
 * Holds a single id as a non-final public static int literal.
 */
package de.lansavia.clevertanken;

public abstract class ResourceIdsGroupThree {
    public static int resourceIdSeventh = 2131951618;
}
