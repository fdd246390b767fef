package de.lansavia.clevertanken.backend.images

import android.graphics.Bitmap
import android.util.Pair

import de.lansavia.clevertanken.backend.tanken.backend.BackendConfiguration

import java.util.concurrent.TimeUnit

private const val TAG = "ImageService"

/**
 * Cache lifetime is 5 minutes in debug builds and 1 hour otherwise.
 */
private val MAX_IMAGE_CACHE_TIME: Long =
    if (BackendConfiguration.isDebug()) TimeUnit.MINUTES.toMillis(5)
    else TimeUnit.HOURS.toMillis(1)
private val IMAGE_IN_MEMORY_CACHE: MutableMap<String?, Pair<Long, Bitmap?>> = HashMap<String?, Pair<Long, Bitmap?>>()
private val mutexManager = ParamMutexManager()
