/*
 * Keeps the app's single price alarm: a threshold price, a fuel type, and active and synced flags.
 * These are loaded from PriceAlarmPrefs when the instance is built and written back through the
 * save helpers. Activation uses the stored push token, asks the messaging service once if none is
 * stored, then registers the price, fuel type value and favorite ids with the backend, and updates
 * the stored registration on success. Deactivation and favorite syncing go through the same
 * BackendCaller, and callbacks report results with the status codes below.
 */
package de.lansavia.clevertanken.models;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import de.lansavia.clevertanken.BaseCleverTankenActivity;
import de.lansavia.clevertanken.base.backend.BackendUtils;
import de.lansavia.clevertanken.base.model.Tankstelle;
import de.lansavia.clevertanken.base.model.enums.Spritsorte;
import de.lansavia.clevertanken.services.MyFirebaseMessagingService;

import java.math.BigDecimal;
import java.util.List;

import preferences.PriceAlarmPrefs;

import backend.BackendCaller;

import logging.AppLog;

public class PriceAlarm {

   /**
    * These codes are passed as the error argument of the callbacks; 0 means no error.
    */
   public static final int DEACTIVATE_ERROR_BACKEND  = 1;

   public static final int DEACTIVATE_NONE = 0;

   public static final int ACTIVATE_ERROR_BACKEND  = 1;

   public static final int ACTIVATE_ERROR_NO_TOKEN  = 2;

   public static final int ACTIVATE_NONE = 0;

   private static final String TAG = "PriceAlarm";

   private boolean synced;
   private boolean active;

   private float price;
   private Spritsorte spritSorte;

   private Favoriten favorites;
   private BackendCaller backendCaller;

   private static PriceAlarm instance = null;

   /**
    * Starts at 0.01, which loadStateActive replaces with the stored price when the alarm is
    * active.
    */
   private PriceAlarm(final Context context) {
      this(context, 0.01f);
   }

   public static PriceAlarm getInstance(final Context context) {
      if (instance == null) {
         instance = new PriceAlarm(context);
      }
      return instance;
   }

   /**
    * Unlike the one-argument form, this overwrites the price of an instance that already exists.
    */
   public static PriceAlarm getInstance(final Context context, float price) {
      if (instance == null) {
         instance = new PriceAlarm(context, price);
      } else {
         instance.setPrice(price);
      }
      return instance;
   }

   private PriceAlarm(final Context context, float price) {
      this.price = price;

      backendCaller = BackendCaller.getInstance(context);
      favorites = Favoriten.getInstance(context);

      // The active flag must load before migration, which reads it. After loading, an active alarm
      // without a stored fuel type asks the user to register again.
      loadStateActive(context);
      loadStateSynced(context);
      loadStateSpritsorte(context);

      migration(context);

      if (active && spritSorte == null) {
         Toast.makeText(context, "Bitte re" + "gistrieren Sie sich erne" + "ut für den Preisalarm.", Toast.LENGTH_LONG).show();
      }
   }

   /**
    * The fuel type is stored even when the method returns early, and an active alarm keeps its
    * saved threshold. Otherwise the cheapest current station price minus one cent becomes the
    * proposal, rounded half up to two decimals: 1.659 gives 1.649, which rounds to 1.65.
    */
   public void calculateInitialPrice(final Spritsorte spritSorte, final List<Tankstelle> stations) {
      this.spritSorte = spritSorte;
      AppLog.log(TAG, "spritsorte for price alarm: " + spritSorte.name() + " (id: " + spritSorte.getValue() + ")");

      if (active || stations == null || stations.size() == 0) {
         return;
      }

      float lowestPrice = 9.999f;

      for (final Tankstelle one : stations) {
         float compare = one.getAktuellerPreis().getPreis();
         if (compare < lowestPrice) {
            lowestPrice = compare;
         }
      }

      // If the value is unchanged from its start, no station was cheaper than it, and the price
      // stays as it was.
      if (lowestPrice == 9.999f) {
         return;
      }

      price = lowestPrice - 0.01f;
      price = new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

      AppLog.log(TAG, "price set to: " + price);
   }

   public float decreasePrice() {
      // Moves down in one-cent steps only while the price is above 0.01, so repeated presses stop
      // near one cent instead of reaching zero or below.
      if (price > 0.01) {
         price -= 0.01f;
      }
      return price;
   }

   public void deactivate(final BaseCleverTankenActivity activity, final OnDeactivationCallback callback) {
      backendCaller.deactivatePriceAlarm(activity, new BackendCaller.BackendCallback() {
         @Override
         public void onFinish(boolean success) {
            // Stored alarm settings are cleared only when the backend confirms; on failure they
            // stay, and the callback gets DEACTIVATE_ERROR_BACKEND.
            if (success) {
               PriceAlarmPrefs.clear(activity);
            }
            if (callback != null) {
               callback.onFinished(success, (success ? DEACTIVATE_NONE : DEACTIVATE_ERROR_BACKEND));
            }
         }
      });
   }

   public float getPrice() {
      return price;
   }

   /**
    * Sends the alarm again only when it is active, and passes no callback.
    */
   public void reregister(final Context context) {
      if (isActive()) {
         AppLog.log(TAG, "reregistering price alarm");
         activate(context, null);
      }
   }

