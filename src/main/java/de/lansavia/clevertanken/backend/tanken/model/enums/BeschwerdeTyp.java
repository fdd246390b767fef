/*
 * Lists the complaint kinds as constants, each carrying a string that getValue returns. Every
 * string shown equals its constant's name.
 */
package de.lansavia.clevertanken.backend.tanken.model.enums;

public enum BeschwerdeTyp {
    wrongStatusOpen("wrongStatusOpen"),
    wrongStatusClosed("wrongStatusClosed"),
    wrongPriceE5("wrongPriceE5"),
    wrongPriceE10("wrongPriceE10"),
    wrongPriceDiesel("wrongPriceDiesel"),
    wrongPetrolStationName("wrongPetrolStationName"),
    wrongPetrolStationBrand("wrongPetrolStationBrand"),
    wrongPetrolStationStreet("wrongPetrolStationStreet"),
    wrongPetrolStationHouseNumber("wrongPetrolStationHouseNumber"),
    wrongPetrolStationPostcode("wrongPetrolStationPostcode"),
    wrongPetrolStationPlace("wrongPetrolStationPlace"),
    wrongPetrolStationLocation("wrongPetrolStationLocation");

    /**
     * This string is stored apart from name(), so renaming a constant leaves getValue unchanged,
     * and editing a string changes it without renaming the constant.
     */
    private String value;

    BeschwerdeTyp(String stringValue) {
        this.value = stringValue;
    }

    public String getValue() {
        return value;
    }
}
