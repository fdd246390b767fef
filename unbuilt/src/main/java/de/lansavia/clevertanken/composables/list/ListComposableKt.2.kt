package de.lansavia.clevertanken.composables.list

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.lansavia.clevertanken.StringIds
import de.lansavia.clevertanken.backend.tanken.model.favorites.Group
import app.resid.DrawableIds
import sh.calvin.reorderable.ReorderableCollectionItemScope
import app.theme.ThemeAccessor

@Composable
private fun DeleteButton(onDelete: (Any) -> Unit, entry: ListEntry) {
    // Callers must pass an entry whose item is non-null, because the !! throws when the button is
    // clicked otherwise.
    IconButton(onClick = { onDelete(entry.item!!) }) {
        Icon(Icons.Default.Delete, contentDescription = null)
    }
}

// Icon button used as the drag handle of a reorderable item; clicking it does nothing.
@Composable
private fun DragHandle(scope: ReorderableCollectionItemScope, modifier: Modifier) {
    // draggableHandle is an extension inside the reorder scope, so it is only reachable through
    // with(scope).
    val handleModifier = with(scope) { modifier.draggableHandle() }
    IconButton(onClick = {}, modifier = handleModifier) {
        Icon(Icons.Default.Menu, contentDescription = null)
    }
}

@Composable
private fun LazyItemScope.GroupItem(
    group: Group,
    selected: Boolean,
    isEditable: Boolean,
    modifier: Modifier = Modifier,
    isReorderHandleVisibleOnRight: Boolean = false,
    onGroupNameChanged: ((Group, String) -> Unit)? = null,
) {
    // Seeded from group.name on first composition only; later changes to group.name do not reset
    // it, so typed text survives recomposition.
    var groupName by remember { mutableStateOf(group.name) }
    ListEntryGroupComposable(
        groupName, selected, isEditable,
        modifier,
        { name: String ->
            groupName = name
            // Local state is updated first, so the field reflects typing even when no callback is
            // given.
            onGroupNameChanged?.invoke(group, name)
        },
        isReorderHandleVisibleOnRight,
    )
}

/**
 * Shows a primary action button, plus a secondary one while active. Either callback may be null,
 * in which case that click does nothing.
 */
@Composable
fun ListActionButtons(
    active: Boolean,
    modifier: Modifier = Modifier,
    onPrimaryClick: (() -> Unit)? = null,
    onSecondaryClick: (() -> Unit)? = null,
) {
    Row(
        modifier = modifier.padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The secondary button is only shown while active
        if (active) {
            Column {
                SmallFloatingActionButton(
                    onClick = { onSecondaryClick?.invoke() },
                    modifier = Modifier.size(48.dp),
                    shape = CircleShape,
                    containerColor = ThemeAccessor.colors.fabBackground,
                    contentColor = ThemeAccessor.colors.fabContent,
                ) {
                    Icon(Icons.Default.Close, contentDescription = null)
                }
            }
            // Emitted only with the secondary button, so the primary button has no leading gap
            // when inactive.
            Spacer(Modifier.width(10.dp))
        }
        Column {
            FloatingActionButton(
                onClick = { onPrimaryClick?.invoke() },
                modifier = Modifier.size(64.dp),
                shape = CircleShape,
                containerColor = ThemeAccessor.colors.fabBackground,
                contentColor = ThemeAccessor.colors.fabContent,
            ) {
                // Inactive shows a 24dp Image tinted explicitly; active shows a 32dp Icon, which
                // takes its tint from the button's contentColor.
                if (!active) {
                    Image(
                        painter = painterResource(DrawableIds.listActionIcon),
                        contentDescription = stringResource(StringIds.listActionDescription),
                        modifier = Modifier.size(24.dp),
                        colorFilter = ColorFilter.tint(ThemeAccessor.colors.fabContent),
                    )
                } else {
                    Icon(
                        painter = painterResource(DrawableIds.listActionActiveIcon),
                        contentDescription = stringResource(StringIds.listActionActiveDescription),
                        modifier = Modifier.size(32.dp),
                    )
                }
            }
        }
    }
}
