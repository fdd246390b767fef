package de.lansavia.clevertanken.base.tools;

import I6.p_2;

import java.util.List;

/**
 * Title, subtitle, back type and an item picker for a host's back navigation bar.
 */
public interface BackNavigation {

    void setSubtitle(String subtitle);

    void setTitleResource(int titleResource);

    void setBackType(BackType backType);

    BackType getBackType();

    void showItems(List values, p_2 onSelected);

}
