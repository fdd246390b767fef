package app.theme

import androidx.compose.ui.graphics.Color

/** Fixed palette colours used outside the drive themes. */
val s15BackgroundBlack = Color(0xFF262626)
val s5Gray = Color(0xFF9E9E9E)
