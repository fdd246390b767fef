package de.lansavia.clevertanken.base.tools

/**
 * Actions for toolbar.
 */
data class ToolBarAction(val id: String, val name: String, val icon: Int)
