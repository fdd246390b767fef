package de.lansavia.clevertanken.repository

import de.lansavia.clevertanken.backend.BackendCalls
import de.lansavia.clevertanken.backend.news.model.NewsResponse
import de.lansavia.clevertanken.base.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The news list of the fuel drive comes from the stand-in server through NewsRepository. */
@RunWith(RobolectricTestRunner::class)
class NewsListTest {
    /** AppSettings keeps the first Application it sees; the next test gets a new one. */
    @After
    fun forgetSettings() {
        AppSettings::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun loadsNewsOfTheDrive() {
        BackendCalls.server()
        val result = NewsRepository(RuntimeEnvironment.getApplication()).loadNews()
        for (i in 0 until 1200) {
            if (result.value != null) break
            ShadowLooper.idleMainLooper()
            Thread.sleep(25)
        }
        assertTrue(result.value!!.status.isSuccess)
        val news = (result.value!!.data as NewsResponse).news
        assertEquals("Preise sinken", news[0].title)
        assertEquals("clever-tanken", BackendCalls.server().lastRequest("/api/v3/news")!!.query["mode"]!![0])
    }
}
