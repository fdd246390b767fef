/*
 * Enumerates four list orderings, each with a fixed int id; getListOrderById maps an id back with
 * a linear scan and falls back to MAGIC when no constant matches.
 */
package de.lansavia.clevertanken.backend.tanken.model.filter;

public enum ListOrder
{
    MAGIC(0),
    PREIS(1),
    ALPHABET(2),
    DISTANZ(3);

    private int id;

    private ListOrder(int id)
    {
        this.id = id;
    }

    public int getId()
    {
        return id;
    }

    public static ListOrder getListOrderById(int id)
    {
        for (ListOrder l : ListOrder.values())
        {
            if (l.getId() == id)
                return l;
        }
        return ListOrder.MAGIC;
    }

}
