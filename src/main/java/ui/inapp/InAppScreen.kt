/*
 * Builds a dialog offering the ad-free purchase from an InAppPurchaseViewModel.InAppState
 * snapshot. drawInAppScreen shows just a spinner while a retry is pending or the inventory is not
 * yet loaded, and otherwise lays out a scrollable column of close button, image, title, price,
 * benefit entries, imprint text and purchase button. A null price in the state changes the price
 * line, swaps the second benefit text and turns any $PRICE$ placeholder into "-". Entry rows pass
 * their text through replacePrice and then parseHtml, while ImprintText handles one <b>...</b>
 * span itself; a null callback makes the matching tap do nothing.
 */
package ui.inapp

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import theme.AppTheme
import app.theme.closeButtonBackground
import de.lansavia.clevertanken.DrawableResourceIds
import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.composables.base.CleverTankenActionButton
import de.lansavia.clevertanken.composables.dialogs.BaseDialog as DialogBaseComposable
import de.lansavia.clevertanken.composables.parseHtml
import de.lansavia.clevertanken.tools.inapppurchase.InAppPurchaseManager
import de.lansavia.clevertanken.viewmodel.InAppPurchaseViewModel

// drawInAppScreen renders the top-level in-app purchase screen including header, feature
// entries, and the ad-free purchase button.
@Composable
fun drawInAppScreen(
   state: InAppPurchaseViewModel.InAppState,
   retry: Boolean,
   onAdFreeClick: (() -> Unit)? = null,
   onHeaderClick: (() -> Unit)? = null,
   onImprintClick: (() -> Unit)? = null,
   onEntryClick: (() -> Unit)? = null
) {
   // Fills the available space and centers whichever dialog is composed below.
   Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
      // While loading only the progress dialog is shown
      if (retry || !state.isInventoryLoaded) {
         DialogBaseComposable {
            CircularProgressIndicator()
         }
         // Box is an inline composable, so this returns from drawInAppScreen itself and the
         // content dialog below is not composed in this pass.
         return
      }
      DialogBaseComposable {
         Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
         ) {
            // Acts as the close button in the top-right corner; it stays clickable even when
            // onHeaderClick is null, and the tap then does nothing.
            Surface(
               onClick = { onHeaderClick?.invoke() },
               modifier = Modifier.size(30.dp).align(Alignment.End),
               color = closeButtonBackground
            ) {
               Icon(imageVector = Icons.Default.Close, contentDescription = null)
            }
            Image(
               painter = painterResource(DrawableResourceIds.iconAdfreeLarge),
               contentDescription = null,
               modifier = Modifier.height(180.dp).align(Alignment.CenterHorizontally)
            )
            Spacer(Modifier.height(12.dp))
            Text(
               text = stringResource(StringResourceIds.inAppTitleFirst) + " " +
                  stringResource(StringResourceIds.inAppTitleSecond),
               color = AppTheme.colors.primary,
               textAlign = TextAlign.Center,
               style = AppTheme.typography.h5
            )
            // With a price the fixed one-year suffix is appended to the store's price string as
            // given; without one a resource text takes its place, so this line is never left
            // empty.
            val priceText = if (state.price != null) {
               state.price + " f\u00fcr ein Jahr."
            } else {
               stringResource(StringResourceIds.inAppPriceUnavailable)
            }
            Text(
               text = priceText,
               modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
               color = AppTheme.colors.primary,
               textAlign = TextAlign.Center,
               style = AppTheme.typography.h5.copy(fontWeight = FontWeight.Black)
            )
            Spacer(Modifier.height(12.dp))
            Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
               // Swapping only the middle text keeps three rows in every case, so the layout does
               // not shift when the price is missing.
               listOf(
                  StringResourceIds.inAppBenefitFirst,
                  if (state.price != null) StringResourceIds.inAppBenefitSecond else StringResourceIds.inAppPriceUnavailable,
                  StringResourceIds.inAppBenefitThird
               ).forEach { Entry(state, stringResource(it)) }
            }
            Spacer(Modifier.height(8.dp))
            ImprintText(
               highlightColor = AppTheme.colors.primary,
               textColor = AppTheme.colors.textHigh,
               onClick = onImprintClick
            )
            Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
               // Only this entry gets a callback, so it is the one row here that reacts to taps.
               Entry(state, stringResource(StringResourceIds.inAppLinkEntry), onClick = onEntryClick)
               Entry(state, stringResource(StringResourceIds.inAppNoteEntry))
            }
            Spacer(Modifier.height(16.dp))
            val purchaseEnabled = state.isAvailable
            // Order matters: an unavailable purchase shows the unavailable label even if the state
            // says BOUGHT, and any purchase state other than BOUGHT or NOT_BOUGHT falls through to
            // the pending label.
            val buttonText = stringResource(
               when {
                  !state.isAvailable -> StringResourceIds.inAppButtonUnavailable
                  state.isAdFree == InAppPurchaseManager.PurchaseState.BOUGHT -> StringResourceIds.inAppButtonBought
                  state.isAdFree == InAppPurchaseManager.PurchaseState.NOT_BOUGHT -> StringResourceIds.inAppButtonBuy
                  else -> StringResourceIds.inAppButtonPending
               }
            )
            // The button is never disabled; taps are dropped by the purchaseEnabled check and the
            // 0.8 alpha only dims it, so enabling depends on isAvailable alone and not on the
            // bought state.
            CleverTankenActionButton(
               buttonText,
               { if (purchaseEnabled) onAdFreeClick?.invoke() },
               Modifier.alpha(if (purchaseEnabled) 1.0F else 0.8F),
               pressed = true
            )
            Spacer(Modifier.height(8.dp))
         }
      }
   }
}

