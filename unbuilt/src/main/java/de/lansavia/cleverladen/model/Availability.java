package de.lansavia.cleverladen.model;

import json.JsonFieldName;

/**
 * ChargingSpot parcels these ordinals, so the constant order must stay stable.
 */
public enum Availability {
    @JsonFieldName("AVAILABLE")
    AVAILABLE,

    @JsonFieldName("CHARGING")
    CHARGING,

    @JsonFieldName("OUT_OF_SERVICE")
    OUT_OF_SERVICE,

    @JsonFieldName("UNKNOWN")
    UNKNOWN
}
