package de.lansavia.clevertanken.base.model.favorites;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import de.lansavia.clevertanken.base.model.favorites.FavoriteRecord.FavoriteRecordType;

import logging.AppLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stellt Methoden zum Laden, Speichern und Aktualisieren der Favoriten bereit.
 */
public abstract class BaseFavoritesProvider<T extends FavoriteRecord> implements FavoritesProvider<T> {
    private static final String TAG = "BaseFavoritesProvider";

    /*
    * Favoriten-Schlüssel für die SharedPreferences.
    * */

    public static final String PREFS_NAME = "Favoriten";

    /*
    * Konstanten für asynchrone Intents.
    * */

    public static final String ACTION_FAVORITE_ADDED = "action.favoriteprovider.favorite.added";
    public static final String ACTION_FAVORITE_REMOVED = "action.favoriteprovider.favorite.removed";

    /*
    * Extras
    * */

    public static final String EXTRA_FAVORITE_ID = "extra.favorite";

    /*
    * Klasseneigene Variablen.
    * */

    private final String mPreferenceKey;

    /**
     * Liste aller {@link FavoriteRecord}, also Favoriten und Gruppen in ihrer Reihenfolge.
     */
    private final List<FavoriteRecord> mRecord;
    private final Gson mGson;
    /**
     * Holds the IDs of all loaded records, groups included. It is rebuilt in loadFavorites and
     * setRecords so isFavorite can answer without scanning mRecord.
     */
    private final Set<Integer> mIds = new HashSet<>();

    /*
    * Klassenkonstruktoren.
    * */

    /**
     * Als Parameter sind der aktuelle Activity-Kontext sowie der Präferenzenschlüssel vorgesehen.
     *
     * @param context       Kontext
     * @param preferencyKey Schlüssel für den Zugriff auf die SharedPreferences
     */
    @SuppressWarnings("unused")
    public BaseFavoritesProvider(Context context, String preferencyKey) {
        mPreferenceKey = preferencyKey;
        mRecord = new ArrayList<>();
        // mGson must exist before loadFavorites parses the stored string. createGson calls the
        // abstract getClassTypeMapping from this constructor, so subclasses must not rely on their
        // own fields there.
        mGson = createGson();
        loadFavorites(context);
    }

    /*
    * Klasseninterne Methoden.
    * */

    /**
     * Ordnet jeder Gruppe die ihr nachfolgenden Records zu.
     *
     * @return Mapping von Gruppe zu den Records der Gruppe
     */
    @SuppressWarnings("unused")
    private Map<Group, List<FavoriteRecord>> countGroupMembers() {

        // Records before the first group belong to no group and are left out. A group followed
        // directly by another group maps to an empty list. Example: [A, G1, B, C, G2] gives G1 ->
        // [B, C], G2 -> [].
        Map<Group, List<FavoriteRecord>> result = new HashMap<>();

        Group current = null;
        List<FavoriteRecord> records = null;
        for (FavoriteRecord r : mRecord) {
            if (r instanceof Group) {
                if (current != null) {
                    result.put(current, records);
                }
                current = (Group) r;
                records = new ArrayList<>();
                continue;
            }
            if (current != null) {
                records.add(r);
            }
        }
        if (current != null) {
            result.put(current, records);
        }
        return result;
    }

