/*
 * Connects the Compose side menu to its host activity. initCompose renders SideMenuComposable from
 * SideMenuViewModel and main view model state, and sends every tapped action through
 * sideMenuActionHandler to a private method that starts a screen, shows a dialog, or calls the
 * auth, consent or TelvaDor code. Filter edits go into two local MutableLiveData working copies.
 * reloadPurchases seeds those copies from the main view model and marks the account section as
 * pending, and refreshFilters commits them back and clears that mark. Email, Google and Facebook
 * logins all report to the shared loginCallback. onClose and phonePermissionRequest are set only
 * by initCompose, so it has to run before the menu is used.
 */
package de.lansavia.clevertanken.tools

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.ads.AdInspectorError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnAdInspectorClosedListener
import de.telvador.lib.TelvaDor
import de.lansavia.clevertanken.CleverTankenActivity
import de.lansavia.clevertanken.CleverTankenApplication
import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.activities.CleverDealsActivity
import de.lansavia.clevertanken.activities.InAppActivity
import de.lansavia.clevertanken.activities.InfoActivity
import de.lansavia.clevertanken.activities.user.ProfileActivity
import de.lansavia.clevertanken.activities.user.RegisterActivity
import app.login.FacebookLoginProvider
import de.lansavia.clevertanken.backend.BaseService
import de.lansavia.clevertanken.base.auth.AuthProvider
import de.lansavia.clevertanken.backend.auth.login.LoginProvider
import de.lansavia.clevertanken.backend.tanken.model.enums.SuchMethode
import de.lansavia.clevertanken.backend.tanken.model.featured.FeaturedApp
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.base.auth.AuthRepository
import de.lansavia.clevertanken.base.tools.ConsentExtension
import de.lansavia.clevertanken.base.tools.DialogHelper
import de.lansavia.clevertanken.base.tools.NavigationHelper
import de.lansavia.clevertanken.base.tools.PermissionHelper
import de.lansavia.clevertanken.base.tools.SupportHelper
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager
import de.lansavia.clevertanken.cleverpay.activities.ManagePaymentMethodsActivity
import de.lansavia.clevertanken.cleverpay.activities.fueling.CleverPayRegisterActivity
import de.lansavia.clevertanken.cleverpay.tools.CleverPayPreferences
import de.lansavia.clevertanken.composables.setCTContent
import de.lansavia.clevertanken.composables.sidemenu.SideMenuAction
import de.lansavia.clevertanken.composables.sidemenu.SideMenuAction.*
import de.lansavia.clevertanken.composables.sidemenu.SideMenuComposable
import de.lansavia.clevertanken.composables.sidemenu.SideMenuSection
import de.lansavia.clevertanken.fragments.InfoFragment
import de.lansavia.clevertanken.viewmodel.SideMenuViewModel
import de.lansavia.clevertanken.viewmodel.SideMenuViewModelFactory
import de.lansavia.clevertanken.viewmodel.mainViewModel
import de.telretra.NCmqHelper
import login.NotLoggedInDialog
import app.settings.FusedLocationProvider
import app.log.DebugLog
import login.ResetPasswordDialog
import androidx.activity.result.ActivityResultLauncher
import app.resid.StringIds
import theme.AlertDialogs
import java.net.HttpURLConnection

/**
 * Keeps the activity for the controller's whole life and uses it for every intent, dialog,
 * resource lookup and preference call.
 */
