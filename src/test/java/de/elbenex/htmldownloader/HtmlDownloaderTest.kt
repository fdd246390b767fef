package de.elbenex.htmldownloader

import backendserver.BackendServer
import de.lansavia.clevertanken.tools.HtmlDownloadTask
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The privacy page comes from its asset first, then the stand-in server's copy is cached and shown next time. */
@RunWith(RobolectricTestRunner::class)
class HtmlDownloaderTest {
    @Test
    fun assetThenCacheThenDownload() {
        de.lansavia.clevertanken.backend.BackendCalls.server()
        val context = RuntimeEnvironment.getApplication()
        val cache = HashMap<String, HtmlDownloader.CachedPage>()
        val shown = ArrayList<String>()
        val download = { url: String, done: (String) -> Unit ->
            HtmlDownloadTask(object : HtmlDownloadTask.DownloadListener {
                override fun onStart() {}
                override fun onSuccess(html: String) = done(html)
            }).execute(url)
        }
        val load = {
            HtmlDownloader().loadPage(context, HtmlDownloader.Page.RELEASE_PRIVACY_CT, 60_000L,
                { cache[it] }, { key, page -> cache[key] = page }, download) { shown.add(it) }
        }

        load()
        assertEquals(listOf(context.assets.open("html/ct/privacy.html").bufferedReader().readText()), shown)
        for (i in 0 until 1200) {
            if (cache.isNotEmpty()) break
            ShadowLooper.idleMainLooper()
            Thread.sleep(25)
        }
        val served = String(BackendServer.dataBytes("pages/datenschutz_mobil_ct.html"))
        assertEquals(served, cache["html.release_privacy_ct"]!!.content)

        load()
        assertEquals(served, shown[1])
    }
}
