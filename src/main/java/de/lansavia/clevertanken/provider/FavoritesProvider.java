/*
 * Content provider that lets a fixed set of packages read, add and remove gas-station favorites.
 * Each operation first compares the caller's package with allowedPackages; a rejected call gets
 * null or 0. query returns one row per favorite record with its index, type, name and id. insert
 * and delete build a Tankstelle that holds only the given id and pass it to the shared favorites
 * provider. Exceptions are logged and give null or 0.
 */
package de.lansavia.clevertanken.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import de.lansavia.clevertanken.backend.tanken.model.Tankstelle;
import de.lansavia.clevertanken.backend.tanken.model.favorites.FavoriteRecord;
import de.lansavia.clevertanken.backend.tanken.model.favorites.Group;
import de.lansavia.clevertanken.base.model.BaseFavoritesProvider;
import de.lansavia.clevertanken.base.tools.GasStationFavoritesProvider;

import java.util.List;

/**
 * Implementation of the {@link ContentProvider} interface for providing the clevertanken favorites as content data to connect apps on the same device.
 */
public class FavoritesProvider extends ContentProvider
{
    private static final String TAG = "FavoritesProvider";

    private static final String[] allowedPackages = new String[]
            {
                    "de.lansavia.clevertanken.skoda",
                    "cz.skodaauto.oneapp",
            };

    /**
     * Cursor columns, in the same order as the four add calls in fillCursor.
     */
    private static final String[] projection = new String[]
            {
                    "index",
                    "type",
                    "name",
                    "id",
            };

    /**
     * element.equals(null) is false, so a null calling package is rejected.
     */
    private boolean isCallerAllowed()
    {
        String packageName = getCallingPackage();

        for (String element : allowedPackages)
        {
            if (element.equals(packageName))
            {
                return true;
            }
        }

        return false;
    }

    private Cursor fillCursor(final GasStationFavoritesProvider provider, final MatrixCursor cursor)
    {
        // The cast is unchecked; each record is treated as a FavoriteRecord.
        for (FavoriteRecord entry : (List<FavoriteRecord>) provider.getRecords())
        {
            int index = entry.getIndex();
            // A station gives e.g. [index, "gasstation", "", 7] and a group named "Work" gives
            // [index, "group", "Work", 0]; any other kind of record is also typed "group".
            String type = entry instanceof Tankstelle?"gasstation":"group";
            String name = entry instanceof Group?((Group) entry).getName():"";
            int id = entry instanceof Tankstelle?((Tankstelle) entry).getId():0;

            MatrixCursor.RowBuilder rowBuilder = cursor.newRow();

            rowBuilder.add(index);
            rowBuilder.add(type);
            rowBuilder.add(name);
            rowBuilder.add(id);
        }

        return cursor;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs)
    {
        try
        {
            if (!isCallerAllowed())
            {
                return 0;
            }

            // Only the exact selection "id = ?" is handled; a non-numeric first argument throws
            // NumberFormatException, which the catch turns into 0.
            if (selection.equals("id = ?") && selectionArgs != null && selectionArgs.length > 0)
            {
                final int id = Integer.valueOf(selectionArgs[0]);

                BaseFavoritesProvider provider = GasStationFavoritesProvider.getInstance(getContext());
                // The station passed to removeFavorite carries only the id; no other field is set.
                Tankstelle station = new Tankstelle();
                station.setId(id);

                provider.removeFavorite(getContext(), station);

                // 1 is returned whenever removeFavorite returns without throwing.
                return 1;
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
        }

        return 0;
    }

    @Override
    public String getType(final Uri uri)
    {
        return "vnd.android.cursor.dir/vnd.clevertanken.favorites";
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values)
    {
        try
        {
            if (!isCallerAllowed())
            {
                return null;
            }

            // Only "id" is read; other values are ignored.
            if (values.containsKey("id"))
            {
                BaseFavoritesProvider provider = GasStationFavoritesProvider.getInstance(getContext());
                Tankstelle station = new Tankstelle();
                station.setId(values.getAsInteger("id"));
                provider.addFavorite(getContext(), station);

                // The URI ends in "/favorites/" and the station id.
                return Uri.parse("content://de.lansavia.clevertanken.FavoritesProvider/favorites/" + station.getId());
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
        }

        return null;
    }

    @Override
    public boolean onCreate()
    {
        return true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder)
    {
        try
        {
            if (!isCallerAllowed())
            {
                return null;
            }

            // The caller's projection, selection, arguments and sort order are ignored; all four
            // columns are always returned.
            return fillCursor(GasStationFavoritesProvider.getInstance(getContext()), new MatrixCursor(FavoritesProvider.projection));
        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
        }

        return null;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs)
    {
        // Updates are not supported and always report 0 rows.
        return 0;
    }
}
