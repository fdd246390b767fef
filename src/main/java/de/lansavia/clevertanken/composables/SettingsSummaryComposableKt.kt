/*
 * Builds a one-line summary bar of the search settings, with fuel type or plug types on the left
 * and search radius on the right. SettingsSummary hands two composable lambdas to the layout. The
 * layout invokes each lambda inside its own SummaryText in a Row. The left text takes the
 * remaining width through weight and is cut to one line with an ellipsis. The right text keeps its
 * natural width. The left content branches on drive: COMBUSTOR shows the filter's current fuel
 * type, and any other drive lists plug names.
 */
package de.lansavia.clevertanken.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import de.lansavia.clevertanken.R
import de.lansavia.clevertanken.backend.laden.CleverLadenSearchFilter
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.base.SearchFilter
import de.lansavia.clevertanken.tools.localize

import plugs.PlugTextUtils

import theme.AppTheme
import theme.SummaryTextColor
import theme.textSize

/**
 * The lambdas are composable because they read string resources and composition locals when the
 * layout calls them.
 */
@Composable
fun SettingsSummary(
    drive: Drive,
    selectedFilter: SearchFilter? = null,
    cleverLadenFilter: CleverLadenSearchFilter? = null,
    modifier: Modifier = Modifier
) {
    SettingsSummaryLayout(
        leftContent = { leftContent(drive, selectedFilter, cleverLadenFilter) },
        rightContent = { rightContent(selectedFilter) },
        modifier = modifier
    )
}

@Composable
private fun SettingsSummaryLayout(
    leftContent: (@Composable () -> AnnotatedString)? = null,
    rightContent: (@Composable () -> AnnotatedString)? = null,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .background(AppTheme.colors.background)
            .padding(horizontal = 16.dp, vertical = 4.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(32.dp)
    ) {
        // The unweighted right text is measured first, so weight 1f gives this text only the space
        // left over and the radius keeps its full width.
        SummaryText(
            text = leftContent?.invoke(),
            modifier = Modifier.weight(weight = 1f),
            alignment = TextAlign.Start
        )
        SummaryText(
            text = rightContent?.invoke(),
            alignment = TextAlign.End
        )
    }
}

@Composable
private fun RowScope.SummaryText(
    text: AnnotatedString? = null,
    modifier: Modifier = Modifier,
    alignment: TextAlign = TextAlign.Start
) {
    // A null text becomes an empty AnnotatedString, so a slot without content still takes part in
    // the Row layout.
    Text(
        text = text ?: AnnotatedString.Builder().toAnnotatedString(),
        modifier = modifier,
        color = SummaryTextColor,
        fontSize = textSize(10f),
        textAlign = alignment,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = AppTheme.typography.body2
    )
}

@Composable
private fun leftContent(
    drive: Drive,
    selectedFilter: SearchFilter?,
    cleverLadenFilter: CleverLadenSearchFilter?
): AnnotatedString = buildAnnotatedString {
    // Only COMBUSTOR shows a fuel type; every other drive falls to the plug branch.
    if (drive == Drive.COMBUSTOR) {
        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
            append("${stringResource(R.string.summary_fuel_type)}:")
        }
        append(" ")
        // With no filter the safe call passes null on to localize, and its result is turned into
        // text with toString.
        append(
            selectedFilter?.currentFuelType
                .localize()
                .toString()
        )
    } else {
        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
            append("${stringResource(R.string.summary_plug_types)}:")
        }
        append(" ")
        // In preview rendering a fixed sample list replaces the lookup through PlugTextUtils.
        if (LocalInspectionMode.current) {
            // Sample plug list shown in the layout preview
            append("Schuko, Typ 2, CCS, Combo, CEE-32, CEE-16")
        } else {
            val context = LocalContext.current
            // A missing filter yields an empty list, so the plug text is still requested rather
            // than skipped.
            val selectedPlugs = cleverLadenFilter?.selectedPlugs ?: emptyList()
            append(PlugTextUtils.getSelectedPlugTexts(context, selectedPlugs))
        }
    }
}

@Composable
private fun rightContent(selectedFilter: SearchFilter?): AnnotatedString {
    return buildAnnotatedString {
        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
            // Unlike the left labels, this label is a literal and not a string resource.
            append("Radius:")
        }
        append(" ")
        // A null filter shows "0 km"; a radius of 10 gives "Radius: 10 km".
        append("${selectedFilter?.radius ?: 0} km")
    }
}
