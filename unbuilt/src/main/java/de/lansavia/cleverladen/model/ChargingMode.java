/*
 * Charging modes a spot can report, each read from JSON by its annotated name.
 */
package de.lansavia.cleverladen.model;

import json.JsonFieldName;

public enum ChargingMode {

    @JsonFieldName("MODE_1")
    MODE_1;

}
