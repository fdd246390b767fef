/*
 * Renders the side menu body as a rounded card that holds a column of controls. The column has an
 * ad-free purchase or status button, a clever deals button and expandable entries for account,
 * LogPay, recommended apps and info. Expansion is not held here: the caller passes the open
 * section, each entry is expanded only when it equals that value, and the toggle helpers report
 * the next value back through onSectionClick. Item taps go out as SideMenuAction values through
 * onItemClick, and when either callback is null the taps do nothing. Which entries appear depends
 * on drive, the fueling participation setting and whether the recommended apps list is empty.
 */
package de.lansavia.clevertanken.composables.sidemenu

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import de.lansavia.clevertanken.R
import de.lansavia.clevertanken.backend.tanken.model.featured.FeaturedApp
import de.lansavia.clevertanken.base.AppSettings
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.composables.base.ProgressWithOverlay
import de.lansavia.clevertanken.composables.base.CleverTankenActionButton

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

import theme.AppTheme

/**
 * Sidemenu with featured items and links.
 */
@Composable
fun SideMenuBodyComposable(
    recommendedTankApps: List<FeaturedApp> = emptyList(),
    showNetCheck: Boolean = false,
    hasTelvaDor: Boolean = false,
    adFreeState: AdFreeState,
    accountState: AccountComposableState? = null,
    accountConsentState: AccountConsentState? = null,
    drive: Drive = Drive.COMBUSTOR,
    section: SideMenuSection? = null,
    onItemClick: ((SideMenuAction) -> Unit)? = null,
    onSectionClick: ((SideMenuSection?) -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // The card fills the width, uses the neutral theme colour and has 24dp rounded corners; the
    // caller's modifier is applied before these.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(AppTheme.colors.neutral, RoundedCornerShape(24.dp))
    ) {
        // There is no bottom padding here, so the last entry, info, drawn without a divider,
        // supplies its own bottom spacing.
        Column(
            modifier = Modifier.padding(start = 12.dp, top = 12.dp, end = 12.dp)
        ) {

            //------------------------
            // Upsell AdFree:
            //------------------------
            CleverTankenActionButton(
                text = stringResource(if (!adFreeState.hasAdFree) R.string.side_menu_ad_free_buy else R.string.side_menu_ad_free_active),
                onClick = { onAdFreeClick(onItemClick) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                pressed = true
            )
            // The date line needs both an active ad-free state and a known end timestamp; if
            // either is missing, only the button is shown.
            if (adFreeState.hasAdFree && adFreeState.adFreeEnds!=null){
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.CenterHorizontally),
                    contentAlignment = Alignment.Center
                ) {
                    // adFreeEnds is read as epoch milliseconds, placed in the default time zone by
                    // DateTime() and cut to a date, so the time of day is dropped.
                    val since = DateTime().withMillis(adFreeState.adFreeEnds).toLocalDate()
                    // isRenewing picks the renewal or the end wording. Both print the same date in
                    // the locale's short format, kept to one line with an ellipsis.
                    Text(
                        text = if (adFreeState.isRenewing) "wird erneuert am: ${DateTimeFormat.shortDate().print(since)}" else "endet am: ${DateTimeFormat.shortDate().print(since)}",
                        modifier = Modifier.padding(2.dp),
                        color = AppTheme.colors.textMedium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.typography.body2
                    )
                }
            }

            //------------------------
            // CleverDeals Currently:
            //------------------------
            if (drive == Drive.COMBUSTOR) {
                // Shown only for the COMBUSTOR drive; a tap sends CurrentCleverDealsAction through
                // onCombustorClick.
                CleverTankenActionButton(
                    text = stringResource(R.string.side_menu_clever_deals),
                    onClick = { onCombustorClick(onItemClick) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp, vertical = 8.dp)
                )
            }

            //------------------------
            // Account:
            //------------------------
            Box {
                // The login hint appears only when an account state exists and is logged out; with
                // a null accountState, no hint is shown.
                SideMenuBodyEntry(
                    label = stringResource(R.string.side_menu_account),
                    additionalInfo = if (accountState != null && !accountState.loggedIn) stringResource(R.string.side_menu_account_hint) else null,
                    isExpanded = section == SideMenuSection.ACCOUNT,
                    onExpandToggle = {
                        toggleAccount(
                            onSectionClick,
                            section
                        )
                    }
                ) {
                    // A null accountState is passed on as is, and the logged-in flag then becomes
                    // false.
                    AccountComposable(
                        accountState,
                        accountConsentState,
                        { onItemClick?.invoke(it) },
                        drive,
                        accountState?.loggedIn == true,
                        Modifier.padding(horizontal = 16.dp)
                    )
                }
                // Ladeanzeige über dem Account-Eintrag
                if (accountState != null && accountState.loading) {
                    // Drawn after the entry in the same Box and sized with matchParentSize, the
                    // overlay covers the whole account entry while loading, including its expanded
                    // content.
                    ProgressWithOverlay(Modifier.matchParentSize())
                }
            }

            //------------------------
            // LogPay:
            //------------------------
            // LogPay nur mit Combustor und aktivierter Funktion anzeigen
            if (drive==Drive.COMBUSTOR && AppSettings.getFuelingParticipation()) {
                // Both conditions must hold: COMBUSTOR drive and a true fueling participation
                // setting, read from AppSettings each time this composes.
                SideMenuBodyEntry(
                    label = stringResource(R.string.side_menu_logpay),
                    isExpanded = section == SideMenuSection.LOGPAY,
                    onExpandToggle = { toggleLogPay(onSectionClick, section) }
                ) {
                    // LogPay gets its logged-in flag from the account state and counts as logged
                    // out when that state is null.
                    LogPayAccountComposable(
                        accountState?.loggedIn == true,
                        { onItemClick?.invoke(it) },
                        Modifier.padding(horizontal = 16.dp)
                    )
                }
            }

            //------------------------
            // Recommended Apps:
            //------------------------
            if (recommendedTankApps.isNotEmpty()) {
                // An empty recommended apps list hides the whole entry, not just its contents.
                SideMenuBodyEntry(
                    label = stringResource(R.string.side_menu_recommended_apps),
                    isExpanded = section == SideMenuSection.RECOMMENDED_APPS,
                    onExpandToggle = { toggleRecommendedApps(onSectionClick, section) }
                ) {
                    // Featured apps list:
                    Column(modifier = Modifier.padding(horizontal = 16.dp)) {
                        // map is used only to emit one item per app; the returned list is
                        // discarded. Every item gets the same onItemClick.
                        recommendedTankApps.map { app ->
                            RecommendedAppItem(app, Modifier.padding(vertical = 4.dp), onItemClick)
                        }
                    }
                }
            }

            //------------------------
            // Expandable Info:
            //------------------------
            SideMenuBodyEntry(
                label = stringResource(R.string.side_menu_info),
                showDivider = false,
                isExpanded = section == SideMenuSection.INFO,
                onExpandToggle = {
                    toggleInfo(
                        onSectionClick,
                        section
                    )
                }
            ) {
                // The info section uses the showNetCheck and hasTelvaDor parameters.
                SideMenuInfoComposable(
                    showNetCheck,
                    hasTelvaDor,
                    Modifier.padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
                    onItemClick
                )
            }
        }
    }
}

