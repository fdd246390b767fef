/*
 * Keeps an ordered list of favorite records and groups for one preference key, persists it as JSON
 * in the Favoriten preferences file and notifies listeners when favorites are added or removed.
 * The list is flat: ungrouped favorites come first, and each Group is followed by its own members
 * up to the next Group, which is how countGroupMembers, addFavorite and setFavorites read it.
 * Records are loaded in the constructor with a Gson whose RecordDeserializer picks each element's
 * class from its type field and the subclass mapping. Changes are saved by setFavorites through
 * setRecords and storeFavorites, and mIds caches record ids so isFavorite needs no scan.
 */
package de.lansavia.clevertanken.base.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import de.lansavia.clevertanken.backend.tanken.model.favorites.FavoriteRecord;
import de.lansavia.clevertanken.backend.tanken.model.favorites.FavoritesProvider;
import de.lansavia.clevertanken.backend.tanken.model.favorites.Group;
import de.lansavia.clevertanken.backend.tanken.model.favorites.OnFavoritesChangedListener;
import de.lansavia.clevertanken.base.tools.ListenerHub;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.log.DebugLog;

public abstract class BaseFavoritesProvider<T extends FavoriteRecord> extends ListenerHub<OnFavoritesChangedListener> implements FavoritesProvider<T> {
    public static final String PREFS_NAME = "Favoriten";
    private static final String TAG = "BaseFavoritesProvider";
    public static final String EXTRA_FAVORITE_ID = "extra.favorite";
    /**
     * Ids of every record in mRecord, groups included, rebuilt by loadFavorites and setRecords.
     */
    private final Set<Integer> mIds = new HashSet<>();
    private final String mPreferenceKey;
    private final Gson mGson;
    /**
     * The single source of ordering; getRecords hands out this list itself, so outside changes
     * alter provider state without storing it.
     */
    private final List<FavoriteRecord> mRecord;

    public BaseFavoritesProvider(Context context, String preferenceKey) {
        super();

        mPreferenceKey = preferenceKey;
        mRecord = new ArrayList<>();

        // createGson calls the abstract getClassTypeMapping while the base constructor runs,
        // before subclass fields are assigned, so implementations must not read their own instance
        // fields.
        mGson = createGson();

        loadFavorites(context);
    }

    /**
     * Maps each Group to the records that follow it until the next Group; records before the first
     * Group belong to no group and are left out, so [A, G1, x, G2] yields G1 to [x] and G2 to an
     * empty list.
     */
    private Map<Group, List<FavoriteRecord>> countGroupMembers() {
        Map<Group, List<FavoriteRecord>> result = new HashMap<>();

        Group currentGroup = null;
        List<FavoriteRecord> currentGroupList = null;
        for (FavoriteRecord r : mRecord) {
            if (r instanceof Group) {
                // Before we move on, save the previous group.
                if (null != currentGroup) {
                    result.put(currentGroup, currentGroupList);
                }
                currentGroup = (Group) r;
                currentGroupList = new ArrayList<>();
            } else {
                if (null != currentGroup) {
                    currentGroupList.add(r);
                }
            }
        }

        // save the last
        if (null != currentGroup) {
            result.put(currentGroup, currentGroupList);
        }

        return result;
    }

