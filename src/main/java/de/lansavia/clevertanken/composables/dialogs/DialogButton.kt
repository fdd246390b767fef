/*
 * Holds one dialog button's settings as a value type.
 */
package de.lansavia.clevertanken.composables.dialogs

import androidx.compose.ui.Modifier

/**
 * onClick has no default, so callers must pass it, possibly as null.
 */
data class DialogButton(
    val text: String, val icon: Int? = null, val isLoading: Boolean? = null,
    val highlighted: Boolean? = null,
    val modifier: Modifier = Modifier, val onClick: (() -> Unit)?
)
