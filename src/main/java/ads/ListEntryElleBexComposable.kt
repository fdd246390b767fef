package ads

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.ads.compose.ListEntryAdComposable
import de.ellebex.sdk.ElleBexBannerView
import de.lansavia.clevertanken.backend.ads.model.Advertisement
import de.lansavia.clevertanken.backend.ads.model.ElleBex
import theme.AppTheme

/**
 * An ElleBex slot: the SDK's banner view, which requests the campaign's ad URL once it is created.
 */
@Composable
fun ListEntryElleBexComposable(
    advertisement: ElleBex,
    placement: Advertisement.AdPlacement,
    modifier: Modifier = Modifier,
) {
    ListEntryAdComposable(advertisement, placement, modifier) { ad, _, _ ->
        AndroidView(
            factory = { context ->
                ElleBexBannerView(context).apply {
                    adUrl = (ad as ElleBex).json.htmlLink
                    requestAd(null)
                }
            },
            modifier = Modifier.fillMaxWidth().background(AppTheme.colors.background)
        )
    }
}
