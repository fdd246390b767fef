package app.theme;

import b0.h_2;

/**
 * These dimensions are fixed once at class initialisation.
 */
public abstract class ThemeDimens {
    private static final float dimenA;
    private static final float dimenB;
    private static final float dimenC;
    private static final float dimenD;
    private static final float dimenE;

    static {
        dimenA = h_2.i(12);
        dimenB = h_2.i(10);
        dimenC = h_2.i(340);
        dimenD = h_2.i(100);
        // This uses the same argument as dimenA, so both are equal. They are separate fields, so
        // either one can change alone.
        dimenE = h_2.i(12);
    }

    public static final float getDimenA() {
        return dimenA;
    }

    public static final float getDimenD() {
        return dimenD;
    }

    public static final float getDimenB() {
        return dimenB;
    }

    public static final float getDimenC() {
        return dimenC;
    }

    public static final float getDimenE() {
        return dimenE;
    }
}
