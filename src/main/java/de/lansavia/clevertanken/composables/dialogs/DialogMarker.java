/*
 * Declares an empty interface that has no members to implement.
 */
package de.lansavia.clevertanken.composables.dialogs;

public interface DialogMarker {
}
