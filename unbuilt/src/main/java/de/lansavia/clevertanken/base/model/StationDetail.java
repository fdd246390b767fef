/*
 * Holds one fuel station's full detail record: identity, address, coordinates, brand, payment
 * methods, prices, fuel types, opening hours, campaigns, services and a price graph. Each field
 * has a c_2 key, and "details" maps to services. Besides getters and setters it derives some
 * values: a location check that treats Double.MIN_VALUE as the empty marker, a house number taken
 * from the end of the street, a filtered list of prices that are positive, and a car-wash flag
 * based on the car wash id.
 */
package de.lansavia.clevertanken.base.model;

import android.text.TextUtils;

import de.lansavia.clevertanken.base.campaign.model.CleverDealCampaign;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import r7.c_2;

/**
 * The opening hours, the car wash, the garage and the unattended filling system have no setters.
 * hasGarage and hasUnattendedFillingSystem also have no key, so they are set only by the code that
 * fills the annotated fields.
 */
public class StationDetail implements HasLocation {

    @c_2("fuelstation_id")
    private int fuelstationId;
    @c_2("mts_id")
    private String mtsId;
    @c_2("brand")
    private Brand brand;
    @c_2("city")
    private String city;
    @c_2("country")
    private String country;
    @c_2("lat")
    private double lat;
    @c_2("lon")
    private double lon;
    @c_2("name")
    private String name;
    @c_2("street")
    private String street;
    @c_2("zip")
    private String zip;
    @c_2("payment_methods")
    private List<PaymentMethod> paymentMethods;
    @c_2("prices")
    private List<Price> prices;
    @c_2("updated_at")
    private String updatedAt;
    @c_2("fuel_types")
    private List<FuelType> fuelTypes;
    @c_2("opening_hours")
    private OpeningHours openingHours;
    @c_2("campaigns")
    private List<CleverDealCampaign> campaigns;
    @c_2("clever_pay")
    private boolean cleverPay;
    @c_2("details")
    private Services services;
    @c_2("price_graph")
    private List<PriceGraph> priceGraph;
    @c_2("phone")
    private String phone;
    @c_2("fax")
    private String fax;
    @c_2("has_garage")
    private boolean hasGarage;
    @c_2("has_unattended_filling_system")
    private boolean hasUnattendedFillingSystem;
    @c_2("car_wash")
    private CarWash carWash;


    public int getFuelstationId() {
        return fuelstationId;
    }

    public String getMtsId() {
        return mtsId;
    }

    public Brand getBrand() {
        return brand;
    }

    /**
     * Reports no location only when both coordinates equal Double.MIN_VALUE, which is the smallest
     * positive double. Coordinates left at the default 0.0 count as a location.
     */
    @Override
    public boolean hasLocation() {
        return lat != Double.MIN_VALUE || lon != Double.MIN_VALUE;
    }

    @Override
    public double getLatitude() {
        return lat;
    }

    @Override
    public double getLongitude() {
        return lon;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getName() {
        return name;
    }

    public String getStreet() {
        return street;
    }

    /**
     * Returns the trailing run of digits, which must come after at least one non-digit.
     * "Hauptstraße 12" gives "12". "Hauptstraße 12a" and a bare "12" both give "". street must be
     * non-null, and the pattern is compiled again on each call.
     */
    public String getHouseNumber() {

        String pattern = "[^0-9]+([0-9]+)$";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(street);
        return m.find() ? m.group(1) : "";
    }

    public String getZip() {
        return zip;
    }

    public List<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    public List<Price> getPrices() {
        return prices;
    }

    /**
     * Builds a new list, in the original order, holding only the prices whose text is non-empty,
     * parses as a float and is above 0. For example, "1.659" is kept, while "", "0" and "abc" are
     * dropped, with parse errors swallowed. prices must be non-null.
     */
    public List<Price> getValidPrices() {
        List<Price> validPriceList = new ArrayList<>();
        for (Price price : prices) {
            if (!TextUtils.isEmpty(price.getPrice())) {
                try {
                    Float validPrice = Float.parseFloat(price.getPrice());
                    if (validPrice > 0.0f) {
                        validPriceList.add(price);
                    }
                } catch (Exception ex) {
                }
            }
        }
        return validPriceList;
    }

    public List<CleverDealCampaign> getCampaigns() {
        return campaigns;
    }

    public boolean hasCleverPay() {
        return cleverPay;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public List<FuelType> getFuelTypes() {
        return fuelTypes;
    }

    public OpeningHours getOpeningHours() {
        return openingHours;
    }

    public Services getServices() {
        return services;
    }

    public List<PriceGraph> getPriceGraph() {
        return priceGraph;
    }

    public String getPhone() {
        return phone;
    }

    public String getFax() {
        return fax;
    }

    public boolean hasGarage() {
        return hasGarage;
    }

    public boolean hasUnattendedFillingSystem() {
        return hasUnattendedFillingSystem;
    }

    /**
     * A car wash with id 1 counts the same as no car wash at all.
     */
    public boolean hasCarWash() {
        return carWash != null && carWash.getId() != 1;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public void setCampaigns(List<CleverDealCampaign> campaigns) {
        this.campaigns = campaigns;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCleverPay(boolean cleverPay) {
        this.cleverPay = cleverPay;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setFuelTypes(List<FuelType> fuelTypes) {
        this.fuelTypes = fuelTypes;
    }

    public void setFuelstationId(int fuelstationId) {
        this.fuelstationId = fuelstationId;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setMtsId(String mtsId) {
        this.mtsId = mtsId;
    }

    /**
     * Sets the display name returned by getName.
     */
    public void setName(String stationName) {
        this.name = stationName;
    }

    public void setOpeningHours(OpeningHours openingHours) {
        this.openingHours = openingHours;
    }

    public void setPaymentMethods(List<PaymentMethod> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPriceGraph(List<PriceGraph> priceGraph) {
        this.priceGraph = priceGraph;
    }

    public void setPrices(List<Price> prices) {
        this.prices = prices;
    }

    public void setServices(Services services) {
        this.services = services;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

}
