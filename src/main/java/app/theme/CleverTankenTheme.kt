/*
 * Builds the app's Compose theme and hands it to a composable subtree through five static
 * composition locals. CleverTankenTheme picks one of four fixed color palettes from the drive type
 * and the dark-mode flag. It builds typography from the sizes and weights kept in ThemeSizes,
 * pairs shapes with a drive-specific ColorResolver, and provides all of these around the content.
 * Composables below read the values through the public localDarkTheme, localColors,
 * localTypography and localShapes getters. With no CleverTankenTheme above them, reads fall back
 * to default factories: unspecified colors and spacings, default text styles, light mode and
 * combustor shapes.
 */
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
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.ColorResolver
import combustor.CombustorColorResolver
import de.lansavia.clevertanken.base.Drive
import electric.ElectricColorResolver

/**
 * These are static locals, so providing a new value recomposes the whole content below the
 * provider instead of tracking individual readers. Each default lambda runs only when a value is
 * read with no CleverTankenTheme above it.
 */
private val LocalDarkTheme = staticCompositionLocalOf { defaultDarkThemeState() }
private val LocalColors = staticCompositionLocalOf { defaultColors() }
private val LocalTypography = staticCompositionLocalOf { defaultTypography() }
private val LocalDimens = staticCompositionLocalOf { defaultDimens() }
private val LocalShapes = staticCompositionLocalOf { defaultShapes() }

/**
 * Combustor light palette. Background, primary, textHigh and textInverted all use
 * combustorPrimary, so editing that one ThemeColors entry moves all four roles. Progress reuses
 * the bar color, and fixedLow reuses secondBestContent.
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

/**
 * Dark combustor palette. Compared with the light one, it keeps background, content, primary, the
 * text and fixed colors, infoError, infoFresh and the selection border and content colors. It
 * swaps the surfaces, borders, tabs, shadows and status colors. Progress, infoOk and border take
 * commonAccent here, while error borrows combustorFixedMedium.
 */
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
 * Electric light palette, laid out like the combustor one but built from electric entries. Unlike
 * combustor, textInverted uses fixedMedium rather than the primary color, and fixedLow has its own
 * electricFixedLow entry. Error, validateOk, validateError, infoOk, infoWarn, tabText, shadowB and
 * shadowC are the same entries as in the combustor light palette.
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

/**
 * Electric dark palette. Border, textInverted and shadowA all resolve to electricShadow. As in the
 * combustor dark palette, progress and infoOk use commonAccent and shadowC uses
 * tertiaryShadowDark.
 */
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
 * Public getters return the same local objects as the private vals. For example, reading
 * localColors.current inside CleverTankenTheme yields the palette chosen there.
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

    // Every style shares FontStyle.Normal and FontFamily.Default; only size and weight come from
    // ThemeSizes. Sizes pass through textUnit to become sp values. Each weight must fall in
    // FontWeight's accepted 1..1000 range, or the constructor throws when the theme composes.
    val typography = CleverTankenTypography(
        subtitle1 = TextStyle(
            fontSize = ThemeSizes.subtitle1Size.textUnit(),
            fontWeight = FontWeight(ThemeSizes.subtitle1Weight),
            fontStyle = FontStyle.Normal,
            fontFamily = FontFamily.Default
        ),
        subtitle2 = TextStyle(
            fontSize = ThemeSizes.subtitle2Size.textUnit(),
            fontWeight = FontWeight(ThemeSizes.subtitle2Weight),
            fontStyle = FontStyle.Normal,
            fontFamily = FontFamily.Default
        ),
        body1 = TextStyle(
            fontSize = ThemeSizes.body1Size.textUnit(),
            fontWeight = FontWeight(ThemeSizes.body1Weight),
            fontStyle = FontStyle.Normal,
            fontFamily = FontFamily.Default
        ),
        body2 = TextStyle(
            fontSize = ThemeSizes.body2Size.textUnit(),
            fontWeight = FontWeight(ThemeSizes.body2Weight),
            fontStyle = FontStyle.Normal,
            fontFamily = FontFamily.Default
        ),
        h2 = TextStyle(
            fontSize = ThemeSizes.h2Size.textUnit(),
            fontWeight = FontWeight(ThemeSizes.h2Weight),
            fontStyle = FontStyle.Normal,
            fontFamily = FontFamily.Default
        ),
        h3 = TextStyle(
            fontSize = ThemeSizes.h3Size.textUnit(),
            fontWeight = FontWeight(ThemeSizes.h3Weight),
            fontStyle = FontStyle.Normal,
            fontFamily = FontFamily.Default
        ),
        h4 = TextStyle(
            fontSize = ThemeSizes.h4Size.textUnit(),
            fontWeight = FontWeight(ThemeSizes.h4Weight),
            fontStyle = FontStyle.Normal,
            fontFamily = FontFamily.Default
        ),
        h5 = TextStyle(
            fontSize = ThemeSizes.h5Size.textUnit(),
            fontWeight = FontWeight(ThemeSizes.h5Weight),
            fontStyle = FontStyle.Normal,
            fontFamily = FontFamily.Default
        ),
        h6 = TextStyle(
            fontSize = ThemeSizes.h6Size.textUnit(),
            fontWeight = FontWeight(ThemeSizes.h6Weight),
            fontStyle = FontStyle.Normal,
            fontFamily = FontFamily.Default
        ),
        button1 = TextStyle(
            fontSize = ThemeSizes.button1Size.textUnit(),
            fontWeight = FontWeight(ThemeSizes.button1Weight),
            fontStyle = FontStyle.Normal,
            fontFamily = FontFamily.Default
        ),
        button2 = TextStyle(
            fontSize = ThemeSizes.button2Size.textUnit(),
            fontWeight = FontWeight(ThemeSizes.button2Weight),
            fontStyle = FontStyle.Normal,
            fontFamily = FontFamily.Default
        )
    )

    // Fixed spacing values, the same for every drive and dark setting.
    val dimens = Dimens(
        microSpacing = 4.dp,
        smallSpacing = 8.dp
    )

    // Picks one of the four palettes; for example, drive ELECTRIC with darkTheme true gives
    // electricDarkColors. This when is used as an expression with no else branch, so it must cover
    // every Drive value. A new Drive constant will not compile until this choice and the resolver
    // choice below both get a branch.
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

    // The resolver follows only the drive, not darkTheme, so the light and dark modes of one drive
    // share the same shape colors.
    val shapeColors: ColorResolver = when (drive) {
        Drive.COMBUSTOR -> CombustorColorResolver()
        Drive.ELECTRIC -> ElectricColorResolver()
    }

    val shapes = Shapes(shapeColors)

    // All five locals are provided together, so the content sees one consistent set. The darkTheme
    // flag is wrapped in ThemeInfo, so localDarkTheme reports the same flag that chose the
    // palette.
    CompositionLocalProvider(
        LocalDarkTheme provides (ThemeInfo(darkTheme)),
        LocalColors provides (theme),
        LocalTypography provides (typography),
        LocalDimens provides (dimens),
        LocalShapes provides (shapes),
        content = content
    )

}

