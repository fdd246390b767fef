/*
 * Implements ViewTypeProvider without state and always reports ViewType.STANDARD.
 */
package de.lansavia.clevertanken.base.tools;

import de.lansavia.clevertanken.base.ViewType;

public final class StandardViewProvider implements ViewTypeProvider {

    @Override
    public final ViewType getViewType() {
        return ViewType.STANDARD;
    }
}
