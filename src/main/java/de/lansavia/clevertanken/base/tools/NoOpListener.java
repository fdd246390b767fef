/*
 * Implements SelectionListener with toggle and index-selection callbacks that do nothing.
 */
package de.lansavia.clevertanken.base.tools;

public final class NoOpListener implements SelectionListener {

    @Override
    public final void onToggled(boolean enabled) {

    }

    @Override
    public final void onIndexSelected(int index) {

    }
}
