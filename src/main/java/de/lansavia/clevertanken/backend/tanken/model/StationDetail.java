/*
 * Holds a Gson-mapped detail record for one fuel station: identity, address, contact, coordinates
 * and flags, plus nested prices, price graph, campaigns, fuel types, payment methods, opening
 * hours, brand, car wash and services. Most members are plain accessors. A few derive values:
 * getHouseNumber parses the street, getValidPrices filters prices, and hasCarWash and hasLocation
 * compute flags. Coordinates and hasLocation serve the DisplayableStation contract.
 */
package de.lansavia.clevertanken.backend.tanken.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import de.lansavia.clevertanken.backend.campaign.model.CleverDealCampaign;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.LocalDateTime;

import de.lansavia.clevertanken.backend.tanken.model.marker.DisplayableStation;

/**
 * Detailed response for a gas station search.
 */
public class StationDetail implements DisplayableStation {

    /**
     * Gson fills each annotated field from the key named in its annotation, and the Java name may
     * differ, as services does with "details".
     */
    @SerializedName("fuelstation_id")
    private int fuelstationId;

    @SerializedName("mts_id")
    private String mtsId;

    @SerializedName("name")
    private String name;

    @SerializedName("street")
    private String street;

    @SerializedName("city")
    private String city;

    @SerializedName("country")
    private String country;

    @SerializedName("zip")
    private String zip;

    @SerializedName("phone")
    private String phone;

    @SerializedName("fax")
    private String fax;

    /**
     * These are primitive doubles, so a missing key leaves 0.0.
     */
    @SerializedName("lat")
    private double lat;

    @SerializedName("lon")
    private double lon;

    @SerializedName("updated_at")
    private String updatedAt;

    @SerializedName("clever_pay")
    private boolean cleverPay;

    @SerializedName("has_garage")
    private boolean hasGarage;

    @SerializedName("has_unattended_filling_system")
    private boolean hasUnattendedFillingSystem;


    /**
     * getValidPrices iterates this list directly, so it has to be non-null before that call.
     */
    @SerializedName("prices")
    private List<FuelPrice> prices;

    @SerializedName("price_graph")
    private List<PriceGraph> priceGraph;

    @SerializedName("campaigns")
    private List<CleverDealCampaign> campaigns;

    @SerializedName("fuel_types")
    private List<FuelType> fuelTypes;

    @SerializedName("opening_hours")
    private OpeningHours openingHours;

    @SerializedName("payment_methods")
    private List<PaymentMethod> paymentMethods;

    @SerializedName("brand")
    private Brand brand;

    @SerializedName("car_wash")
    private CarWash carWash;

    @SerializedName("details")
    private Services services;

    /**
     * loadedAt and currentDistance carry no annotation and are set through their setters.
     */
    private LocalDateTime loadedAt;

    float currentDistance;

    public Brand getBrand() {
        return brand;
    }

    public List<CleverDealCampaign> getCampaigns() {
        return campaigns;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getFax() {
        return fax;
    }

    public List<FuelType> getFuelTypes() {
        return fuelTypes;
    }

    public int getFuelstationId() {
        return fuelstationId;
    }

    public String getHouseNumber() {
        // The pattern needs at least one non-digit before a run of digits at the very end. A value
        // ending in " 12" yields "12", while one ending in "12a", or made only of digits, yields
        // an empty string. A null street makes matcher throw a NullPointerException.
        Pattern p = Pattern.compile("[^0-9]+([0-9]+)$");
        Matcher m = p.matcher(street);
        if (m.find()) {
            return m.group(1);
        }
        else {
            return "";
        }
    }

    @Override
    public double getLatitude() {
        return lat;
    }

    public LocalDateTime getLoadedAt() {
        return loadedAt;
    }

    @Override
    public double getLongitude() {
        return lon;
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

    public List<PriceGraph> getPriceGraph() {
    	return priceGraph;
    }
    
    public List<FuelPrice> getPrices() {
        return prices;
    }

    public Services getServices() {
        return services;
    }

    public String getStreet() {
        return street;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Builds a new list in the original order, keeping entries whose price string is non-empty,
     * parses as a float and is above zero. For example, "1.459" stays, while "0", "" or "1,459"
     * are dropped without error.
     */
    public List<FuelPrice> getValidPrices() {
    	List<FuelPrice> result = new ArrayList<FuelPrice>();
    	for(FuelPrice price : prices) {
    		if(!TextUtils.isEmpty(price.getPrice())) {
        		try {
        			float priceFloat = Float.parseFloat(price.getPrice());
        			if(priceFloat > 0)
        				result.add(price);    			
        		} catch(Exception e) {
        			
        		}
    		}
    	}
    	return result;
    }
    
    public String getZip() {
        return zip;
    }

    public boolean hasCarWash() {
    	// Returns false when no car wash object was delivered or when its id equals 1.
    	return carWash != null && carWash.getId() != 1;
    }

    public boolean hasCleverPay() {
        return cleverPay;
    }

    public boolean hasGarage() {
        return hasGarage;
    }

    @Override
    public boolean hasLocation() {
        // Double.MIN_VALUE is the smallest positive double. The result is false only when both
        // coordinates equal it exactly, so a station at 0.0/0.0 still counts as located.
        return lat != Double.MIN_VALUE || lon != Double.MIN_VALUE;
    }

    public boolean hasUnattendedFillingSystem() {
        return hasUnattendedFillingSystem;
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

	public void setCurrentDistance(float currentDistance) {
		this.currentDistance = currentDistance;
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

	/**
	 * The setters use the names lat and lon, while the getters are getLatitude and getLongitude.
	 * No range check is applied.
	 */
	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLoadedAt(LocalDateTime loadedAt) {
		this.loadedAt = loadedAt;
	}

	public void setLon(double lon) {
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

	public void setPriceGraph(List<PriceGraph> priceGraph) {
		this.priceGraph = priceGraph;
	}

	/**
	 * The list is stored by reference, and getValidPrices filters whatever list is set here.
	 */
	public void setPrices(List<FuelPrice> prices) {
		this.prices = prices;
	}

	public void setServices(Services services) {
		this.services = services;
	}

	/**
	 * getHouseNumber parses this value on every call.
	 */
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
