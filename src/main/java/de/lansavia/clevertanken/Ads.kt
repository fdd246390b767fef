/*
 * Sets up several ad SDKs, records GDPR consent as granted for each, then starts Google Mobile
 * Ads. initAds is the only public entry point. A process-wide flag makes every call after the
 * first return at once. The work runs on one IO coroutine in a fixed order: Audience Network,
 * Vungle, Unity, InMobi consent, then Mobile Ads. On debug or rctest builds it also registers the
 * test device IDs and logs the advertising ID.
 */
package de.lansavia.clevertanken

import android.app.Activity
import android.content.Context
import com.facebook.ads.AudienceNetworkAds
import com.google.ads.mediation.inmobi.InMobiConsent
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.inmobi.sdk.InMobiSdk
import com.unity3d.ads.metadata.MetaData
import com.vungle.ads.VunglePrivacySettings
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.log.DebugLog
import org.json.JSONException
import org.json.JSONObject

val testDeviceIds
  get() = listOf("6808E871B15C2511215FAB61A18D4712")

/**
 * The build type is lowercased with the root locale, so "Debug" or "RCTEST" also count as test
 * builds.
 */
val isTestBuild: Boolean
  get() = BuildConfig.BUILD_TYPE.lowercase(Locale.ROOT) in listOf("debug", "rctest")

private fun initMobileAds(context: Context) {
  // The completion callback logs only the adapter names, not their individual states.
  MobileAds.initialize(context) { status ->
    DebugLog.debug("Ads", status.adapterStatusMap.keys.joinToString { it })
  }
}

private fun applyInMobiConsentSettings(context: Context) {
  val consentObject = JSONObject()
  // If a put throws, the stack trace is printed and the partly filled object is still passed to
  // updateGDPRConsent.
  try {
    consentObject.put(
      InMobiSdk.IM_GDPR_CONSENT_AVAILABLE,
      true
    )
    consentObject.put("gdpr", "1")
  } catch (e: JSONException) {
    e.printStackTrace()
  }
  InMobiConsent.updateGDPRConsent(consentObject)
}

private fun initAudienceNetwork(context: Context) {
  // Initialization is skipped when the SDK already reports itself initialized.
  if (!AudienceNetworkAds.isInitialized(context)) {
    AudienceNetworkAds
      .buildInitSettings(context)
      .withInitListener {
        // The init result can be null, so the message falls back to "no message".
        DebugLog.debug("Ads", "meta init result: ${it?.message ?: "no message"}")
      }
      .initialize()
  }
}

private fun applyUnityMetaData(context: Context) {
  val metaData = MetaData(context)
  metaData.setCategory("gdpr")
  metaData["consent"] = true
  // Nothing written above takes effect until commit is called.
  metaData.commit()
}

private fun applyVungleGdprStatus(context: Context) {
  VunglePrivacySettings.setGDPRStatus(true, "v1.0.0")
}

private fun printAdvertisingId(context: Context) {
  // The coroutine starts on Main, switches to IO only for the lookup, and logs back on Main.
  CoroutineScope(Dispatchers.Main).launch {
    try {
      // the advertising id lookup blocks, so it runs off the main thread
      val adInfo = withContext(Dispatchers.IO) {
        AdvertisingIdClient.getAdvertisingIdInfo(context)
      }
      val adId = adInfo.id
      val isEnabled = adInfo.isLimitAdTrackingEnabled
      DebugLog.debug("Ads", "Advertising ID: $adId")
      DebugLog.debug("Ads", "Limit Ad Tracking enabled? $isEnabled")
    } catch (err: Exception) {
      DebugLog.error("Ads", "Failed to get Advertising ID: $err")
    }
  }
}

/**
 * The flag is set before the coroutine starts, so a second call returns even while the first setup
 * is still running.
 */
private var adsInitialized = false

/**
 * Initializes the ad SDKs and their consent settings once per process.
 */
fun initAds(activity: Activity) {
  if (adsInitialized) return
  adsInitialized = true
  // The steps run one after another in this coroutine, so every consent setting is applied before
  // MobileAds.initialize is called.
  CoroutineScope(Dispatchers.IO).launch {
    initAudienceNetwork(activity)
    applyVungleGdprStatus(activity)
    applyUnityMetaData(activity)
    applyInMobiConsentSettings(activity)
    initMobileAds(activity)
    if (isTestBuild) {
      MobileAds.setRequestConfiguration(
        RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build()
      )
      printAdvertisingId(activity)
    }
  }
}
