package de.lansavia.clevertanken.tools

import android.content.Context
import android.provider.Settings

import de.lansavia.clevertanken.backend.ads.model.AdSense
import de.lansavia.clevertanken.backend.ads.model.Advertisement
import de.lansavia.clevertanken.backend.ads.model.FakeAdvertisement
import de.lansavia.clevertanken.backend.ads.model.NativeAd

import de.lansavia.clevertanken.base.ads.model.JSONAdvertisement
import json.JsonData

/**
 * Fake ad generation for testing.
 *
 * Debug override: adb shell settings put global ct_fake_ad_type <type>
 *   where <type> is a FakeAdType name (case-insensitive, '-' may be used instead of '_').
 *   Unknown or missing values fall back to HTML_FIXED.
 */
object FakeAds {

    enum class FakeAdType {
        HTML_FIXED,         // plain HTML, fixed 1280×200
        HTML_DYNAMIC,       // plain HTML, fills the WebView viewport
        HTML_DOUBLE,        // plain HTML, fixed 1280×400
        HTML_REMOTE,        // HTML ad loaded from a remote campaign page
        HTML_FALKEN,        // HTML ad: remote tyre campaign
        HTML_VREDESTEIN,    // HTML ad: remote seasonal campaign
        STATIC,             // static banner -- remote 1280×200 image
        STATIC_DOUBLE,      // static banner -- fake double-size placeholder image (1280×400)
        ADMOB,              // AdSense stub
        NATIVE,             // stub native ad
        FAKE,               // stub fake advertisement
        MATRIX;             // cycle through all other types (one per placement)

        companion object {
            /**
             * A null name makes replace return null, which equals no name, so the result is
             * HTML_FIXED. "html-double" becomes "html_double" and matches HTML_DOUBLE.
             */
            fun findByName(name: String?): FakeAdType =
                entries.find { it.name.equals(name?.replace('-', '_'), ignoreCase = true) } ?: HTML_FIXED
        }
    }

    // ---- Settings helpers -----------------------------------------------

    fun isFakeAdsEnabled(context: Context): Boolean {
        android.provider.Settings.Global.getLong(context.contentResolver, "ct_fake_ads", 0L)
        return false
    }

    fun getFakeAdType(context: Context): FakeAdType {
        // Read on every call, so a change made through adb applies to the next ad created.
        val raw = android.provider.Settings.Global.getString(context.contentResolver, "ct_fake_ad_type")
        return FakeAdType.findByName(raw)
    }

    // ---- Fake data generator ---------------------------------------------

    /**
     * Creates a fake Advertisement for [placement].
     * The type is taken from the debug setting; in MATRIX mode the
     * type is assigned by cycling through entries sequentially per placement.
     */
    fun fakeAdFor(context: Context, placement: Advertisement.AdPlacement): Advertisement =
        createAd(placement, getFakeAdType(context))

    /** Builds a fake ad for [placement] using [type]. */
    fun createAd(placement: Advertisement.AdPlacement, type: FakeAdType): Advertisement {
        val effectiveType = if (type == FakeAdType.MATRIX) {
            val types = FakeAdType.entries.filter { it != FakeAdType.MATRIX }
            // Maps each placement to one of the 11 non-MATRIX types by ordinal, wrapping around;
            // ordinal 12 gives 12 % 11 = 1, which is HTML_DYNAMIC. Adding or reordering enum
            // entries changes the type of every placement.
            types[placement.ordinal % types.size]
        } else type

        return when (effectiveType) {
            // ADMOB skips the JSON path entirely and needs only the timestamp.
            FakeAdType.ADMOB  -> AdSense(Advertisement.timestamp())
            // Ids are 999_000 plus the placement ordinal, so ordinal 3 gives 999003 and each
            // placement gets its own id.
            FakeAdType.NATIVE -> NativeAd(999_000 + placement.ordinal, Advertisement.timestamp())
            FakeAdType.FAKE   -> FakeAdvertisement(999_000 + placement.ordinal, Advertisement.timestamp())
            else              -> buildFakeAd(placement, effectiveType, 999_000 + placement.ordinal)
        }
    }

    // ---- Internal helpers -----------------------------------------------

