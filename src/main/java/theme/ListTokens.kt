package theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.ThemeColors

/** Colours and corner radius of the station list entries. */
val listEntryCornerRadius = 8.dp

val primary = Color(ThemeColors.getColorSlot4().toULong())

val iconGrey = Color(ThemeColors.getColorSlot13().toULong())

val verifiedTint = Color(ThemeColors.getColorSlot9().toULong())

val statusTextClosed = Color(ThemeColors.getColorSlot27().toULong())
