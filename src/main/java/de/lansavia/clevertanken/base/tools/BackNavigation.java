/*
 * Describes a toolbar-like navigation host with a title, subtitle and back-button type, and a list
 * of actions whose selection callback receives a String and the View.
 */
package de.lansavia.clevertanken.base.tools;

import android.view.View;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public interface BackNavigation {

    void setSubtitle(String subtitle);

    void setTitleResource(int titleResource);

    void setBackType(BackType backType);

    BackType getBackType();

    void showItems(List<ToolBarAction> values, Function2<String, View, Unit> onSelected);

}
