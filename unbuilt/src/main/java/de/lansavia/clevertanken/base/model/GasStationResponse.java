/*
 * Response holding gas stations and points of interest, built only through the static create
 * factories because the constructor is private. The one-argument create passes an empty POI list,
 * so only a caller of the two-argument form can set pointsOfInterest to null. The two ad fields
 * are declared but never assigned here.
 */
package de.lansavia.clevertanken.base.model;

import de.lansavia.clevertanken.base.ads.model.Advertisement;

import java.util.ArrayList;
import java.util.List;

public class GasStationResponse implements BaseResponse<Tankstelle> {

    /**
     * The initial empty list is always replaced by the constructor argument, which may be null.
     */
    private List<Tankstelle> tankstelles = new ArrayList<>();
    private List<POI> pointsOfInterest;

    private Advertisement listCampaign;
    private Advertisement bannerCampaign;

    private GasStationResponse(List<Tankstelle> tankstelles, List<POI> pointsOfInterest) {
        this.tankstelles = tankstelles;
        this.pointsOfInterest = pointsOfInterest;
    }

    public static GasStationResponse create(List<Tankstelle> tankstelles, List<POI> pointsOfInterest) {
        return new GasStationResponse(tankstelles, pointsOfInterest);
    }

    /**
     * Supplies an empty POI list so the field is non-null for station-only responses.
     */
    public static GasStationResponse create(List<Tankstelle> tankstelles) {
        return new GasStationResponse(tankstelles, new ArrayList<POI>());
    }


    @Override
    public List<Tankstelle> getEntries() {
        return null;
    }


    @Override
    public boolean hasPOIs() {
        return false;
    }


    @Override
    public List<POI> getPOIs() {
        return null;
    }

    @Override
    public Advertisement getListCampaign() {
        return null;
    }

    @Override
    public Advertisement getBannerCampaign() {
        return null;
    }

}
