/*
 * Compose helpers: one runs a ComposeView's content inside the app theme, two convert between text
 * and Dp sizes, one wraps AndroidView so created views get the theme's colors, one adds vertical
 * space, and parseHtml turns a small HTML subset into styled text.
 */
package de.lansavia.clevertanken.composables

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import de.lansavia.clevertanken.base.Drive
import theme.ThemeAware
import app.theme.CleverTankenTheme
import app.theme.localShapes

/**
 * Wraps the given content in CleverTankenTheme for the given drive.
 */
fun ComposeView.setCTContent(drive: Drive, content: @Composable () -> Unit) {
    setContent {

        CleverTankenTheme(drive = drive) {
            content()
        }
    }
}

@Composable
fun TextUnit.toDp(): Dp = with(LocalDensity.current) { this@toDp.toDp() }
/**
 * Dividing by fontScale gives an sp size that, rendered at that font scale, covers the given dp;
 * e.g. 16.dp at fontScale 1.25 gives 12.8.sp.
 */
fun Dp.asUnit(density: Density): TextUnit = (
    value / density.fontScale
).sp

@Composable
fun StyleableAndroidView(
    modifier: Modifier = Modifier,
    update: ((View) -> Unit)? = null,
    factory: (Context) -> View
) {
    // Read during composition, so the factory uses the resolver that is current when the view is
    // first created; the update callback does not reapply it.
    val colorResolver = localShapes.current.colorResolver
    // factory must return a view implementing ThemeAware, since the cast throws otherwise; the
    // theme is applied once, right after creation.
    AndroidView(
        factory = { context ->
            val view = factory(context)
            // views created here take their colors from the current theme
            (view as ThemeAware).applyTheme(colorResolver)
            view
        },
        modifier = modifier,
        update = { it ->
            update?.invoke(it)
        }
    )
}

@Composable
fun VerticalSpacer(height: Dp, modifier: Modifier = Modifier) {
    Spacer(modifier.height(height))
}

/**
 * Named entities that parseHtml decodes; at each '&' the keys are tested in map order and the
 * first match is used.
 */
private val ENTITIES = mapOf(
    "&Auml;" to "Ä",
    "&Ouml;" to "Ö",
    "&Uuml;" to "Ü",
    "&aacute;" to "á",
    "&acirc;" to "â",
    "&agrave;" to "à",
    "&amp;" to "&",
    "&apos;" to "\'",
    "&auml;" to "ä",
    "&ccedil;" to "ç",
    "&copy;" to "©",
    "&deg;" to "°",
    "&eacute;" to "é",
    "&ecirc;" to "ê",
    "&egrave;" to "è",
    "&euml;" to "ë",
    "&euro;" to "€",
    "&gt;" to ">",
    "&ldquo;" to "“",
    "&lsquo;" to "‘",
    "&lt;" to "<",
    "&mdash;" to "—",
    "&nbsp;" to "\u00A0",
    "&ndash;" to "–",
    "&ntilde;" to "ñ",
    "&ouml;" to "ö",
    "&plusmn;" to "±",
    "&pound;" to "£",
    "&quot;" to "\"",
    "&rdquo;" to "”",
    "&bdquo;" to "„",
    "&reg;" to "®",
    "&rsquo;" to "’",
    "&szlig;" to "ß",
    "&trade;" to "™",
    "&uuml;" to "ü",
    "&yen;" to "¥"
)

/**
 * Makes b and strong bold and i italic, turns br into a newline, drops other tags, and keeps a '<'
 * with no later '>' as plain text.
 */
fun parseHtml(input: String): AnnotatedString {
    // Entities are replaced in text as it is scanned, once each, and never form tags.

    return buildAnnotatedString {

        // An open tag and the output length where its styled span begins.
        data class Tag(val name: String, val start: Int)

        val tagStack = mutableListOf<Tag>()
        // Finished spans are only collected here, then applied after the whole input is scanned.
        val endIndices = mutableListOf<AnnotatedString.Range<SpanStyle>>()
        var workingPoint = 0

        while (workingPoint < input.length) {
            val char = input[workingPoint]
            if (char == '<') {
                val secondChar = input.getOrNull(workingPoint + 1)
                var isClosing = false
                if (secondChar == '/') {
                    isClosing = true
                }
                val endBracket = input.indexOf('>', workingPoint).takeIf { it != -1 }
                if (endBracket != null) {
                    // The text between '<' or '</' and '>' is lowercased, so <B> matches; anything
                    // extra, e.g. '<b class=x>' or '<br/>', falls to the dropped case.
                    val tagName = input.substring(workingPoint + if (isClosing) 2 else 1, endBracket).lowercase()
                    when (tagName) {
                        "b", "strong", "i" -> {
                            if (isClosing) {
                                // using end tag
                                val startTagIndex = tagStack.indexOfLast { it.name == tagName }
                                if (startTagIndex != -1) {
                                    val tag = tagStack.removeAt(startTagIndex)
                                    val style = when (tagName) {
                                        "b", "strong" -> SpanStyle(fontWeight = FontWeight.Bold)
                                        "i" -> SpanStyle(fontStyle = FontStyle.Italic)
                                        else -> null
                                    }
                                    if (style != null) {
                                        // The span runs from the output length at the opening tag
                                        // to the current length; e.g. 'a<b>xy</b>' gives bold from
                                        // 1 to 3.
                                        endIndices.add(AnnotatedString.Range(style, tag.start, length))
                                    }
                                }
                            } else {
                                // A tag that is never closed stays on the stack and produces no
                                // style.
                                tagStack.add(Tag(tagName, this.length))
                            }
                            workingPoint = endBracket + 1
                        }

                        "br" -> {
                            append('\n')
                            workingPoint = endBracket + 1
                        }

                        // other tags are dropped
                        else -> workingPoint = endBracket + 1
                    }
                } else {
                    // There is no '>' anywhere after this '<', so it is copied as text.
                    append(char)
                    workingPoint++
                }
            } else {
                // Only entities in the table are decoded; others, like '&hellip;', are copied one
                // character at a time.
                val entity = if (char == '&') ENTITIES.entries.firstOrNull { input.startsWith(it.key, workingPoint) } else null
                if (entity != null) {
                    append(entity.value)
                    workingPoint += entity.key.length
                } else {
                    append(char)
                    workingPoint++
                }
            }
        }

        // Styles are added in the order their closing tags appeared.
        endIndices.forEach { (style, start, end) ->
            addStyle(style, start, end)
        }
    }
}
