/*
 * Shows a remote image in Compose. It picks between a bitmap passed in by the caller, a cached or
 * downloaded bitmap from ImageService, a bitmap from a fallback URL and a drawable resource. A
 * cache hit draws at once and returns. Otherwise two state holders are seeded, and a
 * LaunchedEffect fills one of them from downloads run on the IO dispatcher. The final when reads
 * both holders and draws the resource id ahead of the bitmap.
 */
package de.lansavia.clevertanken.composables.base

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import app.log.DebugLog
import de.lansavia.clevertanken.backend.images.ImageService
import de.lansavia.clevertanken.base.auth.AuthRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A composable which downloads an image from a URL and displays it.
 *
 * A bitmap found in [bitmapCache] for the URL is shown directly. If the download fails, the image at
 * [fallbackImageUrl] is tried, and after that the drawable resource [fallbackLocalImage].
 */
@Composable
fun RemoteImageComposable(
    url: String? = null,
    colorFilter: ColorFilter? = null,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
    contentDescription: String? = null,
    fallbackImageUrl: String? = null,
    fallbackLocalImage: Int? = null,
    bitmapCache: Map<String?, Bitmap>? = null
) {

    // In preview or inspection mode nothing is drawn, and no service is built or download started.
    if (LocalInspectionMode.current) {
        return
    }

    // A hit here skips all remembered state and the download; a null url is still looked up, since
    // the map allows null keys.
    bitmapCache?.get(url)?.let {
        Image(
            bitmap = it.asImageBitmap(),
            contentDescription = contentDescription,
            modifier = modifier,
            contentScale = contentScale,
            colorFilter = colorFilter
        )
        return
    }

    val context = LocalContext.current
    val imageService = remember { ImageService(context, AuthRepository.getInstance(context)) }
    // remember runs this only once, so a later url change does not reseed it. The value shows
    // until the effect writes.
    val image = remember { mutableStateOf(bitmapCache?.get(url) ?: imageService.cachedImage(url, true)) }
    val fallbackLocalImageRef = remember { mutableStateOf(null as Int?) }

    // Keyed on url only, so a new url cancels the running download and starts over; changing just
    // the fallbacks does not rerun it.
    LaunchedEffect(url) {
        val localImage = withContext(Dispatchers.IO) {
            imageService.downloadImageSuspend(url)
        }
        // Example: the primary and fallback URLs both fail and a resource is given, so the
        // resource is shown. With no resource, image becomes null and the empty Box is shown.
        if (fallbackImageUrl != null && localImage == null) {
            val fallbackImage = withContext(Dispatchers.IO) {
                imageService.downloadImageSuspend(fallbackImageUrl)
            }
            if (fallbackImage == null && fallbackLocalImage != null) {
                fallbackLocalImageRef.value = fallbackLocalImage
                image.value = null
            } else {
                fallbackLocalImageRef.value = null
                image.value = fallbackImage
            }
            return@LaunchedEffect
        }
        // Reached only when no fallback URL is set.
        if (localImage == null && fallbackLocalImage != null) {
            // we overwrite local with fallbackimage
            fallbackLocalImageRef.value = fallbackLocalImage
            image.value = null
            return@LaunchedEffect
        }
        // Clearing the resource id matters because the when checks it first, so a stale id would
        // hide this bitmap.
        fallbackLocalImageRef.value = null
        image.value = localImage
    }
    when {
        fallbackLocalImageRef.value != null -> {
            Image(
                painter = painterResource(
                    id = fallbackLocalImageRef.value!!
                ),
                contentDescription = contentDescription,
                modifier = modifier,
                contentScale = contentScale,
                colorFilter = colorFilter
            )
        }

        image.value != null -> {
            Image(
                bitmap = image.value!!.asImageBitmap(),
                contentDescription = contentDescription,
                modifier = modifier,
                contentScale = contentScale,
                colorFilter = colorFilter
            )
        }

        else -> {
            // Keeps the modifier's size and placement while nothing is drawn.
            Box(modifier = modifier)
            DebugLog.debug("RemoteImageComposable", "empty image")
        }
    }

}