@Composable
private fun ImprintText(
   highlightColor: Color,
   textColor: Color,
   text: String? = null,
   onClick: (() -> Unit)? = null
) {
   // Callers here pass no text, so the imprint resource is used.
   val fullText = text ?: stringResource(StringResourceIds.inAppImprint)
   val boldStart = fullText.indexOf("<b>")
   val boldEnd = fullText.indexOf("</b>")
   // Only text with a <b>...</b> section is shown; that section gets the highlight color
   if (boldStart >= 0 && boldEnd > boldStart) {
      // For "See <b>imprint</b> now" boldStart is 4 and boldEnd is 14, giving before "See ", bold
      // "imprint" from index 7, and after " now" from index 18; the 3 and 4 skip the tag lengths.
      // Only the first tag pair is handled, so later tags stay as literal text.
      val before = fullText.substring(0, boldStart)
      val bold = fullText.substring(boldStart + 3, boldEnd)
      val after = fullText.substring(boldEnd + 4)
      // pushStyle and pop scope the highlight color to the bold part only, and the surrounding
      // text keeps textColor.
      val annotated = buildAnnotatedString {
         append(before)
         pushStyle(SpanStyle(color = highlightColor))
         append(bold)
         pop()
         append(after)
      }
      // The whole line is the click target, not just the highlighted span.
      Text(
         text = annotated,
         modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick?.invoke() }
            .padding(horizontal = 8.dp, vertical = 4.dp),
         color = textColor,
         textAlign = TextAlign.Center,
         style = AppTheme.typography.body1
      )
   }
}

@Composable
private fun Entry(
   state: InAppPurchaseViewModel.InAppState,
   text: String?,
   showBullet: Boolean = true,
   onClick: (() -> Unit)? = null
) {
   // Clicks are enabled only when a callback exists, so plain entries get no click handling or
   // ripple.
   Row(
      modifier = Modifier
         .fillMaxWidth()
         .clickable(enabled = onClick != null) { onClick?.invoke() }
         .padding(4.dp)
   ) {
      if (showBullet) {
         Text(
            text = "\u2022",
            modifier = Modifier.padding(end = 6.dp),
            color = AppTheme.colors.textHigh,
            style = AppTheme.typography.body1
         )
      }
      // The price is filled in before HTML parsing, so a price string is parsed as part of the
      // markup; null text becomes an empty string and yields an empty row next to the bullet.
      val entryText = replacePrice(text, state)
      Text(
         text = parseHtml(entryText ?: ""),
         color = AppTheme.colors.textHigh,
         style = AppTheme.typography.body1
      )
   }
}

// Fills the $PRICE$ placeholder with the current price, or "-" if none is known
private fun replacePrice(text: String?, state: InAppPurchaseViewModel.InAppState): String? =
   text?.replace("\$PRICE\$", state.price ?: "-")
