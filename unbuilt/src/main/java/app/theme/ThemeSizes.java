package app.theme;

import b0.v_2;

public abstract class ThemeSizes {
   /**
    * Each literal is a float product with 1.1F. For example, 72 × 1.1F gives 79.200005F and 36 ×
    * 1.1F gives 39.600002F, so these match scaleToSize of those bases.
    */
   private static final long sizeA = v_2.e(79.200005F);
   private static final long sizeB = v_2.e(39.600002F);
   private static final long sizeC = v_2.e(30.800001F);
   private static final long sizeD = v_2.e(26.400002F);
   private static final long sizeE = v_2.e(17.6F);
   private static final long sizeF = v_2.e(19.800001F);
   /**
    * This equals sizeE. Likewise, sizeK equals sizeF, and sizeI and sizeL equal sizeH.
    */
   private static final long sizeG = v_2.e(17.6F);
   private static final long sizeH = v_2.e(13.200001F);
   private static final long sizeI = v_2.e(13.200001F);
   private static final long sizeJ = v_2.e(8.8F);
   private static final long sizeK = v_2.e(19.800001F);
   private static final long sizeL = v_2.e(13.200001F);
   private static final long sizeM = v_2.e(22.0F);
   private static final long sizeN = v_2.e(15.400001F);
   /**
    * These are plain ints with no unit given here, and several share a value. P, R and Y are 900,
    * while Q, S, T, U and X are 300.
    */
   private static final int timingO = 200;
   private static final int timingP = 900;
   private static final int timingQ = 300;
   private static final int timingR = 900;
   private static final int timingS = 300;
   private static final int timingT = 300;
   private static final int timingU = 300;
   private static final int timingV = 400;
   private static final int timingW = 400;
   private static final int timingX = 300;
   private static final int timingY = 900;

   public static final int getTimingT() {
      return timingT;
   }

   public static final int getTimingU() {
      return timingU;
   }

   public static final int getTimingX() {
      return timingX;
   }

   public static final int getTimingY() {
      return timingY;
   }

   public static final int getTimingO() {
      return timingO;
   }

   public static final int getTimingP() {
      return timingP;
   }

   public static final int getTimingQ() {
      return timingQ;
   }

   public static final int getTimingR() {
      return timingR;
   }

   public static final int getTimingS() {
      return timingS;
   }

   public static final int getTimingV() {
      return timingV;
   }

   public static final int getTimingW() {
      return timingW;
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
    * The input is multiplied by 1.1F before conversion, so 16 becomes 17.6F, the value used for
    * sizeE and sizeG.
    */
   public static final long scaleToSize(float $this$scaleToSize) {
      return v_2.e($this$scaleToSize * 1.1F);
   }
}
