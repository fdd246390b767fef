/*
 * Declares an abstract type that has no fields or methods.
 */
package de.lansavia.clevertanken.sharedui.gms.map;

public abstract class AbstractMarkerLayer {
}
