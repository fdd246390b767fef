/*
 * Shows a list-dialog menu of extended actions for one charging station and runs the chosen one.
 * showMenu builds the dialog and wires two callbacks. onViewReady runs buildMenu to enable either
 * the add-favourite or the remove-favourite row. onItemSelected runs dispatchAndDismiss, which
 * hands the item id to handleMenuAction and then closes the menu. Removing a favourite is the one
 * action that waits for a confirmation AlertDialog, whose positive button calls removeFavorite.
 */
package app.menu

import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import de.lansavia.clevertanken.IdResources
import de.lansavia.clevertanken.backend.laden.model.ChargingStation
import de.lansavia.clevertanken.base.model.ChargingStationFavoritesProvider
import de.lansavia.clevertanken.base.service.CopyToClipboardService
import de.lansavia.clevertanken.base.tools.NavigationHelper
import de.lansavia.clevertanken.base.tools.SupportHelper
import dialogs.SelectionListDialogFragment
import app.log.DebugLog
import app.resid.StringIds
import resources.AndroidContext
import resources.MenuLayouts
import resources.NotLoggedInStringRes
import app.settings.FusedLocationProvider
import theme.AlertDialogs
import java.util.Locale

object ChargingStationExtendedMenuHelper {

    /**
     * Log tag used by every DebugLog call in this object.
     */
    private val tag = ChargingStationExtendedMenuHelper::class.java.simpleName

    /**
     * Builds a support intent from the station's id and the location provider, then wraps it in a
     * chooser so the user picks the receiving app.
     */
    private fun shareStation(activity: FragmentActivity, station: ChargingStation) {
        val supportIntent = SupportHelper.createSupportIntent(
            activity,
            "Ladestation",
            station.id,
            FusedLocationProvider.getInstance(activity)
        )
        activity.startActivity(
            Intent.createChooser(supportIntent, activity.getString(StringIds.chooseAppTitle))
        )
    }

    /**
     * Has the shape of DialogInterface.OnClickListener so it can be the confirmation's
     * positive-button callback. The favourite is removed only there, once the user confirms.
     */
    private fun removeFavorite(
        activity: FragmentActivity,
        station: ChargingStation,
        dialog: DialogInterface,
        which: Int
    ) {
        ChargingStationFavoritesProvider.getInstance(activity).removeFavorite(activity, station)
    }

    /**
     * Fills the localised template with display name, street and city, in that order, using the
     * default locale. For example, a template of "%s, %s %s" turns a station A on Main St in Town
     * into "A, Main St Town".
     */
    private fun formatShareText(activity: FragmentActivity, station: ChargingStation): String {
        val locale = Locale.getDefault()
        val template = activity.resources.getString(NotLoggedInStringRes.shareTextFormat)
        return String.format(locale, template, station.getDisplayName(activity), station.street, station.city)
    }

    /**
     * Runs the action for one menu item id and returns true when it was handled. It returns false
     * for a null activity, a null station, the copy-address row and any id not listed.
     */
    private fun handleMenuAction(
        activity: FragmentActivity?,
        extraId: Int,
        menuItemId: Int,
        station: ChargingStation?,
        controller: NavController
    ): Boolean {
        if (activity == null) return false

        if (station == null) {
            DebugLog.error(tag, "Cannot execute context menu action, no charging station selected")
            return false
        }
        when {
            menuItemId == AndroidContext.shareStationItem -> {
                shareStation(activity, station)
                return true
            }
            menuItemId == AndroidContext.addFavoriteExtendedItem -> {
                ChargingStationFavoritesProvider.getInstance(activity).addFavorite(activity, station)
                return true
            }
            // Returns true at once, before the user answers the confirmation; the removal itself
            // happens later in the positive-button callback.
            menuItemId == AndroidContext.removeFavoriteExtendedItem -> {
                showConfirmRemoveDialog(activity) { dialog, which -> removeFavorite(activity, station, dialog, which) }
                return true
            }
            // Copying the address falls through and reports the action as not handled
            menuItemId == IdResources.copyAddressAction -> {
                if (station.address != null) {
                    activity.startActivity(CopyToClipboardService.createAddressIntent(activity, station))
                }
            }
            menuItemId == IdResources.shareTextAction -> {
                shareText(activity, station)
                return true
            }
            menuItemId == IdResources.showNavigationAppsAction -> {
                NavigationHelper.showNavigationApps(activity, station)
                return true
            }
        }

        return false
    }

