/*
 * Lets a component report which sort filter is currently selected.
 */
package de.lansavia.clevertanken.models;

public interface FilterProvider {

   Filter getActiveFilter();

}
