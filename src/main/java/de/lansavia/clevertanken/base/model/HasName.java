/*
 * Contract for objects that build a display name from an Android Context.
 */
package de.lansavia.clevertanken.base.model;

import android.content.Context;

public interface HasName {

    String getDisplayName(Context ctx);
}
