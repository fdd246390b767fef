/*
 * Keeps, in a process-wide singleton, the location and default fuel type from setLocation and the
 * statistics city list, and turns a Filter's choices into StatisticsRepository requests. Cities
 * come from a JSON cache in default shared preferences. When none is cached they come from the
 * repository, whose success refreshes the cache and notifies CitiesListeners. Each load method
 * first checks that cities are loaded; if not, it starts a fetch and reports an error at once, so
 * callers run initCities early and retry later. Filter holds the user's choices, tells its
 * listeners of each change and takes its start values from the manager.
 */
package de.lansavia.clevertanken.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.backend.tanken.model.enums.Spritsorte;
import de.lansavia.clevertanken.backend.tanken.model.statistics.City;
import de.lansavia.clevertanken.backend.tanken.model.statistics.HistorySet;
import de.lansavia.clevertanken.backend.tanken.model.statistics.PriceData;
import de.lansavia.clevertanken.repository.StatisticsRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import places.CityList.CityDistance;

import network.ApiClient.ApiCallback;
import network.ApiClient.ApiResponse;

import org.joda.time.LocalDate;

public class StatisticsManager implements Parcelable {

    /**
     * Called only after a repository fetch succeeds; cities taken from the cache in initCities are
     * set without calling it.
     */
    public interface CitiesListener {
        void onCitiesLoaded();
    }

    /**
     * Receives the outcome of a fetch; onError carries no detail, and the load methods also call
     * it when cities are not yet loaded.
     */
    public interface ResultCallback<T> {
        void onSuccess(T response);
        void onError();
    }

    public enum TimeFrame{
        YESTERDAY(R.string.statistics_timeframe_yesterday),
        LAST_WEEK (R.string.statistics_timeframe_last_week),
        LAST_MONTH(R.string.statistics_timeframe_last_month),
        LAST_THREE_MONTHS(R.string.statistics_timeframe_last_three_months),
        LAST_YEAR(R.string.statistics_timeframe_last_year);

        private int stringId;

        TimeFrame(int stringId) {
            this.stringId = stringId;
        }

        public int getStringId() {
            return stringId;
        }

        /**
         * The same date for every constant: requests run from getStartDate up to yesterday, so
         * today is never included.
         */
        public LocalDate getYesterday() {
            return new LocalDate().minusDays(1);
        }

        /**
         * Counts back from today, not from yesterday. For example, LAST_WEEK on a Wednesday runs
         * from the previous Wednesday to Tuesday, seven days. Joda-Time's minusMonths keeps the
         * day where it can and otherwise uses the month's last day, so LAST_MONTH on 31 March
         * starts on the last day of February.
         */
        public LocalDate getStartDate() {
            LocalDate now = new LocalDate();
            switch (this) {
                case YESTERDAY:
                    return now.minusDays(1);
                case LAST_WEEK:
                    return now.minusDays(7);
                case LAST_MONTH:
                    return now.minusMonths(1);
                case LAST_THREE_MONTHS:
                    return now.minusMonths(3);
                case LAST_YEAR:
                    return now.minusYears(1);
            }
            // Reached only by a constant without a case above, which would give a range starting
            // today.
            return now;
        }
    }

    /**
     * Only its string id is kept here; none of the requests in this class sends the order.
     */
    public enum Order {
        LOWEST_PRICE(R.string.statistics_order_cheapest_price),
        AVG_PRICE(R.string.statistics_order_avg_price);

        private int stringId;

        Order(int stringId) {
            this.stringId = stringId;
        }

        public int getStringId() {
            return stringId;
        }
    }

    /**
     * Holds the chosen city, fuel type, time frame and order; each setter notifies FilterListeners
     * only when the value actually changes.
     */
    public static class Filter implements Parcelable {

        private static final Spritsorte defaultFuelType = Spritsorte.Diesel;
        private static final TimeFrame defaultTimeFrame = TimeFrame.LAST_MONTH;
        private static final Order defaultOrder = Order.AVG_PRICE;