class SideMenuController(
    private val activity: CleverTankenActivity,
    private val consentExtension: ConsentExtension
) {

    /**
     * Main screen view model. It supplies the live search and charging filters and the active tab,
     * and it receives the committed filters in refreshFilters.
     */
    private val viewModel = activity.mainViewModel()

    /**
     * Lazy, so the repository is fetched on the first login, logout or initCompose and not at
     * construction.
     */
    private val authRepository: AuthRepository by lazy {
        AuthRepository.getInstance(activity)
    }

    /**
     * Scoped to the activity through ViewModelProvider, so repeated lookups return the same
     * instance. The factory is needed because the view model takes the application and
     * consentExtension.
     */
    private val sideMenuViewModel: SideMenuViewModel by lazy {
        ViewModelProvider(activity, SideMenuViewModelFactory(activity.application, consentExtension))
            .get(SideMenuViewModel::class.java)
    }

    /**
     * Working copy of the search filter. The menu writes edits here, and the main view model sees
     * them only when refreshFilters runs. Because it is seeded from the current value, a null
     * start value makes refreshFilters throw at its !!.
     */
    private val searchFilterLiveData = MutableLiveData(viewModel.searchFilter.value)
    /**
     * Working copy of the charging filter. It follows the same seeding and commit rules as
     * searchFilterLiveData.
     */
    private val cleverLadenFilterLiveData = MutableLiveData(viewModel.chargingFilter.value)

    /**
     * Set by reloadPurchases, cleared by refreshFilters, and read by openAccountIfPending.
     */
    private var accountOpenPending = false
    /**
     * Null until initCompose runs. allowNetcheck passes it to requestPhonePermissions as it
     * stands.
     */
    private var phonePermissionRequest: ActivityResultLauncher<Array<String>>? = null
    /**
     * Starts as a lambda that does nothing and is replaced in initCompose, so closing calls made
     * before that have no effect.
     */
    private var onClose: () -> Unit = { /* nothing to do */ }

    /**
     * Updated from ConsentExtension.isUsingTelvador only when TelvaDorManager is enabled,
     * and cleared by revokeConsent. showTrackingRevokeDialog passes its negation.
     */
    private var consentAccepted = false
    /**
     * Stays null unless initTelvaDor runs while TelvaDorManager is enabled. startTelvaDor uses
     * null to decide to show its unavailable toast.
     */
    private var telvaDor: TelvaDor? = null

    // region callbacks: UI

    private val sideMenuActionHandler: (SideMenuAction) -> Unit = { sideMenuAction ->
        when (sideMenuAction) {
            // Each SideMenuAction maps to exactly one handler. CleverDealAction goes to
            // openWebsite, OpenWebsiteAction to openTankenPage, and CurrentCleverDealsAction to
            // the deals screen.
            AdFreeAction -> openInAppPurchase()
            CurrentCleverDealsAction -> openCleverDeals()
            OpenFaqAction -> openFAQ()
            RateAppAction -> openAppStore()
            RecommendAppAction -> openRecommendation()
            OpenFacebookAction -> openFacebook()
            CleverDealAction -> openWebsite()
            OpenWebsiteAction -> openTankenPage()
            ContactSupportAction -> openSupport()
            LicenseInfosAction -> openLicense()
            ImprintAction -> openImprint()
            DataPrivacyAction -> openPrivacy()
            is FeaturedAppAction -> openFeaturedApp(sideMenuAction.featuredApp)
            is LoginAction -> loginWithEmail(sideMenuAction.userName, sideMenuAction.password)
            GoogleLoginAction -> loginWithGooglePlus()
            // The Google and Facebook "fake" login actions only open the vendor consent dialog;
            // neither one calls the auth repository.
            GoogleFakeLoginAction -> openGoogleAuthConsent()
            FacebookFakeLoginAction -> openFacebookAuthConsent()
            // Opens the reset dialog with no address. Its retry paths call openForgotPassword
            // again with the address the user typed.
            ForgotPasswordAction -> openForgotPassword(null)
            RegisterAction -> openRegistration()
            OpenAdInspectorAction -> openAdInspector()
            EditProfileAction -> openProfile()
            OpenPaymentMethodsAction -> openCleverPayPaymentMethods()
            LogoutAction -> logout()
            LogOutTelvaDorAction -> revokeConsent()
            is AllowNetcheckAction -> allowNetcheck(sideMenuAction.allow)
            RevocationTrackingAction -> showTrackingRevokeDialog()
            PrivacyAction -> allowTrackingAction()
            // All six LogPay actions go to one method, which tells them apart by equality.
            LogPayRegisterAction, LogPayCallAction, LogPayEmailAction,
            LogPayImprintAction, LogPayPrivacyAction, LogPayTermsAction -> {
                handleExtraAction(sideMenuAction)
            }
            ToggleDriveAction -> switchDrive()
        }
    }

    //endregion

    //region callbacks: network

    private val loginCallback = object : AuthRepository.LoginCallback {

        override fun onLoadingUser() {
            // Turns the menu's spinner on. onFinished always turns it off, whether the login
            // succeeded or failed.
            sideMenuViewModel.setLoading(true)
        }

        // On failure the dialog depends on the HTTP status. 400 and 401 show the
        // invalid-credentials text. 403 first clears the repository's pending verification error
        // and then shows the not-verified text. Any other code shows the given message; for
        // example, a 500 with a null message falls back to login_error_default.
        override fun onFinished(loginType: AuthProvider.LoginType?, success: Boolean, errorCode: Int, message: String?) {
            sideMenuViewModel.setLoading(false)
            if (!success) {
                when (errorCode) {
                    HttpURLConnection.HTTP_BAD_REQUEST, HttpURLConnection.HTTP_UNAUTHORIZED -> {// falscher benutzername /passwort
                        showCredentialsError()
                    }
                    HttpURLConnection.HTTP_FORBIDDEN -> {// keine email verifizierung
                        authRepository.clearShowUserVerificationError()
                        showErrorDialog(activity.getString(StringResourceIds.error_email_not_verified))
                    }
                    else -> {
                        showErrorDialog(message)
                    }
                }
            } else {
                // A null or any other unlisted login type falls into else, so it is tracked as a
                // Facebook login.
                val authType = when (loginType) {
                    AuthProvider.LoginType.NATIVE -> StringIds.login_type_native
                    AuthProvider.LoginType.GOOGLE -> StringIds.login_type_google
                    else -> StringIds.login_type_facebook
                }
                AnalyticsManager.trackFunnelStep(activity, StringIds.analytics_login, StringIds.analytics_login_section, authType)
                // The pay-registration prompt fires once. The flag is cleared before the customer
                // check, so users who are already customers also never see it again.
                if (CleverPayPreferences.isShowPayRegistration(activity)) {
                    CleverPayPreferences.setShowPayRegistration(activity, false)
                    val user = AuthProvider.getInstance(activity).user
                    if (!user.isLogpayCustomer) {
                        val cleverPayIntent = CleverPayRegisterActivity.createIntent(activity, true)
                        // createIntent can return null; in that case nothing starts and the flag
                        // stays cleared.
                        if (cleverPayIntent != null) {
                            activity.startActivity(cleverPayIntent)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only d_2, or a_2 whose a() is false, resets the consent state and clears the TelvaDor
     * usage flag. Every other state is ignored.
     */
    private val telvaDorListener = object : TelvaDor.d_2 {
        override fun a(state: TelvaDor.e_2) {
            when {
                state is TelvaDor.e_2.d_2 || (state is TelvaDor.e_2.a_2 && !state.a()) -> {
                    CleverTankenActivity.restartSplash(activity, true, false)
                    ConsentExtension.setUsingTelvador(activity, false, false)
                }
            }
        }
    }

    //endregion

    //region actions

    private fun loginWithEmail(email: String, password: String) {
        // The keyboard is hidden first, so it is gone on both the login path and the error path.
        NavigationHelper.hideKeyboard(activity)
        // TextUtils.isEmpty is true for null and for "", so a blank field shows the generic error
        // without any network call.
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
            // The Boolean from login becomes the loading flag directly. When it is false the
            // spinner stays off unless loginCallback's onLoadingUser turns it on later.
            val loading = authRepository.login(activity, activity, email, password, loginCallback)
            sideMenuViewModel.setLoading(loading)
        } else {
            showGenericError()
        }
    }

    private fun loginWithGooglePlus() {
        // Shares loginCallback with email login, so it gets the same error dialogs, analytics and
        // pay-registration prompt.
        authRepository.loginGooglePlus(activity, activity, loginCallback)
    }

    private fun logout() {
        DebugLog.debug(TAG, "Logout by user")
        authRepository.logout(activity)
        // Clears the menu's account state right after the repository logout, so the account
        // section stops showing the old user.
        sideMenuViewModel.clearAccount()
    }

    private fun revokeConsent() {
        // Cleared first, so a later showTrackingRevokeDialog passes true for the first
        // restartSplash argument.
        consentAccepted = false
        TelvaDorManager.getTelvaDor(activity).q()

        // The persisted flag is cleared before the splash restart. This call passes true as the
        // last argument, while the listener's reset path passes false.
        ConsentExtension.setUsingTelvador(activity, false, true)
        CleverTankenActivity.restartSplash(activity, true, false)
    }

    //endregion

    // region helper

    private fun switchDrive() {
        (activity.application as CleverTankenApplication).driveSettings.toggleDrive()
        // initCompose reads the drive value only once when it sets the content. Finishing and
        // starting CleverTankenActivity rebuilds the screen with the toggled drive.
        activity.finish()
        activity.startActivity(Intent(activity, CleverTankenActivity::class.java))
    }

    private fun openFeaturedApp(featuredApp: FeaturedApp) {
        // Without a package name, nothing happens at all: no launch, no browser and no install
        // tracking.
        val appPackage = featuredApp.packageName ?: return

        // For an installed app the launch intent is used. If getLaunchIntentForPackage returns
        // null, nothing starts.
        if (isPackageInstalled(appPackage)) {
            activity.packageManager
                .getLaunchIntentForPackage(appPackage)
                ?.let { activity.startActivity(it) }
        } else {
            // Any exception from parsing or starting the browser is swallowed here. The tracking
            // call below still runs, even when url is null.
            try {
                val url = featuredApp.url
                val uri: Uri? = if (url != null) Uri.parse(url) else null
                if (uri != null) {
                    val browser = Intent(Intent.ACTION_VIEW, uri)
                    activity.startActivity(browser)
                }
            } catch (ignored: Exception) {
            }

            val app = activity.application as CleverTankenApplication
            val tracker: AppInstallTracker = AppInstallTracker.getInstance(app)
            tracker.followAppLink(featuredApp)
        }
    }

    private fun handleExtraAction(action: SideMenuAction) {
        // The LogPay actions are objects, so == matches exactly the one passed in from the
        // handler.
        if (action == LogPayCallAction) {
            Intent(Intent.ACTION_DIAL).also {
                // ACTION_DIAL opens the dialer with the number filled in. The resolveActivity
                // check skips startActivity on devices with no dialer instead of throwing
                // ActivityNotFoundException.
                val uri = Uri.parse("tel:${activity.getString(StringResourceIds.logpay_phone_number)}")
                it.data = uri
                if (it.resolveActivity(activity.packageManager) != null) {
                    activity.startActivity(it)
                }
            }
        } else if (action == LogPayEmailAction) {
            Intent(Intent.ACTION_SENDTO).also {
                // The address is run through Uri.encode, so characters such as + or spaces reach
                // the mail app intact.
                val uri = Uri.parse("mailto:${Uri.encode(activity.getString(StringResourceIds.logpay_email_address))}")
                it.data = uri
                if (it.resolveActivity(activity.packageManager) != null) {
                    activity.startActivity(it)
                }
            }
        } else if (action == LogPayImprintAction) {
            NavigationHelper.openUrlResource(activity, StringResourceIds.logpay_imprint_url)
        } else if (action == LogPayPrivacyAction) {
            NavigationHelper.openUrlResource(activity, StringResourceIds.logpay_privacy_url)
        } else if (action == LogPayTermsAction) {
            NavigationHelper.openUrlResource(activity, StringResourceIds.logpay_terms_url)
        } else if (action == LogPayRegisterAction) {
            // Registration starts only for a logged-in user who is not yet a LogPay customer; a
            // null user counts as not a customer.
            val loggedIn = AuthProvider.getInstance(activity).isLoggedIn
            val isCustomer = AuthProvider.getInstance(activity).user != null &&
                    AuthProvider.getInstance(activity).user.isLogpayCustomer
            if (loggedIn && !isCustomer) {
                val registerIntent = CleverPayRegisterActivity.createIntent(activity, true)
                if (registerIntent != null) {
                    activity.startActivity(registerIntent)
                }
            } else {
                NotLoggedInDialog.newInstance().show(activity.supportFragmentManager, "dialog.not.logged.in")
                sideMenuViewModel.selectSection(SideMenuSection.ACCOUNT)
            }
        }
    }

    private fun allowNetcheck(requestNetcheck: Boolean) {
        // NCmqHelper.start gets the flag before any permission handling, for both on and off.
        NCmqHelper.start(requestNetcheck)

        // The funnel step id follows the flag: analytics_netcheck_on for true,
        // analytics_netcheck_off for false.
        val sectionId = if (requestNetcheck) StringIds.analytics_netcheck_on else StringIds.analytics_netcheck_off
        AnalyticsManager.trackFunnelStep(activity, sectionId, StringIds.analytics_netcheck_section, StringIds.analytics_side_menu)

        if (requestNetcheck) {
            // Phone permissions are requested only when switching on and only if they are missing.
            if (!PermissionHelper.getInstance().hasPhonePermissions(activity)) {
                PermissionHelper.getInstance().requestPhonePermissions(phonePermissionRequest, true, false)
            }
        }
        // Participation is updated at once, before and regardless of the permission result.
        sideMenuViewModel.updateParticipation(requestNetcheck)
    }

    private fun openAdInspector() {
        // The inspector's close callback always closes the drawer; an error is only logged.
        MobileAds.openAdInspector(activity, object : OnAdInspectorClosedListener {

            override fun onAdInspectorClosed(error: AdInspectorError?) {
                onClose()
                if (error != null) {
                    DebugLog.error(TAG, "error while closing ad inspector: ${error.message}")
                }
            }
        })
    }

    private fun openAppStore() {
        val appPackageName = activity.packageName // getPackageName() from Context or Activity object
        try {
            // Tries the store app's market scheme first. If no activity handles it,
            // ActivityNotFoundException leads to the web store page for the same package id.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName"))
            (activity as Context).startActivity(intent)
        } catch (anfe: ActivityNotFoundException) {
            val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=$appPackageName")
            )
            (activity as Context).startActivity(intent)
        }
    }

    private fun openWebsite() {
        val url = activity.resources.getString(StringResourceIds.website_url)
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // setDataAndType keeps the same URI and adds the text/html MIME type, so only handlers
        // that accept that type are offered.
        intent.setDataAndType(uri, "text/html")
        activity.startActivity(intent)
    }

    private fun allowTrackingAction() {
        // noOp and startTelvaDor are passed as the callbacks. The drawer closes as soon as the
        // options are shown, not after the user picks one.
        activity.consentExtension.showPrivacyManager(
                activity,
                this::noOp,
                FusedLocationProvider.getInstance(activity),
                this::startTelvaDor
        )
        onClose()
    }

    /**
     * Passed as the first privacy-manager callback where no follow-up action is needed.
     */
    private fun noOp() {

    }

    /**
     * When TelvaDor is not yet initialised, the toast is posted to the UI thread and the ?.
     * call below does nothing.
     */
    private fun startTelvaDor() {
        // TelvaDor noch nicht initialisiert
        if (telvaDor == null) {
            activity.runOnUiThread { showToast() }
        }
        telvaDor?.j(activity, TelvaDorListener(this))
    }

    private fun showToast() {
        Toast.makeText(activity, StringResourceIds.telvador_unavailable, Toast.LENGTH_LONG).show()
    }

    private fun openPrivacy() {
        // These four InfoActivity pages (privacy, FAQ, imprint, license) close the drawer after
        // starting. openInAppPurchase, openCleverDeals and the profile and payment screens leave
        // it as it is.
        activity.startActivity(InfoActivity.createIntent(activity, InfoFragment.InfoPage.DATA_PROTECTION))
        onClose()
    }

    private fun openFAQ() {
        activity.startActivity(InfoActivity.createIntent(activity, InfoFragment.InfoPage.INFO))
        onClose()
    }

    private fun openFacebook() {
        val facebookIntent: Intent = activity.createFacebookIntent()
        // createChooser with a null title shows the chooser even when the user has set a default
        // handler.
        activity.startActivity(Intent.createChooser(facebookIntent, null))
    }

    private fun openImprint() {
        activity.startActivity(InfoActivity.createIntent(activity, InfoFragment.InfoPage.IMPRINT))
        onClose()
    }

    private fun openInAppPurchase() {
        val inAppPurchaseIntent = Intent(activity, InAppActivity::class.java)
        activity.startActivity(inAppPurchaseIntent)
    }

    private fun openLicense() {
        activity.startActivity(InfoActivity.createIntent(activity, InfoFragment.InfoPage.LICENSE))
        onClose()
    }

    private fun openTankenPage() {
        val url = activity.resources.getString(StringResourceIds.tanken_page_url)
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.setDataAndType(uri, "text/html")
        activity.startActivity(intent)
    }

    private fun openRegistration() {
        activity.startActivity(RegisterActivity.createIntent(activity))
    }

    private fun openFacebookAuthConsent() {
        DialogHelper.showConsentDialog(
                activity, activity.consentExtension, ConsentExtension.ConsentVendor.FACEBOOK,
                activity.getString(StringIds.consent_dialog_title),
                activity.getString(StringResourceIds.consent_facebook_login_text),
                FacebookConsentListener(),
                FusedLocationProvider.getInstance(activity)
        )
    }

    private fun openGoogleAuthConsent() {
        DialogHelper.showConsentDialog(
                activity, activity.consentExtension, ConsentExtension.ConsentVendor.GOOGLE_SIGN_IN,
                activity.getString(StringIds.consent_dialog_title),
                activity.getString(StringResourceIds.consent_google_login_text),
                GoogleConsentListener(),
                FusedLocationProvider.getInstance(activity)
        )
    }

    private fun openForgotPassword(emailAddress: String?) {
        // Each retry, from onRetry or from the error dialog's retry button, builds a new dialog
        // with the typed address through this same method.
        val dialog = ResetPasswordDialog.newInstance(emailAddress).setListener(object : ResetPasswordDialog.Listener {
            override fun onRetry(email: String) {
                openForgotPassword(email)
            }

            override fun onError(email: String) {
                val application = activity.application
                val builder = AlertDialog.Builder(activity)
                        .setTitle(StringResourceIds.reset_password_error_title)
                        .setMessage(StringResourceIds.reset_password_error_message)
                        .setNegativeButton(StringIds.button_ok, null)
                AlertDialogs.create(
                        application,
                        builder.setPositiveButton(StringIds.button_retry) { _, _ -> openForgotPassword(email) }.create()
                ).show()
            }

            override fun onSuccess(email: String) {
            }
        })
        // Shown under the tag resetdialog on the activity's fragment manager.
        dialog.show(activity.supportFragmentManager, "resetdialog")
    }

    private fun showTrackingRevokeDialog() {
        // The first argument is the negation of consentAccepted. It is false after initTelvaDor
        // found consent and true if consent was never accepted or was revoked.
        CleverTankenActivity.restartSplash(activity, !consentAccepted, true)
    }

    private fun openSupport() {
        // Wrapped in a chooser titled support_chooser_title, so the user picks the sending app
        // each time.
        activity.startActivity(Intent.createChooser(
                SupportHelper.createSupportIntent(
                        activity.applicationContext,
                        null,
                        -1,
                        FusedLocationProvider.getInstance(activity)
                ),
                activity.getString(StringIds.support_chooser_title)
        ))
    }

    //endregion

    //region dialogs

    private fun showErrorDialog(message: String?) {
        // A null message falls back to login_error_default; the dialog has only an OK button.
        val dialog = AlertDialogs.create(
                activity,
                AlertDialog.Builder(activity)
                        .setTitle(StringIds.error_title)
                        .setMessage(message ?: activity.getString(StringResourceIds.login_error_default))
                        .setPositiveButton(StringIds.button_ok, null)
                        .create()
        )
        dialog.show()
    }

    private fun showGenericError() {
        // Used when the email or password field is empty.
        val errorDialog = AlertDialogs.create(
                activity,
                AlertDialog.Builder(activity)
                        .setTitle(StringIds.error_title)
                        .setMessage(StringResourceIds.login_missing_credentials)
                        .setPositiveButton(StringIds.button_ok, null)
                        .create()
        )
        errorDialog.show()
    }

    private fun showCredentialsError() {
        // Used for the 400 and 401 login responses.
        val errorDialog = AlertDialogs.create(
                activity,
                AlertDialog.Builder(activity)
                        .setTitle(StringIds.error_title)
                        .setMessage(StringResourceIds.login_invalid_credentials)
                        .setPositiveButton(StringIds.button_ok, null)
                        .create()
        )
        errorDialog.show()
    }

    private fun openCleverDeals() {
        activity.startActivity(CleverDealsActivity.createIntent(activity))
    }

    private fun openRecommendation() {
        // A plain-text ACTION_SEND with the recommendation text, offered through a chooser.
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, activity.getString(StringResourceIds.recommend_app_text))
            type = "text/plain"
        }
        activity.startActivity(Intent.createChooser(sendIntent, activity.getString(StringResourceIds.recommend_app_chooser_title)))
    }

    private fun openCleverPayPaymentMethods() {
        activity.startActivity(ManagePaymentMethodsActivity.createIntent(activity))
    }

    private fun openProfile() {
        activity.startActivity(ProfileActivity.createIntent(activity))
    }

    //endregion

    //region tools

    private fun isPackageInstalled(packageName: String): Boolean {
        // getPackageInfo throws NameNotFoundException for a package it cannot find, and that
        // becomes false.
        return try {
            activity.packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    //endregion

    //region public API

    fun refreshFilters() {
        // Commits both working copies to the main view model, collapses all sections, and then
        // checks the committed search filter. For example, searchMethod FESTGELEGTER_ORT with an
        // empty specifiedSearchLocation shows the fixed_location_missing toast. The !! throws if a
        // working copy holds null.
        viewModel.setSearchFilter(searchFilterLiveData.value!!)
        viewModel.setChargingFilter(cleverLadenFilterLiveData.value!!)
        sideMenuViewModel.selectSection(null)
        if (searchFilterLiveData.value!!.searchMethod == SuchMethode.FESTGELEGTER_ORT && searchFilterLiveData.value!!.specifiedSearchLocation.isEmpty()) {
            activity.showToast(System.currentTimeMillis().toString(), activity.getString(StringResourceIds.fixed_location_missing))
        }
        // Cleared last, so openAccountIfPending does nothing until the next reloadPurchases.
        accountOpenPending = false
    }

    /**
     * When TelvaDorManager is disabled, telvaDor stays null and consentAccepted keeps its
     * previous value. When consent is accepted, the current state from o() goes through the same
     * listener used for state changes.
     */
    fun initTelvaDor() {
        if (TelvaDorManager.isEnabled) {
            telvaDor = TelvaDorManager.getTelvaDor(activity).apply {
                v(activity)
            }
            consentAccepted = ConsentExtension.isUsingTelvador(activity)
        }
        if (consentAccepted) {
            telvaDor?.let { pass ->
                // wie ein State Change behandeln...
                val state = pass.o()
                telvaDorListener.a(state)
            }
        }
    }

    fun reloadPurchases() {
        // Overwrites the working copies with the main values, which drops any edits that were not
        // committed.
        searchFilterLiveData.value = viewModel.searchFilter.value
        cleverLadenFilterLiveData.value = viewModel.chargingFilter.value
        // Marks the account section to be expanded later by openAccountIfPending.
        accountOpenPending = true
        DebugLog.debug(TAG, "Reloading in-app purchases on sidemenu open")
        (activity.application as CleverTankenApplication).purchaseManager.queryInventory()
    }

    /**
     * Does nothing if initTelvaDor never created telvaDor.
     */
    fun removeTelvaDorListener() {
        telvaDor?.A(telvaDorListener)
    }

    fun openAccountIfPending() {
        if (accountOpenPending) {
            // Expands the account section only if reloadPurchases ran after the last
            // refreshFilters.
            sideMenuViewModel.selectSection(SideMenuSection.ACCOUNT)
        }
    }

    fun selectSection(section: SideMenuSection) {
        sideMenuViewModel.selectSection(section)
    }

    /**
     * Must run before the menu is used. It stores the close callback and permission launcher, sets
     * the Compose content, and attaches the Facebook login result handler.
     */
    fun initCompose(
            composeView: ComposeView,
            drawer: DrawerLayout,
            phonePermissionRequest: ActivityResultLauncher<Array<String>>,
            onClose: () -> Unit
    ) {
        this.onClose = onClose
        this.phonePermissionRequest = phonePermissionRequest
        // The drive is read once here, and COMBUSTOR is used when the live value is null.
        composeView.setCTContent(sideMenuViewModel.getDriveLive().value ?: Drive.COMBUSTOR) {
            // observeAsState recomposes when the main filters change. The !! throws if either
            // filter is null.
            val searchFilter = viewModel.searchFilter.observeAsState().value!!
            val cleverLadenSearchFilter = viewModel.chargingFilter.observeAsState().value!!
            // Filter edits go into the working copies and not into the main view model.
            // onAccountClicked passes the composable's Boolean to
            // requestDisallowInterceptTouchEvent, so while it is true the drawer does not
            // intercept the menu's touch events.
            SideMenuComposable(
                    expandedSection = sideMenuViewModel.selectedSection,
                    searchFilter = searchFilter,
                    searchFilterCL = cleverLadenSearchFilter,
                    featuredAppsLiveData = sideMenuViewModel.featuredApps,
                    accountComposableState = sideMenuViewModel.accountState,
                    consentState = sideMenuViewModel.accountConsentState,
                    driveLiveData = sideMenuViewModel.getDriveLive(),
                    netcheckLiveData = sideMenuViewModel.participating as LiveData<Boolean?>,
                    telvaDorLiveData = sideMenuViewModel.telvaDorActive,
                    adFreeStateLiveData = sideMenuViewModel.adFreeState,
                    activeMenuTabLiveData = viewModel.activeTab as LiveData<Int?>,
                    plugs = sideMenuViewModel.plugs,
                    onCloseClicked = onClose,
                    onAccountClicked = { drawer.requestDisallowInterceptTouchEvent(it) },
                    onSearchFilterChanged = { searchFilterLiveData.value = it },
                    onSearchFilterCLChanged = { cleverLadenFilterLiveData.value = it },
                    onActionClicked = sideMenuActionHandler,
                    onExpandedSectionChanged = { sideMenuViewModel.selectSection(it) },
                    onResetClicked = { activity.requestPermissions() }
            )
        }

        // The cast throws ClassCastException if the repository's Facebook provider is not a
        // FacebookLoginProvider.
        val facebook = authRepository.getLoginByType(AuthProvider.LoginType.FACEBOOK) as FacebookLoginProvider
        facebook.setLoginCallback(object : LoginProvider.LoginCallback {

            override fun onFinished(done: Boolean, user: LoginProvider.UserSummary?, authToken: String?, error: BaseService.Error?) {
                // The Facebook result goes through the same loginCallback as the other logins.
                authRepository.loginFacebook(activity, done, user, authToken, error, loginCallback)
            }
        })
    }

    //endregion

    //region inner classes

    class TelvaDorListener(private val outer: SideMenuController) : TelvaDor.a_2 {
        /**
         * Every reported state marks TelvaDor as in use, whatever newState holds.
         */
        override fun b(newState: TelvaDor.e_2) {
            ConsentExtension.setUsingTelvador(outer.activity, true, true)
            CleverTankenActivity.restartSplash(outer.activity, false, false)
        }

        override fun a(error: Throwable) {
        }
    }

    /**
     * Passed to showConsentDialog for the Google sign-in consent.
     */
    class GoogleConsentListener : DialogHelper.ConsentCallback {
        override fun onAccept() {
        }

        override fun onDecline() {
        }
    }

    /**
     * Passed to showConsentDialog for the Facebook login consent.
     */
    class FacebookConsentListener : DialogHelper.ConsentCallback {
        override fun onAccept() {
        }

        override fun onDecline() {
        }
    }

    //endregion

    companion object {
        private const val TAG = "SideMenuController"
    }
}
