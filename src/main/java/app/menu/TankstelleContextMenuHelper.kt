/*
 * Shows a station's context menu and a campaign selection sheet, and runs whatever is picked in
 * either. showContextMenu builds a SelectionListDialogFragment from MenuResources.station. Once
 * its view is ready, populateMenu fills it in. On a selection, dismissAndRun closes it and hands
 * the item ID to handleAction, which navigates, starts an activity, changes favorites or opens a
 * share chooser. Campaign entries are addressed by their position in getCampaignDisplayList for
 * the current start threshold, and populateMenu, handleAction and navigateToCampaign each fetch
 * that list again.
 */
package app.menu

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import de.lansavia.clevertanken.MenuResources
import de.lansavia.clevertanken.MenuItemIds.ACTION_CAMPAIGN
import de.lansavia.clevertanken.MenuItemIds.ACTION_FUELING
import de.lansavia.clevertanken.MenuItemIds.MENU_ADD_FAVORITE
import de.lansavia.clevertanken.MenuItemIds.MENU_CAMPAIGN_FIRST
import de.lansavia.clevertanken.MenuItemIds.MENU_CAMPAIGN_SECOND
import de.lansavia.clevertanken.MenuItemIds.MENU_CLEVERPAY
import de.lansavia.clevertanken.MenuItemIds.MENU_FUELING
import de.lansavia.clevertanken.MenuItemIds.MENU_REMOVE_FAVORITE
import de.lansavia.clevertanken.MenuItemIds.MENU_REPORT_PRICES
import de.lansavia.clevertanken.MenuItemIds.MENU_SHARE_ADDRESS
import de.lansavia.clevertanken.MenuItemIds.MENU_SHOW_MAP
import de.lansavia.clevertanken.activities.StandardReportPricesActivity
import de.lansavia.clevertanken.base.auth.AuthProvider
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle
import de.lansavia.clevertanken.base.AppSettings
import de.lansavia.clevertanken.base.tools.GasStationFavoritesProvider
import de.lansavia.clevertanken.base.tools.NavigationHelper
import de.lansavia.clevertanken.base.tools.SelectionListener
import de.lansavia.clevertanken.cleverpay.activities.fueling.CleverPayCheckRegisterActivity
import de.lansavia.clevertanken.cleverpay.activities.fueling.PrepareFuelingActivity
import de.lansavia.clevertanken.composables.dialogs.AdvancedMenuItemComposable as AdvancedMenuItem
import de.lansavia.clevertanken.base.AppConfig
import de.lansavia.clevertanken.fragments.CampaignBottomSheet
import de.lansavia.clevertanken.fragments.CampaignFragment
import dialogs.SelectionListDialogFragment
import app.log.DebugLog
import login.NotLoggedInDialog
import app.resid.StringIds.BUTTON_CANCEL
import app.resid.StringIds.BUTTON_REMOVE
import app.resid.StringIds.MESSAGE_REMOVE_FAVORITE
import app.resid.StringIds.SHARE_CHOOSER_TITLE
import app.resid.StringIds.TITLE_REMOVE_FAVORITE
import theme.AlertDialogs

object TankstelleContextMenuHelper {
    private val TAG = ChargingStationMenuHelper::class.java.simpleName
    
