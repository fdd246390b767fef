package de.lansavia.clevertanken.composables.sidemenu

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import de.lansavia.clevertanken.StringResourceIds

/**
 * LogPay section: registration while logged in, then contact and legal entries. Each entry reports
 * its SideMenuAction through onAction.
 */
@Composable
fun LogPayAccountComposable(
    isLoggedIn: Boolean,
    onAction: (SideMenuAction) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier) {
        if (isLoggedIn) {
            InfoItem(stringResource(StringResourceIds.logPayRegister), { onAction(SideMenuAction.LogPayRegisterAction) })
        }
        InfoItem(stringResource(StringResourceIds.logPayCall), { onAction(SideMenuAction.LogPayCallAction) })
        InfoItem(stringResource(StringResourceIds.logPayEmail), { onAction(SideMenuAction.LogPayEmailAction) })
        InfoItem(stringResource(StringResourceIds.logPayImprint), { onAction(SideMenuAction.LogPayImprintAction) })
        InfoItem(stringResource(StringResourceIds.logPayPrivacy), { onAction(SideMenuAction.LogPayPrivacyAction) })
        InfoItem(stringResource(StringResourceIds.logPayTerms), { onAction(SideMenuAction.LogPayTermsAction) })
    }
}
