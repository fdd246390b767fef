package de.lansavia.clevertanken.backend.tanken.backend.legacy;

import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import de.lansavia.clevertanken.backend.IImagePrefetcher;
import de.lansavia.clevertanken.backend.ILocationProvider;
import de.lansavia.clevertanken.backend.ads.model.Advertisement;
import de.lansavia.clevertanken.backend.campaign.model.Campaign;
import de.lansavia.clevertanken.backend.campaign.model.GlobalCampaign;
import de.lansavia.clevertanken.backend.campaign.model.PriceCampaignWithLabel;
import de.lansavia.clevertanken.backend.campaign.model.PriceCampaignWithoutLabel;
import de.lansavia.clevertanken.backend.campaign.model.StandardCampaign;
import de.lansavia.clevertanken.backend.tanken.model.POI;
import de.lansavia.clevertanken.backend.tanken.model.PaymentInfo;
import de.lansavia.clevertanken.backend.tanken.model.Spritpreis;
import de.lansavia.clevertanken.backend.tanken.model.Spritsorte;
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle;
import de.lansavia.clevertanken.base.ads.model.JSONAdvertisement;

import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.log.DebugLog;

/**
 * Turns the station list of preise-abrufen (and the deal and widget calls that share its format)
 * into a GasStationResponse. The station keys are the field names of Tankstelle, Spritpreis and
 * Spritsorte; dates are ISO 8601. A station without a distance gets the distance from the given
 * position (or from the location provider's when that position is 0/0).
 */
public class JsonParser {

    private static final String TAG = "JsonParser";

