/*
 * Exposes whichever Filter an implementation currently has selected.
 */
package de.lansavia.clevertanken.backend.tanken.model.filter;

public interface FilterProvider {
    public Filter getActiveFilter();
}
