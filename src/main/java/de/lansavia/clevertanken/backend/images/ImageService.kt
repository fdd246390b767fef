/*
 * Fetches bitmaps for image URLs through three layers: a process-wide in-memory map, PNG copies in
 * the app's private files directory, and an HTTP download with the base service's client. A
 * network fetch fills both the file and the map, and a disk read fills the map. Freshness is
 * judged by the map entry's timestamp or the file's last-modified time against
 * MAX_IMAGE_CACHE_TIME. Blocking methods run on the caller's thread, while callback methods work
 * on Dispatchers.IO and answer on the main thread.
 */
package de.lansavia.clevertanken.backend.images

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.Pair
import android.widget.ImageView

import de.lansavia.clevertanken.backend.BaseCleverTankenService
import de.lansavia.clevertanken.backend.tanken.backend.BackendConfiguration

import app.log.DebugLog

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.Request

import java.util.Collections
import java.util.concurrent.TimeUnit

private const val TAG = "ImageService"

/**
 * Age limit for both memory entries and disk files: 300000 ms when BackendConfiguration.isDebug()
 * is true, 3600000 ms otherwise.
 */
private val MAX_IMAGE_CACHE_TIME: Long =
    if (BackendConfiguration.isDebug()) TimeUnit.MINUTES.toMillis(5)
    else TimeUnit.HOURS.toMillis(1)
/**
 * Shared by every ImageService instance and keyed by the URL as passed in, not the resolved one.
 * Each value holds its store time in ms and a bitmap that may be null. It is synchronized because
 * IO coroutines and the main thread both write it.
 */
private val IMAGE_IN_MEMORY_CACHE: MutableMap<String?, Pair<Long, Bitmap?>> = Collections.synchronizedMap(HashMap<String?, Pair<Long, Bitmap?>>())
/**
 * Used only by downloadImageSuspend, which passes the URL to withParamLock.
 */
private val mutexManager = ParamMutexManager()

