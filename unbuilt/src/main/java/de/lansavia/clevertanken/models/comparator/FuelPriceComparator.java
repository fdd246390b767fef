/*
 * Orders FuelPrice entries by the order value of the Spritsorte looked up from each fuel type's
 * group id, lowest first.
 */
package de.lansavia.clevertanken.models.comparator;

import de.lansavia.clevertanken.base.model.enums.Spritsorte;
import de.lansavia.clevertanken.models.FuelPrice;

import java.util.Comparator;

/**
 * comparator zum vergleich von fuelprices
 */
public class FuelPriceComparator implements Comparator<FuelPrice> {
    @Override
    public int compare(FuelPrice lhs, FuelPrice rhs) {
        Spritsorte s1 = Spritsorte.getSpritsorteById(lhs.getFuelType().getGroup().getId());
        Spritsorte s2 = Spritsorte.getSpritsorteById(rhs.getFuelType().getGroup().getId());
        // A lookup that yields null makes getOrder throw NullPointerException.
        int o1 = s1.getOrder() ;
        int o2 = s2.getOrder() ;
        // Gives the same sign as Integer.compare: orders 3 and 1 give 1, and equal orders give 0.
        return o1 > o2 ? 1 : o1 < o2 ? -1 : 0;
    }


}
