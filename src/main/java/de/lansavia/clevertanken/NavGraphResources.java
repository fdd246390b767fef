/*
 * Exposes the electric and combustor navigation graph resources from R.xml as public static int
 * fields.
 */
package de.lansavia.clevertanken;

public abstract class NavGraphResources {
    public static int navGraphElectric = R.xml.nav_graph_electric;
    public static int navGraphCombustor = R.xml.nav_graph_combustor;
}
