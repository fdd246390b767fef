package de.lansavia.clevertanken.composables.dialogs

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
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
import androidx.compose.ui.unit.dp

import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.composables.parseHtml
import de.lansavia.clevertanken.composables.base.actionButtonImpl

import app.resid.DrawableIds
import strings.AlertStrings
import app.theme.ThemeAccessor
import app.theme.ThemeColors

/**
 * Every callback is optional. A null one turns that tap into a no-op through ?.invoke(). Nothing
 * here dismisses the dialog, so closing is up to the caller.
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
        Column(
            modifier = Modifier
                .scrollable(rememberScrollState(), Orientation.Vertical),
            verticalArrangement = Arrangement.a.e(),
            horizontalAlignment = Alignment
                .a
                .g()
        ) {
            // This is the 30dp close target, aligned on its own within the column, and it reports
            // taps only through onCloseClick.
            Surface(
                modifier = Modifier
                    .size(30.dp)
                    .align(Alignment.a.j()),
                color = ThemeColors.surfaceAccent,
                onClick = { onCloseClick?.invoke() },
            ) {
                imageContent()
            }
            Spacer(
                Modifier
                    .height(30.dp)
            )
            Image(
                painter = painterResource(DrawableIds.dialogLogo),
                contentDescription = stringResource(StringResourceIds.imageDescription),
                modifier = Modifier
                    .size(
                        width = 200.dp,
                        height = 100.dp
                    ),
                contentScale = ContentScale
                    .a
                    .d()
            )
            spacerContent(null)

            // Title and description both follow type, so one dialog serves both the DEFAULT and
            // STATION cases.
            Text(
                text = title(type),
                color = ThemeColors.titleText,
                textAlign = TextAlign.b.a(),
                style = ThemeAccessor
                    .instance
                    .getTypography()
                    .title
            )
            spacerContent(null)
            Text(
                text = description(type),
                color = ThemeAccessor
                    .instance
                    .getColors()
                    .bodyText,
                textAlign = TextAlign.b.a(),
                style = ThemeAccessor
                    .instance
                    .getTypography()
                    .body
            )
            // A wider 30dp gap sets the OK button apart from the text, and a 10dp gap follows
            // before the full-width body area.
            spacerContent(30.dp)
            actionButtonImpl(
                text = stringResource(AlertStrings.okButton),
                onClick = { onOkClick?.invoke() }
            )
            spacerContent(10.dp)
            Surface(
                onClick = { onBodyClick?.invoke() },
                color = ThemeColors.surfaceAccent,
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
    // The when is an expression over every CleverPayDialogType, so a new type will not compile
    // until it gets a branch here and in description.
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
    return parseHtml(text = stringResource(id = id))
}
