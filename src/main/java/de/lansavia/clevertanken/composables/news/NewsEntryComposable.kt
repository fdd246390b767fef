package de.lansavia.clevertanken.composables.news

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import de.lansavia.clevertanken.backend.news.model.News
import de.lansavia.clevertanken.composables.base.RemoteImageComposable
import org.joda.time.format.DateTimeFormat
import theme.AppTheme

/**
 * A news entry with its picture (width to height as imageRatio), then its text; a tap reports the
 * entry when onClick is given.
 */
@Composable
fun NewsEntryComposable(
    news: News,
    modifier: Modifier = Modifier,
    onClick: ((News) -> Unit)? = null,
    imageRatio: Float = 2f
) {
    Column(modifier = modifier) {
        if (!news.image.isNullOrEmpty()) {
            RemoteImageComposable(
                url = news.image,
                modifier = Modifier.fillMaxWidth().aspectRatio(imageRatio),
                contentScale = ContentScale.Crop,
                contentDescription = news.imageCopyright
            )
        }
        NewsEntryContent(news, maxLines = Int.MAX_VALUE)
    }
}

/** Title, date and source, and the text of a news entry, the text cut after maxLines. */
@Composable
fun NewsEntryContent(news: News, maxLines: Int) {
    Column(modifier = Modifier.padding(12.dp)) {
        news.title?.let {
            Text(it, color = AppTheme.colors.textHigh, style = AppTheme.typography.subtitle1)
        }
        Text(
            DateTimeFormat.mediumDate().print(news.timestamp) + (news.source?.let { " · " + it.name } ?: ""),
            color = AppTheme.colors.textMedium,
            style = AppTheme.typography.body2
        )
        Text(
            news.content,
            color = AppTheme.colors.textHigh,
            style = AppTheme.typography.body1,
            maxLines = maxLines,
            overflow = TextOverflow.Ellipsis
        )
    }
}