    /**
     * Called once the dialog's view is ready. The favourite state is looked up through the
     * application context, and exactly one of the add and remove rows ends up enabled.
     */
    private fun buildMenu(
        activity: FragmentActivity,
        station: ChargingStation,
        dialog: SelectionListDialogFragment,
        menu: SelectionListDialogFragment
    ) {
        val provider = ChargingStationFavoritesProvider.getInstance(activity.applicationContext)
        val isFavorite = provider.isFavorite(station.id)
        dialog.setItemEnabled(AndroidContext.addFavoriteExtendedItem, !isFavorite)
        dialog.setItemEnabled(AndroidContext.removeFavoriteExtendedItem, isFavorite)
    }

    private fun dispatchAndDismiss(
        activity: FragmentActivity,
        extraId: Int,
        station: ChargingStation,
        controller: NavController,
        dialog: SelectionListDialogFragment,
        itemId: Int
    ) {
        // The Boolean result is not checked, so the menu closes whether or not the id matched. For
        // the remove item, the confirmation dialog has already been shown by then.
        handleMenuAction(activity, extraId, itemId, station, controller)
        dialog.dismiss()
    }

    private fun shareText(activity: FragmentActivity, station: ChargingStation) {
        val message = formatShareText(activity, station)
        DebugLog.debug(tag, "share: $message")
        val intent = Intent(Intent.ACTION_SEND).also {
            it.type = "text/plain"
            it.putExtra(Intent.EXTRA_SUBJECT, activity.getString(StringIds.shareSubject))
            it.putExtra(Intent.EXTRA_TEXT, message)
        }
        activity.startActivity(Intent.createChooser(intent, activity.getString(StringIds.shareChooserTitle)))
    }

    /**
     * Confirm runs the given callback and cancel only dismisses. The built AlertDialog passes
     * through AlertDialogs.create before it is shown.
     */
    private fun showConfirmRemoveDialog(activity: FragmentActivity, callback: DialogInterface.OnClickListener) {
        val dialog = AlertDialog.Builder(activity)
            .setTitle(activity.getString(StringIds.confirmRemoveTitle))
            .setMessage(activity.getString(StringIds.confirmRemoveMessage))
            .setPositiveButton(activity.getString(StringIds.confirmLabel), callback)
            .setNegativeButton(activity.getString(StringIds.cancelLabel)) { dialogInterface: DialogInterface, which: Int -> dismissDialog(dialogInterface, which) }
            .create()
        AlertDialogs.create(activity, dialog).show()
    }

    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * A null activity does nothing, and a null station is logged with no menu shown. Both
     * callbacks capture this station, so every action taken from the dialog refers to it.
     */
    fun showMenu(activity: FragmentActivity?, extraId: Int, station: ChargingStation?, navController: NavController) {
        if (activity == null) return

        if (station == null) {
            DebugLog.error(tag, "Cannot show context menu, no charging station selected")
            return
        }

        val dialog = SelectionListDialogFragment.newInstance(MenuLayouts.chargingStationExtended)
        // Both callbacks are assigned before show, so they are in place when the dialog calls
        // them.
        dialog.onViewReady = { menu -> buildMenu(activity, station, dialog, menu) }
        dialog.onItemSelected = { itemId -> dispatchAndDismiss(activity, extraId, station, navController, dialog, itemId) }
        dialog.show(activity.supportFragmentManager, "menu-charging")
    }

}
