package app.theme;

import androidx.compose.ui.unit.DpKt;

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
        dimenA = DpKt.getDp(12);
        dimenB = DpKt.getDp(10);
        dimenC = DpKt.getDp(340);
        dimenD = DpKt.getDp(100);
        // This uses the same argument as dimenA, so both are equal. They are separate fields, so
        // either one can change alone.
        dimenE = DpKt.getDp(12);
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
