package app.theme;

import androidx.compose.ui.unit.DpKt;

/**
 * These dimensions are fixed once at class initialisation.
 */
public abstract class ThemeDimens {
    private static final float dialogCornerRadius;
    private static final float dialogPadding;
    private static final float dialogWidth;
    private static final float dialogMinHeight;
    private static final float dimenE;

    static {
        dialogCornerRadius = DpKt.getDp(12);
        dialogPadding = DpKt.getDp(10);
        dialogWidth = DpKt.getDp(340);
        dialogMinHeight = DpKt.getDp(100);
        // This uses the same argument as dialogCornerRadius, so both are equal. They are separate fields, so
        // either one can change alone.
        dimenE = DpKt.getDp(12);
    }

    public static final float getDialogCornerRadius() {
        return dialogCornerRadius;
    }

    public static final float getDialogMinHeight() {
        return dialogMinHeight;
    }

    public static final float getDialogPadding() {
        return dialogPadding;
    }

    public static final float getDialogWidth() {
        return dialogWidth;
    }

    public static final float getDimenE() {
        return dimenE;
    }
}
