/*
 * Holds the details of one fuel station, with fields filled from JSON keys named by JsonFieldName.
 * Coordinates are stored as floats and handed to HasLocation callers as doubles. getValidPrices
 * filters the raw price list down to entries whose price string parses as a positive number.
 * currentDistance has no JSON key and stays 0 until setCurrentDistance is called.
 */
package de.lansavia.clevertanken.models;

import android.text.TextUtils;

import de.lansavia.clevertanken.base.model.HasLocation;
import de.lansavia.clevertanken.base.model.OpeningHours;
import de.lansavia.clevertanken.base.model.PaymentMethod;
import de.lansavia.clevertanken.base.model.Spritsorte;

import java.util.ArrayList;
import java.util.List;

import json.JsonFieldName;

public class StationDetail implements HasLocation {

	@JsonFieldName("fuelstation_id")
	int fuelstationId;
	@JsonFieldName("mts_id")
	String mtsId;
	@JsonFieldName("name")
	String name;
	@JsonFieldName("brand")
	de.lansavia.clevertanken.base.model.Brand brand;
	@JsonFieldName("street")
	String street;
	@JsonFieldName("city")
	String city;
	@JsonFieldName("zip")
	String zip;
	@JsonFieldName("country")
	String country;
	/**
	 * Stored as a float, so getLatitude and getLongitude widen it to double without gaining
	 * precision beyond a float's roughly seven significant digits.
	 */
	@JsonFieldName("lat")
	float lat;
	@JsonFieldName("lon")
	float lon;
	@JsonFieldName("phone")
	String phone;
	@JsonFieldName("fax")
	String fax;
	@JsonFieldName("updated_at")
	String updatedAt;

	/**
	 * getValidPrices loops over this list directly, so it must be non-null before that call.
	 */
	@JsonFieldName("prices")
	List<FuelPrice> prices;


	@JsonFieldName("payment_methods")
	List<PaymentMethod> paymentMethods;
	@JsonFieldName("opening_hours")
	OpeningHours openingHours;
	@JsonFieldName("fuel_types")
	List<Spritsorte> fuelTypes;


	/**
	 * gibt die entfernung zur anfrageposition zurück
	 */
	float currentDistance;


	/**
	 * Returns a new list and leaves prices unchanged. For example "1.659" is kept, while "0",
	 * "-0.5", "" and "n/a" are all dropped. A null prices list throws NullPointerException at the
	 * loop.
	 */
	public List<FuelPrice> getValidPrices() {
		List<FuelPrice> out = new ArrayList<>();

		for (FuelPrice p : this.prices) {
			// TextUtils.isEmpty is true for null as well as "", so both are skipped before
			// parsing.
			if (!TextUtils.isEmpty(p.getPrice())) {
				 try {
					 // Float.parseFloat expects '.' as the decimal separator: "1,659" throws and
					 // is silently dropped. "NaN" parses but fails the > 0 test.
					 if (Float.parseFloat(p.getPrice()) > 0) {
						 out.add(p);
					 }
				 } catch (Exception e) {
					 // invalide preis. wir nehmene ihn einfach nicht
				 }
			}
		}
		return out;
	}





	public de.lansavia.clevertanken.base.model.Brand getBrand() {
		return brand;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	/**
	 * Set only through setCurrentDistance and never from JSON.
	 */
	public float getCurrentDistance() {
		return currentDistance;
	}


	public String getFax() {
		return fax;
	}


	public List<Spritsorte> getFuelTypes() {
		return fuelTypes;
	}


	public int getFuelstationId() {
		return fuelstationId;
	}


	@Override
	public double getLatitude() {
		return (double) lat;
	}


	@Override
	public double getLongitude () {
		return (double)lon;
	}

	public String getMtsId() {
		return mtsId;
	}

	public String getName() {
		return name;
	}

	public OpeningHours getOpeningHours() {
		return openingHours;
	}

	public List<PaymentMethod> getPaymentMethods() {
		return paymentMethods;
	}

	public String getPhone() {
		return phone;
	}

	public List<FuelPrice> getPrices() {
		return prices;
	}

	public String getStreet() {
		return street;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public String getZip() {
		return zip;
	}

	@Override
	public boolean hasLocation() {
		// Only the exact pair (0, 0) counts as no location. A station at lat 0 with lon 8.5 still
		// reports true.
		return (lat != 0f || lon != 0f);

	}

	public void setBrand(de.lansavia.clevertanken.base.model.Brand brand) {
		this.brand = brand;
	}


	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setCurrentDistance(float currentDistance) {
		this.currentDistance = currentDistance;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public void setFuelTypes(List<Spritsorte> fuelTypes) {
		this.fuelTypes = fuelTypes;
	}

	public void setFuelstationId(int fuelstationId) {
		this.fuelstationId = fuelstationId;
	}

	/**
	 * No getLat exists; the value is read back through getLatitude.
	 */
	public void setLat(float lat) {
		this.lat = lat;
	}

	public void setLon(float lon) {
		this.lon = lon;
	}

	public void setMtsId(String mtsId) {
		this.mtsId = mtsId;
	}

	public void setName(String name) {
		this.name = name;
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

	public void setPrices(List<FuelPrice> prices) {
		this.prices = prices;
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
