/*
 * Builds a vertically scrollable dialog with a close control at the top right, a logo, a title and
 * description chosen by the dialog type, an OK button and a tappable info text. The title and
 * description come from string resources whose HTML markup parseHtml turns into styled
 * AnnotatedStrings. Each of the three callbacks is optional. When one is null, a tap on its area
 * does nothing. The private helpers are composables too, so they can run only inside composition.
 */
package de.lansavia.clevertanken.composables.dialogs

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.foundation.layout.padding

import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.composables.parseHtml
import de.lansavia.clevertanken.composables.base.CleverTankenActionButton

import app.resid.DrawableIds
import strings.AlertStrings
import app.theme.ThemeColors
import theme.AppTheme

/**
 * Nothing here hides the dialog, so any dismissal on close or OK is up to the caller's callbacks.
 */
@Composable
fun CleverPayDialogComposable(
    modifier: Modifier = Modifier,
    type: CleverPayDialogType = CleverPayDialogType.DEFAULT,
    onBodyClick: (() -> Unit)? = null,
    onOkClick: (() -> Unit)? = null,
    onCloseClick: (() -> Unit)? = null
) {
    BaseDialog(
        modifier = modifier,
    ) {
        // The scroll keeps every element reachable when the content is taller than the space the
        // dialog gets, for example with a large font scale.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // align(Alignment.End) moves only this 30 dp close area to the right. The Column's
            // CenterHorizontally setting still centres every other child.
            Surface(
                modifier = Modifier
                    .size(30.dp)
                    .align(Alignment.End),
                color = AppTheme.colors.background,
                onClick = { onCloseClick?.invoke() },
            ) {
                imageContent()
            }
            Spacer(
                Modifier
                    .height(30.dp)
            )
            // FillWidth scales the logo to the 200 dp width and keeps its aspect ratio, so the
            // drawing may not exactly fill the 100 dp height.
            Image(
                painter = painterResource(DrawableIds.dialogLogo),
                contentDescription = stringResource(StringResourceIds.imageDescription),
                modifier = Modifier
                    .size(
                        width = 200.dp,
                        height = 100.dp
                    ),
                contentScale = ContentScale.FillWidth
            )
            // Passing null gives the default 20 dp gap, the same gap used below the title.
            spacerContent(null)

            Text(
                text = title(type),
                color = AppTheme.colors.textHigh,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.h5
            )
            spacerContent(null)
            Text(
                text = description(type),
                color = AppTheme.colors.textMedium,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.body1
            )
            // A wider 30 dp gap sets the button apart from the text above it, with only 10 dp
            // between the button and the info text.
            spacerContent(30.dp)
            CleverTankenActionButton(
                text = stringResource(AlertStrings.okButton),
                onClick = { onOkClick?.invoke() }
            )
            spacerContent(10.dp)
            // fillMaxWidth makes the whole row tappable, not just the area of the centred text.
            Surface(
                onClick = { onBodyClick?.invoke() },
                color = AppTheme.colors.background,
                modifier = Modifier
                    .fillMaxWidth()
            ) {
                textContent()
            }
        }
    }
}

@Composable
private fun title(type: CleverPayDialogType): AnnotatedString {
    // The when has no else branch. A new CleverPayDialogType value will not compile until it gets
    // a case here and in description.
    return when (type) {
        CleverPayDialogType.DEFAULT -> parseHtmlString(AlertStrings.defaultTitle)
        CleverPayDialogType.STATION -> parseHtmlString(AlertStrings.stationTitle)
    }
}

@Composable
private fun description(type: CleverPayDialogType): AnnotatedString {
    return when (type) {
        CleverPayDialogType.DEFAULT -> parseHtmlString(AlertStrings.defaultDescription)
        CleverPayDialogType.STATION -> parseHtmlString(AlertStrings.stationDescription)
    }
}

@Composable
private fun parseHtmlString(@StringRes id: Int): AnnotatedString {
    return parseHtml(stringResource(id = id))
}

/** The close icon with 4 dp padding, tinted with colour slot 2. */
@Composable
private fun imageContent() {
    Image(
        painter = painterResource(DrawableIds.dialogClose),
        contentDescription = stringResource(AlertStrings.imageDescription),
        modifier = Modifier.padding(4.dp),
        contentScale = ContentScale.FillWidth,
        colorFilter = ColorFilter.tint(Color(ThemeColors.getColorSlot2().toULong()))
    )
}

/** A spacer of the given height, 20 dp when none is given. */
@Composable
private fun spacerContent(height: Dp?) {
    // The fallback applies only to null. An explicit 0.dp gives no gap at all.
    Spacer(Modifier.height(height ?: 20.dp))
}

/** The info text with 10 dp padding in colour slot 3. */
@Composable
private fun textContent() {
    Text(
        text = stringResource(AlertStrings.infoText),
        modifier = Modifier.padding(10.dp),
        color = Color(ThemeColors.getColorSlot3().toULong()),
        textAlign = TextAlign.Center,
        style = AppTheme.typography.body2
    )
}
