/*
 * Describes one dialog menu entry: its label, optional click action, visibility, selection state
 * and optional custom composable.
 */
package de.lansavia.clevertanken.composables.dialogs

import androidx.compose.runtime.Composable

data class MenuItem(
    val id: Int,
    val title: String,
    val onClick: (() -> Unit)? = null,
    val isVisible: Boolean = true,
    val selected: Boolean = false,
    val customView: (@Composable () -> Unit)? = null
)
