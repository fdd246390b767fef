/*
 * Shows a single News item passed in a Bundle built by createArguments. Both the subtitle and the
 * Compose content deserialize it from the arguments on each call. A null news title falls back to
 * the newsTitle string. From onStart to onStop it calls onToggled(false) on the host, setting it
 * back to true on stop. On resume it selects the news navigation index.
 */
package de.lansavia.clevertanken.fragments.news

import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.lansavia.clevertanken.backend.news.model.News
import de.lansavia.clevertanken.base.tools.BackType
import de.lansavia.clevertanken.composables.news.NewsDetailComposable
import de.lansavia.clevertanken.fragments.ComposeScrollBaseFragment
import app.resid.StringIds
import app.resid.ViewIds
import theme.AppTheme

class NewsDetailFragment : ComposeScrollBaseFragment() {

    override fun getScreenId(): Int? = StringIds.newsDetailTitle

    override fun getBackType(): BackType {
        return BackType.BACK
    }

    override fun getTitleText(): String {
        // requireArguments throws when no Bundle was set, and the cast throws when ARG_NEWS is
        // missing, so the fragment must be created with createArguments.
        val news = requireArguments().getSerializable(ARG_NEWS) as News
        return news.title ?: getString(StringIds.newsTitle)
    }

    @Composable
    override fun Content() {
        val news = requireArguments().getSerializable(ARG_NEWS) as News
        NewsDetailComposable(news = news)
    }

    @Composable
    override fun BackgroundContent() {
        Box(
            modifier = Modifier.fillMaxWidth().background(
                AppTheme.colors.background
            )
        )
    }

    override fun onResume() {
        super.onResume()
        adHost.onIndexSelected(ViewIds.navigationNews)
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop below, so the toggle is false only while this screen is started.
        adHost.onToggled(false)
    }

    override fun onStop() {
        super.onStop()
        adHost.onToggled(true)
    }

    companion object {
        private const val ARG_NEWS = "extra.news"

        /**
         * This key is the only one read back by getTitleText and Content.
         */
        fun createArguments(news: News): Bundle {
            return Bundle().apply {
                putSerializable(ARG_NEWS, news)
            }
        }
    }
}
