/*
 * Shows a station's action menu and runs the chosen item. openMenu builds a support intent from
 * the station ID and the location provider, then passes it to showContextMenu. showContextMenu
 * opens a SelectionListDialogFragment from MenuResources.action_station, and populateMenu sets
 * which items are enabled once the view is ready. A selection goes through dismissAndRun, which
 * runs handleAction first and dismisses the menu afterwards. The support intent, the optional
 * StationDetail and the fuel type are carried through these calls only for the items that use
 * them.
 */
package app.menu

import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import de.lansavia.clevertanken.MenuResources
import de.lansavia.clevertanken.MenuItemIds.MENU_COPY_ADDRESS
import de.lansavia.clevertanken.MenuItemIds.MENU_NAVIGATION_APPS
import de.lansavia.clevertanken.MenuItemIds.MENU_REPORT_MTSK
import de.lansavia.clevertanken.MenuItemIds.MENU_REPORT_PRICES
import de.lansavia.clevertanken.MenuItemIds.MENU_SHARE_INTENT
import de.lansavia.clevertanken.MenuItemIds.MENU_SHARE_STATION
import de.lansavia.clevertanken.MenuItemIds.MENU_STATION_ADD_FAVORITE
import de.lansavia.clevertanken.MenuItemIds.MENU_STATION_REMOVE_FAVORITE
import de.lansavia.clevertanken.StringResourceIds.share_text_format
import de.lansavia.clevertanken.activities.MTSKReportPricesActivity
import de.lansavia.clevertanken.activities.StandardReportPricesActivity
import de.lansavia.clevertanken.backend.tanken.model.StationDetail
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle
import de.lansavia.clevertanken.base.service.CopyToClipboardService
import de.lansavia.clevertanken.base.tools.GasStationFavoritesProvider
import de.lansavia.clevertanken.base.tools.NavigationHelper
import de.lansavia.clevertanken.base.tools.SupportHelper
import dialogs.SelectionListDialogFragment
import app.log.DebugLog
import app.resid.StringIds.BUTTON_CANCEL
import app.resid.StringIds.BUTTON_REMOVE
import app.resid.StringIds.MESSAGE_REMOVE_FAVORITE
import app.resid.StringIds.SHARE_CHOOSER_TITLE
import app.resid.StringIds.SHARE_STATION_TITLE
import app.resid.StringIds.SHARE_SUBJECT
import app.resid.StringIds.TITLE_REMOVE_FAVORITE
import app.settings.FusedLocationProvider
import support.AlertStrings.SUPPORT_SUBJECT
import theme.AlertDialogs
import java.util.Locale

object TankstelleMenuHelper {
	private val TAG = TankstelleMenuHelper::class.java.simpleName
	
	/**
	 * Maps a menu item ID to its action. It returns true for the branches that return early and
	 * false otherwise, including the share-intent and copy-address branches after they act.
	 * dismissAndRun ignores the result.
	 */
	private fun handleAction(
		activity: FragmentActivity?,
		shareIntent: Intent,
		itemId: Int,
		tankstelle: Tankstelle?,
		stationDetail: StationDetail?,
		fuelType: Int
	): Boolean {
		if (activity == null) {
			return false
		}
		if (tankstelle == null) {
			DebugLog.error(TAG, "Cannot execute context menu action, no gasstation selected")
			return false
		}
		if (itemId == MENU_NAVIGATION_APPS) {
			NavigationHelper.showNavigationApps(activity, tankstelle)
			return true
		}
		else if (itemId == MENU_STATION_ADD_FAVORITE || itemId == MENU_STATION_REMOVE_FAVORITE) {
			if (!GasStationFavoritesProvider.getInstance(activity).isFavorite(tankstelle.id)) {
				GasStationFavoritesProvider.getInstance(activity).addFavorite(activity, tankstelle)
			} else {
				showRemoveFavoriteDialog(activity) { dialog, which ->
					GasStationFavoritesProvider.getInstance(activity).removeFavorite(activity, tankstelle)
				}
			}
			return true
		}
		else if (itemId == MENU_SHARE_STATION) {
			shareStation(activity, tankstelle)
			return true
		}
		else if (itemId == MENU_REPORT_PRICES) {
			// stationDetail may be null, in which case null prices are passed on.
			activity.startActivity(
				StandardReportPricesActivity.createIntent(activity, tankstelle,
				stationDetail?.prices
			))
			return true
		}
		else if (itemId == MENU_REPORT_MTSK) {
			activity.startActivity(
				MTSKReportPricesActivity.createIntent(
				activity, tankstelle.id, fuelType
			))
			return true
		}
		else if (itemId == MENU_SHARE_INTENT) {
			// The chooser wraps the intent built in openMenu by SupportHelper.createSupportIntent,
			// not a station share text.
			activity.startActivity(Intent.createChooser(shareIntent, activity.getString(SHARE_CHOOSER_TITLE)))
		}
		else if (itemId == MENU_COPY_ADDRESS) {
			// Rechecks the address even though populateMenu disables the item when it is null, so
			// a null address does nothing.
			if (tankstelle.address != null) {
				activity.startActivity(CopyToClipboardService.createAddressIntent(activity, tankstelle))
			}
		}
		return false
	}

