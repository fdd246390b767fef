/*
 * Shows the main charging-station menu and runs the chosen action, wired the same way as
 * ChargingStationExtendedMenuHelper. showMenu builds the dialog, onViewReady runs buildMenu, and
 * onItemSelected runs dispatchAndDismiss, which calls handleMenuAction and then closes the menu.
 * The actions open a link, open the details screen through the NavController, share the station,
 * change favourites or show the map.
 */
package app.menu

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import de.lansavia.clevertanken.IdResources
import de.lansavia.clevertanken.backend.laden.model.ChargingStation
import de.lansavia.clevertanken.base.model.ChargingStationFavoritesProvider
import de.lansavia.clevertanken.base.tools.NavigationHelper
import de.lansavia.clevertanken.base.tools.SupportHelper
import dialogs.SelectionListDialogFragment
import app.log.DebugLog
import app.resid.StringIds
import resources.AndroidContext
import resources.MenuLayouts
import app.settings.FusedLocationProvider
import theme.AlertDialogs

object ChargingStationMenuHelper {

    private val tag = ChargingStationMenuHelper::class.java.simpleName

    /**
     * Public here, unlike in the extended helper. It wraps a support intent for the station's id
     * in an app chooser.
     */
    fun shareStation(activity: FragmentActivity, station: ChargingStation) {
        val supportIntent = SupportHelper.createSupportIntent(
            activity, "Ladestation", station.id, FusedLocationProvider.getInstance(activity)
        )
        activity.startActivity(Intent.createChooser(supportIntent, activity.getString(StringIds.chooseAppTitle)))
    }

    /**
     * Returns true for each listed item id and false, through else, for any other id, as well as
     * for a null activity or station.
     */
    private fun handleMenuAction(
        activity: FragmentActivity?,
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
            menuItemId == AndroidContext.cariqaItem -> {
                // Returns true even when the station has no link; in that case nothing opens.
                station.cariqaConnectLink?.let { NavigationHelper.openUrl(activity, it) }
                return true
            }
            menuItemId == AndroidContext.openDetailsItem -> {
                // The station travels as a Parcelable under "extra.station", so the details
                // destination must read that same key.
                controller.navigate(IdResources.navigateToDetailsAction, Bundle().apply {
                    putParcelable("extra.station", station)
                })
                return true
            }
            menuItemId == AndroidContext.shareItem -> {
                shareStation(activity, station)
                return true
            }
            menuItemId == AndroidContext.addFavoriteItem -> {
                ChargingStationFavoritesProvider.getInstance(activity).addFavorite(activity, station)
                return true
            }
            menuItemId == AndroidContext.removeFavoriteItem -> {
                // Reports the item as handled before the user confirms; the removal happens only
                // in the positive-button callback.
                showConfirmRemoveDialog(activity) { dialog, which -> removeFavorite(activity, station, dialog, which) }
                return true
            }
            menuItemId == AndroidContext.showMapItem -> {
                // Passes an intent aimed at this activity's own class along with the station.
                NavigationHelper.showMagicMap(activity, station, Intent(activity, activity.javaClass))
                return true
            }
            else -> return false
        }
    }

    private fun removeFavorite(
        activity: FragmentActivity,
        station: ChargingStation,
        dialog: DialogInterface,
        which: Int
    ) {
        ChargingStationFavoritesProvider.getInstance(activity).removeFavorite(activity, station)
    }

    /**
     * Station comes first here, unlike in the extended helper's buildMenu. It adds the link row,
     * drawn by ChargingStationDialogComposables.content, only for stations that qualify. It then
     * enables exactly one of the add and remove favourite rows from the stored state.
     */
    private fun buildMenu(
        station: ChargingStation,
        activity: FragmentActivity,
        dialog: SelectionListDialogFragment,
        menu: SelectionListDialogFragment
    ) {
        if (station.isCariqaStation()) {
            menu.addItem(AndroidContext.cariqaItem, ChargingStationDialogComposables.content)
        }

        val provider = ChargingStationFavoritesProvider.getInstance(activity.applicationContext)
        val isFavorite = provider.isFavorite(station.id)
        dialog.setItemEnabled(AndroidContext.addFavoriteItem, !isFavorite)
        dialog.setItemEnabled(AndroidContext.removeFavoriteItem, isFavorite)
    }

    private fun dispatchAndDismiss(
        activity: FragmentActivity,
        station: ChargingStation,
        controller: NavController,
        dialog: SelectionListDialogFragment,
        itemId: Int
    ) {
        // The result is ignored, so the menu is dismissed whether or not the id matched.
        handleMenuAction(activity, itemId, station, controller)
        dialog.dismiss()
    }

    /**
     * Confirm calls the given callback and cancel only dismisses, the same as in the extended
     * helper's dialog.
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
     * A null activity does nothing, and a null station is logged with no menu shown. The fragment
     * tag "menu-charging" is the same one the extended menu uses.
     */
    fun showMenu(activity: FragmentActivity?, station: ChargingStation?, navController: NavController) {
        if (activity == null) return

        if (station == null) {
            DebugLog.error(tag, "Cannot show context menu, no charging station selected")
            return
        }

        val dialog = SelectionListDialogFragment.newInstance(MenuLayouts.chargingStation)
        dialog.onViewReady = { menu -> buildMenu(station, activity, dialog, menu) }
        dialog.onItemSelected = { itemId -> dispatchAndDismiss(activity, station, navController, dialog, itemId) }
        dialog.show(activity.supportFragmentManager, "menu-charging")
    }
}
