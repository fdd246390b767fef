package ui;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import androidx.fragment.app.FragmentActivity;

import app.menu.ChargingStationMenuHelper;
import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.backend.laden.model.ChargingStation;

/**
 * The share button's menu on a charging station: share the station (as the station menu shares
 * it) or add/remove it as a favourite.
 */
public final class ShareMenu {

    private static final int ITEM_SHARE = 1;
    private static final int ITEM_FAVORITE = 2;

    private ShareMenu() {
    }

    public static void show(FragmentActivity activity, View anchor, ChargingStation station, Runnable onToggleFavorite) {
        PopupMenu menu = new PopupMenu(activity, anchor);
        menu.getMenu().add(Menu.NONE, ITEM_SHARE, Menu.NONE, R.string.share_station);
        menu.getMenu().add(Menu.NONE, ITEM_FAVORITE, Menu.NONE, R.string.toggle_favorite);
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == ITEM_SHARE) {
                ChargingStationMenuHelper.INSTANCE.shareStation(activity, station);
            } else {
                onToggleFavorite.run();
            }
            return true;
        });
        menu.show();
    }
}
