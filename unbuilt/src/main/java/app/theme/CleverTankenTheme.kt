package app.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import b0.h_2
import colors.ColorResolver
import combustor.CombustorColorResolver
import de.lansavia.clevertanken.base.Drive
import electric.ElectricColorResolver

/**
 * These factories run only when a composable reads a local with no CleverTankenTheme above it. A
 * static local invalidates the whole provided subtree when its value changes, rather than tracking
 * individual readers.
 */
private val LocalDarkTheme = staticCompositionLocalOf { defaultDarkThemeState() }
private val LocalColors = staticCompositionLocalOf { defaultColors() }
private val LocalTypography = staticCompositionLocalOf { defaultTypography() }
private val LocalDimens = staticCompositionLocalOf { defaultDimens() }
private val LocalShapes = staticCompositionLocalOf { defaultShapes() }

/**
 * The light and dark palettes of one drive share background, content, primary, the text levels and
 * the fixed colors. They differ in neutral, bar, plain, error, border, selection, tabs, shadows
 * and a few validation and info slots. Keep every slot in all four palettes, because Colors takes
 * each one by name.
 */
private val combustorLightColors = Colors(
    background = ThemeColors.combustorPrimary,
    content = ThemeColors.combustorContent,
    primary = ThemeColors.combustorPrimary,
    neutral = ThemeColors.combustorNeutralLight,
    bar = ThemeColors.combustorBarLight,
    plain = ThemeColors.combustorPlainLight,
    error = ThemeColors.errorLight,
    textInverted = ThemeColors.combustorPrimary,
    border = ThemeColors.combustorFixedMedium,
    softBorder = ThemeColors.combustorSoftBorderLight,
    selection = ThemeColors.combustorSelectionLight,
    selectionBorder = ThemeColors.combustorSelectionBorder,
    selectionContent = ThemeColors.combustorSelectionContent,
    progress = ThemeColors.combustorBarLight,
    validateOk = ThemeColors.validateOkLight,
    validateError = ThemeColors.commonAccent,
    infoOk = ThemeColors.infoDefault,
    infoWarn = ThemeColors.infoDefault,
    infoError = ThemeColors.combustorInfoError,
    infoFresh = ThemeColors.combustorInfoFresh,
    highlightBackground = ThemeColors.combustorHighlightLight,
    highlightContent = ThemeColors.combustorHighlightContent,
    secondBestBackground = ThemeColors.combustorSecondBestLight,
    secondBestContent = ThemeColors.combustorSecondBestContent,
    tabInactive = ThemeColors.combustorTabInactiveLight,
    tabActive = ThemeColors.combustorTabActiveLight,
    tabText = ThemeColors.tabTextLight,
    textHigh = ThemeColors.combustorPrimary,
    textMedium = ThemeColors.combustorContent,
    textLow = ThemeColors.combustorTextLow,
    fixedHigh = ThemeColors.combustorFixedHigh,
    fixedMedium = ThemeColors.combustorFixedMedium,
    fixedLow = ThemeColors.combustorSecondBestContent,
    fixedInverted = ThemeColors.combustorFixedInverted,
    shadowA = ThemeColors.combustorShadow,
    shadowB = ThemeColors.secondaryShadowLight,
    shadowC = ThemeColors.commonAccent
)