/**
 * Outside a provider, the theme reports light mode.
 */
private fun defaultDarkThemeState() = ThemeInfo(false)

/**
 * Fallback palette. Every role holds Color.Unspecified's packed value converted to Long, the same
 * Long form in which the ThemeColors entries are passed. As a result, each role carries the
 * unspecified color rather than a real one.
 */
private fun defaultColors() = Colors(
    background = Color.Unspecified.value.toLong(),
    content = Color.Unspecified.value.toLong(),
    primary = Color.Unspecified.value.toLong(),
    neutral = Color.Unspecified.value.toLong(),
    bar = Color.Unspecified.value.toLong(),
    plain = Color.Unspecified.value.toLong(),
    error = Color.Unspecified.value.toLong(),
    textInverted = Color.Unspecified.value.toLong(),
    border = Color.Unspecified.value.toLong(),
    softBorder = Color.Unspecified.value.toLong(),
    selection = Color.Unspecified.value.toLong(),
    selectionBorder = Color.Unspecified.value.toLong(),
    selectionContent = Color.Unspecified.value.toLong(),
    progress = Color.Unspecified.value.toLong(),
    validateOk = Color.Unspecified.value.toLong(),
    validateError = Color.Unspecified.value.toLong(),
    infoOk = Color.Unspecified.value.toLong(),
    infoWarn = Color.Unspecified.value.toLong(),
    infoError = Color.Unspecified.value.toLong(),
    infoFresh = Color.Unspecified.value.toLong(),
    highlightBackground = Color.Unspecified.value.toLong(),
    highlightContent = Color.Unspecified.value.toLong(),
    secondBestBackground = Color.Unspecified.value.toLong(),
    secondBestContent = Color.Unspecified.value.toLong(),
    tabInactive = Color.Unspecified.value.toLong(),
    tabActive = Color.Unspecified.value.toLong(),
    tabText = Color.Unspecified.value.toLong(),
    textHigh = Color.Unspecified.value.toLong(),
    textMedium = Color.Unspecified.value.toLong(),
    textLow = Color.Unspecified.value.toLong(),
    fixedHigh = Color.Unspecified.value.toLong(),
    fixedMedium = Color.Unspecified.value.toLong(),
    fixedLow = Color.Unspecified.value.toLong(),
    fixedInverted = Color.Unspecified.value.toLong(),
    shadowA = Color.Unspecified.value.toLong(),
    shadowB = Color.Unspecified.value.toLong(),
    shadowC = Color.Unspecified.value.toLong()
)

/**
 * Fallback typography uses TextStyle.Default for every slot, so text outside the theme keeps
 * Compose's default size and weight.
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

/**
 * Dp.Unspecified marks both fallback spacings as unset rather than zero.
 */
private fun defaultDimens() = Dimens(
    microSpacing = Dp.Unspecified,
    smallSpacing = Dp.Unspecified
)

/**
 * Fallback shapes use the combustor resolver, matching the COMBUSTOR default of
 * CleverTankenTheme's drive parameter.
 */
private fun defaultShapes() = Shapes(CombustorColorResolver())

/** Reads a size that ThemeSizes keeps packed (Sp unit, value in the low 32 bits). */
private fun Long.textUnit(): TextUnit = Float.fromBits(toInt()).sp
