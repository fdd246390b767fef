/*
 * Content provider that lets a fixed set of packages read, add and remove stored coupon deals.
 * Each operation first compares the calling package with allowedPackages; a rejected call gets
 * null or 0. query waits for CouponStorage to load and returns one row per coupon, holding its
 * campaign id and HTML URL. insert and delete look up one station through the backend favorites
 * search, parse the response and change the storage only when that station's V1 campaign has the
 * requested id. Their return value is produced once the request is issued and does not show
 * whether storage changed; exceptions are logged and give null or 0.
 */
package de.lansavia.clevertanken.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import de.lansavia.clevertanken.backend.campaign.model.Campaign;
import de.lansavia.clevertanken.backend.tanken.backend.legacy.GasStationResponse;
import de.lansavia.clevertanken.backend.tanken.backend.legacy.JsonParser;
import de.lansavia.clevertanken.backend.tanken.backend.legacy.LegacyBackendCaller;
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle;
import de.lansavia.clevertanken.backend.tanken.model.enums.SuchMethode;
import de.lansavia.clevertanken.base.auth.AuthRepository;
import de.lansavia.clevertanken.base.tools.CouponStorage;
import de.lansavia.clevertanken.base.tools.PicassoImagePrefetcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.settings.FusedLocationProvider;

/**
 * Implementation of the {@link ContentProvider} interface for providing the clevertanken deals as content data to connect apps on the same device.
 */
public class DealsProvider extends ContentProvider
{
    private static final String TAG = "DealsProvider";

    /**
     * Compared by exact string equality with the caller's package name.
     */
    private static final String[] allowedPackages = new String[]
            {
                    "de.lansavia.clevertanken.skoda",
                    "cz.skodaauto.oneapp",
            };

    /**
     * Cursor columns, in the same order as the two add calls in fillCursor.
     */
    private static final String[] projection = new String[]
            {
                    "id",
                    "html_url",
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

    /**
     * Each coupon becomes one row, e.g. campaign id "42" with its URL gives the row ["42", url];
     * an empty store gives the columns and no rows.
     */
    private Cursor fillCursor(final CouponStorage storage, final MatrixCursor cursor)
    {
        // Loaded and waited for before reading, so the cursor reflects what is currently stored.
        storage.awaitLoad();

        // The cast is unchecked; every stored entry must be a Campaign or the loop throws
        // ClassCastException.
        for (Campaign entry : (List<Campaign>) storage.getCouponList())
        {
            MatrixCursor.RowBuilder rowBuilder = cursor.newRow();

            rowBuilder.add(entry.getCampaignId());
            rowBuilder.add(entry.getHtmlUrl());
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

            // The selection must match this text exactly; a null selection throws and the catch
            // returns 0. Arguments are read as [0] campaign id, [1] station id and [2] fuel type,
            // and non-numeric values at [1] or [2] throw NumberFormatException, which also ends in
            // 0.
            if (selection.equals("id = ? AND tankstellen_id = ? AND spritsorte = ?") && selectionArgs != null && selectionArgs.length > 0)
            {
                // The search is for the single requested station id, with the requested fuel type.
                LegacyBackendCaller.getInstance(getContext(), AuthRepository.getInstance(getContext())).sucheFavoriten(null,
                        Integer.valueOf(selectionArgs[2]),
                        1,
                        10,
                        new ArrayList<>(Collections.singleton(Integer.valueOf(selectionArgs[1]))),
                        new LegacyBackendCaller.GenericCallback()
                        {
                            @Override
                            public void onFinish(SuchMethode suchmethode, String response)
                            {
                                if (!TextUtils.isEmpty(response))
                                {
                                    JsonParser parser = new JsonParser(FusedLocationProvider.getInstance(getContext()),
                                            PicassoImagePrefetcher.getInstance());

                                    // The lookup is by station id, so zero coordinates are passed
                                    // in place of a location.
                                    GasStationResponse station_response = parser.parse(response, 0.0, 0.0, true, false);

                                    if (station_response.getEntries() != null)
                                    {
                                        if (station_response.getEntries().size() > 0)
                                        {
                                            // Only the first entry is checked; the search asked
                                            // for a single station.
                                            Tankstelle station = (Tankstelle) station_response.getEntries().get(0);

                                            if (station.hasCampaignV1())
                                            {
                                                Campaign deal = station.getCampaignV1();
                                                // only remove the deal whose id was requested
                                                if (deal != null && deal.getCampaignId().equals(selectionArgs[0]))
                                                {
                                                    CouponStorage.getInstance(getContext().getApplicationContext()).removeCoupon(deal);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // On error nothing is changed in storage.
                            @Override
                            public void onError(int errorCode)
                            {

                            }
                        });

                // 1 is reported as soon as the request is issued, whatever the callback later
                // finds.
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
        // The same type is returned for every URI.
        return "vnd.android.cursor.dir/vnd.clevertanken.deals";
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

            // Both keys must be present; "spritsorte" is read without a check and may come back as
            // null.
            if (values.containsKey("id") && values.containsKey("tankstellen_id"))
            {
                LegacyBackendCaller.getInstance(getContext(), AuthRepository.getInstance(getContext())).sucheFavoriten(null,
                        values.getAsInteger("spritsorte"),
                        1,
                        10,
                        new ArrayList<>(Collections.singleton(values.getAsInteger("tankstellen_id"))),
                        new LegacyBackendCaller.GenericCallback()
                        {
                            @Override
                            public void onFinish(SuchMethode suchmethode, String response)
                            {
                                if (!TextUtils.isEmpty(response))
                                {
                                    JsonParser parser = new JsonParser(FusedLocationProvider.getInstance(getContext()),
                                            PicassoImagePrefetcher.getInstance());

                                    GasStationResponse station_response = parser.parse(response, 0.0, 0.0, true, false);

                                    if (station_response.getEntries() != null)
                                    {
                                        if (station_response.getEntries().size() > 0)
                                        {
                                            Tankstelle station = (Tankstelle) station_response.getEntries().get(0);

                                            if (station.hasCampaignV1())
                                            {
                                                Campaign deal = station.getCampaignV1();

                                                // The integer id is compared as text, e.g. id 42
                                                // must equal the campaign id "42".
                                                if (deal != null && deal.getCampaignId().equals(String.valueOf(values.getAsInteger("id"))))
                                                {
                                                    // Adds the station's V1 campaign only when its id
                                                    // matches the requested id.
                                                    CouponStorage.getInstance(getContext().getApplicationContext()).addCoupon(deal);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(int errorCode)
                            {

                            }
                        });

                // The URI ends in "/deal/" and the requested id, and it is returned even if no
                // coupon ends up added.
                return Uri.parse("content://de.lansavia.clevertanken.DealsProvider/deal/" + values.getAsInteger("id"));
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
        // Nothing is prepared here; each call fetches its singletons through the context.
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

            // The caller's projection, selection, arguments and sort order are ignored; the cursor
            // always has both columns.
            return fillCursor(CouponStorage.getInstance(getContext().getApplicationContext()), new MatrixCursor(DealsProvider.projection));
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
