package de.lansavia.clevertanken.backend.tanken.backend.legacy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;
import android.widget.ImageView;

import de.lansavia.clevertanken.backend.BaseCleverTankenService;
import de.lansavia.clevertanken.backend.BaseService;
import de.lansavia.clevertanken.backend.ServiceCallback;
import de.lansavia.clevertanken.backend.images.ImageService;
import de.lansavia.clevertanken.backend.tanken.backend.BackendUtils;
import de.lansavia.clevertanken.backend.tanken.backend.CleverTankenService;
import de.lansavia.clevertanken.backend.tanken.model.AlertNotification;
import de.lansavia.clevertanken.backend.tanken.model.enums.SuchMethode;
import de.lansavia.clevertanken.backend.tanken.model.featured.FeaturedApp;

import java.util.List;

import app.log.DebugLog;

import support.AndroidContext;

/**
 * This is the main backend caller class. It is a singleton class, please call {@link #getInstance(Context, BaseCleverTankenService.ITokenInterface)} to call backend methods.
 * The calls will automatically call the CallInterface, if not null. Otherwise there will be no UI response.
 */
@Deprecated
public class LegacyBackendCaller {

    /** LOG_TAG form classname */
    private static final String TAG = LegacyBackendCaller.class.getSimpleName();

    /** Singleton instance */
    private static LegacyBackendCaller instance;

    /** Global debug switch */
    public static final Configuration CONFIGURATION = new Configuration();

    /** Internal remote service instance */
    private final CleverTankenService service;

    /** Internal service for downloading/caching images */
    private final ImageService imageService;

    /**
     * Creates a new BackendCaller instance.
     * 
     * @param context Current context
     * @param tokenInterface Token interface implementation
     */
    @Deprecated
    private LegacyBackendCaller(final Context context, final BaseCleverTankenService.ITokenInterface tokenInterface) {
        DebugLog.logMethodCall(TAG, "BackendCaller");
        // CONFIGURATION is read when the instance is built, so this log line shows the setting in
        // effect at creation only.
        DebugLog.debug(TAG, "using beta server: " + CONFIGURATION.useBetaServer());
        this.service = new CleverTankenService(context, tokenInterface);
        this.imageService = new ImageService(context, tokenInterface);
        // Runs once per process lifetime of the singleton, because the constructor only runs on
        // the first getInstance call.
        BackendUtils.init(context);
    }

    /**
     * Returns the singleton object for this class
     * 
     * @param context Current context
     * @return Singleton instance
     */
    public static LegacyBackendCaller getInstance(final Context context, final BaseCleverTankenService.ITokenInterface tokenInterface) {
        // The instance is created lazily without locking, and only the first call's context and
        // token interface are kept. Later calls get the same instance and their arguments are
        // ignored, so a different token interface passed afterwards has no effect.
        if (instance == null) {
            instance = new LegacyBackendCaller(context, tokenInterface);
        }
        return instance;
    }

