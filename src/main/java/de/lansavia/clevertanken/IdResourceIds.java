/*
 * Lists view ids. The id field is a literal, and the rest are copied from R.id when the class
 * initializes. Among them are first- and second-option groups, each with a container, icon, marker
 * and text id.
 */
package de.lansavia.clevertanken;

public abstract class IdResourceIds {
  /**
   * This literal stays fixed even when R changes, unlike the R.id copies below it.
   */
  public static int id = 2131165323;
	public static int campaignImage = de.lansavia.clevertanken.R.id.campaignImage;
	public static int campaignImageBackground = de.lansavia.clevertanken.R.id.campaignImageBackground;
	public static int firstOption = de.lansavia.clevertanken.R.id.firstOption;
	public static int firstOptionIcon = de.lansavia.clevertanken.R.id.firstOptionIcon;
	public static int firstOptionMarker = de.lansavia.clevertanken.R.id.firstOptionMarker;
	public static int firstOptionText = de.lansavia.clevertanken.R.id.firstOptionText;
	public static int secondOption = de.lansavia.clevertanken.R.id.secondOption;
	public static int secondOptionIcon = de.lansavia.clevertanken.R.id.secondOptionIcon;
	public static int secondOptionMarker = de.lansavia.clevertanken.R.id.secondOptionMarker;
	public static int secondOptionText = de.lansavia.clevertanken.R.id.secondOptionText;
}