    /**
     * Maps a menu item ID to its action for the given station. It returns true where a branch
     * returns it, and false when the activity or station is null or no branch returns early. Its
     * only caller, dismissAndRun, ignores the result.
     */
    private fun handleAction(
        activity: FragmentActivity?,
        itemId: Int,
        tankstelle: Tankstelle?,
        fuelType: Int,
        navController: NavController
    ): Boolean {
        if (activity == null) {
            return false
        }

        // A null station is logged and no action runs, so the menu closes without effect.
        if (tankstelle == null) {
            DebugLog.error(TAG, "Cannot execute context menu action, no gasstation selected")
            return false
        }
        if (itemId == MENU_CAMPAIGN_FIRST) {
            // Position 0 matches the item that populateMenu adds only when the list has a non-null
            // first entry.
            val campaign = tankstelle.getCampaignDisplayList(AppSettings.getStartThreshold())[0]
            navController.navigate(
                ACTION_CAMPAIGN,
                CampaignFragment.createArguments(campaign)
            )
        }
        else if (itemId == MENU_CAMPAIGN_SECOND) {
            // Position 1 matches the item that populateMenu adds only when the list has more than
            // one entry and the second is non-null.
            val campaign = tankstelle.getCampaignDisplayList(AppSettings.getStartThreshold())[1]
            navController.navigate(
                ACTION_CAMPAIGN,
                CampaignFragment.createArguments(campaign)
            )
        }
        else if (itemId == MENU_SHOW_MAP) {
            // The passed intent targets the calling activity's own class.
            NavigationHelper.showMagicMap(
                activity,
                tankstelle,
                Intent(activity, activity.javaClass)
            )
            return true
        }
        else if (itemId == MENU_CLEVERPAY) {
            // Without a login, a not-logged-in dialog is shown and nothing else starts. With a
            // login, the check-register activity is started, carrying the prepare-fueling intent
            // for this station and fuel type.
            if (AuthProvider.getInstance(activity).isLoggedIn) {
                activity.startActivity(CleverPayCheckRegisterActivity.createIntent(
                    activity, PrepareFuelingActivity.createIntent(
                        activity,
                        tankstelle,
                        fuelType
                    )
                ))
            } else {
                NotLoggedInDialog.newInstance().show(activity.getSupportFragmentManager(), "dialog_not_logged_in")
            }
        }
        else if (itemId == MENU_FUELING) {
            // The destination behind ACTION_FUELING receives the station and fuel type under these
            // two bundle keys.
            val bundle = Bundle()
            bundle.putParcelable("extra.station", tankstelle)
            bundle.putInt("extra.fueltype", fuelType)
            navController.navigate(
                ACTION_FUELING,
                bundle
            )
            return true
        }
        else if (itemId == MENU_ADD_FAVORITE) {
            GasStationFavoritesProvider.getInstance(activity).addFavorite(activity, tankstelle)
            return true
        }
        else if (itemId == MENU_REMOVE_FAVORITE) {
            // The favorite is removed only from the positive button's listener. Cancel just
            // dismisses the confirmation dialog.
            showRemoveFavoriteDialog(activity) { dialog, which ->
                GasStationFavoritesProvider.getInstance(activity).removeFavorite(activity, tankstelle)
            }
            return true
        }
        else if (itemId == MENU_SHARE_ADDRESS) {
            // Shares the station's address as plain text, shown in a chooser.
            val share = Intent(Intent.ACTION_SEND)
            share.type = "text/plain"
            share.putExtra(Intent.EXTRA_TEXT, tankstelle.address)
            activity.startActivity(
                Intent.createChooser(
                    share,
                    activity.getString(SHARE_CHOOSER_TITLE)
                )
            )
            return true
        }
        else if (itemId == MENU_REPORT_PRICES) {
            // The third argument is null because this menu has no StationDetail, so no current
            // prices are passed to the report screen.
            activity.startActivity(
                StandardReportPricesActivity.createIntent(
                    activity, tankstelle, null
                )
            )
            return true
        }
        // Reached for unknown IDs and for the campaign and MENU_CLEVERPAY branches, which do not
        // return early.
        return false
    }
    
    /**
     * Runs once the menu view is ready. It adds the items that depend on the station and sets
     * favorite state.
     */
    private fun populateMenu(
        tankstelle: Tankstelle,
        activity: FragmentActivity,
        menu: SelectionListDialogFragment
    ) {
        // The MENU_CLEVERPAY item is added only when the feature is enabled in AppConfig, the
        // station supports it and istGeoeffnet() is true.
        if (AppConfig.isCleverPayEnabled() && tankstelle.hasCleverPay() && tankstelle.istGeoeffnet()) {
            menu.addItem(MENU_CLEVERPAY, TankstelleDialogComposables.content)
        }
        // Exactly one of the two favorite items is enabled. For a favorite, ADD is disabled and
        // REMOVE is enabled; otherwise it is the reverse.
        val isFavorite = GasStationFavoritesProvider.getInstance(activity.applicationContext).isFavorite(tankstelle.id)
        menu.setItemEnabled(MENU_ADD_FAVORITE, !isFavorite)
        menu.setItemEnabled(MENU_REMOVE_FAVORITE, isFavorite)
        if (tankstelle.hasCampaign()) {
            val campaigns = tankstelle.getCampaignDisplayList(AppSettings.getStartThreshold())
            // For a list of two non-null campaigns, both items are added, with the second item
            // added before the first. A list of one adds only MENU_CAMPAIGN_FIRST.
            if (campaigns.size > 1 && campaigns[1] != null) {
                menu.addItem(MENU_CAMPAIGN_SECOND) { click -> AdvancedMenuItem(campaigns[1], onClick = click) }
            }
            if (campaigns.size > 0 && campaigns[0] != null) {
                menu.addItem(MENU_CAMPAIGN_FIRST) { click -> AdvancedMenuItem(campaigns[0], onClick = click) }
            }
        }
    }
    