   public void activate(final Context context, final OnActivationCallback callback) {
      final String token = PriceAlarmPrefs.getToken(context);
      activate(context, token, 0, callback);
   }

   /**
    * On the first call, an empty token makes it ask for a new one and retry with retryCount 1. If
    * the token is still empty then, the callback gets ACTIVATE_ERROR_NO_TOKEN. Without a fuel type
    * the method returns and calls no callback.
    */
   private void activate(final Context context, final String token, final int retryCount, final OnActivationCallback callback) {
      AppLog.log(TAG, "using token: " + token);
      if (TextUtils.isEmpty(token)) {
         if (retryCount > 0) {
            AppLog.logWarning(TAG, "Cannot activate price alarm -> missing token");
            if (callback != null) {
               callback.onFinished(false, ACTIVATE_ERROR_NO_TOKEN);
            }
            return;
         } else {
            MyFirebaseMessagingService.requestToken(context, new MyFirebaseMessagingService.TokenReceiver() {
               @Override
               public void onTokenReceived(String token) {
                  activate(context, token, retryCount + 1, callback);
               }
            });
         }
         return;
      }

      if (spritSorte == null) {
         return;
      }

      backendCaller.activatePriceAlarm(context, token, price, spritSorte.getValue(), favorites.getFavoriteIds(), new BackendCaller.BackendCallback() {
         @Override
         public void onFinish(boolean success) {
            if (success) {
               // The registration is updated only after the backend has accepted the alarm.
               PriceAlarmPrefs.updateRegistration(context, backendCaller, spritSorte.getValue());
            }
            if (callback != null) {
               callback.onFinished(success, (success ? ACTIVATE_NONE : ACTIVATE_ERROR_BACKEND));
            }
         }
      });
   }

   public interface OnDeactivationCallback {
      void onFinished(boolean success, int error);
   }

   public interface OnActivationCallback {
      void onFinished(boolean success, int error);
   }

   /**
    * Mirrors decreasePrice at the top end, stopping once the price reaches 9.99.
    */
   public float increasePrice() {
      if (price < 9.99f) {
         price += 0.01f;
      }
      return price;
   }

   public void setPrice(float price) {
      this.price = price;
   }

   /**
    * Saving writes the current price and fuel type along with the flag, so both should be set
    * before the state is stored.
    */
   public void setStateActive(Context context, boolean active) {
      this.active = active;
      saveStateActive(context);
   }

   public boolean isActive() {
      return active;
   }

   private void loadStateActive(Context context) {
      active = PriceAlarmPrefs.isActive(context);
      if (active) {
         this.price = PriceAlarmPrefs.getPrice(context);
      }
      AppLog.log(TAG, "price alarm state active: " + active);
   }

   private void loadStateSynced(Context context) {
      synced = PriceAlarmPrefs.isSynced(context);
      AppLog.log(TAG, "price alarm state synced: " + synced);
   }

   private void loadStateSpritsorte(Context context) {
      spritSorte = PriceAlarmPrefs.getSpritsorte(context);
      AppLog.log(TAG, "price alarm state spritsorte: " + spritSorte);
   }

   /**
    * Does nothing without an activity, or when the alarm is inactive or has no fuel type. The sync
    * result becomes the synced flag, and the fuel type and registration are written after every
    * reply, failed or not.
    */
   public void updateFavorites(final BaseCleverTankenActivity activity) {
      if (activity == null) {
         return;
      }
      if (!active || spritSorte == null) {
         return;
      }
      backendCaller.syncPriceAlarm(activity, new BackendCaller.BackendCallback() {
         @Override
         public void onFinish(boolean success) {
            synced = success;
            saveStateSynced(activity);

            saveStateSpritesorte(activity);

            PriceAlarmPrefs.updateRegistration(activity, backendCaller, spritSorte.getValue());
         }
      });
   }

   /**
    * Only warns when an active alarm was saved under an id type other than the current one; it
    * changes no state.
    */
   private void migration(Context context) {
      boolean oldIsActive = active;
      BackendUtils.IdType oldIdType = PriceAlarmPrefs.getSavedIdType(context);
      BackendUtils.IdType newIdType = BackendUtils.getIdType();
      if (oldIsActive && oldIdType != newIdType) {
         Toast.makeText(context, "Bitte re" + "gistrieren Sie sich erne" + "ut für den Preisalarm.", Toast.LENGTH_LONG).show();
      }
   }

   public boolean isSynced() {
      return synced;
   }

   private void saveStateSynced(Context context) {
      AppLog.log(TAG, "saving sync state: " + synced);
      PriceAlarmPrefs.setSynced(context, synced);
   }

   private void saveStateActive(Context context) {
      PriceAlarmPrefs.setActive(context, active);
      PriceAlarmPrefs.setPrice(context, price);
      PriceAlarmPrefs.setSpritsorte(context, spritSorte);
   }

   private void saveStateSpritesorte(Context context) {
      AppLog.log(TAG, "saving spritsorte: " + spritSorte);
      PriceAlarmPrefs.setSpritsorte(context, spritSorte);
   }
}
