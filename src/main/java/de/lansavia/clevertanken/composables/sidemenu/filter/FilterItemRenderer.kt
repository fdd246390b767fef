package de.lansavia.clevertanken.composables.sidemenu.filter

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.composables.sidemenu.SideMenuEntry
import de.lansavia.clevertanken.composables.sidemenu.SideMenuEntryListItem
import de.lansavia.clevertanken.composables.sidemenu.SideMenuSection
import de.lansavia.clevertanken.tools.localize

/**
 * Draws one filter section: a header with title and current value, and the content below it while
 * the section is expanded. The two renderers differ only in the padding passed before content.
 */
interface FilterItemRenderer {

    @Composable
    fun renderFilterItem(title: String, value: String?, content: @Composable FilterItemRenderer.() -> Unit)

    @Composable
    fun renderFilterItemWithIcon(
        title: String,
        value: String?,
        padding: PaddingValues,
        content: @Composable FilterItemRenderer.() -> Unit
    )
}

/** Renders a filter section, with the given content padding when there is one. */
@Composable
fun FilterItemRenderer.Filter(
    title: String,
    value: String?,
    padding: PaddingValues? = null,
    content: @Composable FilterItemRenderer.() -> Unit
) {
    if (padding == null) {
        renderFilterItem(title, value, content)
    } else {
        renderFilterItemWithIcon(title, value, padding, content)
    }
}

/** Renders one section of [FilterList] as an expandable side menu entry. */
private class SectionRenderer(
    private val expanded: Boolean,
    private val last: Boolean,
    private val onToggle: () -> Unit
) : FilterItemRenderer {

    @Composable
    override fun renderFilterItem(title: String, value: String?, content: @Composable FilterItemRenderer.() -> Unit) {
        renderFilterItemWithIcon(title, value, PaddingValues(horizontal = 16.dp, vertical = 8.dp), content)
    }

    @Composable
    override fun renderFilterItemWithIcon(
        title: String,
        value: String?,
        padding: PaddingValues,
        content: @Composable FilterItemRenderer.() -> Unit
    ) {
        SideMenuEntry(
            label = title,
            additionalInfo = value,
            isExpanded = expanded,
            hideDivider = last,
            onExpandClicked = onToggle
        ) {
            Column(modifier = Modifier.fillMaxWidth().padding(padding)) {
                content()
            }
        }
    }
}

/**
 * One expandable entry per section, in list order. Tapping the open section reports null (collapse),
 * any other tap reports that section; nothing changes until the caller passes the new active section.
 */
@Composable
fun FilterList(
    listEntries: List<SideMenuSection>,
    activeSection: SideMenuSection?,
    modifier: Modifier = Modifier,
    onSelect: ((SideMenuSection?) -> Unit)? = null,
    content: @Composable FilterItemRenderer.(SideMenuSection) -> Unit
) {
    Column(modifier = modifier) {
        listEntries.forEachIndexed { index, section ->
            val renderer = SectionRenderer(section == activeSection, index == listEntries.lastIndex) {
                onSelect?.invoke(if (section == activeSection) null else section)
            }
            renderer.content(section)
        }
    }
}

/** Drive section: one item per drive; only picking the other drive is reported. */
@Composable
fun driveEntry(item: FilterItemRenderer, drive: Drive, onSelect: ((Drive) -> Unit)? = null) {
    item.renderFilterItem(stringResource(StringResourceIds.driveTitle), drive.localize()) {
        for (entry in Drive.values()) {
            SideMenuEntryListItem(label = entry.localize(), isSet = entry == drive) {
                if (entry != drive) onSelect?.invoke(entry)
            }
        }
    }
}
