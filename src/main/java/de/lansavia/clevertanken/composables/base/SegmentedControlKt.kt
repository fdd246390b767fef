/*
 * Draws a 30 dp high row of equal-width, clickable segments on a rounded neutral background, one
 * per option, each showing option.name on one line. Selection is not held here: the caller passes
 * selected and receives taps through onSelectedChange, so the highlight only moves once the caller
 * supplies the new option.
 */
package de.lansavia.clevertanken.composables.base

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import theme.AppTheme
import theme.SegmentFontSize

@Composable
public fun SegmentedControl(
    options: List<Option>,
    selected: Option? = null,
    onSelectedChange: (Option) -> Unit,
    modifier: Modifier = Modifier
) {
    val cornerRadius = 9.dp
    Row(
        modifier = modifier
            .background(AppTheme.colors.neutral, RoundedCornerShape(cornerRadius))
            .clip(RoundedCornerShape(cornerRadius))
            .height(30.dp)
    ) {
        // Dividers go between segments, never before the first; with options A, B, C and B
        // selected, both dividers touching B are dropped, so none show.
        options.forEachIndexed { index, option ->
            val showDivider = index > 0 && index < options.size
            // Compared by equality, so a null selected highlights no segment, and equal duplicate
            // options would all be highlighted.
            val isSelected = selected == option
            val previousSelected = index > 0 && options[index - 1] == selected
            // No divider next to the selected segment
            if (showDivider && !isSelected && !previousSelected) {
                Box(
                    modifier = Modifier
                        .width(1.dp)
                        .height(12.dp)
                        .align(Alignment.CenterVertically)
                        .background(Color(0xFF8E8E93).copy(alpha = 0.3f))
                )
            }
            // The weight gives each segment the same share of the width left after the 1 dp
            // dividers, whatever its label length; the 1 dp padding insets the highlight from the
            // row edge.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .padding(1.dp)
                    .clickable { onSelectedChange(option) },
                contentAlignment = Alignment.Center
            ) {
                // The highlight uses the row's corner radius so the selected segment reads as a
                // rounded pill; taps in the 1 dp padding reach the outer handler, and both pass
                // the same option.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            if (isSelected) AppTheme.colors.selection else Color.Transparent,
                            RoundedCornerShape(cornerRadius)
                        )
                        .clickable { onSelectedChange(option) },
                    contentAlignment = Alignment.Center
                ) {
                    // Long labels end in an ellipsis because the segment width comes from its
                    // weight, not its text.
                    Text(
                        text = option.name,
                        style = AppTheme.typography.button2,
                        fontSize = SegmentFontSize,
                        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        color = if (isSelected) {
                            AppTheme.colors.selectionContent
                        } else {
                            AppTheme.colors.textMedium
                        },
                    )
                }
            }
        }
    }
}
