package de.lansavia.clevertanken;

/**
 * The single id is a non-final static int, read at run time and reassignable by any caller.
 */
public abstract class IdResourceIds {
  public static int id = 2131165323;
}
