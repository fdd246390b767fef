/*
 * Orders fuel prices by the display order of their fuel type. Each type is looked up from its
 * group id through Spritsorte.getSpritsorteById, and the orders are compared ascending.
 */
package de.lansavia.clevertanken.backend.tanken.model.comparator;

import de.lansavia.clevertanken.backend.tanken.model.Spritpreis;
import de.lansavia.clevertanken.backend.tanken.model.enums.Spritsorte;

import java.util.Comparator;

/**
 * Spritpreis-Vergleicher, um die Spritsorten anhand ihrer Sortierung zu vergleichen.
 */
public class SpritpreisComparator implements Comparator<Spritpreis> {
    @Override
    public int compare(Spritpreis x, Spritpreis y) {
        Spritsorte fuelType1 = Spritsorte.getSpritsorteById(x.getSpritSorte().getSpritsortenGruppenId());
        Spritsorte fuelType2 = Spritsorte.getSpritsorteById(y.getSpritSorte().getSpritsortenGruppenId());

        // An unknown group id counts as order 0, the same as Diesel, so such entries tie with
        // Diesel rather than going first or last.
        int order1 = fuelType1 != null ? fuelType1.getOrder() : 0;
        int order2 = fuelType2 != null ? fuelType2.getOrder() : 0;

        return Integer.compare(order1, order2);
    }
}
