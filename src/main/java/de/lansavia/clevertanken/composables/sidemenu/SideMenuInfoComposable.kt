/*
 * Renders the side menu's information section as a centered vertical list of tappable entries plus
 * one toggle. Each entry turns a tap into a SideMenuAction and hands it to the caller's onAction
 * callback, so all handling lives outside this function. With a null callback, taps do nothing.
 * The component keeps no state of its own: which optional rows appear and the toggle's position
 * come from parameters and the build flag, so the caller must pass changed values back in for the
 * screen to update.
 */
package de.lansavia.clevertanken.composables.sidemenu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.isTestBuild
import resources.NotLoggedInStringRes

@Composable
fun SideMenuInfoComposable(
    allowNetcheck: Boolean = false,
    displayOptionalEntries: Boolean = false,
    modifier: Modifier = Modifier,
    onAction: ((SideMenuAction) -> Unit)? = null,
) {
    // Entries sit 10 dp apart and show in the order they are called below, so reordering the calls
    // reorders the menu.
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        InfoItem(
            label = stringResource(StringResourceIds.regional_sponsoring),
            onClick = { onAction?.invoke(SideMenuAction.OpenFaqAction) }
        )
        InfoItem(
            label = stringResource(StringResourceIds.app_appreciation),
            onClick = { onAction?.invoke(SideMenuAction.RateAppAction) }
        )
        InfoItem(
            label = stringResource(StringResourceIds.recommend_app),
            onClick = { onAction?.invoke(SideMenuAction.RecommendAppAction) }
        )
        InfoItem(
            label = stringResource(StringResourceIds.follow_us_on),
            onClick = { onAction?.invoke(SideMenuAction.OpenFacebookAction) }
        )
        InfoItem(
            label = stringResource(StringResourceIds.mehr_spritpreis_infos),
            onClick = { onAction?.invoke(SideMenuAction.CleverDealAction) }
        )
        InfoItem(
            label = stringResource(StringResourceIds.osm_contribute),
            onClick = { onAction?.invoke(SideMenuAction.OpenWebsiteAction) }
        )
        InfoItem(
            label = stringResource(StringResourceIds.you_are_interested),
            onClick = { onAction?.invoke(SideMenuAction.ContactSupportAction) }
        )
        InfoItem(
            label = stringResource(StringResourceIds.license_infos),
            onClick = { onAction?.invoke(SideMenuAction.LicenseInfosAction) }
        )
        InfoItem(
            label = stringResource(StringResourceIds.imprint),
            onClick = { onAction?.invoke(SideMenuAction.ImprintAction) }
        )
        InfoItem(
            label = stringResource(NotLoggedInStringRes.APP_DSE_Data_Protection),
            onClick = { onAction?.invoke(SideMenuAction.DataPrivacyAction) }
        )
        InfoItem(
            label = stringResource(StringResourceIds.revocation_tracking),
            onClick = { onAction?.invoke(SideMenuAction.RevocationTrackingAction) }
        )
        InfoItem(
            label = stringResource(StringResourceIds.request_privacy),
            onClick = { onAction?.invoke(SideMenuAction.PrivacyAction) }
        )
        // The log-out entry is added only when displayOptionalEntries is true; with the default
        // false, the privacy request entry is the last one before the switch.
        if (displayOptionalEntries) {
            InfoItem(
                label = stringResource(StringResourceIds.log_out_content_pass),
                onClick = { onAction?.invoke(SideMenuAction.LogOutTelvaDorAction) }
            )
        }
        SideMenuSwitchItem(
            label = stringResource(StringResourceIds.show_nearest_station),
            isChecked = allowNetcheck,
            onCheckedChange = { allowNetcheck ->
                onAction?.invoke(SideMenuAction.AllowNetcheckAction(allowNetcheck))
            }
        )
        // isTestBuild is read directly rather than passed in, so the Ad Inspector entry, with its
        // fixed untranslated label, appears as the last row only in test builds, whatever the
        // parameters say.
        if (isTestBuild) {
            InfoItem(
                label = "Ad Inspector",
                onClick = { onAction?.invoke(SideMenuAction.OpenAdInspectorAction) }
            )
        }
    }
}
