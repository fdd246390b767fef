/*
 * Wraps the gas stations and points of interest of one lookup as a BaseResponse, built only
 * through the static create factories because the constructor is private.
 */
package de.lansavia.clevertanken.backend.tanken.model;

import de.lansavia.clevertanken.backend.ads.model.Advertisement;

import java.util.ArrayList;
import java.util.List;

public class GasStationResponse implements BaseResponse<Tankstelle> {
    /**
     * The empty-list initializer is overwritten by the constructor, so a null argument leaves this
     * null.
     */
    private List<Tankstelle> tankstelles = new ArrayList<>();
    private Advertisement bannerCampaign;
    private Advertisement listCampaign;
    private List<POI> pointsOfInterest;

    private GasStationResponse(List<Tankstelle> tankstelles, List<POI> pointsOfInterest) {
        this.tankstelles = tankstelles;
        this.pointsOfInterest = pointsOfInterest;
    }

    public static GasStationResponse create(List<Tankstelle> tankstellen, List<POI> pointsOfInterest) {
        return new GasStationResponse(tankstellen, pointsOfInterest);
    }

    /**
     * Substitutes an empty POI list so that callers without points of interest still store a
     * non-null list.
     */
    public static GasStationResponse create(List<Tankstelle> tankstellen) {
        return new GasStationResponse(tankstellen, new ArrayList<POI>());
    }

    @Override
    public List<Tankstelle> getEntries() {
        return null;
    }

    @Override
    public List<POI> getPOIs() {
        return null;
    }

    @Override
    public boolean hasPOIs() {
        return false;
    }

    @Override
    public Advertisement getBannerCampaign() {
        return null;
    }

    @Override
    public Advertisement getListCampaign() {
        return null;
    }
}
