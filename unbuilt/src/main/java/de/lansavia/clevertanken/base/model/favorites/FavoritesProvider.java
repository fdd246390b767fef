package de.lansavia.clevertanken.base.model.favorites;

import android.content.Context;

import java.util.List;

/**
 * Schnittstelle zum Hinzufügen, Entfernen und Informieren bzgl Favoriten
 */
public interface FavoritesProvider<T extends FavoriteRecord> {

    /**
     * Fügt einen neuen Favoriten hinzu.
     *
     * @param favorite Favorit, der eingefügt werden soll
     */
    void addFavorite(Context c, FavoriteRecord favorite);

    /**
     * Fügt die angebotene Gruppe hinzu.
     *
     * @param group Gruppe, die hinzugefügt wird
     */
    void addGroup(Context c, Group group);

    /**
     * Löscht die angebotene Gruppe.
     *
     * @param group Gruppe, die entfernt wird
     */
    void deleteGroup(Context c, Group group);

    /**
     * Liefert die Anzahl der gespeicherten Favoriten ohne Gruppen.
     *
     * @return Anzahl hinzugefügter Favoriten
     */
    int getFavoriteCount();

    /**
     * Liefert die IDs aller Favoriten.
     *
     * @return Liste aus Integern, die mit denen der {@code stationIds} übereinstimmen.
     */
    List<Integer> getFavoriteIds();

    /**
     * Liefert zuvor hinzugefügte Stationen, als Liste von Stationen zurück.
     *
     * @return Liste aus Favoriten, die mit denen der {@code stationIds} übereinstimmen.
     */
    List<T> getFavorites();

    /**
     * Liefert vorhandene Gruppen als Liste an Gruppen.
     *
     * @return Liste an Gruppen
     */
    List<Group> getGroups();

    /**
     * Liefert ein Integer, welches angibt, wieviele Gruppen gespeichert sind.
     *
     * @return Anzahl Gruppen
     */
    int getGroupCount();

    /**
     * Liefert alle Records, also Favoriten und Gruppen.
     *
     * @return Records
     */
    List<FavoriteRecord> getRecords();

    /**
     * Prüft, ob die ID der angebotenen Station als Favorit gespeichert ist.
     *
     * @param station Instanz zur Abfrage des Status hinsichtlich der Favoriteneigenschaft
     * @return {@code true}, falls ein Favorit gesetzt ist
     * @see #isFavorite(int)
     */
    boolean isFavorite(T station);

    /**
     * Folgende Methode dient zum effizienten Prüfen, ob eine beliebige ID im Id-Array vorhanden ist.
     * <br>
     *
     * @param id zu vergleichende ID
     * @return {@code true}, falls die ID vorhanden ist
     */
    boolean isFavorite(int id);

    /**
     * Verschiebt einen Favoritenposition. Sprich: Die beiden Records
     * werden getauscht.
     *
     * @param oldIndex Index des zu verschiebenden Itemss
     * @param newIndex Index, an den das Item verschoben wird
     */
    void moveItem(int oldIndex, int newIndex);

    /**
     * Entfernt die angebotene Station aus den Favoriten.
     *
     * @param favorite Zu entfernende Station
     */
    void removeFavorite(Context c, T favorite);

    /**
     * Setzt die angebotenen Records als neue Favoriten und speichert sie ab.
     *
     * @param favorites Favoriten, die gesetzt werden sollen
     */
    void setFavorites(Context c, List<FavoriteRecord> favorites);

    /**
     * Falls ein Favorit vorliegt, so wird dieser entfernt, ansonsten hinzugefügt.
     *
     * @param favorite Objekt, das entfernt/hinzugefügt wird
     */
    public void toggleFavorite(Context c, T favorite);
}
