/*
 * Contract for model objects that can report an address string.
 */
package de.lansavia.clevertanken.base.model;

public interface HasAddress {

    String getAddress();
}
