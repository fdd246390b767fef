/*
 * Fetches fuel statistics (cities, price data and price history) through ApiClient and hands the
 * parsed results to callbacks. Each load method sends one request. A response string goes to a
 * ProcessTask, which parses it with Gson off the main thread and reports success with the parsed
 * value, or an error when parsing yields null. A request error skips parsing and reports the same
 * error status with null data. A single instance is created lazily and reused.
 */
package de.lansavia.clevertanken.repository;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import de.lansavia.clevertanken.backend.tanken.model.statistics.City;
import de.lansavia.clevertanken.backend.tanken.model.statistics.HistorySet;
import de.lansavia.clevertanken.backend.tanken.model.statistics.PriceData;

import java.lang.reflect.Type;
import java.util.List;

import data.BaseRepository;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import api.ApiClient;

import serialization.DateTimeAdapter;

public class StatisticsRepository extends BaseRepository {

    private static StatisticsRepository instance;

    private final Context context;
    private final ApiClient client;

    /**
     * The context passed to the first getInstance call is kept and used for every later request.
     */
    private StatisticsRepository(Context context) {
        this.context = context;
        this.client = ApiClient.getInstance(context);
    }

    public static StatisticsRepository getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticsRepository(context);
        }

        return instance;
    }

    /**
     * Returns null for malformed JSON and, as Gson does, for empty input. "[]" gives an empty
     * list, which later counts as success.
     */
    public static List<City> parseCities(String json) {
        try {
            final Type t = new TypeToken<List<City>>() {}.getType();
            final List<City> resultList = (List<City>) new Gson().fromJson(json, t);
            return resultList;
        }
        catch (Exception e) {
            return null;
        }
    }

    public void loadPriceData(int time, LocalDate date, LocalDate dateTo, final BaseRepository.Callback<List<PriceData>> callback) {
        this.client.requestPriceData(context, time, date, dateTo, new ApiClient.ResponseListener() {
            @Override
            public void onResponse(String response) {
                // The mode must match the callback's type, because onPostExecute casts the parsed
                // result to T without a check.
                new ProcessTask<List<PriceData>>(ProcessTask.Mode.PRICE_DATA, callback).execute(response);
            }

            @Override
            public void onError(String code) {
                // The error code from the client is not passed on. Every request failure reports
                // status -10 with empty strings and null data.
                callback.onResult(Status.error(-10, "", ""), null);
            }
        });
    }

    public void loadCities(final BaseRepository.Callback<List<City>> callback) {
        this.client.requestCities(context, new ApiClient.ResponseListener() {
            @Override
            public void onResponse(String response) {
                new ProcessTask<List<City>>(ProcessTask.Mode.CITIES, callback).execute(response);
            }

            @Override
            public void onError(String code) {
                callback.onResult(Status.error(-10, "", ""), null);
            }
        });
    }

    public void loadPriceDataById(int id, final BaseRepository.Callback<List<PriceData>> callback) {
        this.client.requestPriceDataById(context, id, new ApiClient.ResponseListener() {
            @Override
            public void onResponse(String response) {
                new ProcessTask<List<PriceData>>(ProcessTask.Mode.PRICE_DATA, callback).execute(response);
            }

            @Override
            public void onError(String code) {
                callback.onResult(Status.error(-10, "", ""), null);
            }
        });
    }

    public void loadHistory(int time, City city, LocalDate dateFrom, LocalDate dateTo, boolean e5, boolean e10, boolean diesel, final BaseRepository.Callback<HistorySet> callback) {
        this.client.requestHistory(context, time, city, dateFrom, dateTo, e5, e10, diesel, new ApiClient.ResponseListener() {
            @Override
            public void onResponse(String response) {
                new ProcessTask<HistorySet>(ProcessTask.Mode.HISTORY_SET, callback).execute(response);
            }

            @Override
            public void onError(String code) {
                callback.onResult(Status.error(-10, "", ""), null);
            }
        });
    }

    /**
     * As a static nested class, a running task holds no reference to the repository, only to its
     * callback. It never publishes progress.
     */
    private static class ProcessTask<T> extends AsyncTask<String, Object, Object> {

        private enum Mode {
            CITIES,
            PRICE_DATA,
            HISTORY_SET,
        }

        private final Mode mode;
        private final BaseRepository.Callback<T> callback;

        private ProcessTask(Mode mode, BaseRepository.Callback<T> callback) {
            this.mode = mode;
            this.callback = callback;
        }

        @Override
        protected Object doInBackground(String... response) {
            // Only response[0] is read; each execute call here passes exactly one string.
            switch (mode) {
                case CITIES:
                    return parseCities(response[0]);
                case PRICE_DATA:
                    return parsePriceData(response[0]);
                case HISTORY_SET:
                    return parseHistory(response[0]);
                default:
                    return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // onPostExecute runs on the main thread, so callbacks are invoked there. A null result
            // covers every failure path: empty input, a parse exception, or Gson returning null.
            if (result != null) {
                callback.onResult(Status.success(false), (T) result);
            }
            else {
                callback.onResult(Status.error(-10, "", ""), null);
            }
        }

        private List<PriceData> parsePriceData(String json) {
            // Empty or null input returns early, so only non-empty strings reach Gson.
            if (TextUtils.isEmpty(json)) {
                return null;
            }

            final Type t = new TypeToken<List<PriceData>>() {
            }.getType();

            try {
                return (List<PriceData>) new Gson().fromJson(json, t);
            }
            catch (Exception e) {
                return null;
            }
        }

        private List<City> parseCities(String response) {
            List<City> data = StatisticsRepository.parseCities(response);
            if (data != null) {
                return data;
            } else {
                return null;
            }
        }

        private HistorySet parseHistory(String json) {
            if (TextUtils.isEmpty(json)) {
                return null;
            }

            final GsonBuilder b = new GsonBuilder();
            // Registers DateTimeAdapter so any Joda DateTime fields in HistorySet are read through
            // it. The price and city parsers use a plain Gson.
            b.registerTypeAdapter(DateTime.class, new DateTimeAdapter());

            try {
                return b.create().fromJson(json, HistorySet.class);
            }
            catch (Exception e) {
                return null;
            }
        }
    }
}
