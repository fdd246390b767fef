/*
 * Relays app-wide broadcasts to one list fragment, which is identified by the fragment and view
 * type given at construction. onReceive first reads the targeting extras and drops the intent when
 * they exclude this fragment. It then dispatches on the action string to reload, sort, edit
 * favorites, stop refreshing or filter on the fragment. sendReload and sortActionFor build action
 * strings for senders, so those strings must match the ones compared in onReceive.
 */
package de.lansavia.clevertanken.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.lansavia.clevertanken.backend.laden.model.ChargingStation;
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle;
import de.lansavia.clevertanken.backend.tanken.model.filter.Filter;
import de.lansavia.clevertanken.base.ViewType;
import de.lansavia.clevertanken.fragments.BaseListFragment;
import de.lansavia.clevertanken.fragments.ChargingStationListFragment;
import de.lansavia.clevertanken.fragments.FuelStationListFragment;

import logging.AppLogger;

public class TankstellenBroadcastReceiver extends BroadcastReceiver {

    private static final String tag = TankstellenBroadcastReceiver.class.getSimpleName();

    private BaseListFragment listFragment;
    private ViewType viewType;

    public TankstellenBroadcastReceiver(BaseListFragment listFragment, ViewType viewType){
        this.listFragment = listFragment;
        this.viewType = viewType;
    }


    /**
     * Both extras are always set here. The receiver's default of true for the page switch
     * therefore only applies to reload intents built elsewhere.
     */
    public static void sendReload(Context context, boolean withForce, boolean doPageSwitch){
        final Intent intent = new Intent("action_do_reload");
        intent.putExtra("extra_reload_with_force", withForce);
        intent.putExtra("extra_do_page_switch", doPageSwitch);
        context.sendBroadcast(intent);
    }

    public static String sortActionFor(Filter filter) {
        // A null filter, and any filter other than DISTANZ and PREIS, map to the magic sort. No
        // filter maps to action_sort_name.
        if (filter == null) return "action_sort_magic";
        switch (filter) {
            case DISTANZ:
                return "action_sort_distance";
            case PREIS:
                return "action_sort_price";
            default:
                return "action_sort_magic";
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        AppLogger.debug(tag, "onReceive");

        final String action = intent.getAction();
        boolean forAllStationsOnly = intent.getBooleanExtra("extra_for_all_stations_only", false);
        boolean forFavoritesOnly = intent.getBooleanExtra("extra_for_favorites_only", false);
        boolean forCurrentPageOnly = intent.getBooleanExtra("extra_for_current_page_only", false);
        ViewType type = null;
        // valueOf needs the exact constant name and throws IllegalArgumentException for any other
        // string.
        if (intent.hasExtra("extra_for_view_type_only"))
            type = ViewType.valueOf(intent.getStringExtra("extra_for_view_type_only"));

        AppLogger.debug(tag, "action: " + action);
        AppLogger.debug(tag, "forAllStationsOnly: " + forAllStationsOnly);
        AppLogger.debug(tag, "forFavoritesOnly: " + forFavoritesOnly);
        AppLogger.debug(tag, "forCurrentPageOnly: " + forCurrentPageOnly);

        // One matching rule is enough to ignore the intent. For example, forAllStationsOnly with a
        // connected host returns early, as does a view type extra naming a different ViewType than
        // this receiver's. Intents with none of the targeting extras reach every receiver.
        if ((forFavoritesOnly && !listFragment.isHostConnected()) ||
                (forAllStationsOnly && listFragment.isHostConnected()) ||
                (forCurrentPageOnly && !listFragment.isDealsMode()) ||
                (type != null && !viewType.equals(type)))
            return;

        // reload
        if (action.equals("action_do_reload")) {
            boolean force = intent.getBooleanExtra("extra_reload_with_force", false);
            // When the extra is missing, a reload does switch pages.
            boolean doPageSwitch = intent.getBooleanExtra("extra_do_page_switch", true);
            listFragment.requestData(force, true, doPageSwitch);
        }

        else if (action.equals("action_favorites_changed")){
            listFragment.redrawList();
        }

        else if (action.equals("action_sort_magic")) {
            listFragment.sortByMagic();
        }

        else if (action.equals("action_sort_price")) {
            listFragment.sortByPrice();
        }

        else if (action.equals("action_sort_name")) {
            listFragment.sortByName();
        }

        else if (action.equals("action_sort_distance")) {
            listFragment.sortByDistance();
        }

        else if (action.equals("action_add_favorite") && intent.hasExtra("extra_tankstelle")) {
            // Add and remove intents are routed by which extra they carry. The instanceof check
            // then skips them unless this receiver's fragment is the matching list type.
            if (listFragment instanceof FuelStationListFragment) {
                Tankstelle t = intent.getParcelableExtra("extra_tankstelle");
                listFragment.addFavorite(t);
            }
        }

        else if (action.equals("action_remove_favorite") && intent.hasExtra("extra_tankstelle_id")) {
            if (listFragment instanceof FuelStationListFragment) {
                int tankstelleId = intent.getIntExtra("extra_tankstelle_id", -1);
                listFragment.removeFavoriteById(tankstelleId);
            }
        }

        else if (action.equals("action_add_favorite") && intent.hasExtra("extra_charging_station")) {
            if (listFragment instanceof ChargingStationListFragment) {
                // An add intent carrying extra_tankstelle is taken by the fuel branch above, so it
                // never reaches this branch.
                ChargingStation s = intent.getParcelableExtra("extra_charging_station");
                listFragment.addFavorite(s);
            }
        }

        else if (action.equals("action_remove_favorite") && intent.hasExtra("extra_charging_station_id")) {
            if (listFragment instanceof ChargingStationListFragment) {
                int stationId = intent.getIntExtra("extra_charging_station_id", -1);
                listFragment.removeFavoriteById(stationId);
            }
        }

        else if (action.equals("action_refresh_complete")){
            listFragment.stopSwipeRefresh();
        }

        else if (action.equals("action_save_favorites")){
            // Defaults to false when the sender leaves extra_force out.
            boolean save = intent.getBooleanExtra("extra_force", false);

            listFragment.toggleEditMode(save);
        }

        else if (action.equals("action_delete_group")) {
            // position stays -1 when the extra is missing and is passed unchanged to
            // setAdapterFilter.
            int position = intent.getIntExtra("extra_position", -1);
            listFragment.setAdapterFilter(position);
        }

        else if (action.equals("action_notify_dataset_changed"))
            listFragment.refreshListView();

        else if (action.equals("action_toggle_show_favorites_on")) {
            // The on and off actions differ only in the flag passed to setFavoritesOnly. Both
            // default to no forced reload.
            boolean withForceReload = intent.getBooleanExtra("extra_reload_with_force", false);
            listFragment.setFavoritesOnly(true, withForceReload);
        }

        else if (action.equals("action_toggle_show_favorites_off")) {
            boolean withForceReload = intent.getBooleanExtra("extra_reload_with_force", false);
            listFragment.setFavoritesOnly(false, withForceReload);
        }
    }
}