	/**
	 * Sends the formatted station text with a subject through a plain-text share chooser. The text
	 * is also written to the debug log.
	 */
	private fun shareStation(activity: FragmentActivity, tankstelle: Tankstelle) {
		val content = formatShareText(activity, tankstelle)
		DebugLog.debug(TAG, "share: $content")
		val share = Intent(Intent.ACTION_SEND)
		share.type = "text/plain"
		share.putExtra(Intent.EXTRA_SUBJECT, activity.getString(SHARE_SUBJECT))
		share.putExtra(Intent.EXTRA_TEXT, content)
		activity.startActivity(Intent.createChooser(share, activity.getString(SHARE_STATION_TITLE)))
	}

	/**
	 * Fills the share_text_format resource with four values: brand, street and city, the current
	 * price's fuel group name and the price. A street of "Hauptstr. 1" and a city of "Köln" give
	 * "Hauptstr. 1 in Köln". The default locale controls number formatting. aktuellerPreis must be
	 * non-null, or the !! throws.
	 */
	private fun formatShareText(activity: FragmentActivity, tankstelle: Tankstelle): String {
		val locale = Locale.getDefault()
		return String.format(
			locale,
			activity.resources.getString(share_text_format),
			tankstelle.marke,
			tankstelle.strasse + " in " + tankstelle.stadt,
			tankstelle.aktuellerPreis!!.spritSorte.spritsortenGruppenName,
			tankstelle.aktuellerPreis!!.preis
		)
	}

	/**
	 * Confirmation dialog for removing a favorite. Only the positive button runs the listener.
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
	 * Returns silently for a null activity and logs for a null station. The callbacks capture the
	 * arguments that each selected action later uses.
	 */
	private fun showContextMenu(
		activity: FragmentActivity?,
		shareIntent: Intent,
		tankstelle: Tankstelle?,
		stationDetail: StationDetail?,
		fuelType: Int
	) {
		if (activity == null) {
			return
		}

		if (tankstelle == null) {
			DebugLog.error(TAG, "Cannot show context menu, no gasstation selected")
			return
		}
		val contextMenu = SelectionListDialogFragment.newInstance(MenuResources.action_station)
		contextMenu.onViewReady = { menu -> populateMenu(activity, tankstelle, menu) }
		contextMenu.onItemSelected = { itemId ->
			dismissAndRun(
				activity,
				shareIntent,
				tankstelle,
				stationDetail,
				fuelType,
				contextMenu,
				itemId
			)
		}
		contextMenu.show(activity.getSupportFragmentManager(), "menu-tankstelle")
	}

	/**
	 * Exactly one favorite item is enabled, depending on the stored state. Copy-address is enabled
	 * only when the station has an address.
	 */
	private fun populateMenu(activity: FragmentActivity, tankstelle: Tankstelle, contextMenu: SelectionListDialogFragment) {
		val isFavorite = GasStationFavoritesProvider.getInstance(activity.getApplicationContext()).isFavorite(tankstelle.id)
		contextMenu.setItemEnabled(MENU_STATION_ADD_FAVORITE, !isFavorite)
		contextMenu.setItemEnabled(MENU_STATION_REMOVE_FAVORITE, isFavorite)
		contextMenu.setItemEnabled(MENU_COPY_ADDRESS, tankstelle.getAddress() != null)
	}

	/**
	 * Runs the action before dismissing, the reverse of the order in TankstelleContextMenuHelper.
	 */
	private fun dismissAndRun(activity: FragmentActivity, shareIntent: Intent,
	                          tankstelle: Tankstelle, stationDetail: StationDetail?,
	                          fuelType: Int, dialog: SelectionListDialogFragment, itemId: Int) {
		handleAction(activity, shareIntent, itemId, tankstelle, stationDetail, fuelType)
		dialog.dismiss()
	}

	/**
	 * The support intent is built once per opening, before the menu is shown, and is reused if
	 * MENU_SHARE_INTENT is chosen.
	 */
	fun openMenu(activity: FragmentActivity?, tankstelle: Tankstelle, stationDetail: StationDetail?, fuelType: Int) {
		if (activity == null) {
			return
		}
		val shareIntent = SupportHelper.createSupportIntent(activity,
			activity.getString(SUPPORT_SUBJECT),
			tankstelle.id,
			FusedLocationProvider.getInstance(activity))
		showContextMenu(activity, shareIntent, tankstelle, stationDetail, fuelType)
	}
}
