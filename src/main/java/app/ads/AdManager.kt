package app.ads

import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import de.lansavia.clevertanken.backend.ads.model.AdHtml
import de.lansavia.clevertanken.backend.ads.model.AdSense
import de.lansavia.clevertanken.backend.ads.model.Advertisement
import de.lansavia.clevertanken.backend.ads.model.Advertisement.AdPlacement
import de.lansavia.clevertanken.backend.ads.model.FakeAdvertisement
import de.lansavia.clevertanken.backend.ads.model.NativeAd
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.base.ads.OverwriteMode
import de.lansavia.clevertanken.base.ads.Size
import de.lansavia.clevertanken.base.tools.AppPreferences
import de.lansavia.clevertanken.base.tools.ConsentExtension
import de.lansavia.clevertanken.base.tools.ListenerHub
import de.lansavia.clevertanken.utils.ads.AD_TYPE
import app.resid.AdPlacementCallback
import app.resid.StringIds

/**
 * Manages the Ads for each location.
 * Also informs listeners of changes made to ads.
 */
class AdManager(context: Context) : ListenerHub<AdPlacementCallback>() {
  companion object {
    private var instance: AdManager? = null

    /**
     * Singleton getter for this AdManager
     *
     * @param context Context used for accessing the shared preferences
     * @param forceCreate Force a recreation of the AdManager (should only be used for debug builds)
     *
     * @return A prepared AdManager object
     */
    @JvmStatic
    fun obtain(context: Context, forceCreate: Boolean): AdManager {
      // if the instance is null or recreation is forced, recreate the AdManager object.
      if (instance == null || forceCreate) {
        // Forcing recreation starts with an empty ad map, and callers still holding the old
        // instance keep its ads and listeners.
        instance = AdManager(context)
      }
      // The check above assigns whenever the instance was null, so this never throws.
      return instance!!
    }

    // Debug ad options
    private val fakeAdSpec = DebugOptions(OverwriteMode.IF_AVAILABLE) {
      // Dividing milliseconds by 100_000 gives a value that changes every 100 seconds, e.g.
      // 250_000 ms and 299_999 ms both give 2.
      FakeAdvertisement(345, System.currentTimeMillis() / 100_000)
    }
    private val demoHtmlAdSpec = DebugOptions(OverwriteMode.IF_AVAILABLE) {
      AdHtml.createDemoAd(System.currentTimeMillis() / 100_000)
    }
    private val nativeAdSpec = DebugOptions(OverwriteMode.IF_AVAILABLE) {
      NativeAd(1234, System.currentTimeMillis() / 100_000)
    }
    private val adSenseAdSpec = DebugOptions(OverwriteMode.IF_AVAILABLE) {
      // This divisor is 10, so the value changes every 10 ms.
      AdSense(System.currentTimeMillis() / 10)
    }
  }

  // Map with all Advertisements (by position and Drive)
  private val ads: MutableMap<Pair<Drive, AdPlacement>, Advertisement> =
    mutableMapOf()

  // RemoteConfig for obtaining dynamic configuration information (like if an ad should be used)
  private val remoteConfig: FirebaseRemoteConfig? =
    if (ConsentExtension.hasFirebaseConsent(context) && ConsentExtension.hasRemoteConfigConsent(context) && AppPreferences.isRemoteConfigEnabled(context)) {
      // Decided once at construction; later consent or preference changes apply only after the
      // manager is recreated.
      FirebaseRemoteConfig.getInstance()
    } else {
      // Without remote config, the size falls back to ADAPTIVE and every ad type is null.
      null
    }

  /**
   * Obtains the Size used for Ads.
   * Method can obtain Size from [RemoteConfig][remoteConfig] or have a fallback value.
   *
   * @param context Context to receive placeholders from
   *
   * @return Size to use
   */
  fun getConfiguredSize(context: Context): Size =
    remoteConfig?.getString(context.getString(StringIds.remote_config_ad_size))?.takeIf { it.isNotEmpty() }
      ?.let { sizeString ->
        Size.entries.firstOrNull {
          // Matching ignores case; an empty or unmatched remote value falls back to ADAPTIVE.
          it.name.lowercase() == sizeString.lowercase()
        }
      } ?: Size.ADAPTIVE

