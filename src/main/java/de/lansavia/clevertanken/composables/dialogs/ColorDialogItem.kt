/*
 * Holds a resource id and an optional tint color as a DialogMarker item.
 */
package de.lansavia.clevertanken.composables.dialogs

import androidx.compose.ui.graphics.Color

class ColorDialogItem(
    val resId: Int,
    val tint: Color? = null
) : DialogMarker