    private Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapter(new TypeToken<List<FavoriteRecord>>(){}.getType(), new RecordDeserializer(getClassTypeMapping()))
                .create();
    }

    protected abstract Map<FavoriteRecord.FavoriteRecordType, Class> getClassTypeMapping();

    /**
     * Positions match mRecord, which removeFavorite relies on to turn an id into a list index.
     */
    private List<Integer> ids() {
        List<Integer> result = new ArrayList<>();
        for (FavoriteRecord r : mRecord) {
            result.add(r.getId());
        }
        return result;
    }

    private void loadFavorites(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key falls back to the default, which parseFavorites turns into an empty list.
        String favoritesJson = settings.getString(mPreferenceKey, "");
        mRecord.clear();
        mRecord.addAll(parseFavorites(favoritesJson));
        mIds.clear();
        for (FavoriteRecord r : mRecord) {
            mIds.add(r.getId());
        }
        DebugLog.debug(TAG, "geladene favoriten: " + mRecord.size());
    }

    private void notifyFavoriteAdded(int favoriteId) {
        // Calls onAdded with the favorite id; the null return carries no result.
        notify(listener -> {
            listener.onAdded(favoriteId);
            return null;
        });
    }

    private void notifyFavoriteRemoved(int favoriteId) {
        notify(listener -> {
            listener.onRemoved(favoriteId);
            return null;
        });

    }

    /**
     * Any parse error leaves result as the initial empty list, and a null from Gson is replaced by
     * an empty list too, so callers never get null.
     */
    private List<FavoriteRecord> parseFavorites(String favoritesJson) {
        List<FavoriteRecord> result = new ArrayList<>();
        try {
            result = mGson.fromJson(favoritesJson, new TypeToken<List<FavoriteRecord>>() {
            }.getType());
            if (result != null) {
                return result;
            }

            return new ArrayList<>();

        } catch (JsonSyntaxException e) {
            DebugLog.error(TAG, "Parsing error: " + e.getMessage());
        } catch (Exception e) {
            DebugLog.error(TAG, "Parsing error: " + e.getMessage());
        }
        return result;
    }

    /**
     * record must not be mRecord itself, since mRecord is cleared before the copy; setFavorites
     * always passes a fresh list.
     */
    private void setRecords(final Context context, List<FavoriteRecord> record) {
        DebugLog.debug(TAG + " SET RECORDS ", "" + record.size());

        mRecord.clear();
        mRecord.addAll(record);
        mIds.clear();
        for (FavoriteRecord r : mRecord) {
            mIds.add(r.getId());
        }
        storeFavorites(context);
    }

    private void storeFavorites(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Only @Expose fields are written, while loading uses mGson without that filter, so the
        // type field read by RecordDeserializer has to be among the exposed fields.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

        String json = gson.toJson(mRecord);
        editor.putString(mPreferenceKey, json);
        editor.apply();
        DebugLog.debug(TAG, "gespeicherte favoriten: " + mRecord.size());
    }

    @Override
    public void addFavorite(Context context, FavoriteRecord favorite) {
        DebugLog.logMethodCall(TAG, "favoritenHinzufuegen");
        if (!(favorite instanceof Group)) {
            List<FavoriteRecord> backup = new ArrayList<>();
            backup.addAll(mRecord);

            // Einfügeposition: vor der ersten Gruppe, sonst am Ende
            int lastIndexOfAlleGruppe = 0;
            // Counts leading non-group records, refreshing their index on the way; for [A, B, G1,
            // C] the loop stops at G1 with lastIndexOfAlleGruppe 2, so the new favorite lands
            // between B and G1, and on an empty list it goes to 0.
            for (int i = 0; i < mRecord.size(); i++) {
                FavoriteRecord f = mRecord.get(i);
                f.setIndex(i);

                if (f instanceof Group) {
                    break;
                }

                lastIndexOfAlleGruppe = i + 1;
            }

            DebugLog.debug(TAG, lastIndexOfAlleGruppe + "..");
            backup.add(lastIndexOfAlleGruppe, favorite);
            // setFavorites renumbers the copy, rebuilds group member ids, replaces mRecord and
            // stores it before listeners hear of the addition.
            setFavorites(context, backup);
            notifyFavoriteAdded(favorite.getId());
        } else {
            addGroup(context, (Group) favorite);
        }
    }

    @Override
    public void addGroup(Context context, Group group) {
        // A new group goes after every existing record and is stored at once; no listener is
        // notified.
        mRecord.add(group);
        storeFavorites(context);
    }

    @Override
    public void deleteGroup(Context context, Group selectedGroup) {
        // Looks up by equals first and falls back to a Group with the same id; an unknown group
        // leaves everything unchanged.
        int pos = mRecord.indexOf(selectedGroup);
        if (pos < 0) {
            for (int i = 0; i < mRecord.size(); i++) {
                FavoriteRecord r = mRecord.get(i);
                if (r instanceof Group && r.getId() == selectedGroup.getId()) {
                    pos = i;
                    break;
                }
            }
        }

        if (pos < 0) {
            return;
        }

        mRecord.remove(pos);
        int newPosition = 0;

        boolean foundSelected = false;

        // Moves the deleted group's former members, the records from pos up to the next Group,
        // into the ungrouped block: newPosition ends at the first Group before pos, or at pos when
        // none precedes it, so deleting G2 from [A, G1, x, G2, z] gives [A, z, G1, x].
        for (int i = 0; i < mRecord.size(); i++) {
            FavoriteRecord record = mRecord.get(i);

            if (i >= pos) {
                if (record instanceof Group) {
                    break;
                }

                // Removing at i and reinserting at newPosition, never past i, keeps i+1 pointing
                // at the next unprocessed record.
                mRecord.remove(i);
                mRecord.add(newPosition, record);

                newPosition++;
            } else {
                if (!foundSelected) {
                    if (record instanceof Group) {
                        foundSelected = true;
                        newPosition = i;
                    }

                    if (!(record instanceof Group)) {
                        newPosition = i + 1;
                    }
                }
            }
        }

        setFavorites(context, mRecord);
    }

    @Override
    public int getFavoriteCount() {
        int count = 0;
        for (FavoriteRecord r : mRecord) {
            if (!(r instanceof Group)) {
                count += 1;
            }
        }
        return count;
    }

    public int getFavoriteGroupCount() {
        return countGroupMembers().keySet().size();
    }

    /**
     * @return a List of Ids as List of Integers excluding instances of {@link Group}.
     */
    @Override
    public List<Integer> getFavoriteIds() {
        List<Integer> result = new ArrayList<>();
        for (FavoriteRecord r : mRecord) {
            if (!(r instanceof Group)) {
                result.add(r.getId());
            }
        }
        return result;
    }

    /**
     * liefert die Liste aller gespeicherten Favoriten
     *
     * @return Liste der gespeicherten Favoriten ohne Gruppen
     */
    @Override
    public List<T> getFavorites() {
        List<T> elements = new ArrayList<>();

        for (FavoriteRecord r : mRecord) {
            if (!(r instanceof Group)) {
                // Unchecked cast: non-group records are taken as T, which holds when
                // getClassTypeMapping maps only to T classes.
                elements.add((T) r);
            }
        }
        return elements;
    }

    @Override
    public int getGroupCount() {
        return getGroups().size();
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

    /**
     * @return a representation of the full stored record as List of {@link FavoriteRecord}
     * containing both stations as well as groups
     */
    @Override
    public List<FavoriteRecord> getRecords() {
        DebugLog.debug(TAG + " GET RECORDS ", "" + mRecord.size());
        return mRecord;
    }

    /**
     * Überprüft, ob das übergebene Element ein gespeicherter Favorit ist
     *
     * @param element das zu untersuchende Element
     * @return true, wenn das angegebene Element ein Favorit ist
     */
    @Override
    public boolean isFavorite(T element) {
        return isFavorite(element.getId());
    }

    @Override
    public void moveItem(final int from, final int to) {
        // Clamps to the last position and swaps both records together with their index values, so
        // from 0 to 5 in a three-record list exchanges positions 0 and 2; nothing is stored and
        // group member ids stay as they were until setFavorites runs.
        int targetPosition = Math.min(to, mRecord.size() - 1);

        FavoriteRecord movedRecord = mRecord.get(from);
        movedRecord.setIndex(targetPosition);

        FavoriteRecord targetRecord = mRecord.get(targetPosition);
        targetRecord.setIndex(from);

        Collections.swap(mRecord, from, targetPosition);
    }

    @Override
    public void removeFavorite(Context context, T favorite) {
        // entfernt den Marker aus der Liste der Favoriten
        int index = ids().indexOf(favorite.getId());
        // An id not in the list changes nothing and sends no notification.
        if (index >= 0) {
            mRecord.remove(index);
            // Once the last non-group favorite is gone, the remaining groups are dropped too, so
            // the stored list becomes empty.
            if (getFavoriteCount() == 0) {
                mRecord.clear();
            }
            setFavorites(context, mRecord);
            notifyFavoriteRemoved(favorite.getId());
        }
    }

    @Override
    public void setFavorites(Context context, List<? extends FavoriteRecord> list) {
        int index = 0;
        Group currentGroup = null;
        // Gives each record its position as index and rebuilds each group's item ids from the
        // records after it; the group's own id is added as well, since it is already the current
        // group when reached, so [A, G1, x] leaves G1 with the ids of G1 and x and A in no group.
        for (FavoriteRecord f : list) {
            f.setIndex(index);
            if (f instanceof Group) {
                currentGroup = (Group) f;
                currentGroup.clearID();
            }

            if (null != currentGroup) {
                currentGroup.addItemID(f.getId());
            }

            index++;
        }

        // Copying into neu lets callers pass mRecord itself, which setRecords clears before
        // refilling.
        List<FavoriteRecord> neu = new ArrayList<>();
        neu.addAll(list);
        setRecords(context, neu);
    }

    @Override
    public void toggleFavorite(Context context, T element) {
        // fügt den Marker der Liste der Favoriten hinzu bzw. entfernt diesen bei bereits vorhandener ID
        if (isFavorite(element)) {
            removeFavorite(context, element);
        } else {
            addFavorite(context, element);
        }
    }

    /**
     * @param id the item id to be checked
     * @return true if the given id is a favorite element
     */
    @Override
    public boolean isFavorite(int id) {
        DebugLog.logMethodCallIfTraced(TAG, "isFavorite", true);
        DebugLog.logParametersIfTraced(TAG, new Object[]{id}, true);
        // mIds also holds group ids, so a group's id answers true here.
        return mIds.contains(id);
    }

    /**
     * Registered only for List<FavoriteRecord>, so it parses the top-level array while each
     * element is read by mGson with its concrete class; a type with no class in classMap is
     * skipped with a warning, and a name unknown to the enum makes valueOf throw, which
     * parseFavorites catches, leaving nothing loaded.
     */
    private class RecordDeserializer implements JsonDeserializer<List<FavoriteRecord>> {

        private Map<FavoriteRecord.FavoriteRecordType, Class> classMap;

        private RecordDeserializer(Map<FavoriteRecord.FavoriteRecordType, Class> classMap) {
            this.classMap = classMap;
        }

        @Override
        public List<FavoriteRecord> deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            final List<de.lansavia.clevertanken.backend.tanken.model.favorites.FavoriteRecord> result = new ArrayList<>();
            DebugLog.debug("Favoriten DESERIALIZER", "STORED: " + json.toString());
            if (json.isJsonArray()) {
                for (JsonElement e : json.getAsJsonArray()) {
                    DebugLog.debug("Favoriten", "type: " + e.getAsJsonObject().get("type"));
                    FavoriteRecord.FavoriteRecordType recordTypeFromElement = FavoriteRecord.FavoriteRecordType.valueOf(e.getAsJsonObject().get("type").getAsString());

                    if (recordTypeFromElement == FavoriteRecord.FavoriteRecordType.GROUP) {
                        // Parsing a single element with mGson does not re-enter this deserializer,
                        // since it handles only the list type.
                        result.add(mGson.fromJson(e, Group.class));
                    } else {
                        Class recordType = classMap.get(recordTypeFromElement);
                        if (recordType != null) {
                            result.add((FavoriteRecord) mGson.fromJson(e, recordType));
                        } else {
                            DebugLog.warn(TAG, "No class given for type " + recordTypeFromElement.name() + ". Ignoring input");
                        }
                    }
                    DebugLog.debug("APP DESERIALIZE", recordTypeFromElement + "..." + type.toString());
                }

                return result;
            } else {
                // Anything but a JSON array yields an empty list.
                return result;
            }
        }
    }
}
