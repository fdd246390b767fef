package de.lansavia.clevertanken.base.model.favorites;

import de.lansavia.clevertanken.base.model.HasLocation;

import annotations.PersistedField;

/**
 * Abstrakte Klasse, die Grundfunktionalitäten für Favoritenobjekte bereitstellt. Verglichen
 * wird über {@link #compareTo(FavoriteRecord)} anhand des Index.
 */
public abstract class FavoriteRecord implements Comparable<FavoriteRecord>, HasLocation {

    /**
     * Aufzählung aller derzeitig gespeicherten Typen von Records.
     */
    public enum FavoriteRecordType {
        /**
         * Names are stored as the "type" string and read back with valueOf, so renaming a constant
         * makes stored records unreadable.
         */
        GAS_STATION, CHARGING_STATION, GROUP
    }

    /*
    * Klassenvariablen.
    * */

    /**
     * Index innerhalb einer Sortierung
     */
    @PersistedField
    private int index;

    /**
     * Typ des Records, sowohl relevant beim Zurückliefern als auch beim Parsen der Objekte.
     */
    @PersistedField
    private FavoriteRecordType type;

    /*
    * Klassenkonstruktoren.
    * */

    /**
     * Erzeugt ein Record der spezifizierten Typs.
     *
     * @param type Typ des Records
     */
    public FavoriteRecord(FavoriteRecordType type) {
        // The type decides which class the record is parsed into when favorites are loaded.
        this.type = type;
    }

    /*
    * Allgemeine Methoden.
    * */

    /**
     * Vergleicht zwei Objekte anhand des gespeicherten Index.
     *
     * @param other Objekt zum Vergleich
     * @return -1 oder 1, falls der Index unterschiedlich ist, sonst 0
     */
    @Override
    public int compareTo(FavoriteRecord other) {
        // Only the index is compared, so records at the same position compare as 0 regardless of
        // type or ID. Indices are assigned by setFavorites.
        if (index > other.getIndex())
            return 1;
        else if (index < other.getIndex())
            return -1;
        return 0;
    }

    /*
    * Getter-Methoden.
    * */

    /**
     * @return ID des Records
     */
    public abstract int getId();

    /**
     * @see #index
     */
    public int getIndex() {
        return index;
    }

    /**
     * @see #type
     */
    public FavoriteRecordType getType() {
        return type;
    }

    /*
    * Setter-Methoden.
    * */

    /**
     * @see #index
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * @see #type
     */
    public void setType(FavoriteRecordType type) {
        this.type = type;
    }
}
