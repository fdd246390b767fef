/*
 * Carries a URL string as a DialogMarker dialog item.
 */
package de.lansavia.clevertanken.composables.dialogs

class UrlDialogItem(val url: String): DialogMarker
