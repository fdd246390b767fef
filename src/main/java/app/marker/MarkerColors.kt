package app.marker

import de.lansavia.clevertanken.R

/** Drawables of the map markers: the cluster background and the MTS-K icon. */
object MarkerColors {
    val ALTERNATIVE = R.drawable.marker_alternative
    val MTSK_ICON = R.drawable.mtsk_icon
}
