package de.lansavia.clevertanken.backend.tanken.model.favorites;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A named header in the favourites list; the favourites after it (up to the next group) belong to
 * it, and their ids are kept in itemIDs when the list is stored. A group has no position.
 */
public class Group extends FavoriteRecord {

    private static int lastId = -(int) (System.currentTimeMillis() / 1000 % 1000000000);

    @Expose
    @SerializedName("type")
    @Keep
    private final FavoriteRecordType type = FavoriteRecordType.GROUP;

    @Expose
    @Keep
    private int id;

    @Expose
    @Keep
    private String name;

    @Expose
    @Keep
    private List<Integer> itemIDs = new ArrayList<>();

    /** A new group gets an id of its own, negative so it never equals a station id. */
    public Group() {
        synchronized (Group.class) {
            id = --lastId;
        }
    }

    @Override
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Integer> getItemIDs() {
        return itemIDs;
    }

    public void clearID() {
        itemIDs.clear();
    }

    public void addItemID(int id) {
        itemIDs.add(id);
    }

    @Override
    public double getLatitude() {
        return Double.MIN_VALUE;
    }

    @Override
    public double getLongitude() {
        return Double.MIN_VALUE;
    }

    @Override
    public boolean hasLocation() {
        return false;
    }
}
