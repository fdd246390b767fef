/*
 * Lists the kinds of complaint that can be reported about a station. Each constant carries a
 * string that spells exactly its own constant name, so getValue returns the same text as name().
 */
package de.lansavia.clevertanken.models.enums;

public enum BeschwerdeTyp {
    /**
     * Each value string is set once in the constructor and is identical to the constant's name.
     */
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



    private BeschwerdeTyp(String value) {
        this.value = value;
    }


    /**
     * Assigned only by the constructor.
     */
    private String value;

    public String getValue() {
        return this.value;
    }
}
