/*
 * Contract for items that expose an integer sort order.
 */
package de.lansavia.clevertanken.base.model;

public interface HasOrder {

    int getOrder();
}
