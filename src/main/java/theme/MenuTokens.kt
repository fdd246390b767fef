package theme

import androidx.compose.ui.graphics.Color

/** Text on a campaign's menu item, drawn over the campaign's own background colour. */
val menuTextColor: Color = Color.White
