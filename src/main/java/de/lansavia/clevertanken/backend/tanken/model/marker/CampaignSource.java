package de.lansavia.clevertanken.backend.tanken.model.marker;

/**
 * A list entry that may carry campaigns and is sorted by its distance from the search position.
 */
public interface CampaignSource {

    boolean hasDistance();

    float getDistance();
}
