/*
 * Four assignable static ids: two integer literals and two copied from R.anim when the class
 * initializes.
 */
package app.resid;

public abstract class AttrIds {
    public static int attrStart = 2130772028;
    public static int attrEnd = 2130772031;
	public static int start = de.lansavia.clevertanken.R.anim.start;
	public static int end = de.lansavia.clevertanken.R.anim.end;
}
