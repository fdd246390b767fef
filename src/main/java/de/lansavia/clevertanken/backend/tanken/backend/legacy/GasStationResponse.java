/*
 * Carries the result of a gas station query through the BaseResponse interface. Instances are
 * built only through the two create factories, which fix the station and POI lists. The campaign
 * and advertisement fields start null and are filled afterwards by their setters.
 */
package de.lansavia.clevertanken.backend.tanken.backend.legacy;

import de.lansavia.clevertanken.backend.ads.model.Advertisement;
import de.lansavia.clevertanken.backend.campaign.model.GlobalCampaign;
import de.lansavia.clevertanken.backend.tanken.model.BaseResponse;
import de.lansavia.clevertanken.backend.tanken.model.POI;
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle;

import java.util.ArrayList;
import java.util.List;

public class GasStationResponse implements BaseResponse<Tankstelle>{

    /**
     * This initial list is always replaced by the constructor argument.
     */
    private List<Tankstelle> tankstelles= new ArrayList<Tankstelle>();
    private List<POI> pointsOfInterest;
    private GlobalCampaign globalCampaign;
    private Advertisement listCampaign;
    private Advertisement bannerCampaign;

    private GasStationResponse(List<Tankstelle> allGasStations, List<POI> allPOIs) {
        this.tankstelles = allGasStations;
        this.pointsOfInterest = allPOIs;
    }

    /**
     * Creates a {@link GasStationResponse} with {@link POI} objects.
     *
     * @param allGasStations the {@link Tankstelle} objects
     * @param allPOIs the {@link POI} objects
     * @return a {@link GasStationResponse}
     */
    public static GasStationResponse create(List<Tankstelle> allGasStations, List<POI> allPOIs) {
        // Both lists are stored by reference as passed, and either may be null.
        return new GasStationResponse(allGasStations,allPOIs);
    }


    /**
     * Creates a {@link GasStationResponse} without any Point of Interests
     *
     * @param allTankstellen the gas stations
     * @return a {@link GasStationResponse}
     */
    public static GasStationResponse create(List<Tankstelle> allTankstellen) {
        // Uses an empty POI list, so getPOIs returns non-null and hasPOIs returns false.
        return new GasStationResponse(allTankstellen, new ArrayList<POI>());
    }

    @Override
    public Advertisement getBannerCampaign() {
        return bannerCampaign;
    }

    @Override
    public List<Tankstelle> getEntries() {
        return tankstelles;
    }

    @Override
    public GlobalCampaign getGlobalCampaign() {
        return globalCampaign;
    }

    @Override
    public Advertisement getListCampaign() {
        return listCampaign;
    }

    @Override
    public List<POI> getPOIs() {
        return pointsOfInterest;
    }

    @Override
    public boolean hasPOIs() {
        // Returns false for both a null list and an empty one.
        return pointsOfInterest!=null && !pointsOfInterest.isEmpty();
    }

    public void setBannerCampaign(Advertisement bannerCampaign){
        this.bannerCampaign = bannerCampaign;
    }

    public void setGlobalCampaign(GlobalCampaign globalCampaign){
        this.globalCampaign = globalCampaign;
    }

    public void setListCampaign(Advertisement listCampaign){
        this.listCampaign = listCampaign;
    }

}
