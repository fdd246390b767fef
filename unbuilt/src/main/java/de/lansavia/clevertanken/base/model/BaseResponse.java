/*
 * Contract for a list response: typed entries, optional POIs, and list and banner ads.
 */
package de.lansavia.clevertanken.base.model;

import de.lansavia.clevertanken.base.ads.model.Advertisement;

import java.util.List;

public interface BaseResponse<T extends HasId> {

    List<T> getEntries();

    boolean hasPOIs();

    List<POI> getPOIs();

    Advertisement getListCampaign();

    Advertisement getBannerCampaign();

}
