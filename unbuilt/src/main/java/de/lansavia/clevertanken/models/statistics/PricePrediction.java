/*
 * Trend of a price forecast; each constant is tagged with the JSON string 0, 1 or -1.
 */
package de.lansavia.clevertanken.models.statistics;

import json.JsonFieldName;

/**
 * für prognosen von preisverlauf
 */
public enum PricePrediction {

    @JsonFieldName("0")
    CONSTANT,

    @JsonFieldName("1")
    INCREASING,

    @JsonFieldName("-1")
    DECREASING


}
