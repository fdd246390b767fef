package resources;

import de.lansavia.clevertanken.R;

/** Item ids of the charging-station menus. */
public abstract class AndroidContext {
    public static int shareStationItem = R.id.shareStationItem;
    public static int addFavoriteExtendedItem = R.id.addFavoriteExtendedItem;
    public static int removeFavoriteExtendedItem = R.id.removeFavoriteExtendedItem;
    public static int cariqaItem = R.id.cariqaItem;
    public static int openDetailsItem = R.id.openDetailsItem;
    public static int shareItem = R.id.shareItem;
    public static int addFavoriteItem = R.id.addFavoriteItem;
    public static int removeFavoriteItem = R.id.removeFavoriteItem;
    public static int showMapItem = R.id.showMapItem;
}
