/*
 * Lets an implementer hand over the SearchProvider it draws its data from.
 */
package de.lansavia.clevertanken.base.tools;

public interface DataSourceProvider {
    SearchProvider getSource();
}