private val combustorDarkColors = Colors(
    background = ThemeColors.combustorPrimary,
    content = ThemeColors.combustorContent,
    primary = ThemeColors.combustorPrimary,
    neutral = ThemeColors.combustorNeutralDark,
    bar = ThemeColors.combustorBarDark,
    plain = ThemeColors.combustorPlainDark,
    error = ThemeColors.combustorFixedMedium,
    textInverted = ThemeColors.combustorShadow,
    border = ThemeColors.commonAccent,
    softBorder = ThemeColors.combustorSoftBorderDark,
    selection = ThemeColors.combustorSelectionDark,
    selectionBorder = ThemeColors.combustorSelectionBorder,
    selectionContent = ThemeColors.combustorSelectionContent,
    progress = ThemeColors.commonAccent,
    validateOk = ThemeColors.combustorFixedHigh,
    validateError = ThemeColors.commonAccent,
    infoOk = ThemeColors.commonAccent,
    infoWarn = ThemeColors.infoDefault,
    infoError = ThemeColors.combustorInfoError,
    infoFresh = ThemeColors.combustorInfoFresh,
    highlightBackground = ThemeColors.combustorHighlightDark,
    highlightContent = ThemeColors.combustorHighlightContent,
    secondBestBackground = ThemeColors.combustorSecondBestDark,
    secondBestContent = ThemeColors.combustorSecondBestContent,
    tabInactive = ThemeColors.combustorTabInactiveDark,
    tabActive = ThemeColors.combustorTabActiveDark,
    tabText = ThemeColors.tabTextDark,
    textHigh = ThemeColors.combustorPrimary,
    textMedium = ThemeColors.combustorContent,
    textLow = ThemeColors.combustorTextLow,
    fixedHigh = ThemeColors.combustorFixedHigh,
    fixedMedium = ThemeColors.combustorFixedMedium,
    fixedLow = ThemeColors.combustorSecondBestContent,
    fixedInverted = ThemeColors.combustorFixedInverted,
    shadowA = ThemeColors.combustorShadow,
    shadowB = ThemeColors.secondaryShadowDark,
    shadowC = ThemeColors.tertiaryShadowDark
)

/**
 * This palette has the same layout as the combustor one. Unlike the combustor variant, fixedLow
 * here has its own electric color instead of reusing secondBestContent.
 */
private val electricLightColors = Colors(
    background = ThemeColors.electricPrimary,
    content = ThemeColors.electricContent,
    primary = ThemeColors.electricPrimary,
    neutral = ThemeColors.electricNeutralLight,
    bar = ThemeColors.electricBarLight,
    plain = ThemeColors.electricPlainLight,
    error = ThemeColors.errorLight,
    textInverted = ThemeColors.electricFixedMedium,
    border = ThemeColors.electricFixedMedium,
    softBorder = ThemeColors.electricSoftBorderLight,
    selection = ThemeColors.electricSelectionLight,
    selectionBorder = ThemeColors.electricSelectionBorder,
    selectionContent = ThemeColors.electricSelectionContent,
    progress = ThemeColors.electricBarLight,
    validateOk = ThemeColors.validateOkLight,
    validateError = ThemeColors.commonAccent,
    infoOk = ThemeColors.infoDefault,
    infoWarn = ThemeColors.infoDefault,
    infoError = ThemeColors.electricInfoError,
    infoFresh = ThemeColors.electricInfoFresh,
    highlightBackground = ThemeColors.electricHighlightLight,
    highlightContent = ThemeColors.electricHighlightContent,
    secondBestBackground = ThemeColors.electricSecondBestLight,
    secondBestContent = ThemeColors.electricSecondBestContent,
    tabInactive = ThemeColors.electricTabInactiveLight,
    tabActive = ThemeColors.electricTabActiveLight,
    tabText = ThemeColors.tabTextLight,
    textHigh = ThemeColors.electricPrimary,
    textMedium = ThemeColors.electricContent,
    textLow = ThemeColors.electricTextLow,
    fixedHigh = ThemeColors.electricFixedHigh,
    fixedMedium = ThemeColors.electricFixedMedium,
    fixedLow = ThemeColors.electricFixedLow,
    fixedInverted = ThemeColors.electricFixedInverted,
    shadowA = ThemeColors.electricShadow,
    shadowB = ThemeColors.secondaryShadowLight,
    shadowC = ThemeColors.commonAccent
)

