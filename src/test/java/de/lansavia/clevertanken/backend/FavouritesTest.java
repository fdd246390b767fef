package de.lansavia.clevertanken.backend;

import android.content.Context;

import de.lansavia.clevertanken.backend.tanken.model.Tankstelle;
import de.lansavia.clevertanken.backend.tanken.model.favorites.FavoriteRecord;
import de.lansavia.clevertanken.backend.tanken.model.favorites.Group;
import de.lansavia.clevertanken.base.tools.GasStationFavoritesProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Local favourites and groups (key "key.favorites"). */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private static Tankstelle station(int id) {
        return new Tankstelle(id, "s" + id, "b", "str", "10115", "Berlin", "DE", 0, true, null, 52.5f, 13.4f,
                new ArrayList<>(), 1f, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), false);
    }

    @Test
    public void favouritesAndGroups() {
        Context context = RuntimeEnvironment.getApplication();
        GasStationFavoritesProvider favorites = GasStationFavoritesProvider.getInstance(context);
        favorites.setFavorites(context, new ArrayList<FavoriteRecord>());
        Tankstelle a = station(1001), b = station(2001);
        favorites.addFavorite(context, a);
        favorites.addFavorite(context, b);
        Group group = new Group();
        favorites.addFavorite(context, group);
        // the list screen moves b below the group
        List<FavoriteRecord> reordered = Arrays.asList(a, group, b);
        favorites.setFavorites(context, reordered);

        assertEquals(Arrays.asList(1001, 2001), favorites.getFavoriteIds());
        assertTrue(favorites.isFavorite(2001));
        assertEquals(Arrays.asList(group.getId(), 2001), group.getItemIDs());
        assertTrue(context.getSharedPreferences("Favoriten", 0).getAll().toString().contains("GROUP"));
    }
}
