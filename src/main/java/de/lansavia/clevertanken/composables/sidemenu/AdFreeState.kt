/*
 * Ad-free status; the defaults mean no ad-free access and no end time.
 */
package de.lansavia.clevertanken.composables.sidemenu

data class AdFreeState(
    val hasAdFree: Boolean = false,
    val adFreeEnds: Long? = null,
    val isRenewing: Boolean = false
)