private val electricDarkColors = Colors(
    background = ThemeColors.electricPrimary,
    content = ThemeColors.electricContent,
    primary = ThemeColors.electricPrimary,
    neutral = ThemeColors.electricNeutralDark,
    bar = ThemeColors.electricBarDark,
    plain = ThemeColors.electricPlainDark,
    error = ThemeColors.electricFixedMedium,
    textInverted = ThemeColors.electricShadow,
    border = ThemeColors.electricShadow,
    softBorder = ThemeColors.electricSoftBorderDark,
    selection = ThemeColors.electricSelectionDark,
    selectionBorder = ThemeColors.electricSelectionBorder,
    selectionContent = ThemeColors.electricSelectionContent,
    progress = ThemeColors.commonAccent,
    validateOk = ThemeColors.electricFixedHigh,
    validateError = ThemeColors.commonAccent,
    infoOk = ThemeColors.commonAccent,
    infoWarn = ThemeColors.infoDefault,
    infoError = ThemeColors.electricInfoError,
    infoFresh = ThemeColors.electricInfoFresh,
    highlightBackground = ThemeColors.electricHighlightDark,
    highlightContent = ThemeColors.electricHighlightContent,
    secondBestBackground = ThemeColors.electricSecondBestDark,
    secondBestContent = ThemeColors.electricSecondBestContent,
    tabInactive = ThemeColors.electricTabInactiveDark,
    tabActive = ThemeColors.electricTabActiveDark,
    tabText = ThemeColors.tabTextDark,
    textHigh = ThemeColors.electricPrimary,
    textMedium = ThemeColors.electricContent,
    textLow = ThemeColors.electricTextLow,
    fixedHigh = ThemeColors.electricFixedHigh,
    fixedMedium = ThemeColors.electricFixedMedium,
    fixedLow = ThemeColors.electricFixedLow,
    fixedInverted = ThemeColors.electricFixedInverted,
    shadowA = ThemeColors.electricShadow,
    shadowB = ThemeColors.secondaryShadowDark,
    shadowC = ThemeColors.tertiaryShadowDark
)

/**
 * These getters return the same local instances, so callers outside this file read the values
 * CleverTankenTheme provides. Only dimens has no accessor in this file.
 */
val localDarkTheme get() = LocalDarkTheme

val localColors get() = LocalColors

val localTypography get() = LocalTypography

val localShapes get() = LocalShapes

/** Provides colors, typography, dimensions and drive-specific resources for the given drive. */
@Composable
fun CleverTankenTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    drive: Drive = Drive.COMBUSTOR,
    content: @Composable () -> Unit
) {

    // Every style shares one font style and one family, and only size and weight come from
    // ThemeSizes. This object, dimens and shapes are rebuilt on each call of this composable.
    val typography = CleverTankenTypography(
        subtitle1 = TextStyle(
            fontSize = ThemeSizes.subtitle1Size,
            fontWeight = FontWeight(ThemeSizes.subtitle1Weight),
            fontStyle = FontStyle.b(),
            fontFamily = FontFamily.a()
        ),
        subtitle2 = TextStyle(
            fontSize = ThemeSizes.subtitle2Size,
            fontWeight = FontWeight(ThemeSizes.subtitle2Weight),
            fontStyle = FontStyle.b(),
            fontFamily = FontFamily.a()
        ),
        body1 = TextStyle(
            fontSize = ThemeSizes.body1Size,
            fontWeight = FontWeight(ThemeSizes.body1Weight),
            fontStyle = FontStyle.b(),
            fontFamily = FontFamily.a()
        ),
        body2 = TextStyle(
            fontSize = ThemeSizes.body2Size,
            fontWeight = FontWeight(ThemeSizes.body2Weight),
            fontStyle = FontStyle.b(),
            fontFamily = FontFamily.a()
        ),
        h2 = TextStyle(
            fontSize = ThemeSizes.h2Size,
            fontWeight = FontWeight(ThemeSizes.h2Weight),
            fontStyle = FontStyle.b(),
            fontFamily = FontFamily.a()
        ),
        h3 = TextStyle(
            fontSize = ThemeSizes.h3Size,
            fontWeight = FontWeight(ThemeSizes.h3Weight),
            fontStyle = FontStyle.b(),
            fontFamily = FontFamily.a()
        ),
        h4 = TextStyle(
            fontSize = ThemeSizes.h4Size,
            fontWeight = FontWeight(ThemeSizes.h4Weight),
            fontStyle = FontStyle.b(),
            fontFamily = FontFamily.a()
        ),
        h5 = TextStyle(
            fontSize = ThemeSizes.h5Size,
            fontWeight = FontWeight(ThemeSizes.h5Weight),
            fontStyle = FontStyle.b(),
            fontFamily = FontFamily.a()
        ),
        h6 = TextStyle(
            fontSize = ThemeSizes.h6Size,
            fontWeight = FontWeight(ThemeSizes.h6Weight),
            fontStyle = FontStyle.b(),
            fontFamily = FontFamily.a()
        ),
        button1 = TextStyle(
            fontSize = ThemeSizes.button1Size,
            fontWeight = FontWeight(ThemeSizes.button1Weight),
            fontStyle = FontStyle.b(),
            fontFamily = FontFamily.a()
        ),
        button2 = TextStyle(
            fontSize = ThemeSizes.button2Size,
            fontWeight = FontWeight(ThemeSizes.button2Weight),
            fontStyle = FontStyle.b(),
            fontFamily = FontFamily.a()
        )
    )

    // Micro spacing is half of small spacing: 4 against 8.
    val dimens = Dimens(
        microSpacing = h_2.i(4),
        smallSpacing = h_2.i(8)
    )

    // Both whens are expressions without else, so they must be exhaustive. Adding a Drive value
    // fails compilation until a branch exists here and in the resolver choice below.
    val theme = when (drive) {
        Drive.COMBUSTOR -> when (darkTheme) {
            true -> combustorDarkColors
            false -> combustorLightColors
        }
        Drive.ELECTRIC -> when (darkTheme) {
            true -> electricDarkColors
            false -> electricLightColors
        }
    }

    // The resolver depends only on drive, so shapes ignore darkTheme while the color palette
    // follows it.
    val shapeColors: ColorResolver = when (drive) {
        Drive.COMBUSTOR -> CombustorColorResolver()
        Drive.ELECTRIC -> ElectricColorResolver()
    }

    val shapes = Shapes(shapeColors)

    // All five locals are provided in one call, so content never sees a mix of themed values and
    // fallback defaults.
    CompositionLocalProvider(
        LocalDarkTheme.d(ThemeInfo(darkTheme)),
        LocalColors.d(theme),
        LocalTypography.d(typography),
        LocalDimens.d(dimens),
        LocalShapes.d(shapes),
        content = content
    )

}

