package app.ads

import de.lansavia.clevertanken.backend.ads.model.Advertisement
import de.lansavia.clevertanken.base.ads.OverwriteMode

/**
 * Data-class for saving what should be overwritten, and how it should be done
 */
data class DebugOptions(
  /**
   * Defines how the <code>createAd</code> method and the resulting ad is used/applied/overwritten
   */
  val mode: OverwriteMode,

  /**
   * Creation method for an ad, which overwrites existing ads
   */
  val createAd: () -> Advertisement,
)
