/*
 * Declares an empty abstract base type with no members, so subclasses inherit no behavior from it.
 */
package de.lansavia.clevertanken.base.tools;

public abstract class BaseHelper {}