  /**
   * Obtains the configured ad-type for the given position.<br/>
   * WARNING: can be null if remoteConfig is not available!
   *
   * @param context Context to receive placeholders from
   * @param pos Position of the Ad
   *
   * @return AD_TYPE (or null, if it is not specified!)
   */
  fun getAdType(context: Context, pos: AdPlacement): AD_TYPE? = remoteConfig?.let { rc ->
    when (pos) {
      // Each placement reads its own remote-config key; this when has no else, so a new placement
      // needs its own branch.
      AdPlacement.LIST ->
        AD_TYPE.findByName(context, rc.getString(context.getString(StringIds.remote_config_list_ad_type)))

      AdPlacement.FAVORITES_LIST ->
        AD_TYPE.findByName(context, rc.getString(context.getString(StringIds.remote_config_favorites_list_ad_type)))

      AdPlacement.BANNER ->
        AD_TYPE.findByName(context, rc.getString(context.getString(StringIds.remote_config_banner_ad_type)))

      AdPlacement.FAVORITES_BANNER ->
        AD_TYPE.findByName(context, rc.getString(context.getString(StringIds.remote_config_favorites_banner_ad_type)))

      AdPlacement.NEWS_LIST ->
        AD_TYPE.findByName(context, rc.getString(context.getString(StringIds.remote_config_news_list_ad_type)))

      AdPlacement.NEWS_BANNER ->
        AD_TYPE.findByName(context, rc.getString(context.getString(StringIds.remote_config_news_banner_ad_type)))
    }
  }

  /**
   * Obtains an Advertisement for the given position and Drive
   *
   * @param context Context to receive placeholders and consent information
   * @param pos Position of Ad
   * @param drive Drive of Ad
   *
   * @return The corresponding Advertisement or null if no Ad exists
   */
  fun getAd(context: Context, pos: AdPlacement, drive: Drive): Advertisement? =
    Pair(drive, pos).let {
      // Checked on each read, not on store, so stored ads stay in the map and are returned again
      // once this check is false.
      if (ConsentExtension.isUsingTelvador(context)) {
        // If the telvaDor account is used, we do not allow any ad to be visible
        null
      } else {
        // if we use AdSense Ads then we must adapt them accordingly or the on NativeAd ads for the grid, so the user see something.
        adaptForPlacement(context, this.ads[it], pos)
      }
    }

  /**
   * Adapts a given Advertisement for the specific placement.<br/>
   * Can adapt the given ads, so they can be used for the given position (eg. AdSense-NativeAd for Grid)
   *
   * @param context Context to receive placeholders and consent information
   * @param advertisement Advertisement to adapt
   * @param placement Position to adapt for
   *
   * @return The adapted advertisement (or the same as was passed!)
   */
  fun adaptForPlacement(
    context: Context,
    advertisement: Advertisement?,
    placement: AdPlacement
  ): Advertisement? = advertisement?.let {
    // Conversion builds a new NativeAd on every call and leaves the stored AdSense entry
    // unchanged; with no remote config the type is null, so nothing converts.
    when (it) {
      // we add the AdSenseAd as NativeAd, when the ads can only be visible on the grid
      is AdSense -> if (getAdType(context, placement) == AD_TYPE.NATIVE_AD) {
        // convert the type of the advertisement only if the list view needs it
        NativeAd(it.trackingId, it.time)
      } else {
        it
      }

      else -> it
    }
  }

  /**
   * Removes a currently existing ad and informs all listeners of ad-removal
   *
   * @param pos Position of the ad to remove
   * @param drive Drive of the ad to remove
   */
  fun removeAd(pos: AdPlacement, drive: Drive) {
    val key = Pair(drive, pos)
    // Listeners hear a removal only when an entry existed, so repeated removals notify once.
    if (ads.containsKey(key)) {
      ads.remove(key)
      super.notify {
        it.onAdPlacement(pos, drive, null)
      }
    }
  }

  /**
   * Inserts an Advertisement to the internal list, if it differs from the one stored for the position,
   * and informs all listeners of the change.
   *
   * @param pos Position of Ad
   * @param drive Drive of Ad
   * @param ad Advertisement to add to existing ads
   */
  fun putAd(pos: AdPlacement, drive: Drive, ad: Advertisement) {
    // An ad equal to the stored one is neither stored nor announced, so repeated puts notify once.
    Pair(drive, pos).let { key ->
      if (ads[key] != ad) {
        // always use a copy of the ad, so that the original stays intact
        val adCopy = ad.copy()
        // Listeners receive the same instance that is stored, not the argument.
        ads[key] = adCopy
        super.notify {
          it.onAdPlacement(pos, drive, adCopy)
        }
      }
    }
  }
}
