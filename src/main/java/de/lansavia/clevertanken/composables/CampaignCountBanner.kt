package de.lansavia.clevertanken.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.lansavia.clevertanken.R
import theme.AppTheme

/**
 * A row under the search header that shows how many deals are saved; a tap opens them.
 */
@Composable
fun CampaignCountBanner(count: Int, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppTheme.colors.highlightBackground)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(
            text = count.toString(),
            color = AppTheme.colors.highlightContent,
            style = AppTheme.typography.subtitle2
        )
        Text(
            text = stringResource(R.string.campaign_count_banner),
            color = AppTheme.colors.highlightContent,
            style = AppTheme.typography.body2
        )
    }
}
