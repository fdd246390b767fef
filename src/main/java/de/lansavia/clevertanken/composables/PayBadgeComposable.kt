package de.lansavia.clevertanken.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.resid.DrawableIds
import app.resid.StringIds

/** The pay badge of a station that can be paid through the app (PayBadgeKt.java, as Kotlin). */
@Composable
fun PayBadge(modifier: Modifier = Modifier, width: Dp = 40.dp, height: Dp = 26.dp) {
    Image(
        painter = painterResource(DrawableIds.payBadge),
        contentDescription = stringResource(StringIds.payBadgeDescription),
        modifier = modifier.height(height).width(width),
        contentScale = ContentScale.Fit,
    )
}
