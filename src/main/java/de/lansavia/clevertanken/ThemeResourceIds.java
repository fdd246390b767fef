/*
 * Holds a literal id plus R.xml.remote_config_defaults, copied at initialization.
 */
package de.lansavia.clevertanken;

public abstract class ThemeResourceIds {
  public static int id = 2132213767;
  public static int remoteConfigDefaults = R.xml.remote_config_defaults;
}
