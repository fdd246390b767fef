/*
 * Declares two methods that take a title, a subtitle and q_2 content plus the composer and changed
 * value. The second also takes an o_2 named padding.
 */
package de.lansavia.clevertanken.composables.sidemenu.filter;

import I6.q_2;

import androidx.compose.foundation.layout.o_2;
import androidx.compose.runtime.i_2;

public interface FilterItemRenderer {

    public void renderFilterItem(String title, String subtitle, q_2 content, i_2 composer, int changed);

    public void renderFilterItemWithIcon(String title, String subtitle, o_2 padding, q_2 content, i_2 composer, int changed);
}
