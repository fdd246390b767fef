package de.lansavia.clevertanken;

/**
 * The ids are non-final statics, so any code may reassign them at run time.
 */
public abstract class ResourceIdsGroupOne {
    public static int resourceIdSecond = 2131689475;
    public static int resourceIdThird = 2131689476;
    public static int resourceIdFourth = 2131689477;
    public static int resourceIdFirst = 2131689479;
}