    /**
     * @param callInterface Call interface
     * @param callback Callback
     * @param searchMethod Used search method
     * @return A service callback for the caller interface and generic callback
     */
    private static ServiceCallback<String> getServiceCallback(final CallInterface callInterface, final GenericCallback callback, final SuchMethode searchMethod) {
        // The progress flag is raised here, while the callback is being built. Because arguments
        // are evaluated first, this happens before the service call starts. Both outcomes lower
        // the flag before the caller's callback runs, so the callback already sees it cleared.
        if (callInterface != null) {
            callInterface.setBackendCallInProgress(true);
        }
        return new ServiceCallback<String>() {
            @Override
            public void onError(BaseService.Error error) {
                if (callInterface != null) {
                    callInterface.setBackendCallInProgress(false);
                }
                if (callback != null) {
                    // Failures are reported as onFinish with a null result, and the error details
                    // are dropped. GenericCallback.onError is never called from this class, so
                    // callers must treat a null result as failure.
                    callback.onFinish(searchMethod, null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                if (callInterface != null) {
                    callInterface.setBackendCallInProgress(false);
                }
                if (callback != null) {
                    callback.onFinish(searchMethod, result);
                }
            }
        };
    }

    /**
     * Downloads an image from the given URL asynchronously
     * 
     * @param fileUrl Image URL
     * @param callback Callback executed when finished
     */
    @Deprecated
    @AndroidContext
    public void downloadImage(final String fileUrl, final ImageCallback callback) {
        // The callback is invoked without a null check, so callers must pass one. The lambda
        // returns null only because the image service's function type has a return value.
        this.imageService.downloadImage(fileUrl, (bitmap) -> {
            callback.onFinished(bitmap);
            return null;
        });
    }

    /**
     * Downloads an image from the given URL synchronously
     *
     * @param fileUrl Image URL
     * @return The corresponding Bitmap object
     */
    @Deprecated
    @AndroidContext
    public Bitmap downloadImageSynchronous(final String fileUrl) {
        // The bitmap is returned directly instead of through a callback, so the caller waits for
        // the download.
        return this.imageService.downloadImage(fileUrl);
    }

    /**
     * Querys the {@link CleverTankenService} for all station with the provided clever deal id
     * 
     * @param callInterface Call interface
     * @param vergroesserungsradius radius to include stations outside of applied filter
     * @param cleverDealID Current Clever deal ID
     * @param callback Callback to be executed when finished
     */
    @Deprecated
    @AndroidContext
    public void getStationsWithCleverDeal(final CallInterface callInterface, final int vergroesserungsradius, final int cleverDealID, final GenericCallback callback) {
        DebugLog.logMethodCall(TAG, "getStationsWithCleverDeal");
        DebugLog.debug(TAG, "cleverDealID: " + cleverDealID);
        // The service takes the deal id before the radius, the reverse of this method's parameter
        // order. Check the order when editing.
        this.service.stationsWithCleverDeals(cleverDealID, vergroesserungsradius, getServiceCallback(callInterface, callback, SuchMethode.CLEVER_DEALS));
    }

    /**
     * Gibt fuer die Intro eine Empfehlung von Apps UNSER TIPP
     * 
     * @param callInterface Call interface
     * @param callback called at finish
     */
    @Deprecated
    @AndroidContext
    public void holeFeaturedApps(final CallInterface callInterface, final FeaturedAppsCallback callback) {
        DebugLog.logMethodCall(TAG, "holeFeaturedApps");
        // Same progress-flag pattern as getServiceCallback, but with a typed result.
        // FeaturedAppsCallback.onError is never called here; failure arrives as onFinish(null).
        if (callInterface != null) {
            callInterface.setBackendCallInProgress(true);
        }
        this.service.getFeaturedApps(new ServiceCallback<List<FeaturedApp>>() {
            @Override
            public void onError(BaseService.Error error) {
                if (callInterface != null) {
                    callInterface.setBackendCallInProgress(false);
                }
                if (callback != null) {
                    callback.onFinish(null);
                }
            }

            @Override
            public void onSuccess(int statusCode, List<FeaturedApp> result) {
                if (callInterface != null) {
                    callInterface.setBackendCallInProgress(false);
                }
                if (callback != null) {
                    callback.onFinish(result);
                }
            }
        });
    }

    /**
     * Retrieves the alert notification from backend
     * 
     * @param callInterface Call interface
     * @param callback called at finish
     */
    @Deprecated
    @AndroidContext
    public void holeStartInfos(final CallInterface callInterface, final AlertNotificationCallback callback) {
        DebugLog.logMethodCall(TAG, "holeStartInfos");
        // A failed request arrives as onFinish(null); AlertNotificationCallback.onError is never
        // called from this class.
        if (callInterface != null) {
            callInterface.setBackendCallInProgress(true);
        }
        // START_INFO_SWITCH is read on every call, so a change to CONFIGURATION applies to the
        // next request.
        this.service.getStartInfos(CONFIGURATION.START_INFO_SWITCH, new ServiceCallback<AlertNotification>() {
            @Override
            public void onError(BaseService.Error error) {
                if (callInterface != null) {
                    callInterface.setBackendCallInProgress(false);
                }
                if (callback != null) {
                    callback.onFinish(null);
                }
            }

            @Override
            public void onSuccess(int statusCode, AlertNotification result) {
                if (callInterface != null) {
                    callInterface.setBackendCallInProgress(false);
                }
                if (callback != null) {
                    callback.onFinish(result);
                }
            }
        });
    }

    /**
     * Holt die Details eines Tankstelleneintrages anhand der Tankstellen-ID aus dem Clever Tanken Backend
     *
     * @param callInterface Call interface
     * @param id Tankstellen-ID
     * @param callback Callback, welches aufgerufen wird nach erfolgtem Backend-Call
     */
    @Deprecated
    @AndroidContext
    public void holeStationDetails(final CallInterface callInterface, final Integer id, final GenericCallback callback) {
        DebugLog.logMethodCall(TAG, "holeStationDetails");
        // The id is logged through logMethodCall, not logParameters.
        DebugLog.logMethodCall(TAG, "id: " + id);
        // The search method is null for detail requests, so GenericCallback receives a null
        // SuchMethode here. It must not switch on that value without a null check.
        this.service.stationDetail(id, getServiceCallback(callInterface, callback, null));
    }

    /**
     * Holt die Details mehrerer Tankstelleneintrag anhand der Tankstellen-IDs aus dem Clever Tanken Backend
     *
     * @param callInterface Call interface
     * @param stationIds Tankstellen-ID
     * @param callback Callback, welches aufgerufen wird nach erfolgtem Backend-Call
     */
    @Deprecated
    @AndroidContext
    public void holeTankstellenDetails(final CallInterface callInterface, final List<Integer> stationIds, final GenericCallback callback) {
        DebugLog.logMethodCall(TAG, "holeTankstellenDetails");
        // stationIds is dereferenced for logging, so a null list throws NullPointerException
        // before any request or progress flag change.
        DebugLog.logParameters(TAG, stationIds.toArray());
        // Like single-station details, this passes a null search method to the callback.
        this.service.stationDetails(stationIds, getServiceCallback(callInterface, callback, null));
    }

    /**
     * Loads an image from the given URL asynchronously and puts it into the view.
     * 
     * @param fileUrl Image URL
     * @param view Image view to put images to
     * @param viewID id to identify the image-view
     * @param callback Callback executed when finished
     */
    @Deprecated
    @AndroidContext
    public void loadImage(final String fileUrl, final ImageView view, int viewID, final ImageLoadCallback callback) {
        // The callback is invoked without a null check, so callers must always supply one.
        this.imageService.loadImage(fileUrl, view, viewID, (result) -> {
            callback.onFinished(result);
            return null;
        });
    }

    /**
     * Opens a image from disk
     *
     * @param imageFilename Filename to open
     * @return Decoded bitmap
     */
    @Deprecated
    @AndroidContext
    public Bitmap openImage(final String imageFilename) {
        // Always passes false as the second argument, the same value used by the size-limited
        // overload.
        return this.imageService.openImage(imageFilename, false);
    }

    /**
     * Erzeugt ein Account im Notification Backend und setzt ein Alarm
     *
     * @param callInterface Call interface
     * @param pushNotificationId PushNotificationId aus der Registrierung
     * @param increaseThreshold Preisschwelle für eine Erhöhung
     * @param decreaseThreshold Preisschwelle für eine Senkung
     * @param favoriten Liste von Favoriten-IDs
     * @param callback Callback, welches aufgerufen wird nach erfolgtem Backend-Call
     */
    @Deprecated
    @AndroidContext
    public void registerAndSetAlarm(final CallInterface callInterface, final String pushNotificationId, final float increaseThreshold, final int decreaseThreshold,
                                    final List<Integer> favoriten, final PushNotificationCallback callback) {
        DebugLog.logMethodCall(TAG, "registerAndSetAlarm");
        // The push notification id is not included in the log.
        DebugLog.logParameters(TAG, increaseThreshold, decreaseThreshold, favoriten);
        if (callInterface != null) {
            callInterface.setBackendCallInProgress(true);
        }
        // The device is identified by BackendUtils.DEVICE_ID, which is read at call time. The two
        // thresholds keep their differing types, float for increase and int for decrease, and are
        // passed on unchanged.
        this.service.registerAndSetAlarm(BackendUtils.DEVICE_ID, pushNotificationId, increaseThreshold, decreaseThreshold, favoriten, new ServiceCallback<Void>() {
            @Override
            public void onError(BaseService.Error error) {
                if (callInterface != null) {
                    callInterface.setBackendCallInProgress(false);
                }
                if (callback != null) {
                    // Success and failure are reduced to a boolean. The error and the status code
                    // never reach the caller.
                    callback.onFinish(false);
                }
            }

            @Override
            public void onSuccess(int statusCode, Void result) {
                if (callInterface != null) {
                    callInterface.setBackendCallInProgress(false);
                }
                if (callback != null) {
                    callback.onFinish(true);
                }
            }
        });
    }

    /**
     * Löscht das Benutzer-Konto und das Alarm im Notification Backend
     *
     * @param callInterface Call interface
     * @param callback Callback, welches aufgerufen wird nach erfolgtem Backend-Call
     */
    @Deprecated
    @AndroidContext
    public void removeAlarm(final CallInterface callInterface, final PushNotificationCallback callback) {
        DebugLog.logMethodCall(TAG, "removeAlarm");
        if (callInterface != null) {
            callInterface.setBackendCallInProgress(true);
        }
        // Uses the same DEVICE_ID as registration, so it targets the account that
        // registerAndSetAlarm created for this device.
        this.service.removeAlarm(BackendUtils.DEVICE_ID, new ServiceCallback<Void>() {
            @Override
            public void onError(BaseService.Error error) {
                if (callInterface != null) {
                    callInterface.setBackendCallInProgress(false);
                }
                if (callback != null) {
                    callback.onFinish(false);
                }
            }

            @Override
            public void onSuccess(int statusCode, Void result) {
                if (callInterface != null) {
                    callInterface.setBackendCallInProgress(false);
                }
                if (callback != null) {
                    callback.onFinish(true);
                }
            }
        });
    }

    /**
     * Führt einen Such-Backend-Call zum Backend-Provider CleverTanken durch.
     *
     * @param callInterface Call interface
     * @param sortOption Sortieroption
     * @param vergroesserungsradius radius to include stations outside of applied filter
     * @param spritsorte Spritsorte
     * @param tankstellennamen Liste von Tankstellen
     * @param callback Callback, welches aufgerufen wird nach erfolgtem Backend-Call
     */
    @Deprecated
    @AndroidContext
    public void sucheFavoriten(final CallInterface callInterface, final int sortOption, final int vergroesserungsradius, final int spritsorte, final List<Integer> tankstellennamen,
                               final GenericCallback callback) {
        DebugLog.logMethodCall(TAG, "sucheFavoriten");
        DebugLog.logParameters(TAG, sortOption, vergroesserungsradius, spritsorte, tankstellennamen);
        // The radius is reduced to a flag: only exactly 1 enables it, and 0, 2 or -1 all disable
        // it.
        this.service.favoriteStations(sortOption, vergroesserungsradius == 1, spritsorte, tankstellennamen,
                getServiceCallback(callInterface, callback, SuchMethode.FAVORITEN));
    }

    /**
     * Führt einen Such-Backend-Call zum Backend-Provider CleverTanken durch unter Berücksichtigung des akutuellen Standorts.
     *
     * @param callInterface Call interface (may be null)
     * @param sortOption Sortieroption
     * @param vergroesserungsradius radius to include stations outside of applied filter
     * @param breitengrad Breitengrad
     * @param laengengrad Längengrad
     * @param spritsorte Spritsorte
     * @param maxAnzahlTankstellen Maximale Anzahl anzuzeigender Tankstellen
     * @param markenFilter Filter Markentankstellen/Freie Tankstellen
     * @param callback Callback, welches aufgerufen wird nach erfolgtem Backend-Call
     */
    @Deprecated
    @AndroidContext
    public void sucheTankstellenAktuellerStandort(final CallInterface callInterface, final int sortOption, final int vergroesserungsradius, final double breitengrad, final double laengengrad,
                                                  final int spritsorte, final int maxAnzahlTankstellen, final boolean markenFilter, final GenericCallback callback) {
        DebugLog.logMethodCall(TAG, "sucheTankstellenAktuellerStandort");
        DebugLog.logParameters(TAG, sortOption, vergroesserungsradius, breitengrad, laengengrad, spritsorte, maxAnzahlTankstellen);
        // The coordinates are narrowed from double to float. Near 48 degrees the float step is
        // 2^-18, about 3.8e-6 degrees, or roughly 0.4 m of latitude. Unlike the other searches,
        // spritsorte is reduced to a boolean here, where only 1 is true, and the radius is passed
        // on as an int.
        this.service.stations(sortOption, (float)breitengrad, (float)laengengrad, vergroesserungsradius, spritsorte == 1, markenFilter,
                maxAnzahlTankstellen, getServiceCallback(callInterface, callback, SuchMethode.AKTUELLER_STANDORT));
    }

    /**
     * Führt einen Such-Backend-Call zum Backend-Provider CleverTanken durch.
     *
     * @param callInterface Call interface
     * @param sortOption Sortieroption
     * @param immerGeoeffnet Immer geöffnet?
     * @param routenpunkte Routenpunkte
     * @param spritsorte Spritsorte
     * @param callback Callback, welches aufgerufen wird nach erfolgtem Backend-Call
     */
    @Deprecated
    @AndroidContext
    public void sucheTankstellenAnRoute(final CallInterface callInterface, final int sortOption, final float abstand, final List<Pair<Float, Float>> routenpunkte, final int immerGeoeffnet,
            final int spritsorte, final boolean markenFilter, final GenericCallback callback) {
        DebugLog.logMethodCall(TAG, "sucheTankstellenAnRoute");
        DebugLog.logParameters(TAG, sortOption, abstand, routenpunkte, immerGeoeffnet, spritsorte);
        // Only immerGeoeffnet == 1 counts as true. The sixth argument is always false for route
        // searches.
        this.service.routeStations(sortOption, abstand, markenFilter, routenpunkte, immerGeoeffnet == 1,
                false, spritsorte, getServiceCallback(callInterface, callback, SuchMethode.ROUTE));
    }

    /**
     * Führt einen Such-Backend-Call zum Backend-Provider CleverTanken durch.
     *
     * @param callInterface Call interface
     * @param sortOption Sortieroption
     * @param festgelegterOrtLocations festgelegter Ort
     * @param spritsorte Spritsorte
     * @param vergroesserungsradius radius to include stations outside of applied filter
     * @param maxAnzahlTankstellen Maximale Anzahl anzuzeigender Tankstellen
     * @param markenFilter Marken Filter (wird nicht verwendet)
     * @param callback Callback, welches aufgerufen wird nach erfolgtem Backend-Call
     */
    @Deprecated
    @AndroidContext
    public void sucheTankstellenFestgelegterOrt(final CallInterface callInterface, final int sortOption, final String festgelegterOrtLocations, final int spritsorte,
            final int vergroesserungsradius, final int maxAnzahlTankstellen, final boolean markenFilter, final GenericCallback callback) {
        DebugLog.logMethodCall(TAG, "sucheTankstellenFestgelegterOrt");
        DebugLog.logParameters(TAG, sortOption, festgelegterOrtLocations, spritsorte, vergroesserungsradius, maxAnzahlTankstellen);
        // Only a radius of exactly 1 enables the wider search. The fifth argument is always false
        // for this search.
        this.service.placeStations(sortOption, festgelegterOrtLocations, spritsorte, vergroesserungsradius == 1,
                false, maxAnzahlTankstellen, getServiceCallback(callInterface, callback, SuchMethode.FESTGELEGTER_ORT));
    }

    /**
     * Führt einen Such-Backend-Call zum Backend-Provider CleverTanken durch.
     *
     * @param callInterface Call interface
     * @param sortOption Sortieroption
     * @param vergroesserungsradius radius to include stations outside of applied filter
     * @param spritsorte Spritsorte
     * @param suedBreitengrad Karteausschnitt, unten
     * @param nordBreitengrad Karteausschnitt, oben
     * @param westLaengengrad Karteausschnitt, links
     * @param ostLaengengrad Karteausschnitt, rechts
     * @param markenFilter Filter Markentankstellen/Freie Tankstellen
     * @param callback Callback, welches aufgerufen wird nach erfolgtem Backend-Call
     */
    @Deprecated
    @AndroidContext
    public void sucheTankstellenKarte(final CallInterface callInterface, final int sortOption, final int vergroesserungsradius, final int spritsorte, final boolean markenFilter,
            final float suedBreitengrad, final float nordBreitengrad, final float westLaengengrad, final float ostLaengengrad, final int min_preis_filter, final int max_preis_filter, final GenericCallback callback) {
        DebugLog.logMethodCall(TAG, "sucheTankstellenKarte");
        DebugLog.logParameters(TAG, sortOption, vergroesserungsradius, spritsorte, suedBreitengrad, nordBreitengrad, westLaengengrad, ostLaengengrad, min_preis_filter, max_preis_filter);
        // Only a radius of exactly 1 enables the wider search. The price bounds are passed through
        // unchanged as ints.
        this.service.mapStations(sortOption, vergroesserungsradius == 1, spritsorte, suedBreitengrad, nordBreitengrad, westLaengengrad, ostLaengengrad, min_preis_filter, max_preis_filter,
                markenFilter, getServiceCallback(callInterface, callback, SuchMethode.KARTE));
    }

    /**
     * Aktualisiert die aktuelle Liste von Favoriten.
     *
     * @param callInterface call interface, may be null
     * @param ids Liste von Favoriten-IDs
     * @param callback the callback
     */
    @Deprecated
    @AndroidContext
    public synchronized void updateFavorites(final CallInterface callInterface, final List<Integer> ids, final PushNotificationCallback callback) {
        DebugLog.logMethodCall(TAG, "updateFavorites");
        if (callInterface != null) {
            callInterface.setBackendCallInProgress(true);
        }
        // The whole id list is sent with the device id. The outcome is reported only as true or
        // false.
        this.service.updateFavorites(BackendUtils.DEVICE_ID, ids, new ServiceCallback<Void>() {
            @Override
            public void onError(BaseService.Error error) {
                if (callInterface != null) {
                    callInterface.setBackendCallInProgress(false);
                }
                if (callback != null) {
                    callback.onFinish(false);
                }
            }

            @Override
            public void onSuccess(int statusCode, Void result) {
                if (callInterface != null) {
                    callInterface.setBackendCallInProgress(false);
                }
                if (callback != null) {
                    callback.onFinish(true);
                }
            }
        });
    }

    /**
     * Version der normalen sucheTankstellenAktuellerStandort-Methode ohne Call interface, für die Widgets
     *
     * @param spritsorte Spritsorte
     * @param sortOption Sortierofaktor
     * @param breitengrad Breitengrad
     * @param laengengrad Längengrad
     * @param vergroesserungsradius Vergroesserungsradius
     * @param maxAnzahlTankstellen Maximale Anzahl anzuzeigender Tankstellen
     * @param markenFilter Filter Markentankstellen/Freie Tankstellen
     * @param callback Callback, welches aufgerufen wird nach erfolgtem Backend-Call
     */
    @SuppressLint("NewApi")
    public void widgetSucheTankstellenAktuellerStandort(final int sortOption, final int vergroesserungsradius, final double breitengrad, final double laengengrad,
            final int spritsorte, final int maxAnzahlTankstellen, final boolean markenFilter, final GenericCallback callback) {
        DebugLog.logMethodCall(TAG, "widgetSucheTankstellenAktuellerStandort");
        DebugLog.logParameters(TAG, sortOption, vergroesserungsradius, breitengrad, laengengrad, spritsorte, maxAnzahlTankstellen);
        // Passing a null call interface means widget searches never touch a progress indicator.
        // The result still arrives tagged AKTUELLER_STANDORT.
        sucheTankstellenAktuellerStandort(null, sortOption, vergroesserungsradius, breitengrad, laengengrad, spritsorte, maxAnzahlTankstellen, markenFilter, callback);
    }

    /**
     * Opens a image from disk
     * 
     * @param imageFilename Filename to open
     * @param callback called when finished
     */
    @Deprecated
    @AndroidContext
    public void openImage(final String imageFilename, final ImageCallback callback) {
        // The callback is invoked without a null check, so a null callback fails when the image
        // arrives.
        this.imageService.openImage(imageFilename, (result) -> {
            callback.onFinished(result);
            return null;
        });
    }

    /**
     * Opens a image from disk
     * 
     * @param imageFilename Filename to open
     * @param maxFileSize maximum file size
     * @return Decoded bitmap
     */
    @Deprecated
    @AndroidContext
    public Bitmap openImage(final String imageFilename, final long maxFileSize) {
        // Same fixed false flag as the single-argument overload, with the extra maximum file size
        // passed through.
        return this.imageService.openImage(imageFilename, maxFileSize, false);
    }

    /**
     * Generic callback interface
     *
     */
    public interface GenericCallback {
        /**
         * @param suchMethode Used search method
         * @param result Response string
         */
        void onFinish(SuchMethode suchMethode, String result);

        /**
         * @param errorCode Error code
         */
        void onError(int errorCode);
    }

    /**
     * Generic callback interface
     */
    public interface PushNotificationCallback {
        /**
         * Will be called when push notification is finished
         * 
         * @param success Whether the call was successful
         */
        void onFinish(boolean success);
    }

    /**
     * Generic callback interface
     *
     */
    public interface FeaturedAppsCallback {
        /**
         *
         * @param result featured app list
         */
        void onFinish(List<FeaturedApp> result);

        /**
         *
         * @param errorMessage error message
         */
        void onError(String errorMessage);
    }

    /**
     * Generic callback interface
     *
     */
    public interface AlertNotificationCallback {
        /**
         *
         * @param result alert notification
         */
        void onFinish(AlertNotification result);

        /**
         *
         * @param errorMessage error message
         */
        void onError(String errorMessage);
    }

    /**
     * Callback interface
     */
    public interface ImageLoadCallback {
        /**
         * @param loaded if image was successfully loaded
         */
        void onFinished(boolean loaded);
    }

    /**
     * Callback interface
     */
    public interface ImageCallback {
        /**
         * @param bitmap The bitmap or null if error
         */
        void onFinished(Bitmap bitmap);
    }

    /**
     * Call interface, implement this if you want to receive callbacks about progress properties displayed in UI
     */
    public interface CallInterface {
        /**
         * Sets the backend call currently in progress, e.g. show dialog
         * 
         * @param backendCallInProgress True if dialog should be shown
         */
        void setBackendCallInProgress(boolean backendCallInProgress);

        /**
         * Shows a loading indicator
         * 
         * @param message Message to display
         */
        void showLoadingIndicator(final String message);

        /**
         * Dismisses a loading indicator
         * 
         * @param message Message to display
         */
        void dismissLoadingIndicator(final String message);

        /**
         * Removes a callback
         * 
         * @param object Callback object to be removed
         * @return true if object was present in the list of callbacks, false otherwise
         */
        boolean removeCallback(final Object object);
    }

    /**
     * Service calling configuration
     */
    @Deprecated
    public static class Configuration {

        /** true to use the beta server **/
        public boolean DEBUG = false;

        /** force use of live server anyway {@link #DEBUG}={@code true} **/
        public boolean FORCE_USE_LIVE_SERVER = false;

        /** switch to use for start info **/
        public String START_INFO_SWITCH = "";

        public boolean useBetaServer() {
            // This reads the shared static CONFIGURATION, not this object's own fields, so a
            // separately created Configuration still reports the shared settings. The beta server
            // is used only when DEBUG is true and FORCE_USE_LIVE_SERVER is false. Any other
            // combination selects live.
            return CONFIGURATION.DEBUG && !CONFIGURATION.FORCE_USE_LIVE_SERVER;
        }

    }

}
