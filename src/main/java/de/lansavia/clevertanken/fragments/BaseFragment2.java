/*
 * Declares an empty abstract base type with no fields or methods.
 */
package de.lansavia.clevertanken.fragments;

public abstract class BaseFragment2 {}
