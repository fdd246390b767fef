package de.lansavia.clevertanken.composables.dialogs

import androidx.compose.ui.graphics.p0_2

/**
 * A DialogMarker holding a resource id; tint stays null unless given.
 */
class ColorDialogItem(
    val resId: Int,
    val tint: p0_2? = null
) : DialogMarker
