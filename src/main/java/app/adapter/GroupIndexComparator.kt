/*
 * Orders groups by their index, lowest first, for sorting group lists.
 */
package app.adapter

import de.lansavia.clevertanken.backend.tanken.model.favorites.Group

class GroupIndexComparator : Comparator<Group> {
    override fun compare(o1: Group, o2: Group) =
            compareValues(o1.index, o2.index)
}
