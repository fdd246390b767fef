package de.lansavia.clevertanken.repository

import de.lansavia.clevertanken.backend.BackendCalls
import de.lansavia.clevertanken.backend.news.model.NewsResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The news list of the fuel drive comes from the stand-in server through NewsRepository. */
@RunWith(RobolectricTestRunner::class)
class NewsListTest {
    @Test
    fun loadsNewsOfTheDrive() {
        BackendCalls.server()
        val result = NewsRepository(RuntimeEnvironment.getApplication()).loadNews()
        for (i in 0 until 200) {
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
