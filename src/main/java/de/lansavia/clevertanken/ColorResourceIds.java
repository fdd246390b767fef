/*
 * Maps color names to int resource ids through public static fields. The COLOR_ letters hold fixed
 * literals, and the rest copy R.color ids once, when the class initializes. None is final, so any
 * code may reassign one, and none can serve as a switch case label.
 */
package de.lansavia.clevertanken;

public abstract class ColorResourceIds {
  /**
   * COLOR_a to COLOR_n rise in declaration order, from 2131099734 here to 2131100611 at COLOR_n.
   */
  public static int COLOR_a = 2131099734;

  public static int COLOR_b = 2131099735;

  public static int COLOR_c = 2131099742;

  public static int COLOR_d = 2131099743;

  public static int COLOR_e = 2131099749;

  public static int COLOR_f = 2131099751;

  public static int COLOR_g = 2131099827;

  public static int COLOR_h = 2131100579;

  public static int COLOR_i = 2131100580;

  public static int COLOR_j = 2131100581;

  public static int COLOR_k = 2131100582;

  public static int COLOR_l = 2131100597;

  public static int COLOR_m = 2131100610;

  public static int COLOR_n = 2131100611;
  public static int chartText = de.lansavia.clevertanken.R.color.chartText;
  public static int seekbarThumb = de.lansavia.clevertanken.R.color.seekbarThumb;
	public static int graph_closed_zone = de.lansavia.clevertanken.R.color.graph_closed_zone;
	public static int graph_future = de.lansavia.clevertanken.R.color.graph_future;
	public static int graph_grid = de.lansavia.clevertanken.R.color.graph_grid;
	public static int graph_label = de.lansavia.clevertanken.R.color.graph_label;
}
