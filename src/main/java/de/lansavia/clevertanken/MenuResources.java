package de.lansavia.clevertanken;

/** Menu resources of the station and POI menus. */
public abstract class MenuResources {
    public static int poiMenu = R.menu.poi_menu;
    public static int sorting = R.menu.sorting;
	public static int action_station = de.lansavia.clevertanken.R.menu.action_station;
	public static int station = de.lansavia.clevertanken.R.menu.station;
}
