package ui;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import app.resid.StringIds;
import app.settings.FusedLocationProvider;
import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.backend.laden.model.ChargingStation;
import de.lansavia.clevertanken.base.tools.SupportHelper;

/**
 * The share button's menu on a charging station: share the station (the app's station intent,
 * through the app chooser) or add/remove it as a favourite.
 */
public final class ShareMenu {

    private static final int ITEM_SHARE = 1;
    private static final int ITEM_FAVORITE = 2;

    private ShareMenu() {
    }

    public static void show(Activity activity, View anchor, ChargingStation station, Runnable onToggleFavorite) {
        PopupMenu menu = new PopupMenu(activity, anchor);
        menu.getMenu().add(Menu.NONE, ITEM_SHARE, Menu.NONE, R.string.share_station);
        menu.getMenu().add(Menu.NONE, ITEM_FAVORITE, Menu.NONE, R.string.toggle_favorite);
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == ITEM_SHARE) {
                Intent intent = SupportHelper.createSupportIntent(activity, "Ladestation", station.getId(), FusedLocationProvider.getInstance(activity));
                activity.startActivity(Intent.createChooser(intent, activity.getString(StringIds.chooseAppTitle)));
            } else {
                onToggleFavorite.run();
            }
            return true;
        });
        menu.show();
    }
}
