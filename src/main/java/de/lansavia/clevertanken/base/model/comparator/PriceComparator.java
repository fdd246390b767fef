/*
 * Orders priced objects by price, scaled by a direction factor. The default DIRECTION_UP gives
 * ascending order. A price of zero counts as the largest possible value, so objects without a
 * price sort behind priced ones.
 */
package de.lansavia.clevertanken.base.model.comparator;

import de.lansavia.clevertanken.base.model.HasPrice;

import java.util.Comparator;

/**
 * Comparator-Klasse, die {@link HasPrice} vergleichen kann. Objekte ohne Preis werden
 * gegenüber Objekten mit Preis als größer angesehen.
 */
public class PriceComparator implements Comparator<HasPrice> {

    public static final int DIRECTION_UP = 1;
    public static final int DIRECTION_DOWN = -1;

    private int mDirection;

    /**
     * Erzeugt einen {@code PriceComparator}.
     */
    public PriceComparator() {
        mDirection = DIRECTION_UP;
    }

    public PriceComparator(int direction) {
        mDirection = direction;
    }

    @Override
    public int compare(HasPrice lhs, HasPrice rhs) {
        float rhs_price = rhs.getPrice();
        float lhs_price = lhs.getPrice();
        // A price of exactly 0 becomes Float.MAX_VALUE. Comparing 1.59 with 0 therefore gives -1
        // under DIRECTION_UP, so the priced entry comes first. Two zero prices compare as equal.
        rhs_price = rhs_price == 0 ? Float.MAX_VALUE : rhs_price;
        lhs_price = lhs_price == 0 ? Float.MAX_VALUE : lhs_price;
        if (lhs_price > rhs_price) {
            return 1 * mDirection;
        } else if (lhs_price < rhs_price) {
            return -1 * mDirection;
        } else {
            return 0;
        }
    }
}