    /**
     * Dismisses the menu before running the action, so it is gone before any navigation, new
     * activity or confirmation dialog appears.
     */
    private fun dismissAndRun(
        dialog: SelectionListDialogFragment,
        activity: FragmentActivity,
        tankstelle: Tankstelle,
        fuelType: Int,
        navController: NavController,
        itemId: Int
    ) {
        dialog.dismiss()
        handleAction(activity, itemId, tankstelle, fuelType, navController)
    }

    /**
     * Shows a confirmation dialog. Only the positive button runs the listener.
     */
    private fun showRemoveFavoriteDialog(
        activity: FragmentActivity,
        listener: DialogInterface.OnClickListener
    ) {
        val alertDialog = AlertDialog.Builder(activity)
            .setTitle(activity.getString(TITLE_REMOVE_FAVORITE))
            .setMessage(activity.getString(MESSAGE_REMOVE_FAVORITE))
            .setPositiveButton(activity.getString(BUTTON_REMOVE), listener)
            .setNegativeButton(activity.getString(BUTTON_CANCEL)) { dialog, which -> dialog.dismiss() }
            .create()
        AlertDialogs.create(activity, alertDialog).show()
    }
    
    /**
     * Entry point for the station context menu. It returns silently when the activity is null and
     * logs when the station is null. The lambdas capture the station, fuel type and NavController,
     * so the later callbacks use these values.
     */
    fun showContextMenu(
        activity: FragmentActivity?,
        tankstelle: Tankstelle?,
        fuelType: Int,
        navigationProvider: SelectionListener,
        navController: NavController
    ) {
        if (activity == null) {
            return
        }

        if (tankstelle == null) {
            DebugLog.error(TAG, "Cannot show context menu, no gasstation selected")
            return
        }

        // Both callbacks are set before show, so they are in place before the menu's view becomes
        // ready.
        val contextMenu = SelectionListDialogFragment.newInstance(MenuResources.station)
        contextMenu.onViewReady = { menu -> populateMenu(tankstelle, activity, menu) }
        contextMenu.onItemSelected = { itemId ->
            dismissAndRun(
                contextMenu,
                activity,
                tankstelle,
                fuelType,
                navController,
                itemId
            )
        }
        contextMenu.show(activity.getSupportFragmentManager(), "menu-tankstelle")
    }
    
    /**
     * Opens the CampaignBottomSheet for the station. The index it reports selects the campaign
     * opened by navigateToCampaign.
     */
    fun showSelectMenu(activity: FragmentActivity?, tankstelle: Tankstelle?, navController: NavController) {
        if (activity == null) {
            return
        }
        
        if (tankstelle == null) {
            DebugLog.error(TAG, "Cannot show context menu, no gasstation selected")
            return
        }

        val actionSheet = CampaignBottomSheet.newInstance(tankstelle)
        actionSheet.setListener { index -> navigateToCampaign(tankstelle, navController, index) }
        actionSheet.show(activity.getSupportFragmentManager(), "select")
    }

    /**
     * Opens the campaign at the given index in the display list.
     */
    private fun navigateToCampaign(tankstelle: Tankstelle, navController: NavController, index: Int) {
        // The list is fetched again with the current threshold, so the index must lie within its
        // current size; an index outside it throws.
        val campaign = tankstelle.getCampaignDisplayList(AppSettings.getStartThreshold())[index]
        navController.navigate(
            ACTION_CAMPAIGN,
            CampaignFragment.createArguments(campaign)
        )
    }
}
