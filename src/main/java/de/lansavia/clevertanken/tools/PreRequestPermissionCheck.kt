/*
 * Screens a search before it runs: input checks first, then the location permission state, then
 * any consent, location or phone permission dialog, and for location-based searches a short wait
 * for a fix. searchCleverLaden calls validateSearchInput, checkPermissionState and
 * checkLocationPermission in that order and returns the first non-null result, or OK. The
 * permissionRequestPending flag ties the parts together: dialogs set it, and dialog callbacks and
 * the result handlers clear it. While it is set, checkLocationPermission returns
 * PERMISSION_REQUESTED instead of opening another prompt. The activity must route its launcher
 * results into onPermissionsResult, onPermissionsResultSimple and requestBackgroundLocation, which
 * may chain further prompts.
 */
package de.lansavia.clevertanken.tools

import display.AlertDisplay

import android.Manifest
import android.os.Build

import androidx.appcompat.app.AppCompatActivity

import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.backend.laden.CleverLadenSearchFilter
import de.lansavia.clevertanken.backend.model.RequestResult
import de.lansavia.clevertanken.backend.tanken.model.enums.SuchMethode
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.base.SearchFilter
import de.lansavia.clevertanken.base.tools.ConsentExtension
import de.lansavia.clevertanken.base.tools.PermissionHelper
import de.lansavia.clevertanken.base.tools.AppPreferences as PermissionPreferences
import de.lansavia.clevertanken.base.tools.SearchProvider
import de.lansavia.clevertanken.composables.sidemenu.SideMenuSection
import de.lansavia.clevertanken.dialogs.NetcheckOptInDialog
import de.lansavia.clevertanken.dialogs.LocationPermissionDialogV2
import de.lansavia.clevertanken.dialogs.NetcheckPermissionDialog
import de.lansavia.clevertanken.viewmodel.MainViewModel

import androidx.activity.result.ActivityResultLauncher

import kotlinx.coroutines.delay

import app.settings.FusedLocationProvider

import app.log.DebugLog

/**
 * The three launchers start the system permission requests, and their results are expected back in
 * the public result methods; callback opens a side menu section, or gets null when location is
 * still missing.
 */