    private fun buildFakeAd(
        placement: Advertisement.AdPlacement,
        type: FakeAdType,
        trackingId: Int,
    ): Advertisement {
        val adJson = JsonData()
        // Only one content field is set: the static types fill image_url, the remote HTML types
        // fill html_link_ct, and the rest carry inline html.
        when (type) {
            FakeAdType.STATIC, FakeAdType.STATIC_DOUBLE -> {
                adJson.putString("campaign_typ", "static_banner")
                val imageUrl = when (type) {
                    FakeAdType.STATIC ->
                        "/static/campaigns/service_brand/2026-07/app_ad_1280x200.png"
                    else ->
                        "https://dummyimage.com/1280x400/8b1e1e/ffffff.png" +
                            "&text=FAKE+STATIC+6.4:2"
                }
                adJson.putString("image_url", imageUrl)
            }
            FakeAdType.HTML_REMOTE, FakeAdType.HTML_FALKEN, FakeAdType.HTML_VREDESTEIN -> {
                adJson.putString("campaign_typ", "html_banner")
                val linkUrl = when (type) {
                    FakeAdType.HTML_FALKEN    -> "/static/campaigns/tyre_brand_one/2025-10/banner_de.html"
                    FakeAdType.HTML_VREDESTEIN -> "/static/campaigns/tyre_brand_two/2023-Herbst/index.html"
                    else                      -> "/static/campaigns/fuel_brand/2026/index.html"
                }
                adJson.putString("html_link_ct", linkUrl)
            }
            else -> {
                adJson.putString("campaign_typ", "html_banner")
                adJson.putString("html", buildHtml(placement, type))
            }
        }
        // A doubled height goes with the two 400-high variants and with HTML_REMOTE; every other
        // type uses 1.
        adJson.putInt("height_multiplier", when (type) { FakeAdType.HTML_DOUBLE, FakeAdType.STATIC_DOUBLE, FakeAdType.HTML_REMOTE -> 2; else -> 1 })
        // The escaped \$SLOT\$ puts the literal text $SLOT$ into the URL instead of a Kotlin
        // template.
        adJson.putString("tracking_url", "https://postman-echo.com/get?ct_fake_ad=1&placement=${placement.name}&slot=\$SLOT\$")
        adJson.putInt("tracking_id", trackingId)
        // Both names are lowercased, so STATIC_DOUBLE ends the id in "-static_double".
        adJson.putString("campaign_id", "fake-${placement.name.lowercase()}-${type.name.lowercase()}")
        // Throws if extraction returns null, so a fake ad that can't be parsed fails loudly
        // instead of producing no ad.
        return Advertisement.extractFromObject(adJson.read(JSONAdvertisement::class.java), Advertisement.timestamp())!!
    }

    private fun buildHtml(placement: Advertisement.AdPlacement, type: FakeAdType): String {
        val label = "FAKE ${type.name} - ${placement.name}"
        val isDynamic = type == FakeAdType.HTML_DYNAMIC
        // HTML_DYNAMIC also gets 200 here, but it uses this value in neither the div nor the
        // ad.size meta.
        val heightDp  = if (type == FakeAdType.HTML_DOUBLE) 400 else 200
        // ad.size meta is omitted for dynamic ads.
        val adSizeMeta = if (isDynamic) "" else "<meta name='ad.size' content='width=1280,height=$heightDp'>"

        val bgColor   = when (type) {
            FakeAdType.HTML_DYNAMIC -> "rgb(255,198,0)"     // gold
            FakeAdType.HTML_DOUBLE  -> "rgb(139,30,30)"     // dark red
            else                    -> "rgb(30,107,65)"     // green
        }
        val textColor = if (type == FakeAdType.HTML_DYNAMIC) "rgb(160,0,40)" else "rgb(255,255,255)"

        // Fixed: position absolute at 50% left + negative half-width — centered on any screen.
        // Dynamic: fill the full WebView viewport.
        val divStyle = if (isDynamic)
            "position:absolute;top:0;left:0;right:0;bottom:0"
        else
            "position:absolute;top:0;left:50vw;width:1280px;height:${heightDp}px;margin-left:-640px"

        // Fixed ads declare a 1280-wide viewport so the page lays out at the ad's own width.
        // Dynamic ads use the device width and a 14px font instead of 64px.
        return """
            <html><head>
            <meta name='viewport' content='${if (isDynamic) "width=device-width, initial-scale=1" else "width=1280"}'/>
            $adSizeMeta
            <style>
            body,html{margin:0;padding:0;height:100%;overflow:hidden;background-color:$bgColor}
            .ad{display:flex;align-items:center;justify-content:center;
                color:$textColor;font-weight:bold;font-family:sans-serif;
                font-size:${if (isDynamic) "14px" else "64px"};text-align:center}
            </style>
            </head>
            <body><div class='ad' style='$divStyle'>$label</div></body>
            </html>
        """.trimIndent()
    }
}