class ImageService(context: Context, repository: BaseCleverTankenService.ITokenInterface) :

        BaseCleverTankenService<ImageEndpoint>(context, ImageEndpoint::class.java, repository) {

    companion object {
        /**
         * Flattens a URL into one file name, e.g. "logos/a.png" becomes "logos::a.png". The writer
         * in doImageDownload and the reader in openImage both use it, so they must stay in step.
         */
        private fun toFileName(url: String): String? {
            return url.replace(File.separator.toRegex(), "::")
        }

        fun getLogoUrl(): String? {
            return BaseCleverTankenService.getLogoUrl(BackendConfiguration.isUseBetaServer())
        }
    }

    // Runs the HTTP call synchronously, so it must not be called on the main thread. A fresh
    // memory hit is skipped when ignoreCache is set. Any exception, non-200 code, missing body or
    // undecodable data yields null.
    private fun doImageDownload(url: String?, ignoreCache: Boolean = false): Bitmap? {
        if (url == null) return null

        try {
            if (!ignoreCache) {
                val cached = IMAGE_IN_MEMORY_CACHE[url]
                if (cached != null) {
                    val now = System.currentTimeMillis()
                    val age = now - cached.first!!

                    // do not cache longer than max cache time
                    if (age < MAX_IMAGE_CACHE_TIME) {
                        return cached.second
                    }
                }
            }

            // relative names are resolved against the logo base url
            val finalUrl = if (url.startsWith("http://") || url.startsWith("https://")) url
            else BaseCleverTankenService.getLogoUrl(path = url)

            DebugLog.debug("ImageService", "downloading image: " + finalUrl)
            val response = client.newCall(Request.Builder()
                    .url(finalUrl!!)
                    .build()).execute()

            // Only 200 counts; any other code, even 204, returns null.
            if (response.code != 200) {
                response.close()
                return null
            }

            response.body?.use { rb ->
                var bitmap = BitmapFactory.decodeStream(rb.byteStream())

                if (bitmap == null) {
                    return null;
                }

                // now save the file
                DebugLog.debug("ImageService", "saving file ...");
                val fname = toFileName(url);
                val f = File(fname);

                if (f.exists()) {
                    f.delete();
                }

                // openFileOutput writes into the app's files directory, where openImage looks for
                // it. The quality value 100 has no effect on lossless PNG.
                context.openFileOutput(fname, Context.MODE_PRIVATE).use { fos ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                }

                f.setLastModified(System.currentTimeMillis());

                // Keyed by the unresolved url, so later lookups with the same relative name hit.
                IMAGE_IN_MEMORY_CACHE[url] = Pair<Long, Bitmap?>(System.currentTimeMillis(), bitmap)

                return bitmap
            }
        } catch (ex: Exception) {
            DebugLog.error("ImageService", "unable to download image: " + ex.message)
        }

        return null
    }


    // Memory-only lookup; ignoreAge returns an entry however old. A stored null bitmap comes back
    // as null, the same as a miss.
    fun cachedImage(url: String?, ignoreAge: Boolean = false): Bitmap? {
        if (url == null) return null

        val cached = IMAGE_IN_MEMORY_CACHE[url]

        if (cached != null) {
            val now = System.currentTimeMillis()
            val age = now - cached.first!!

            // do not cache longer than max cache time
            if (ignoreAge || age < MAX_IMAGE_CACHE_TIME) {
                return cached.second
            }
        }

        return null

    }

    fun downloadImage(url: String?): Bitmap? {
        return doImageDownload(url)
    }

    // Tries memory, then disk, then network, all inside the URL lock. ignoreAge applies to the
    // first two steps, and the network step skips the memory check already done. Disk and HTTP
    // work block the coroutine's thread.
    suspend fun downloadImageSuspend(url: String?, ignoreAge: Boolean = false): Bitmap? {
        return mutexManager.withParamLock(url ?: "") {
            var bitmap = cachedImage(url, ignoreAge)

            if (bitmap == null) {
                bitmap = openImage(url, ignoreAge)
                if (bitmap == null) {
                    bitmap = doImageDownload(url, true)
                }
            }

            return@withParamLock bitmap
        }
    }

    // The callback gets false only when disk and network both fail. A missing target or URL, or a
    // fresh memory hit, is handled at once. In every other case, results arrive through
    // main-thread callbacks.
    fun loadImage(url: String?, target: ImageView?, fallback: Int, callback: (Boolean) -> Unit) {
        if (target == null) {
            callback(true)
            return
        }

        if (url == null) {
            target.setImageResource(fallback)
            callback(true)

            return
        }

        // instant set
        val cached = IMAGE_IN_MEMORY_CACHE[url]
        if (cached != null) {
            val now = System.currentTimeMillis()
            val age = now - cached.first!!

            if (age < MAX_IMAGE_CACHE_TIME) {
                target.setImageBitmap(cached.second)

                callback(true)
                return
            }
        }

        val mainHandler = Handler(Looper.getMainLooper())

        // else load image
        this.openImage(url) { bitmap: Bitmap? ->
            if (bitmap != null) {
                target.setImageBitmap(bitmap)
                callback(true)

                // openImage already stored this entry; this refreshes its timestamp.
                IMAGE_IN_MEMORY_CACHE[url] = Pair<Long, Bitmap?>(System.currentTimeMillis(), bitmap)
            } else { // else download image if it is not locally cached
                this.downloadImage(url) { downloadedBitmap: Bitmap? ->
                    if (downloadedBitmap != null) {
                        IMAGE_IN_MEMORY_CACHE[url] = Pair<Long, Bitmap?>(System.currentTimeMillis(), downloadedBitmap)
                        target.setImageBitmap(downloadedBitmap)

                        callback(true)
                    } else {
                        mainHandler.post {
                            target.setImageResource(fallback)

                            callback(false)
                        }
                    }
                }
            }
        }
    }

    // loads the image without blocking the calling thread and hands it to the callback on the main thread
    fun openImage(url: String?, callback: (Bitmap?) -> Unit) {
        // A new scope is created on each call and nothing cancels it.
        CoroutineScope(Dispatchers.IO).launch {
            val bitmap = openImage(url)

            withContext(Dispatchers.Main) {
                callback(bitmap)
            }
        }
    }

    // Still reads the disk on the caller's dispatcher.
    suspend fun openImageSync(url: String?): Bitmap? {
        return openImage(url)
    }

    // A fresh memory hit calls back at once on the caller's thread.
    fun downloadImage(url: String?, callback: (Bitmap?) -> Unit) {
        val bitmap = cachedImage(url)

        if (bitmap != null) {
            callback(bitmap)
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            var image = openImage(url)

            // else download image if it is not locally cached
            if (image == null) {
                image = doImageDownload(url)
            }

            // hand the result to the main thread
            withContext(Dispatchers.Main) {
                callback(image)
            }
        }
    }

    fun openImage(url: String?, ignoreAge: Boolean = false): Bitmap? {
        return openImage(url, MAX_IMAGE_CACHE_TIME, ignoreAge)
    }

    // Judges the file by its last-modified time. With maxAge 3600000 and a file written 90 minutes
    // ago, age is 5400000, so the method returns null unless ignoreAge is set.
    fun openImage(url: String?, maxAge: Long, ignoreAge: Boolean = false): Bitmap? {
        if (url == null) return null

        val filePath = context.filesDir.toString() + File.separator + toFileName(url)
        val f = File(filePath)

        if (f.exists()) {
            val now = System.currentTimeMillis()
            val lmod = f.lastModified()

            val age = now - lmod

            // invalid file if age is too old
            if (maxAge < age && !ignoreAge) {
                DebugLog.debug("ImageService", "cached image is too old: " + age + " ms")
                return null
            }

            DebugLog.debug("ImageService", String.format("loading image from file [%s]", filePath))

            val bitmap: Bitmap? = BitmapFactory.decodeFile(filePath, null)

            DebugLog.debug("ImageService", " ... " + bitmap)
            // A file that fails to decode still gets a map entry here, with a null bitmap.
            IMAGE_IN_MEMORY_CACHE[url] = Pair<Long, Bitmap?>(System.currentTimeMillis(), bitmap)

            return bitmap
        } else {
            DebugLog.debug("ImageService", "image does not exist on disk!")
        }

        return null
    }
}
