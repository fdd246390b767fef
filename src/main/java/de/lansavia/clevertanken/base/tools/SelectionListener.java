/*
 * Receives a selection change either as an on/off toggle or as a chosen index.
 */
package de.lansavia.clevertanken.base.tools;

public interface SelectionListener {

    void onToggled(boolean selected);

    void onIndexSelected(int selectedIndex);

}
