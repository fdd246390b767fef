package de.lansavia.clevertanken.backend;

/**
 * Marks the search filters (fuel and charging).
 */
public interface ISearchFilter {
}
