package de.lansavia.clevertanken.composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/** A size in dp as a font size in sp at the given density. */
fun dpToUnit(size: Dp, density: Density): TextUnit = with(density) { size.toSp() }

/** A font size in sp as a size in dp at the current density. */
@Composable
fun spToDp(size: TextUnit): Dp = with(LocalDensity.current) { size.toDp() }
