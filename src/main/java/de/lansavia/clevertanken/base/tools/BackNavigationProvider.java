/*
 * Lets a component hand out the BackNavigation it works with.
 */
package de.lansavia.clevertanken.base.tools;

public interface BackNavigationProvider {
    BackNavigation getBackNavigation();
}
