/*
 * Orders Spritpreis entries by the order value of the Spritsorte found for each entry's fuel group
 * id, lowest first.
 */
package de.lansavia.clevertanken.models.comparator;

import de.lansavia.clevertanken.base.model.Spritpreis;
import de.lansavia.clevertanken.base.model.enums.Spritsorte;

import java.util.Comparator;

public class SpritpreisComparator implements Comparator<Spritpreis> {
    @Override
    public int compare(Spritpreis lhs, Spritpreis rhs) {
        Spritsorte s1 = Spritsorte.getSpritsorteById(lhs.getSpritSorte().getSpritsortenGruppenId());
        Spritsorte s2 = Spritsorte.getSpritsorteById(rhs.getSpritSorte().getSpritsortenGruppenId());

        // A group id with no Spritsorte counts as order 0, so it sorts with the sorts whose order
        // is 0 instead of throwing.
        int a = s1 != null ? s1.getOrder() : 0;
        int b = s2 != null ? s2.getOrder() : 0;

        return Integer.compare(a, b);

    }
}
