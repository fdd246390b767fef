package de.elbenex.htmldownloader

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A page comes from its asset first, the download goes to the cache, and the cached copy is shown next time. */
@RunWith(RobolectricTestRunner::class)
class HtmlDownloaderTest {
    @Test
    fun assetThenCacheThenDownload() {
        val context = RuntimeEnvironment.getApplication()
        val cache = HashMap<String, HtmlDownloader.CachedPage>()
        val shown = ArrayList<String>()
        val downloaded = ArrayList<String>()
        val load = {
            HtmlDownloader().loadPage(context, HtmlDownloader.Page.RELEASE_PRIVACY_CT, 60_000L,
                { cache[it] }, { key, page -> cache[key] = page },
                { url, done -> downloaded.add(url); done("<p>privacy from server</p>") }) { shown.add(it) }
        }

        load()
        assertEquals(listOf(context.assets.open("html/ct/privacy.html").bufferedReader().readText()), shown)
        assertEquals("<p>privacy from server</p>", cache["html.release_privacy_ct"]!!.content)

        load()
        assertEquals("<p>privacy from server</p>", shown[1])
        assertEquals(1, downloaded.size)
    }
}