/**
 * AdFreeAction is sent whether or not ad-free is already active, so the caller decides between
 * buying and showing the status.
 */
private fun onAdFreeClick(onItemClick: ((SideMenuAction) -> Unit)?) {
    onItemClick?.invoke(SideMenuAction.AdFreeAction)
}

/**
 * Each toggle helper maps the current section to the next one: its own section becomes null, and
 * anything else becomes its own section.
 */
private fun toggleRecommendedApps(
    onSectionClick: ((SideMenuSection?) -> Unit)?,
    section: SideMenuSection?
) {
    // Example: with RECOMMENDED_APPS open, null is sent and the entry collapses. With ACCOUNT
    // open, RECOMMENDED_APPS is sent, and the caller passing it back closes account.
    onSectionClick?.invoke(
        if (section==SideMenuSection.RECOMMENDED_APPS) null else SideMenuSection.RECOMMENDED_APPS
    )
}

private fun toggleAccount(
    onSectionClick: ((SideMenuSection?) -> Unit)?,
    section: SideMenuSection?
) {
    // With section null, ACCOUNT is sent; with ACCOUNT, null is sent.
    onSectionClick?.invoke(
        if (section==SideMenuSection.ACCOUNT) null else SideMenuSection.ACCOUNT
    )
}

private fun toggleLogPay(onSectionClick: ((SideMenuSection?) -> Unit)?, section: SideMenuSection?) {
    // Same rule for LogPay: with LOGPAY open, null is sent; with INFO open, LOGPAY is sent.
    onSectionClick?.invoke(
        if (section==SideMenuSection.LOGPAY) null else SideMenuSection.LOGPAY
    )
}


private fun toggleInfo(onSectionClick: ((SideMenuSection?) -> Unit)?, section: SideMenuSection?) {
    // Same rule for info. Since only one section value is passed in, at most one entry renders
    // expanded.
    onSectionClick?.invoke(
        if (section==SideMenuSection.INFO) null else SideMenuSection.INFO
    )
}

private fun onCombustorClick(onItemClick: ((SideMenuAction) -> Unit)?) {
    // Only reached from the clever deals button, which exists only for the COMBUSTOR drive.
    onItemClick?.invoke(SideMenuAction.CurrentCleverDealsAction)
}
