/*
 * Declares an abstract class that has no fields or methods.
 */
package de.lansavia.clevertanken.cleverpay.tools;

public abstract class BaseFuelingTools {
}
