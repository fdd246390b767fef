/*
 * The flags hold 0 by default, 1 and 2, and the arrays hold one, three and two ints, so indexing
 * styleableAttrsF with twoFlag throws.
 */
package de.lansavia.clevertanken;

public abstract class StyleableAttributeIds {
  public static int zeroFlag;

  public static int oneFlag = 1;

  public static int twoFlag = 2;

  public static int[] styleableAttrsA = { 2130969947 };

  public static int[] styleableAttrsB = { 2130968578, 2130968579, 2130968580 };

  public static int[] styleableAttrsF = { 2130969778, 2130969779 };
}