        public Filter()
        {
            // defaultCity is the outer class's placeholder, so a new filter starts with a city
            // that initFromManager replaces once real cities are known.
            city = defaultCity;
            fuelType = defaultFuelType;
            timeFrame = defaultTimeFrame;
            order = defaultOrder;
        }

        public interface FilterListener{
            void onFilterChanged(int what);
        }

        /**
         * A plain list iterated directly in notifyListeners, so a listener must not add or remove
         * listeners from inside onFilterChanged. It is not parcelled, so a filter rebuilt from a
         * Parcel starts with no listeners.
         */
        private List<FilterListener> listeners = new ArrayList<>();

        private City city;
        private Spritsorte fuelType;
        private TimeFrame timeFrame;
        private Order order;

        /**
         * The steps run in order, and each later one only fills what is still missing. Fuel: take
         * the manager's type, then fall back to Diesel if it is not in fuelTypes. City: with a
         * location name, user coordinates and cities, a city that is unset or equal to defaultCity
         * becomes the nearest one; failing that, the first loaded city; failing that, defaultCity.
         * For example, cities [A, B] with B nearer give B when user coordinates are set and A when
         * they are not.
         */
        public void initFromManager(StatisticsManager manager){

            if (manager.fuelType != null) {
                setFuelType(manager.fuelType);
            }

            if (manager.fuelType != null && !fuelTypes.contains(manager.fuelType)) {
                setFuelType(Spritsorte.Diesel);
            }

            if (manager.locationName != null && manager.cities != null && manager.cities.size() > 0) {
                if(manager.userLatitude != null && manager.userLongitude != null) {
                    if(getCity() == null || getCity().equals(defaultCity)) {
                        setCity(manager.getCitiesByDistance().get(0).city);
                    }
                }
            }

            if((getCity() == null || getCity().equals(defaultCity)) && manager.cities != null && manager.cities.size() > 0) {
                setCity(manager.cities.get(0));
            }

            if(getCity() == null) {
                setCity(defaultCity);
            }
        }

        /**
         * what is 1 for city, 2 for fuel type, 3 for time frame and 4 for order, as passed by the
         * setters below.
         */
        protected void notifyListeners(int what) {
            for(FilterListener l : listeners) {
                l.onFilterChanged(what);
            }
        }

        public boolean addListener(FilterListener listener) {
            return listeners.add(listener);
        }

        public boolean removeListener(FilterListener listener) {
            return listeners.remove(listener);
        }

        public void setCity(City city) {
            // Compares by reference, unlike the equals check in initFromManager, so an equal but
            // distinct City still counts as a change and notifies.
            if(city != this.city) {
                this.city = city;
                notifyListeners(1);
            }
        }

        public void setFuelType(Spritsorte fuelType) {
            if(this.fuelType != fuelType) {
                this.fuelType = fuelType;
                notifyListeners(2);
            }
        }

        public void setTimeFrame(TimeFrame timeFrame) {
            if(this.timeFrame != timeFrame) {
                this.timeFrame = timeFrame;
                notifyListeners(3);
            }
        }

        public void setOrder(Order order) {
            if(order != this.order) {
                this.order = order;
                notifyListeners(4);
            }
        }

        public City getCity() {
            return city;
        }

        public Spritsorte getFuelType() {
            return fuelType;
        }

        public TimeFrame getTimeFrame() {
            return timeFrame;
        }

        public Order getOrder() {
            return order;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Enums are written as ordinals, with -1 for null; the read order in Filter(Parcel)
            // must match, and reordering an enum's constants changes what stored ordinals decode
            // to.
            dest.writeParcelable(city, flags);
            dest.writeInt(fuelType == null ? -1 : fuelType.ordinal());
            dest.writeInt(timeFrame == null ? -1 : timeFrame.ordinal());
            dest.writeInt(order == null ? -1 : order.ordinal());
        }

