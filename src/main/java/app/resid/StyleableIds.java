/*
 * Holds scalar int fields and int[] arrays as public static fields. Scalars without an initializer
 * start at 0 by Java default, and the others hold 1, 2 or 3. The literal arrays hold ids written
 * as numbers. From AppBar down, values come from R.styleable at class initialization, and many of
 * the array fields point at one shared array object.
 */
package app.resid;

import de.lansavia.clevertanken.R;

/**
 * Abstract and holding only static fields, so it cannot be instantiated with new.
 */
public abstract class StyleableIds {
    /**
     * Uninitialized, so it holds 0, the Java default for a static int; styleableD, F, I, K, M, S,
     * Ab, Ae, Ag, Ai, An, As and Ay do the same.
     */
    public static int styleableB;
    public static int styleableD;
    public static int styleableF;
    /**
     * Explicit small values; every scalar in this block lies between 0 and 3.
     */
    public static int styleableG = 1;
    public static int styleableI;
    public static int styleableK;
    public static int styleableM;
    public static int styleableN = 1;
    public static int styleableP = 1;
    public static int styleableQ = 2;
    public static int styleableS;
    public static int styleableAb;
    public static int styleableAc = 1;
    public static int styleableAe;
    public static int styleableAg;
    public static int styleableAi;
    public static int styleableAj = 1;
    public static int styleableAk = 2;
    public static int styleableAl = 3;
    public static int styleableAn;
    public static int styleableAo = 1;
    public static int styleableAq = 2;
    public static int styleableAs;
    public static int styleableAv = 1;
    public static int styleableAw = 2;
    public static int styleableAy;
    public static int styleableAz = 1;
    /**
     * Each array creation expression builds a new array at class initialization, so arrays with
     * equal contents, such as styleableJ, styleableR and styleableAt, are still distinct objects
     * and == between them is false.
     */
    public static int[] styleableAa = new int[]{2130969888, 2130969907};
    public static int[] styleableAd = new int[]{2130969947};
    /**
     * Arrays are mutable, and a field stores only the reference, so writing an element changes it
     * for every reader of that field.
     */
    public static int[] styleableAf = new int[]{16842901};
    public static int[] styleableAh = new int[]{16842901, 16842904, 2130969626, 2130969632};
    public static int[] styleableAm = new int[]{2130969778, 2130969783};
    public static int[] styleableAp = new int[]{2130969778, 2130969779, 2130969781};
    public static int[] styleableAr = new int[]{2130969779};
    public static int[] styleableAt = new int[]{2130969778};
    public static int[] styleableAu = new int[]{2130969778, 2130969779, 2130969780};
    public static int[] styleableAx = new int[]{2130969778, 2130969779};
    /**
     * styleableA and styleableC hold one element each, equal to the last element of styleableAm.
     */
    public static int[] styleableA = new int[]{2130969783};
    public static int[] styleableC = new int[]{2130969783};
    public static int[] styleableE = new int[]{2130969778, 2130969782};
    public static int[] styleableH = new int[]{2130969779};
    public static int[] styleableJ = new int[]{2130969778};
    public static int[] styleableL = new int[]{2130969778, 2130969779};
    public static int[] styleableO = new int[]{2130969778, 2130969783, 2130969784};
    public static int[] styleableR = new int[]{2130969778};
    /**
     * AppBar and AppBar_title are copied separately, so reassigning one does not update the other.
     */
    public static int[] AppBar = R.styleable.AppBar;
    public static int AppBar_title = R.styleable.AppBar_title;
    /**
     * styleableImageView and styleableViewTint read StyleableImageView entries, distinct from the
     * shared Styleable array below.
     */
    public static int[] styleableImageView = R.styleable.StyleableImageView;
    public static int styleableViewTint = R.styleable.StyleableImageView_styleableViewTint;
    /**
     * These twelve fields, plus pagerTitleStrip further down, hold the very same Styleable array
     * reference. Writing an element through any of them is seen through all of them, while
     * reassigning one field leaves the others on the old array.
     */
    public static int[] styleableButton = R.styleable.Styleable;
    public static int[] styleableTextView = R.styleable.Styleable;
    public static int[] styleableEditText = R.styleable.Styleable;
    public static int[] styleableCheckBox = R.styleable.Styleable;
    public static int[] styleableRadioButton = R.styleable.Styleable;
    public static int[] styleableLinearLayout = R.styleable.Styleable;
    public static int[] styleableRelativeLayout = R.styleable.Styleable;
    public static int[] styleableFloatingActionButton = R.styleable.Styleable;
    public static int[] styleableImageButton = R.styleable.Styleable;
    public static int[] styleableToggleButton = R.styleable.Styleable;
    public static int[] styleableView = R.styleable.Styleable;
    public static int[] bottomNavigationView = R.styleable.Styleable;
    /**
     * Each scalar copies one Styleable_ entry; pagerTitleStripTextColor and
     * pagerTitleStripBackgroundColor later copy the first two again.
     */
    public static int styleableTextColor = R.styleable.Styleable_styleableTextColor;
    public static int styleableBackgroundColor = R.styleable.Styleable_styleableBackgroundColor;
    public static int styleableCheckTextColor = R.styleable.Styleable_styleableCheckTextColor;
    public static int styleableLinearLayoutBackgroundColor = R.styleable.Styleable_styleableLinearLayoutBackgroundColor;
    public static int styleableRelativeLayoutBackgroundColor = R.styleable.Styleable_styleableRelativeLayoutBackgroundColor;
    public static int styleableEditTextTextColor = R.styleable.Styleable_styleableEditTextTextColor;
    public static int styleableEditTextHintColor = R.styleable.Styleable_styleableEditTextHintColor;
    public static int styleableFabIconTint = R.styleable.Styleable_styleableFabIconTint;
    public static int styleableFabBackgroundTint = R.styleable.Styleable_styleableFabBackgroundTint;
    public static int styleableImageButtonTint = R.styleable.Styleable_styleableImageButtonTint;
    public static int styleableRadioButtonTextColor = R.styleable.Styleable_styleableRadioButtonTextColor;
    public static int styleableToggleButtonTint = R.styleable.Styleable_styleableToggleButtonTint;
    public static int styleableToggleButtonCheckedTint = R.styleable.Styleable_styleableToggleButtonCheckedTint;
    public static int styleableToggleButtonBackground = R.styleable.Styleable_styleableToggleButtonBackground;
    public static int styleableViewBackground = R.styleable.Styleable_styleableViewBackground;
    public static int bottomNavigationViewBackgroundColor = R.styleable.Styleable_bottomNavigationViewBackgroundColor;
    public static int bottomNavigationViewIconTint = R.styleable.Styleable_bottomNavigationViewIconTint;
    public static int styleableOutlinedBackground = R.styleable.Styleable_styleableOutlinedBackground;
    public static int styleableLinearLayoutDrawableBackground = R.styleable.Styleable_styleableLinearLayoutDrawableBackground;
    /**
     * PriceView and its four scalars read their own PriceView entries, separate from the Styleable
     * group.
     */
    public static int[] PriceView = R.styleable.PriceView;
    public static int PriceView_priceSize = R.styleable.PriceView_priceSize;
    public static int PriceView_textColor = R.styleable.PriceView_textColor;
    public static int PriceView_price = R.styleable.PriceView_price;
    public static int PriceView_prefix = R.styleable.PriceView_prefix;
    /**
     * styleableTitle and styleableBody copy AccordionView entries; styleableTitle reads
     * AccordionView_title, a different entry from AppBar_title above.
     */
    public static int[] styleableAccordion = R.styleable.AccordionView;
    public static int styleableTitle = R.styleable.AccordionView_title;
    public static int styleableBody = R.styleable.AccordionView_accordionBody;
    /**
     * pagerTitleStrip shares the Styleable array, and its two scalars repeat the
     * styleableTextColor and styleableBackgroundColor values, so each pair holds equal ids at
     * initialization.
     */
    public static int[] pagerTitleStrip = R.styleable.Styleable;
    public static int pagerTitleStripTextColor = R.styleable.Styleable_styleableTextColor;
    public static int pagerTitleStripBackgroundColor = R.styleable.Styleable_styleableBackgroundColor;
}