    private final ILocationProvider locationProvider;
    private final IImagePrefetcher imagePrefetcher;
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) -> parseDate(json.getAsString()))
            .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (date, type, context) -> new JsonPrimitive(ISODateTimeFormat.dateTime().print(date.getTime())))
            .create();

    public JsonParser(ILocationProvider locationProvider, IImagePrefetcher imagePrefetcher) {
        this.locationProvider = locationProvider;
        this.imagePrefetcher = imagePrefetcher;
    }

    /**
     * Returns null when the text is no station list. With prefetchImages the campaign and ad
     * images are loaded ahead; with hideOutdated the prices whose validity has ended are left out.
     */
    public GasStationResponse parse(String response, double latitude, double longitude, boolean prefetchImages, boolean hideOutdated) {
        if (response == null) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(response);
            if (latitude == 0.0 && longitude == 0.0 && locationProvider != null && locationProvider.hasLocation()) {
                latitude = locationProvider.getLatitude();
                longitude = locationProvider.getLongitude();
            }
            List<Tankstelle> stations = new ArrayList<>();
            JSONArray stationArray = root.optJSONArray("tankstellen");
            for (int i = 0; stationArray != null && i < stationArray.length(); i++) {
                stations.add(parseStation(stationArray.getJSONObject(i), latitude, longitude, prefetchImages, hideOutdated));
            }
            List<POI> pois = new ArrayList<>();
            JSONArray poiArray = root.optJSONArray("pois");
            for (int i = 0; poiArray != null && i < poiArray.length(); i++) {
                POI poi = POI.createFromJsonObject(poiArray.getJSONObject(i));
                if (poi != null) {
                    pois.add(poi);
                }
            }
            GasStationResponse result = GasStationResponse.create(stations, pois);
            long timestamp = Advertisement.timestamp();
            result.setListCampaign(parseAd(root.optJSONObject("list_campaign"), timestamp, prefetchImages));
            result.setBannerCampaign(parseAd(root.optJSONObject("banner_campaign"), timestamp, prefetchImages));
            JSONObject global = root.optJSONObject("global_campaign");
            if (global != null) {
                result.setGlobalCampaign(gson.fromJson(global.toString(), GlobalCampaign.class));
            }
            return result;
        } catch (JSONException | RuntimeException e) {
            DebugLog.error(TAG, "cannot parse station list: " + e.getMessage());
            return null;
        }
    }

    private Tankstelle parseStation(JSONObject json, double latitude, double longitude, boolean prefetchImages, boolean hideOutdated) throws JSONException {
        float lat = (float) json.getDouble("lat");
        float lon = (float) json.getDouble("lon");
        float distance = Float.MIN_VALUE;
        if (json.has("distance")) {
            distance = (float) json.getDouble("distance");
        } else if (latitude != 0.0 || longitude != 0.0) {
            float[] results = new float[1];
            Location.distanceBetween(latitude, longitude, lat, lon, results);
            distance = results[0] / 1000f;
        }

        List<Spritpreis> prices = new ArrayList<>();
        JSONArray priceArray = json.optJSONArray("preise");
        Date now = new Date();
        for (int i = 0; priceArray != null && i < priceArray.length(); i++) {
            JSONObject p = priceArray.getJSONObject(i);
            Date validUntil = optDate(p, "gueltigBis");
            if (hideOutdated && validUntil != null && validUntil.before(now)) {
                continue;
            }
            prices.add(new Spritpreis(parseFuelType(p.getJSONObject("spritSorte")), (float) p.getDouble("preis"),
                    p.optBoolean("istMtsPreis"), optDate(p, "zeitstempel"), optDate(p, "abgefragtUm"),
                    optDate(p, "aenderungszeitpunkt"), optDate(p, "aenderungszeitpunktCt"), validUntil,
                    p.optBoolean("isOfficial")));
        }

        List<Spritsorte> fuelTypes = new ArrayList<>();
        JSONArray fuelArray = json.optJSONArray("gefuehrteSpritsorten");
        for (int i = 0; fuelArray != null && i < fuelArray.length(); i++) {
            fuelTypes.add(parseFuelType(fuelArray.getJSONObject(i)));
        }

        List<Campaign> campaigns = new ArrayList<>();
        JSONArray campaignArray = json.optJSONArray("campaign");
        for (int i = 0; campaignArray != null && i < campaignArray.length(); i++) {
            Campaign campaign = parseCampaign(campaignArray.getJSONObject(i));
            if (campaign != null) {
                campaigns.add(campaign);
                if (prefetchImages && imagePrefetcher != null && campaign.getLogoHeader(false) != null) {
                    imagePrefetcher.fetch(campaign.getLogoHeader(false));
                }
            }
        }

        List<PaymentInfo> paymentInfos = new ArrayList<>();
        JSONArray paymentArray = json.optJSONArray("paymentInfos");
        for (int i = 0; paymentArray != null && i < paymentArray.length(); i++) {
            paymentInfos.add(gson.fromJson(paymentArray.getJSONObject(i).toString(), PaymentInfo.class));
        }

        return new Tankstelle(json.getInt("id"), json.optString("name", null), json.optString("markeName", null),
                json.optString("strasse", null), json.optString("plz", null), json.optString("stadt", null),
                json.optString("land", null), json.optInt("orderCrit"), json.optBoolean("istGeoeffnet", true),
                optDate(json, "naechsteOeffnungszeit"), lat, lon, prices, distance, fuelTypes, campaigns, paymentInfos,
                json.optBoolean("cleverPay"));
    }

    private Campaign parseCampaign(JSONObject json) {
        String type = json.optString("type");
        Class<? extends Campaign> campaignClass;
        switch (type) {
            case "standard_campaign":
                campaignClass = StandardCampaign.class;
                break;
            case "price_campaign_with_pricelabel":
                campaignClass = PriceCampaignWithLabel.class;
                break;
            case "price_campaign_without_pricelabel":
                campaignClass = PriceCampaignWithoutLabel.class;
                break;
            default:
                DebugLog.warn(TAG, "unknown campaign type: " + type);
                return null;
        }
        return gson.fromJson(json.toString(), campaignClass);
    }

    private Advertisement parseAd(JSONObject json, long timestamp, boolean prefetchImages) {
        if (json == null) {
            return null;
        }
        JSONAdvertisement ad = gson.fromJson(json.toString(), JSONAdvertisement.class);
        if (prefetchImages && imagePrefetcher != null && ad.getImageUrl() != null) {
            imagePrefetcher.fetch(ad.getImageUrl());
        }
        return Advertisement.extractFromObject(ad, timestamp);
    }

    private static Spritsorte parseFuelType(JSONObject json) throws JSONException {
        return new Spritsorte(json.getInt("id"), json.optString("name", null), json.optInt("spritsortenGruppenId"),
                json.optString("spritsortenGruppenName", null));
    }

    private static Date optDate(JSONObject json, String key) {
        return json.isNull(key) ? null : parseDate(json.optString(key, null));
    }

    private static Date parseDate(String text) {
        return text == null || text.isEmpty() ? null : ISODateTimeFormat.dateTimeParser().parseDateTime(text).toDate();
    }
}