        /**
         * Assigns fields directly, so restoring fires no notifications. The load methods need fuel
         * type and time frame to be non-null, so a filter restored with -1 there must be set again
         * before use.
         */
        protected Filter(Parcel in) {
            this.city = in.readParcelable(City.class.getClassLoader());
            int tmpFuelType = in.readInt();
            this.fuelType = tmpFuelType == -1 ? null : Spritsorte.values()[tmpFuelType];
            int tmpTimeFrame = in.readInt();
            this.timeFrame = tmpTimeFrame == -1 ? null : TimeFrame.values()[tmpTimeFrame];
            int tmpOrder = in.readInt();
            this.order = tmpOrder == -1 ? null : Order.values()[tmpOrder];
        }

        public static final Creator<Filter> CREATOR = new Creator<Filter>() {
            @Override
            public Filter createFromParcel(Parcel source) {
                return new Filter(source);
            }

            @Override
            public Filter[] newArray(int size) {
                return new Filter[size];
            }
        };
    }

    /**
     * Set by setLocation; the boxed user coordinates stay null until a call passes both, and
     * initFromManager and getCitiesByDistance treat null as no user position.
     */
    private String locationName;
    private float latitude;
    private float longitude;
    private Spritsorte fuelType;
    private Float userLatitude;
    private Float userLongitude;

    /**
     * The fuel types the statistics accept; initFromManager falls back to Diesel for any other.
     * Arrays.asList makes the list fixed-size, so add and remove throw.
     */
    public final static List<Spritsorte> fuelTypes = Arrays.asList(Spritsorte.Diesel, Spritsorte.Super_E10, Spritsorte.Super_E5, Spritsorte.Lpg, Spritsorte.Cng, Spritsorte.LKW_Diesel, Spritsorte.HVO_Diesel);

    /**
     * Placeholder city with id -1, used until real cities are known; getCitiesByDistance falls
     * back to the same coordinates.
     */
    private static final City defaultCity = City.create(-1, "Unbekannt", 51.141483f, 10.400742f);

    /**
     * citiesLoaded gates the load methods; loadingCities keeps a second fetch from starting while
     * one is running and is cleared on both success and error.
     */
    private boolean citiesLoaded = false;
    private boolean loadingCities = false;
    private List<City> cities;
    /**
     * Copy-on-write, so a listener may unregister itself inside onCitiesLoaded without disturbing
     * the loop.
     */
    private final List<CitiesListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Made on the first getInstance call; instances built by CREATOR are separate objects and do
     * not replace it.
     */
    private static StatisticsManager instance;

    private StatisticsManager() {

    }

    public static StatisticsManager getInstance() {
        if(instance == null)
            instance = new StatisticsManager();

        return instance;
    }

    /**
     * Writes the fetch time and the JSON list together; readCachedCities needs both keys to use
     * the cache.
     */
    private static void saveCitiesToPreferences(Context ctx, List<City> newCities) {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        prefs.putLong("pref.cities.date", new Date().getTime());
        prefs.putString("pref.cities.data", new Gson().toJson(newCities));
        prefs.apply();
    }

    /**
     * The cache is written before the callback runs, so a later initCities finds it; on failure
     * the cache is left as it was.
     */
    private static synchronized void fetchCities(final Context ctx, final ResultCallback<List<City>> callback) {
        StatisticsRepository.getInstance(ctx).loadCities(new ApiCallback<List<City>>() {
            @Override
            public void onResult(ApiResponse response, List<City> result) {
                if(response.isSuccessful()) {
                    saveCitiesToPreferences(ctx, result);
                    callback.onSuccess(result);
                }
                else {
                    callback.onError();
                }
            }
        });
    }

