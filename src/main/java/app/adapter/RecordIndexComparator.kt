/*
 * Orders favorite records by their index, lowest first, for sorting record lists.
 */
package app.adapter

import de.lansavia.clevertanken.backend.tanken.model.favorites.FavoriteRecord

class RecordIndexComparator : Comparator<FavoriteRecord> {
    override fun compare(o1: FavoriteRecord, o2: FavoriteRecord) =
            compareValues(o1.index, o2.index)
}
