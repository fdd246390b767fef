/*
 * Holds two public, mutable static int style values.
 */
package app.log;

public abstract class ThemeStyles {
    public static int styleDefault = 2132017409;
    public static int styleAlternate = 2132017410;
}
