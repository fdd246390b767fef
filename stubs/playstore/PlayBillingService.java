/*
 * Stand-in for the Play Store's billing service (package com.android.vending, bound for the intent
 * "com.android.vending.billing.InAppBillingService.BIND"; no Play Store runs under Robolectric). The
 * served Play Billing library binds it and calls it over the store's AIDL interface
 * com.android.vending.billing.IInAppBillingService, as it calls the store on a phone. It answers as the
 * store answers a user who has not paid: billing is supported; there are no purchases; the products of
 * data/products.json are offered with their offers and prices; a purchase flow opens the store's purchase
 * screen, which ends with nothing bought (purchaseScreenClosed). Only a test's own call (reportPurchase)
 * makes it list a purchase, with the signature the test gives: the store's signature with the app's key
 * can't be made here, and the app's purchase check decides.
 */
package playstore;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PlayBillingService extends Binder {

    public static final String PACKAGE = "com.android.vending";
    public static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
    public static final ComponentName COMPONENT = new ComponentName(PACKAGE, "com.android.vending.billing.InAppBillingService");
    /** The store's purchase screen, which the buy intent opens. */
    public static final String PURCHASE_SCREEN = "com.android.vending.billing.PURCHASE";

    private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    // The interface's transaction codes for the methods the library calls.
    private static final int IS_BILLING_SUPPORTED = 1;
    private static final int GET_BUY_INTENT_EXTRA_PARAMS = 8;
    private static final int IS_BILLING_SUPPORTED_EXTRA_PARAMS = 10;
    private static final int GET_PURCHASES_EXTRA_PARAMS = 11;
    private static final int GET_SKU_DETAILS_EXTRA_PARAMS = 901;
    // BillingResponseCode values
    private static final int OK = 0, USER_CANCELED = 1, ITEM_UNAVAILABLE = 4;

    /** Purchases a test reported: {product type, purchase data, signature}. */
    private static final List<String[]> purchases = new CopyOnWriteArrayList<>();

    private final Context context;
    private final JSONArray products;

    /** The store of a newly started device: nothing bought. */
    public PlayBillingService(Context context) {
        this.context = context.getApplicationContext();
        purchases.clear();
        try (InputStream in = PlayBillingService.class.getResourceAsStream("data/products.json")) {
            products = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A test's own call: the store lists a purchase of the product from now on, signed with the given
     * signature (the store would sign it with the app's licence key, which is not here).
     */
    public static void reportPurchase(String productId, String type, String signature) {
        String data = "{\"productId\":\"" + productId + "\",\"purchaseToken\":\"" + UUID.randomUUID()
                + "\",\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseState\":0,\"acknowledged\":true,\"autoRenewing\":true}";
        purchases.add(new String[] {type, data, signature});
    }

    /** The store's purchase screen closed by the user without paying: its result data (with Activity.RESULT_CANCELED). */
    public static Intent purchaseScreenClosed() {
        return new Intent().putExtra("RESPONSE_CODE", USER_CANCELED).putExtra("DEBUG_MESSAGE", "User canceled");
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != IS_BILLING_SUPPORTED && code != IS_BILLING_SUPPORTED_EXTRA_PARAMS && code != GET_PURCHASES_EXTRA_PARAMS
                && code != GET_SKU_DETAILS_EXTRA_PARAMS && code != GET_BUY_INTENT_EXTRA_PARAMS) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        data.readInt(); // apiVersion
        data.readString(); // packageName
        reply.writeNoException();
        if (code == IS_BILLING_SUPPORTED || code == IS_BILLING_SUPPORTED_EXTRA_PARAMS) {
            reply.writeInt(OK); // subscriptions and in-app products, at every API version
            return true;
        }
        Bundle answer;
        if (code == GET_PURCHASES_EXTRA_PARAMS) {
            answer = purchases(data.readString());
        } else if (code == GET_SKU_DETAILS_EXTRA_PARAMS) {
            String type = data.readString();
            answer = details(type, readBundle(data).getStringArrayList("ITEM_ID_LIST"));
        } else {
            String productId = data.readString();
            answer = buyIntent(productId, data.readString());
        }
        reply.writeInt(1);
        answer.writeToParcel(reply, 0);
        return true;
    }

    private static Bundle readBundle(Parcel data) {
        return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : new Bundle();
    }

    private static Bundle result(int responseCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", responseCode);
        return bundle;
    }

    private static Bundle purchases(String type) {
        ArrayList<String> ids = new ArrayList<>(), datas = new ArrayList<>(), signatures = new ArrayList<>();
        for (String[] purchase : purchases) {
            if (purchase[0].equals(type)) {
                try {
                    ids.add(new JSONObject(purchase[1]).getString("productId"));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                datas.add(purchase[1]);
                signatures.add(purchase[2]);
            }
        }
        Bundle bundle = result(OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", ids);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", datas);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    private JSONObject product(String productId, String type) {
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.optJSONObject(i);
            if (product.optString("productId").equals(productId) && product.optString("type").equals(type)) {
                return product;
            }
        }
        return null;
    }

    private Bundle details(String type, List<String> productIds) {
        ArrayList<String> details = new ArrayList<>();
        for (String productId : productIds) {
            JSONObject product = product(productId, type);
            if (product != null) {
                details.add(product.toString());
            }
        }
        Bundle bundle = result(OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    private Bundle buyIntent(String productId, String type) {
        if (product(productId, type) == null) {
            return result(ITEM_UNAVAILABLE);
        }
        Intent screen = new Intent(PURCHASE_SCREEN).setPackage(PACKAGE).putExtra("productId", productId).putExtra("type", type);
        Bundle bundle = result(OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }
}