/**
 * Fallback is light mode, matching darkTheme = false.
 */
private fun defaultDarkThemeState() = ThemeInfo(false)

/**
 * Every slot gets the same value, so content outside the theme cannot tell roles apart by color.
 */
private fun defaultColors() = Colors(
    background = Color.f(),
    content = Color.f(),
    primary = Color.f(),
    neutral = Color.f(),
    bar = Color.f(),
    plain = Color.f(),
    error = Color.f(),
    textInverted = Color.f(),
    border = Color.f(),
    softBorder = Color.f(),
    selection = Color.f(),
    selectionBorder = Color.f(),
    selectionContent = Color.f(),
    progress = Color.f(),
    validateOk = Color.f(),
    validateError = Color.f(),
    infoOk = Color.f(),
    infoWarn = Color.f(),
    infoError = Color.f(),
    infoFresh = Color.f(),
    highlightBackground = Color.f(),
    highlightContent = Color.f(),
    secondBestBackground = Color.f(),
    secondBestContent = Color.f(),
    tabInactive = Color.f(),
    tabActive = Color.f(),
    tabText = Color.f(),
    textHigh = Color.f(),
    textMedium = Color.f(),
    textLow = Color.f(),
    fixedHigh = Color.f(),
    fixedMedium = Color.f(),
    fixedLow = Color.f(),
    fixedInverted = Color.f(),
    shadowA = Color.f(),
    shadowB = Color.f(),
    shadowC = Color.f()
)

/**
 * Outside the theme every style falls back to TextStyle.Default, so headings and body text render
 * alike.
 */
private fun defaultTypography() = CleverTankenTypography(
    subtitle1 = TextStyle.Default,
    subtitle2 = TextStyle.Default,
    body1 = TextStyle.Default,
    body2 = TextStyle.Default,
    h2 = TextStyle.Default,
    h3 = TextStyle.Default,
    h4 = TextStyle.Default,
    h5 = TextStyle.Default,
    h6 = TextStyle.Default,
    button1 = TextStyle.Default,
    button2 = TextStyle.Default
)

private fun defaultDimens() = Dimens(
    microSpacing = h_2.c(),
    smallSpacing = h_2.c()
)

/**
 * Uses the combustor resolver, matching the drive default of CleverTankenTheme.
 */
private fun defaultShapes() = Shapes(CombustorColorResolver())
