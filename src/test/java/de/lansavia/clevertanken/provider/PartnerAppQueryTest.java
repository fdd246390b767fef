package de.lansavia.clevertanken.provider;

import android.content.AttributionSource;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import de.lansavia.clevertanken.backend.BackendCalls;
import de.lansavia.clevertanken.base.tools.CouponStorage;
import de.lansavia.clevertanken.base.tools.GasStationFavoritesProvider;
import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A partner app adds a favourite and reads the favourites; other apps are refused. */
@RunWith(RobolectricTestRunner.class)
public class PartnerAppQueryTest {

    private kotlin.jvm.functions.Function1<java.util.List<? extends de.lansavia.clevertanken.backend.campaign.model.Campaign>, Unit> couponListener;

    @Before
    public void freshStores() {
        ReflectionHelpers.setStaticField(GasStationFavoritesProvider.class, "instance", null);
        ReflectionHelpers.setStaticField(CouponStorage.class, "INSTANCE", null);
    }

    /** An installed app calls the provider: its uid and package, as a binder call sets them. */
    private static <T extends ContentProvider> T calledBy(T provider, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = 10000 + Math.abs(packageName.hashCode() % 9000);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ShadowBinder.setCallingUid(info.applicationInfo.uid);
        ReflectionHelpers.callInstanceMethod(ContentProvider.class, provider, "setCallingAttributionSource",
                ClassParameter.from(AttributionSource.class,
                        new AttributionSource.Builder(info.applicationInfo.uid).setPackageName(packageName).build()));
        return provider;
    }

    @Test
    public void partnerAddsAndReadsFavourites_otherAppsAreRefused() {
        Uri uri = Uri.parse("content://de.lansavia.clevertanken.FavoritesProvider/favorites");
        FavoritesProvider provider = calledBy(Robolectric.setupContentProvider(FavoritesProvider.class), "cz.skodaauto.oneapp");
        ContentValues values = new ContentValues();
        values.put("id", 4711);
        assertEquals(Uri.parse(uri + "/4711"), provider.insert(uri, values));

        Cursor cursor = provider.query(uri, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals(1, cursor.getCount());
        assertEquals("gasstation", cursor.getString(cursor.getColumnIndexOrThrow("type")));
        assertEquals(4711, cursor.getInt(cursor.getColumnIndexOrThrow("id")));

        assertEquals(1, provider.delete(uri, "id = ?", new String[] {"4711"}));
        assertEquals(0, provider.query(uri, null, null, null, null).getCount());

        calledBy(provider, "com.example.other");
        assertNull(provider.query(uri, null, null, null, null));
        assertNull(provider.insert(uri, values));
    }

    @Test
    public void partnerSavesTheDealOfAStationAndReadsTheDeals() throws Exception {
        BackendCalls.server();
        java.lang.reflect.Field single = CouponStorage.class.getDeclaredField("INSTANCE");
        single.setAccessible(true);
        single.set(null, null); // a process singleton: earlier tests may have loaded it already
        boolean[] loaded = {false};
        CouponStorage storage = CouponStorage.getInstance(RuntimeEnvironment.getApplication());
        couponListener = coupons -> {
            loaded[0] = true;
            return Unit.INSTANCE;
        };
        storage.registerListener(couponListener); // the store holds its listeners weakly
        storage.load();
        BackendCalls.waitFor(() -> loaded[0]);

        Uri uri = Uri.parse("content://de.lansavia.clevertanken.DealsProvider/deal");
        DealsProvider provider = calledBy(Robolectric.setupContentProvider(DealsProvider.class), "de.lansavia.clevertanken.skoda");
        ContentValues values = new ContentValues();
        values.put("id", 101);
        values.put("tankstellen_id", 1004);
        values.put("spritsorte", 3);
        assertEquals(Uri.parse(uri + "/101"), provider.insert(uri, values));
        BackendCalls.waitFor(() -> provider.query(uri, null, null, null, null).getCount() == 1);

        Cursor cursor = provider.query(uri, null, null, null, null);
        cursor.moveToFirst();
        assertEquals("101", cursor.getString(cursor.getColumnIndexOrThrow("id")));
        assertEquals("/static/campaigns/deal-101.html", cursor.getString(cursor.getColumnIndexOrThrow("html_url")));
    }
}
