package de.lansavia.clevertanken;

/** Menu resources of the station and POI menus. */
public abstract class MenuResources {
    public static int poiMenu = R.menu.poi_menu;
}