    /**
     * Erzeugt die zum Deserialisieren verwendete Instanz der Klasse {@code Gson}.
     *
     * @return Gson
     */
    private Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapter(new TypeToken<List<FavoriteRecord>>() {
                }.getType(), new RecordDeserializer(getClassTypeMapping()))
                .create();
    }

    /**
     * Interner Deserialisierer zum Parsen von Elementen in der Liste unterschiedlichen
     * Klassentyps.
     */
    private class RecordDeserializer implements JsonDeserializer<List<FavoriteRecord>> {
        private Map<FavoriteRecord.FavoriteRecordType, Class> classMap;

        private RecordDeserializer(Map<FavoriteRecord.FavoriteRecordType, Class> mapping) {
            classMap = mapping;
        }

        /**
         * Each element must be an object with a "type" string naming a FavoriteRecordType. A
         * missing field throws NullPointerException and an unknown name throws
         * IllegalArgumentException. Input that is not an array yields an empty list.
         */
        @Override
        public List<FavoriteRecord> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            List<FavoriteRecord> jsonRecords = new ArrayList<>();
            AppLog.debug("Favoriten DESERIALIZER", "STORED: " + json.toString());
            if (json.isJsonArray()) {
                JsonArray jsonArray = json.getAsJsonArray();

                for (JsonElement element : jsonArray) {
                    AppLog.debug("Favoriten", "type: " + element.getAsJsonObject().get("type"));
                    FavoriteRecordType type = FavoriteRecordType.valueOf(element.getAsJsonObject().get("type").getAsString());
                    if (type == FavoriteRecordType.GROUP) {
                        // Groups are parsed by class, not by the registered list type, so this
                        // adapter is not entered again.
                        Group g = mGson.fromJson(element, Group.class);
                        jsonRecords.add(g);
                    } else {
                        Class cl = classMap.get(type);
                        if (cl != null) {
                            //noinspection unchecked
                            jsonRecords.add((FavoriteRecord) mGson.fromJson(element, cl));
                        } else {
                            // Types without a mapped class are dropped, so they disappear from
                            // storage on the next store.
                            AppLog.warn(TAG, "No class given for type " + type.name() + ". Ignoring input");
                        }
                    }
                    AppLog.debug("APP DESERIALIZE", type + "..." + typeOfT.toString());
                }
            }

            return jsonRecords;
        }
    }

    /**
     * Erzeugt ein Mapping zwischen den {@link FavoriteRecordType TYPEN} und ihren verwendeten
     * Klassen.
     *
     * @return Mapping von Typ zu Klasse
     */
    @SuppressWarnings("WeakerAccess")
    protected abstract Map<FavoriteRecordType, Class> getClassTypeMapping();

    /**
     * Lädt Favoriten anhand des Android-eigenen Key-Value-Speichers in das Objekt.
     */
    @SuppressWarnings("unused")
    private void loadFavorites(Context c) {
        SharedPreferences settings = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        String stored = settings.getString(mPreferenceKey, "");
        mRecord.clear();
        // parseFavorites never returns null, so mRecord is at worst empty. Only
        // JsonSyntaxException is handled there; other parse errors propagate out of the
        // constructor.
        List<FavoriteRecord> fav = parseFavorites(stored);
        mRecord.addAll(fav);
        mIds.clear();
        // mIds must mirror mRecord after every replacement of the list.
        for (FavoriteRecord f : mRecord) {
            mIds.add(f.getId());
        }
        AppLog.debug(TAG, "geladene favoriten: " + mRecord.size());
    }

    /**
     * Nach dem Hinzufügen eines Favoriten wird ein lokaler Broadcast abgeschickt, bei dem die
     * ID des Favoriten als {@code extra} steckt.
     *
     * @param station ID des Favoriten, der hinzugefügt wurde
     */
    private void notifyFavoriteAdded(Context c, int station) {
        Intent i = new Intent(ACTION_FAVORITE_ADDED);
        i.putExtra(EXTRA_FAVORITE_ID, station);
        LocalBroadcastManager.getInstance(c).sendBroadcast(i);
    }

    /**
     * Nach dem Entfernen eines Favoriten wird ein lokaler Broadcast abgeschickt, bei dem die
     * ID des Favoriten als {@code extra} steckt.
     *
     * @param station ID des Favoriten, der entfernt wurde
     */
    private void notifyFavoriteRemoved(Context c, int station) {
        Intent i = new Intent(ACTION_FAVORITE_REMOVED);
        i.putExtra(EXTRA_FAVORITE_ID, station);
        LocalBroadcastManager.getInstance(c).sendBroadcast(i);
    }

    /**
     * Folgende Methode parst einen
     * {@code String stored} zu einer Liste von {@link FavoriteRecord}.
     *
     * @param stored Quelle der Konvertierung
     * @return Liste von {@link FavoriteRecord}, aus der Konvertierung
     */
    private List<FavoriteRecord> parseFavorites(String stored) {
        List<FavoriteRecord> records = new ArrayList<>();
        try {
            records = mGson.fromJson(
                    stored,
                    new TypeToken<List<FavoriteRecord>>() {
                    }.getType());
            // Gson can return null instead of a list; this case becomes an empty list.
            if (records != null) {
                return records;
            }
            records = new ArrayList<>();
        } catch (JsonSyntaxException jSe) {
            // On a syntax error, records still holds the empty list created above.
            AppLog.error(TAG, "Parsing error: " + jSe.getMessage());
        }
        return records;
    }

    private void setRecords(Context c, List<FavoriteRecord> records) {
        AppLog.debug(TAG + " SET RECORDS ", "" + records.size());
        mRecord.clear();
        mRecord.addAll(records);
        mIds.clear();
        for (FavoriteRecord f : mRecord) {
            mIds.add(f.getId());
        }
        // storeFavorites writes mRecord, so it must run after the list and mIds have been
        // replaced.
        storeFavorites(c);
    }

    /**
     * Schreibt die Favoriten in den Android-eigenen Key-Value-Speicher.
     */
    private void storeFavorites(Context c) {
        SharedPreferences settings = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // Writing uses its own Gson because the reading one carries the list deserializer.
        // serializeNulls keeps null fields in the stored JSON, and apply writes asynchronously.
        Gson gson = new GsonBuilder().serializeNulls().create();
        editor.putString(mPreferenceKey, gson.toJson(mRecord));
        editor.apply();
        AppLog.debug(TAG, "gespeicherte favoriten: " + mRecord.size());
    }

    /*
    * Interface methoden.
    * */

    /**
     * Fügt einen neuen Favoriten vor der ersten Gruppe ein; Gruppen werden ans Ende angehängt.
     *
     * @param favorite Favorit, der eingefügt werden soll
     */
    @Override
    public void addFavorite(Context c, FavoriteRecord favorite) {
        AppLog.verbose(TAG, "favoritenHinzufuegen");
        // New favorites go directly before the first group, at the end of the ungrouped head;
        // without groups they are appended. Example: [A, B, G1, C] inserts X at 2, giving [A, B,
        // X, G1, C].
        if (!(favorite instanceof Group)) {
            int index = 0;
            List<FavoriteRecord> stuff = new ArrayList<>();
            stuff.addAll(mRecord);

            int i = 0;
            for (FavoriteRecord r : mRecord) {
                r.setIndex(i);
                i++;
                if (r instanceof Group) {
                    index = i - 1;
                    break;
                }
                index = i;
            }
            AppLog.debug(TAG, index + "..");
            stuff.add(index, favorite);
            // setFavorites reassigns all indices and group item IDs, stores the list and rebuilds
            // mIds before the broadcast is sent.
            setFavorites(c, stuff);
            notifyFavoriteAdded(c, favorite.getId());
        } else {
            // Groups are appended, and no broadcast is sent for them.
            addGroup(c, (Group) favorite);
        }
    }

    /**
     * Fügt die angebotene Gruppe hinzu.
     *
     * @param group Gruppe, die hinzugefügt wird
     */
    @Override
    public void addGroup(Context c, Group group) {
        // This only appends and stores; mIds is rebuilt on the next setFavorites or load.
        mRecord.add(group);
        storeFavorites(c);
    }

    @Override
    public void deleteGroup(Context c, Group group) {
        // The group must be in the list, since indexOf returns -1 otherwise and remove(-1) throws.
        int index = mRecord.indexOf(group);

        mRecord.remove(index);

        boolean badIn = false;
        int insert = 0;

        // Members of the deleted group, up to the next group, move in front of the first earlier
        // group, so they join the ungrouped head. Each record moves to an earlier position, so the
        // next record stays at i + 1. Example: [A, G1, B, G2, C, D] without G2 gives [A, C, D, G1,
        // B].
        for (int i = 0; i < mRecord.size(); i++) {
            FavoriteRecord r = mRecord.get(i);
            if (i >= index) {
                if (r instanceof Group) {
                    break;
                } else {
                    mRecord.remove(i);
                    mRecord.add(insert, r);
                    insert++;
                }
            } else {
                // insert ends as the index of the first group before the deleted one, or as index
                // if there is none.
                if (!badIn) {
                    if (r instanceof Group) {
                        badIn = true;
                        insert = i;
                    }
                    if (!(r instanceof Group)) {
                        insert = i + 1;
                    }
                }
            }
        }

        // setFavorites copies mRecord before it is cleared, so passing the live list is allowed.
        setFavorites(c, mRecord);
    }

    /**
     * Liefert die Anzahl der gespeicherten Favoriten ohne Gruppen.
     *
     * @return Anzahl hinzugefügter Favoriten
     */
    @Override
    public int getFavoriteCount() {
        int count = 0;
        for (FavoriteRecord r : mRecord) {
            if (!(r instanceof Group)) {
                count++;
            }
        }
        return count;
    }

    /**
     * @return IDs aller Favoriten ohne Gruppen
     * @see FavoritesProvider#getFavoriteIds()
     */
    @Override
    public List<Integer> getFavoriteIds() {
        List<Integer> ids = new ArrayList<>();
        for (FavoriteRecord r : mRecord) {
            if (!(r instanceof Group)) {
                ids.add(r.getId());
            }
        }
        return ids;
    }

    /**
     * @return alle Favoriten ohne Gruppen
     * @see FavoritesProvider#getFavorites()
     */
    @Override
    public List<T> getFavorites() {
        List<T> fav = new ArrayList<>();
        for (FavoriteRecord s : mRecord) {
            if (!(s instanceof Group)) {
                //noinspection unchecked
                fav.add((T) s);
            }
        }
        return fav;
    }

    /**
     * Liefert die Anzahl der gespeicherten Gruppen.
     *
     * @return Anzahl der Gruppen
     */
    public int getFavoriteGroupCount() {
        // Counts groups as distinct map keys; their member lists are not needed for the count.
        return countGroupMembers().keySet().size();
    }

    @Override
    public List<Group> getGroups() {
        List<Group> result = new ArrayList<>();
        for (FavoriteRecord r : mRecord) {
            if (r instanceof Group) {
                result.add((Group) r);
            }
        }
        return result;
    }

    @Override
    public int getGroupCount() {
        return getGroups().size();
    }

    @Override
    public List<FavoriteRecord> getRecords() {
        AppLog.debug(TAG + " GET RECORDS ", "" + mRecord.size());
        // The live list is returned. Changes made through it are neither stored nor reflected in
        // mIds until setFavorites runs.
        return mRecord;
    }

    /**
     * Prüft, ob die ID der angebotenen Station als Favorit gespeichert ist.
     *
     * @param station Instanz zur Abfrage des Status hinsichtlich der Favoriteneigenschaft
     * @return {@code true}, falls ein Favorit gesetzt ist
     * @see #isFavorite(int)
     */
    @Override
    public boolean isFavorite(T station) {
        return isFavorite(station.getId());
    }

    @Override
    public void moveItem(int oldIndex, int newIndex) {
        // A newIndex beyond the end is clamped to the last position. Example: with 5 records,
        // moveItem(1, 9) swaps positions 1 and 4. Nothing is stored here, and group item IDs are
        // unchanged.
        int index = Math.min(newIndex, mRecord.size() - 1);
        mRecord.get(oldIndex).setIndex(index);
        mRecord.get(index).setIndex(oldIndex);

        Collections.swap(mRecord, oldIndex, index);
    }

    /**
     * Entfernt die angebotene Station aus den Favoriten.
     *
     * @param favorite Zu entfernende Station
     */
    @Override
    public void removeFavorite(Context c, T favorite) {
        // Lookup uses equals on the record, while isFavorite goes by ID. A record not in the list
        // changes nothing and sends no broadcast.
        int index = mRecord.indexOf(favorite);

        if (index >= 0) {
            mRecord.remove(index);

            // Ohne verbleibende Favoriten werden auch die Gruppen entfernt
            if (getFavoriteCount() == 0) {
                mRecord.clear();
            }

            setFavorites(c, mRecord);
            notifyFavoriteRemoved(c, favorite.getId());
        }
    }

    /**
     * Setzt Indizes und Gruppenzugehörigkeiten neu und speichert alle Records ab.
     */
    @Override
    public void setFavorites(Context c, List<FavoriteRecord> favorites) {
        Group temp = null;
        int i = 0;
        // Each group's item IDs are rebuilt from the records after it, up to the next group, and
        // the group's own ID is added first. Example: [A, G1, B, C] gives G1 the IDs of G1, B and
        // C, and indices 0 to 3.
        for (FavoriteRecord f : favorites) {
            f.setIndex(i);
            if (f instanceof Group) {
                temp = (Group) f;
                temp.clearID();
            }
            if (temp != null) {
                temp.addItemID(f.getId());
            }
            i++;
        }
        // A copy is needed because setRecords clears mRecord first, and callers pass mRecord
        // itself.
        List<FavoriteRecord> saver = new ArrayList<>();
        saver.addAll(favorites);
        setRecords(c, saver);
    }

    /**
     * Falls ein Favorit vorliegt, so wird dieser entfernt, ansonsten hinzugefügt.
     *
     * @param favorite Objekt, das entfernt/hinzugefügt wird
     */
    @Override
    public void toggleFavorite(Context c, T favorite) {
        // A known ID removes the record; otherwise it is added before the first group.
        if (isFavorite(favorite)) {
            removeFavorite(c, favorite);
        } else {
            addFavorite(c, favorite);
        }
    }

    /**
     * Folgende Methode dient zum effizienten Prüfen, ob eine beliebige ID im Id-Array vorhanden ist.
     * <br>
     *
     * @param id zu vergleichende ID
     * @return wahr, falls die ID vorhanden ist
     */
    @Override
    public boolean isFavorite(int id) {
        AppLog.trace(TAG, "isFavorite", true);
        AppLog.log(TAG, new Object[]{id}, true);
        // This is a set lookup over the IDs of all records, groups included.
        return mIds.contains(id);
    }
}
