/*
 * Defines text sizes as packed sp TextUnit longs and font weights as plain integers, then pairs
 * one size with one weight in public fields for each text style. All values are fixed at class
 * initialization; getters expose many of the raw values, and scaleToSize turns a number given at
 * runtime into sp after multiplying it by 1.1.
 */
package app.theme;

import androidx.compose.ui.unit.TextUnitKt;

public abstract class ThemeSizes {
   /**
    * TextUnitKt.getSp packs the number together with its sp unit into one long, so the stored long
    * is not the size itself.
    */
   private static final long sizeA = TextUnitKt.getSp(79.200005F);
   private static final long sizeB = TextUnitKt.getSp(39.600002F);
   private static final long sizeC = TextUnitKt.getSp(30.800001F);
   private static final long sizeD = TextUnitKt.getSp(26.400002F);
   /**
    * sizeE and sizeG hold the same value, as do sizeF and sizeK, and sizeH, sizeI and sizeL, so
    * styles reading either field of such a group get equal sizes.
    */
   private static final long sizeE = TextUnitKt.getSp(17.6F);
   private static final long sizeF = TextUnitKt.getSp(19.800001F);
   private static final long sizeG = TextUnitKt.getSp(17.6F);
   private static final long sizeH = TextUnitKt.getSp(13.200001F);
   private static final long sizeI = TextUnitKt.getSp(13.200001F);
   private static final long sizeJ = TextUnitKt.getSp(8.8F);
   private static final long sizeK = TextUnitKt.getSp(19.800001F);
   private static final long sizeL = TextUnitKt.getSp(13.200001F);
   private static final long sizeM = TextUnitKt.getSp(22.0F);
   private static final long sizeN = TextUnitKt.getSp(15.400001F);
   /**
    * Weights repeat: 900 for P, R and Y, 300 for Q, S, T, U and X, 400 for V and W, and 200 for O
    * alone.
    */
   private static final int weightO = 200;
   private static final int weightP = 900;
   private static final int weightQ = 300;
   private static final int weightR = 900;
   private static final int weightS = 300;
   private static final int weightT = 300;
   private static final int weightU = 300;
   private static final int weightV = 400;
   private static final int weightW = 400;
   private static final int weightX = 300;
   private static final int weightY = 900;

   public static final int getWeightT() {
      return weightT;
   }

   public static final int getWeightU() {
      return weightU;
   }

   public static final int getWeightX() {
      return weightX;
   }

   public static final int getWeightY() {
      return weightY;
   }

   public static final int getWeightO() {
      return weightO;
   }

   public static final int getWeightP() {
      return weightP;
   }

   public static final int getWeightQ() {
      return weightQ;
   }

   public static final int getWeightR() {
      return weightR;
   }

   public static final int getWeightS() {
      return weightS;
   }

   public static final int getWeightV() {
      return weightV;
   }

   public static final int getWeightW() {
      return weightW;
   }

   public static final long getSizeG() {
      return sizeG;
   }

   public static final long getSizeH() {
      return sizeH;
   }

   public static final long getSizeK() {
      return sizeK;
   }

   public static final long getSizeL() {
      return sizeL;
   }

   public static final long getSizeB() {
      return sizeB;
   }

   public static final long getSizeC() {
      return sizeC;
   }

   public static final long getSizeD() {
      return sizeD;
   }

   public static final long getSizeE() {
      return sizeE;
   }

   public static final long getSizeF() {
      return sizeF;
   }

   public static final long getSizeI() {
      return sizeI;
   }

   public static final long getSizeJ() {
      return sizeJ;
   }

   /**
    * Multiplies in float arithmetic before packing as sp, so 10 gives about 11 sp; zero and
    * negative inputs pass through without a check.
    */
   public static final long scaleToSize(float value) {
      return TextUnitKt.getSp(value * 1.1F);
   }

   /**
    * Size and weight of each text style of the theme, from the fields above.
    */
   public static final long subtitle1Size = sizeE;
   /**
    * Style fields follow the size fields so Java has set those sizes before copying them; the
    * weights are compile-time constants and are inlined wherever they are declared.
    */
   public static final int subtitle1Weight = weightO;
   /**
    * subtitle2, body2 and button2 share the 13.2 sp size and also the weight 900.
    */
   public static final long subtitle2Size = sizeH;
   public static final int subtitle2Weight = weightP;
   /**
    * body1 shares its 17.6 sp size with subtitle1 but uses weight 300 against 200.
    */
   public static final long body1Size = sizeG;
   public static final int body1Weight = weightQ;
   public static final long body2Size = sizeI;
   public static final int body2Weight = weightR;
   /**
    * h2 is the largest size at about 79.2 sp with weight 300, and the headline sizes decrease from
    * h2 through h6.
    */
   public static final long h2Size = sizeA;
   public static final int h2Weight = weightS;
   public static final long h3Size = sizeB;
   public static final int h3Weight = weightT;
   public static final long h4Size = sizeC;
   public static final int h4Weight = weightU;
   public static final long h5Size = sizeD;
   public static final int h5Weight = weightV;
   public static final long h6Size = sizeF;
   public static final int h6Weight = weightW;
   /**
    * button1 shares its size with h6 and its weight, 300, with body1.
    */
   public static final long button1Size = sizeK;
   public static final int button1Weight = weightX;
   public static final long button2Size = sizeL;
   public static final int button2Weight = weightY;
}
