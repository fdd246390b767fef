/*
 * Shows the POI menu from its fixed layout. Choosing the navigation-apps row opens navigation apps
 * for that POI, and every selection then closes the dialog. No onViewReady callback is set, so the
 * rows appear as the layout defines them.
 */
package app.menu

import androidx.fragment.app.FragmentActivity
import de.lansavia.clevertanken.IdResources
import de.lansavia.clevertanken.MenuResources
import de.lansavia.clevertanken.backend.tanken.model.POI
import de.lansavia.clevertanken.base.tools.NavigationHelper
import dialogs.SelectionListDialogFragment
import app.log.DebugLog

object PoiMenuHelper {

    private val tag = PoiMenuHelper::class.java.simpleName

    /**
     * Only one id is handled and any other returns false; dispatchAndDismiss ignores the result
     * either way.
     */
    private fun handlePoiMenuAction(
        activity: FragmentActivity,
        menuItemId: Int,
        poi: POI?
    ): Boolean {
        if (menuItemId == IdResources.showNavigationAppsPoiAction) {
            NavigationHelper.showNavigationApps(activity, poi)
            return true
        }
        return false
    }

    private fun dispatchAndDismiss(
        activity: FragmentActivity,
        poi: POI?,
        dialog: SelectionListDialogFragment,
        itemId: Int
    ) {
        handlePoiMenuAction(activity, itemId, poi)
        dialog.dismiss()
    }

    fun showMenu(activity: FragmentActivity?, poi: POI?) {
        if (activity == null) return

        // A null POI is logged and no dialog is shown.
        if (poi == null) {
            DebugLog.error(tag, "Cannot show context menu, no POI selected")
            return
        }

        val dialog = SelectionListDialogFragment.newInstance(MenuResources.poiMenu)
        dialog.onItemSelected = { itemId -> dispatchAndDismiss(activity, poi, dialog, itemId) }
        dialog.show(activity.supportFragmentManager, "menu-poi")
    }

}
