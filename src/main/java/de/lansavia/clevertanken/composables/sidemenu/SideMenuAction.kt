package de.lansavia.clevertanken.composables.sidemenu

import de.lansavia.clevertanken.backend.tanken.model.featured.FeaturedApp

/**
 * A tap on a side-menu entry, handed to the side menu's controller.
 */
sealed class SideMenuAction {
    object AdFreeAction : SideMenuAction()
    object CurrentCleverDealsAction : SideMenuAction()
    object OpenFaqAction : SideMenuAction()
    object RateAppAction : SideMenuAction()
    object RecommendAppAction : SideMenuAction()
    object OpenFacebookAction : SideMenuAction()
    object CleverDealAction : SideMenuAction()
    object OpenWebsiteAction : SideMenuAction()
    object ContactSupportAction : SideMenuAction()
    object LicenseInfosAction : SideMenuAction()
    object ImprintAction : SideMenuAction()
    object DataPrivacyAction : SideMenuAction()
    data class FeaturedAppAction(val featuredApp: FeaturedApp) : SideMenuAction()
    data class LoginAction(val userName: String, val password: String) : SideMenuAction()
    object GoogleLoginAction : SideMenuAction()
    object GoogleFakeLoginAction : SideMenuAction()
    object FacebookFakeLoginAction : SideMenuAction()
    object ForgotPasswordAction : SideMenuAction()
    object RegisterAction : SideMenuAction()
    object OpenAdInspectorAction : SideMenuAction()
    object EditProfileAction : SideMenuAction()
    object OpenPaymentMethodsAction : SideMenuAction()
    object LogoutAction : SideMenuAction()
    object LogOutTelvaDorAction : SideMenuAction()
    data class AllowNetcheckAction(val allow: Boolean) : SideMenuAction()
    object RevocationTrackingAction : SideMenuAction()
    object PrivacyAction : SideMenuAction()
    object LogPayRegisterAction : SideMenuAction()
    object LogPayCallAction : SideMenuAction()
    object LogPayEmailAction : SideMenuAction()
    object LogPayImprintAction : SideMenuAction()
    object LogPayPrivacyAction : SideMenuAction()
    object LogPayTermsAction : SideMenuAction()
    object ToggleDriveAction : SideMenuAction()
}
