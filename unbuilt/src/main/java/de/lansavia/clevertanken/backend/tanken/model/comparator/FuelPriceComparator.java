/*
 * Orders fuel prices by the display order of their fuel type group, looked up through
 * Spritsorte.getSpritsorteById.
 */
package de.lansavia.clevertanken.backend.tanken.model.comparator;

import de.lansavia.clevertanken.backend.tanken.model.FuelPrice;
import de.lansavia.clevertanken.backend.tanken.model.enums.Spritsorte;

import java.util.Comparator;

/**
 * Spritpreis-Vergleicher, um die Spritsorten anhand ihrer Sortierung zu vergleichen.
 */
public class FuelPriceComparator implements Comparator<FuelPrice> {
    @Override
    public int compare(FuelPrice x, FuelPrice y) {
        Spritsorte marker1 = Spritsorte.getSpritsorteById(x.getFuelType().group.id);
        Spritsorte marker2 = Spritsorte.getSpritsorteById(y.getFuelType().group.id);

        // Unlike SpritpreisComparator, unknown ids get no order. Two unknown types tie, and a
        // single unknown sorts before any known type.
        if (marker1 == null && marker2 == null) {
            return 0;
        }

        if (marker1 == null) {
            return -1;
        }

        if (marker2 == null) {
            return 1;
        }

        int order1 = marker1.getOrder();
        int order2 = marker2.getOrder();

        // Example: Super_E10 (order 1) against Diesel (order 0) returns 1, so Diesel comes first.
        if (order1 > order2) {
            return 1;
        } else if (order1 < order2) {
            return -1;
        } else {
            return 0;
        }
    }
}
