/*
 * Lets a model object build its display name from an Android Context.
 */
package de.lansavia.clevertanken.backend.tanken.model.marker;

import android.content.Context;

public interface HasName
{
    String getDisplayName(Context context);
}