    /**
     * On success the list, the loaded flag and the cleared loading flag are all set before
     * listeners run, so listeners can call the load methods at once. On error only the loading
     * flag is reset, so the next call tries again.
     */
    private void loadCities(final Context ctx) {
        if(loadingCities)
            return;

        loadingCities = true;

        fetchCities(ctx, new ResultCallback<List<City>>() {
            @Override
            public void onSuccess(List<City> response) {
                cities = response;
                citiesLoaded = true;
                loadingCities = false;

                for (CitiesListener listener : listeners) {
                    listener.onCitiesLoaded();
                }
            }

            @Override
            public void onError() {
                loadingCities = false;
            }
        });
    }

    /**
     * defaultFuelType is an id resolved through Spritsorte.getSpritsorteById. User coordinates are
     * replaced only when both are given, so passing nulls keeps the earlier ones; the Double
     * values are narrowed to float.
     */
    public void setLocation(String name, float latitude, float longitude, int defaultFuelType, Double userLat, Double userLng) {
        this.locationName = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.fuelType = Spritsorte.getSpritsorteById(defaultFuelType);

        if(userLat != null && userLng != null) {
            this.userLatitude = userLat.floatValue();
            this.userLongitude = userLng.floatValue();
        }
    }

    /**
     * Returns null when no cities are held; otherwise it pairs every city with its distance in
     * kilometres from the user, nearest first. Without user coordinates it measures from
     * defaultCity's coordinates. For example, 12500 metres from distanceBetween is stored as 12.5.
     */
    public List<CityDistance> getCitiesByDistance() {

        if(cities == null)
            return null;

        // distanceBetween writes the distance in metres to index 0 and, given room, the initial
        // and final bearings to 1 and 2; only index 0 is read.
        float distances[] = new float[3];
        List<CityDistance> result = new ArrayList<>();

        final float lat = userLatitude != null && userLatitude.floatValue() != Double.MIN_VALUE ? userLatitude.floatValue() : 51.141483f;
        final float lng = userLongitude != null && userLongitude.floatValue() != Double.MIN_VALUE ? userLongitude.floatValue() : 10.400742f;

        for(City city : cities) {
            Location.distanceBetween(lat, lng, city.getLatitude(), city.getLongitude(), distances);
            CityDistance model = CityDistance.create(city, distances[0] / 1000.0f);
            result.add(model);
        }

        // Equal distances return 0, and Collections.sort is stable, so such cities keep their list
        // order.
        Collections.sort(result, new Comparator<CityDistance>() {
            @Override
            public int compare(CityDistance model1, CityDistance model2) {

                if(model1.distance > model2.distance)
                    return 1;
                if(model1.distance < model2.distance)
                    return -1;

                return 0;
            }
        });

        return result;
    }

    /**
     * Does nothing while a fetch runs. A cached list is used as it is and never refreshed here;
     * only a missing cache starts a fetch.
     */
    public void initCities(Context ctx) {
        if(loadingCities)
            return;

        citiesLoaded = false;
        cities = readCachedCities(ctx);

        if(cities == null)
            loadCities(ctx);
        else
            citiesLoaded = true;
    }

    /**
     * Without loaded cities this starts a fetch and fails at once, so callers can retry from
     * onCitiesLoaded. The request sends the fuel type's value and the range from the time frame's
     * start to yesterday; fuel type and time frame must be set.
     */
    public synchronized void loadPriceData(final Context ctx, Filter filter, final ResultCallback<List<PriceData>> callback) {

        if(citiesLoaded == false)
        {
            loadCities(ctx);
            callback.onError();
            return;
        }

        StatisticsRepository.getInstance(ctx).loadPriceData(filter.getFuelType().getValue(),
                filter.getTimeFrame().getStartDate(),
                filter.getTimeFrame().getYesterday(),
                new ApiCallback<List<PriceData>>() {
                    @Override
                    public void onResult(ApiResponse response, List<PriceData> result) {
                        if(response.isSuccessful()) {
                            callback.onSuccess(result);
                        }
                        else {
                            callback.onError();
                        }
                    }
                });
    }

