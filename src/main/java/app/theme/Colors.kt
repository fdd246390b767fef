package app.theme

import androidx.compose.ui.graphics.Color

/**
 * The colour roles of one palette. Each is given as a packed Compose colour (as ThemeColors keeps
 * them) and read as a [Color].
 */
class Colors(
    background: Long,
    content: Long,
    primary: Long,
    neutral: Long,
    bar: Long,
    plain: Long,
    error: Long,
    textInverted: Long,
    border: Long,
    softBorder: Long,
    selection: Long,
    selectionBorder: Long,
    selectionContent: Long,
    progress: Long,
    validateOk: Long,
    validateError: Long,
    infoOk: Long,
    infoWarn: Long,
    infoError: Long,
    infoFresh: Long,
    highlightBackground: Long,
    highlightContent: Long,
    secondBestBackground: Long,
    secondBestContent: Long,
    tabInactive: Long,
    tabActive: Long,
    tabText: Long,
    textHigh: Long,
    textMedium: Long,
    textLow: Long,
    fixedHigh: Long,
    fixedMedium: Long,
    fixedLow: Long,
    fixedInverted: Long,
    shadowA: Long,
    shadowB: Long,
    shadowC: Long,
) {
    val background = Color(background.toULong())
    val content = Color(content.toULong())
    val primary = Color(primary.toULong())
    val neutral = Color(neutral.toULong())
    val bar = Color(bar.toULong())
    val plain = Color(plain.toULong())
    val error = Color(error.toULong())
    val textInverted = Color(textInverted.toULong())
    val border = Color(border.toULong())
    val softBorder = Color(softBorder.toULong())
    val selection = Color(selection.toULong())
    val selectionBorder = Color(selectionBorder.toULong())
    val selectionContent = Color(selectionContent.toULong())
    val progress = Color(progress.toULong())
    val validateOk = Color(validateOk.toULong())
    val validateError = Color(validateError.toULong())
    val infoOk = Color(infoOk.toULong())
    val infoWarn = Color(infoWarn.toULong())
    val infoError = Color(infoError.toULong())
    val infoFresh = Color(infoFresh.toULong())
    val highlightBackground = Color(highlightBackground.toULong())
    val highlightContent = Color(highlightContent.toULong())
    val secondBestBackground = Color(secondBestBackground.toULong())
    val secondBestContent = Color(secondBestContent.toULong())
    val tabInactive = Color(tabInactive.toULong())
    val tabActive = Color(tabActive.toULong())
    val tabText = Color(tabText.toULong())
    val textHigh = Color(textHigh.toULong())
    val textMedium = Color(textMedium.toULong())
    val textLow = Color(textLow.toULong())
    val fixedHigh = Color(fixedHigh.toULong())
    val fixedMedium = Color(fixedMedium.toULong())
    val fixedLow = Color(fixedLow.toULong())
    val fixedInverted = Color(fixedInverted.toULong())
    val shadowA = Color(shadowA.toULong())
    val shadowB = Color(shadowB.toULong())
    val shadowC = Color(shadowC.toULong())
}
