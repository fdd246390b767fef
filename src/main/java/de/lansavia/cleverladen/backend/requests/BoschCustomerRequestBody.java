/*
 * Gson request body for the customer update call, holding name, address, country and language
 * strings under the JSON keys given by @SerializedName.
 */
package de.lansavia.cleverladen.backend.requests;

import com.google.gson.annotations.SerializedName;

public class BoschCustomerRequestBody {
	@SerializedName("firstName")
	private String firstName;

	@SerializedName("surname")
	private String surname;

	@SerializedName("streetNumber")
	private String streetNumber;

	@SerializedName("street")
	private String street;

	@SerializedName("postalCode")
	private String postalCode;

	@SerializedName("city")
	private String city;

	@SerializedName("countryName")
	private String countryName;

	@SerializedName("countryCode")
	private String countryCode;

	@SerializedName("languageCode")
	private String languageCode;

	/**
	 * All nine parameters are Strings in field order, so swapping two, such as street and
	 * streetNumber, still compiles and sends each value under the other's key.
	 */
	public BoschCustomerRequestBody(String firstName, String surname, String streetNumber, String street, String postalCode, String city, String countryName, String countryCode, String languageCode) {
		this.firstName = firstName;
		this.surname = surname;
		this.streetNumber = streetNumber;
		this.street = street;
		this.postalCode = postalCode;
		this.city = city;
		this.countryName = countryName;
		this.countryCode = countryCode;
		this.languageCode = languageCode;
	}
}
