/*
 * Lets an implementer report the ViewType it belongs to.
 */
package de.lansavia.clevertanken.base.tools;

import de.lansavia.clevertanken.base.ViewType;

public interface ViewTypeProvider {

    ViewType getViewType();

}