    /**
     * The same cities gate as loadPriceData; the repository request is made by id.
     */
    public synchronized void loadPriceDataById(final Context ctx, int id, Filter filter, final ResultCallback<List<PriceData>> callback) {

        if(citiesLoaded == false)
        {
            loadCities(ctx);
            callback.onError();
            return;
        }

        StatisticsRepository.getInstance(ctx).loadPriceDataById(id,
                new ApiCallback<List<PriceData>>() {
                    @Override
                    public void onResult(ApiResponse response, List<PriceData> result) {
                        if(response.isSuccessful()) {
                            callback.onSuccess(result);
                        }
                        else {
                            callback.onError();
                        }
                    }
                });
    }

    /**
     * The same cities gate; this request adds the chosen city and tells the repository whether the
     * one-day YESTERDAY range is chosen.
     */
    public synchronized void loadHistory(final Context ctx, Filter filter, final ResultCallback<HistorySet> callback) {

        if(citiesLoaded == false)
        {
            loadCities(ctx);
            callback.onError();
            return;
        }

        StatisticsRepository.getInstance(ctx).loadHistory(filter.getFuelType().getValue(),
                filter.getCity(),
                filter.getTimeFrame().getStartDate(),
                filter.getTimeFrame().getYesterday(),
                filter.getTimeFrame() == TimeFrame.YESTERDAY,
                true,
                true,
                new ApiCallback<HistorySet>() {
                    @Override
                    public void onResult(ApiResponse response, HistorySet result) {
                        if(response.isSuccessful()) {
                            callback.onSuccess(result);
                        }
                        else {
                            callback.onError();
                        }
                    }
                });
    }

    /**
     * Returns the parsed list only when both the JSON and its time are stored, otherwise null,
     * however old the cache is. A null result makes initCities fetch.
     */
    public List<City> readCachedCities(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        String data = prefs.getString("pref.cities.data", null);
        long date = prefs.getLong("pref.cities.date", -1);

        if(data != null && date > -1) {
            List<City> cities = StatisticsRepository.parseCities(data);
            return cities != null ? cities : null;
        }
        else if(data != null) {
            new Date().getTime();
        }

        return null;
    }

    public void addListener(CitiesListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CitiesListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the location fields and the fuel type; cities, load flags and listeners are not
     * kept, and the read order in StatisticsManager(Parcel) must match.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(locationName);
        dest.writeFloat(latitude);
        dest.writeFloat(longitude);
        dest.writeInt(fuelType == null ? -1 : fuelType.ordinal());
        dest.writeValue(userLatitude);
        dest.writeValue(userLongitude);
    }


    protected StatisticsManager(Parcel in) {
        this.locationName = in.readString();
        this.latitude = in.readFloat();
        this.longitude = in.readFloat();
        int tmpFuelType = in.readInt();
        this.fuelType = tmpFuelType == -1 ? null : Spritsorte.values()[tmpFuelType];
        // writeValue tags each value with its type, so a null coordinate reads back as null.
        this.userLatitude = (Float) in.readValue(Float.class.getClassLoader());
        this.userLongitude = (Float) in.readValue(Float.class.getClassLoader());
    }

    /**
     * Each createFromParcel builds a new manager apart from the singleton.
     */
    public final static Creator<StatisticsManager> CREATOR = new Creator<StatisticsManager>() {
        @Override
        public StatisticsManager createFromParcel(Parcel source) {
            return new StatisticsManager(source);
        }

        @Override
        public StatisticsManager[] newArray(int size) {
            return new StatisticsManager[size];
        }
    };


    public float getLatitude() {
        return latitude;
    }

    public String getLocationName() {
        return locationName;
    }

    public Spritsorte getFuelType() {
        return fuelType;
    }

    public float getLongitude() {
        return longitude;
    }
}