class PreRequestPermissionCheck (
    private val activity: AppCompatActivity,
    private val alertProvider: AlertDisplay,
    private val locationRequestLauncher: ActivityResultLauncher<Array<String?>>,
    private val backgroundLocationRequestLauncher: ActivityResultLauncher<String>,
    private val phonePermissionRequest: ActivityResultLauncher<Array<String>>,
    private val callback: ((SideMenuSection?) -> Unit)? // Callback to the side menu
) : SearchProvider {

    /**
     * While true, checkLocationPermission returns PERMISSION_REQUESTED without showing anything.
     * It is set when a dialog is shown and cleared by the consent dialog callback, the permission
     * result handlers, resetPendingFlag and accepting or dismissing the phone dialog.
     */
    private var permissionRequestPending = false
    /**
     * Nothing here resets this flag, so each instance shows the phone dialog at most once.
     */
    private var phonePermissionDialogShown = false // Verhindert mehrfaches Anzeigen

    /**
     * Both outcomes from PermissionHelper go to handleLocationResult, which needs the view model
     * to swap in a fallback search filter when location is refused.
     */
    fun onPermissionsResult(results: Map<String, Boolean>,viewModel: MainViewModel) {
        PermissionHelper.getInstance().onLocationPermissionResult(
            results,
            { handleLocationResult(granted = true,viewModel)},
            { handleLocationResult(granted = false,viewModel)}
        )
    }

    /**
     * Granted and denied are handled alike: notifyCallback clears the pending flag and informs the
     * side menu only if foreground location is still missing.
     */
    fun onPermissionsResultSimple(results: Map<String, Boolean>) {
        PermissionHelper.getInstance().onBackgroundPermissionResult(
            results,
            { notifyCallback() },
            { notifyCallback() }
        )
    }

    /**
     * Lets a caller unblock checkLocationPermission, which otherwise keeps returning
     * PERMISSION_REQUESTED until a callback clears the flag.
     */
    fun resetPendingFlag() {
        permissionRequestPending = false
    }

    override suspend fun search(filter: SearchFilter, noLocation: Boolean): RequestResult {
        // A caller that asks for no location gets OK at once, whatever the filter's search method.
        if (noLocation) {
            return RequestResult.OK // Kein Standort benötigt
        }

        val needLoc =
            filter.searchMethod == SuchMethode.AKTUELLER_STANDORT || filter.searchMethod == SuchMethode.KARTE
        if (!needLoc) {
            return RequestResult.OK // Kein Standort erforderlich, OK
        }

        // Polls for a fix after asking for a refresh: at most 10 suspending waits of 200 ms. If a
        // fix arrives during the third wait, the result is OK after about 600 ms; with none,
        // NO_LOCATION after about 2 s.
        val loc = FusedLocationProvider.getInstance(activity)
        loc.refreshLocation()

        val maxWaitTime = 10 // Maximale Wartezeit (10 * 200ms = 2 Sekunden)
        var attempts = 0

        // Warte, bis ein gültiger Standort vorhanden ist
        while (!loc.hasLocation() && attempts < maxWaitTime) {
            delay(200) // Warte 200ms pro Versuch
            attempts++
        }

        return if (loc.hasLocation()) RequestResult.OK else RequestResult.NO_LOCATION
    }

    override fun searchCleverLaden(
        drive: Drive,
        searchFilter: SearchFilter,
        searchFilterCL: CleverLadenSearchFilter
    ): RequestResult? {
        // Input errors come first, so a toast for a missing place or plug shows before any
        // permission prompt.
        validateSearchInput(drive, searchFilter, searchFilterCL, alertProvider)?.let {
            return it
        }
        // A pending system request or a denied state ends the check here, before any dialog could
        // be opened.
        checkPermissionState(searchFilter)?.let { return it }
        checkLocationPermission(searchFilter)?.let { return it }
        return RequestResult.OK
    }

    private fun checkLocationPermission(filter: SearchFilter): RequestResult? {
        val needLoc = filter.searchMethod == SuchMethode.AKTUELLER_STANDORT || filter.searchMethod == SuchMethode.KARTE
        val state = PermissionHelper.getInstance().state

        if (permissionRequestPending) {
            return RequestResult.PERMISSION_REQUESTED // Schutz vor doppeltem Aufruf
        }

        // On first run the consent dialog comes before any location prompt, and the location
        // request is chained inside its callback. This is skipped when telvador consent is in
        // use.
        if (!AppPreferences.isDsgvoAgreementAsked(activity) && !permissionRequestPending  && !ConsentExtension.isUsingTelvador(activity)) {

            // The consent is stored as asked before the dialog shows, so it is offered once even
            // though this call returns before the user answers.
            permissionRequestPending = true
            AppPreferences.setDsgvoAgreementAsked(activity, true)

            // Runs when the consent dialog closes: it clears the flag, then shows the location
            // rationale dialog if location is missing, or else may show the phone dialog.
            val dialog = NetcheckOptInDialog.create {
                permissionRequestPending = false
                if (!PermissionHelper.getInstance().checkLocationPermission(activity)) {
                    val locationDialog = LocationPermissionDialogV2.newInstance {
                        // Requests fine and coarse location together; the answer arrives through
                        // onPermissionsResult.
                        locationRequestLauncher.launch(
                            arrayOf(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                            )
                        )
                    }

                    PermissionHelper.getInstance().showLocationPermissionDialog(
                        activity,
                        locationDialog
                    )

                } else {

                    if (AppPreferences.isDeteconParticipating(activity) && !PermissionHelper.getInstance()
                            .hasPhonePermissions(activity) && !AppPreferences.isDsgvoPhonePermissionAsked(
                            activity
                        )
                    ) {
                        showPhonePermissionDialog()
                    }

                }

            }

            dialog.show(activity.supportFragmentManager, "tag")
            // Not cancelable, so the dialog can only be closed with its own buttons, which run the
            // callback above.
            dialog.setCancelable(false)


            return RequestResult.PERMISSION_REQUESTED
        } else if (needLoc && state == PermissionHelper.EPermissionState.UNKNOWN && !permissionRequestPending) {
            // Prompts only while location is missing and has never been asked for. If this inner
            // check fails, the phone branch below is skipped too, since it is part of the same
            // else-if chain, and the method returns null.
            if (!PermissionHelper.getInstance().checkLocationPermission(activity) && !PermissionPreferences.isLocationPermissionAsked(
                    activity
                )
            ) {

                permissionRequestPending = true

                val dialog = LocationPermissionDialogV2.newInstance {
                    locationRequestLauncher.launch(
                        arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        )
                    )
                }

               PermissionHelper.getInstance().showLocationPermissionDialog(
                    activity,
                    dialog
                )
                return RequestResult.PERMISSION_REQUESTED


            }
        }

       else if (!permissionRequestPending && !AppPreferences.isDsgvoPhonePermissionAsked(activity) && AppPreferences.isDeteconParticipating(activity) && !PermissionHelper.getInstance().hasPhonePermissions(activity)) {
                // Reached only once consent has been asked and no location prompt is due, for
                // example for a search that does not need location.
                showPhonePermissionDialog()

                return RequestResult.PERMISSION_REQUESTED
        }


        // Null tells searchCleverLaden that nothing blocks the search.
        return null
    }

    /**
     * Two cases count as wrong input: a fixed-place search with an empty place string, and an
     * electric drive with no plug selected. Each shows a toast and yields WRONG_INPUT.
     */
    private fun validateSearchInput(drive: Drive, filter: SearchFilter, filterCL: CleverLadenSearchFilter, alert: AlertDisplay): RequestResult? {
        return when {
            filter.searchMethod == SuchMethode.FESTGELEGTER_ORT &&
                    filter.specifiedSearchLocation == "" -> {
                alert.showToastFromResource(null, StringResourceIds.missingLocationMessage).let {
                    RequestResult.WRONG_INPUT
                }
            }
            drive == Drive.ELECTRIC && filterCL.selectedPlugs.size == 0 -> {
                alert.showToastFromResource(null, StringResourceIds.missingPlugsMessage).let {
                    RequestResult.WRONG_INPUT
                }
            }
            else -> null
        }
    }

    /**
     * Applies only to searches by current position or map; any other search method yields null
     * here.
     */
    private fun checkPermissionState(filter: SearchFilter): RequestResult? {
        val needLoc = filter.searchMethod == SuchMethode.AKTUELLER_STANDORT ||
                filter.searchMethod == SuchMethode.KARTE

        val locationState = PermissionHelper.getInstance().state

        return when {
            // Runtime permission request still pending
            needLoc && PermissionHelper.getInstance().isRequestPending() -> {
                RequestResult.WAITING_FOR_USER
            }

            // Denied
            needLoc && locationState == PermissionHelper.EPermissionState.DENIED -> {
                RequestResult.NO_PERMISSION
            }

            else -> null
        }
    }

    /**
     * The pending flag is cleared on both outcomes so the next search can prompt again.
     */
    private fun handleLocationResult(granted: Boolean, viewModel: MainViewModel) {
        permissionRequestPending = false // Immer zurücksetzen

        // PRIORITÄT: Phone Permission Dialog zuerst, falls nötig
        if (AppPreferences.isDeteconParticipating(activity) &&
            !PermissionHelper.getInstance().hasPhonePermissions(activity) &&
            !AppPreferences.isDsgvoPhonePermissionAsked(activity)
        ) {
            showPhonePermissionDialog()
        }
        // Fallback nur wenn Phone Permission nicht benötigt wird
        else if (!PermissionHelper.getInstance().checkLocationPermission(activity)) {
            // If searchFilter holds null, the filter stays as it is but the side menu is still
            // opened. A copy is changed and passed to setSearchFilter so the view model gets a new
            // value.
            viewModel.searchFilter.value?.copy()?.let {
                it.searchMethod = SuchMethode.FESTGELEGTER_ORT
                it.specifiedSearchLocation = "Berlin"
                viewModel.setSearchFilter(it)
            }
            callback?.invoke(SideMenuSection.SEARCH_METHOD)
        }

        // Asked for on Android 10 (API 29) and up whenever foreground location was granted, even
        // if the phone dialog was just shown.
        if (granted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            PermissionHelper.getInstance().requestBackgroundLocation(backgroundLocationRequestLauncher)
        }
    }

    /**
     * Passes the background location result to PermissionHelper and only logs the outcome.
     */
    fun requestBackgroundLocation(granted: Boolean){
        PermissionHelper.getInstance().onPermissionRequestFinished(granted ,
            { logBackgroundResult(true) },
            { logBackgroundResult(false) }
        )

    }

    private fun notifyCallback() {
        permissionRequestPending = false
        if (!PermissionHelper.getInstance().checkLocationPermission(activity)) {
            // The side menu is notified with null only while foreground location is still refused.
            callback?.invoke(null)
        }
    }

    // Phone Permission Dialog anzeigen
    private fun showPhonePermissionDialog() {
        // Prüfen ob bereits gezeigt
        if (phonePermissionDialogShown) {
            return
        }

        // Both flags are set before the dialog shows, which blocks other prompts until the user
        // accepts or dismisses it.
        phonePermissionDialogShown = true
        // Blocks other prompts while the phone dialog is open; accepting or dismissing clears it.
        permissionRequestPending = true

        // Accepting and dismissing both mark the phone permission as asked and clear the flag.
        // Accepting also requests the phone permissions if they are still missing.
        val dialog = NetcheckPermissionDialog.create(
            listener = {
                AppPreferences.setDsgvoPhonePermissionAsked(activity, true)
                val helper = PermissionHelper.getInstance()
                if (!helper.hasPhonePermissions(activity)) {
                    helper.requestPhonePermissions(
                        phonePermissionRequest,
                        true,
                        false
                    )
                }
                permissionRequestPending = false
            },
            dismissListener = {
                // Merken, dass User die Phone Permission abgelehnt hat
                AppPreferences.setDsgvoPhonePermissionAsked(activity, true)
                permissionRequestPending = false
            }
        )

        dialog.show(activity.supportFragmentManager, "PHONE_PERMISSION_DIALOG")
        // Unlike the consent dialog, this one may be cancelled.
        dialog.setCancelable(true)
    }

    /**
     * Only writes a debug log line; no state changes.
     */
    private fun logBackgroundResult(granted: Boolean) {
        if (granted) {
            DebugLog.debug("PreRequestPermissionCheck", "Background location permission granted")
        } else {
            DebugLog.debug("PreRequestPermissionCheck", "Background location permission denied")
        }
    }
}
