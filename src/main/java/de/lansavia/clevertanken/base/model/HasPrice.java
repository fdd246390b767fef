/*
 * Contract for items that expose a float price and whether it is valid.
 */
package de.lansavia.clevertanken.base.model;

public interface HasPrice {

    float getPrice();

    boolean isPriceValid();
}
