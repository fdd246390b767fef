/*
 * Collects color resource ids in public static int fields that callers read as ColorIds.name.
 * Fields initialized from R.color take that value once, when the class is first initialized.
 * colorA to colorZ, colorAa and colorAb hold integer literals that do not track R. No field is
 * final, so an assignment anywhere changes the value that every later reader sees.
 */
package app.resid;

import de.lansavia.clevertanken.R;

/**
 * Abstract and holding only static fields, so it cannot be created with new and serves purely as a
 * namespace.
 */
public abstract class ColorIds {
    /**
     * These fields are not final, so they are not constant expressions and cannot appear as switch
     * case labels; compare them in if chains instead.
     */
    public static int fieldLabel = R.color.fieldLabel;
    public static int fieldMissing = R.color.fieldMissing;
    public static int priceText = R.color.priceText;
    /**
     * price_text reads a separate R.color entry from priceText above, so reassigning one does not
     * affect the other.
     */
    public static int price_text = R.color.price_text;
    public static int selectedPriceText = R.color.selectedPriceText;

    /**
     * Two parallel groups, Combustor and Electric, each supplying primary, accent and background
     * entries.
     */
    public static int primaryCombustor = R.color.primaryCombustor;
    public static int accentCombustor = R.color.accentCombustor;
    public static int backgroundCombustor = R.color.backgroundCombustor;
    public static int primaryElectric = R.color.primaryElectric;
    public static int accentElectric = R.color.accentElectric;
    public static int backgroundElectric = R.color.backgroundElectric;
    /**
     * Literal values: if R assigns different numbers, these fields keep the literals and the two
     * sets can diverge.
     */
    public static int colorA = 2131100647;
    public static int colorB = 2131100648;
    public static int colorAa = 2131100642;
    public static int colorAb = 2131100643;
    public static int colorC = 2131099678;
    public static int colorD = 2131099679;
    public static int colorE = 2131099688;
    public static int colorF = 2131099689;
    public static int colorG = 2131099720;
    public static int colorH = 2131099726;
    public static int colorI = 2131099727;
    public static int colorJ = 2131099741;
    public static int colorK = 2131099788;
    public static int colorL = 2131099842;
    public static int colorM = 2131099843;
    public static int colorN = 2131100334;
    public static int colorO = 2131100627;
    public static int colorP = 2131100628;
    public static int colorQ = 2131100630;
    public static int colorR = 2131100631;
    public static int colorS = 2131100632;
    public static int colorT = 2131100634;
    public static int colorU = 2131100635;
    public static int colorV = 2131100636;
    public static int colorW = 2131100638;
    public static int colorX = 2131100639;
    public static int colorY = 2131100640;
    public static int colorZ = 2131100641;
    /**
     * These two use the fully qualified name of the same class imported above, so they read
     * exactly like the R.color fields around them.
     */
    public static int markerTint = de.lansavia.clevertanken.R.color.markerTint;
    public static int notification_color = de.lansavia.clevertanken.R.color.notification_color;
    public static int iconTint = R.color.iconTint;
    public static int iconTintElectric = R.color.iconTintElectric;
    public static int background = R.color.background;
    public static int predictionMarker = R.color.predictionMarker;
    public static int countryLine = R.color.countryLine;
    public static int stateLine = R.color.stateLine;
    public static int cityLine = R.color.cityLine;
    public static int paymentMethodText = R.color.paymentMethodText;
    public static int snackbarAction = R.color.snackbarAction;
    public static int amountTextDefault = R.color.amountTextDefault;
    public static int amountTextListed = R.color.amountTextListed;
    public static int amountTextSelected = R.color.amountTextSelected;
    public static int accent = R.color.accent;
    public static int seekbarProgress = R.color.seekbarProgress;
    public static int seekbarBackground = R.color.seekbarBackground;
    public static int labelText = R.color.labelText;
    public static int primary = R.color.primary;
    public static int thumbLight = R.color.thumbLight;
}
