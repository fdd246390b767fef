/*
 * Carries a user's account data as a Gson request body, each final field written under the
 * snake_case key in its SerializedName annotation. The constructor sets every field once, and with
 * no getters the object only serves to be turned into JSON.
 */
package de.lansavia.clevertanken.base.auth.request;

import java.util.Date;

import com.google.gson.annotations.SerializedName;

public class UserRequestBody {


    @SerializedName("username")
    private final String username;

    @SerializedName("email")
    private final String email;

    @SerializedName("password")
    private final String password;

    @SerializedName("first_name")
    private final String firstName;

    @SerializedName("last_name")
    private final String lastName;

    @SerializedName("street")
    private final String street;

    @SerializedName("house_number")
    private final String houseNumber;

    @SerializedName("zip")
    private final String zip;

    @SerializedName("city")
    private final String city;

    @SerializedName("vehicle")
    private final EVehicle vehicle;

    /**
     * A primitive int, so the key is always written, with 0 when no preference is given.
     */
    @SerializedName("preferred_fueltype_id")
    private final int preferredFueltypeId;

    @SerializedName("date_of_birth")
    private final Date dateOfBirth;

    @SerializedName("country")
    private final String country;

    public UserRequestBody(String username, String email, String password, String firstName, String lastName, String street, String houseNumber, String zip, String city, Long vehicleId, int preferredFueltypeId, Date dateOfBirth, String country) {
        this.username = username;
        this.email = email;
        this.password = password;
        this.firstName = firstName;
        this.lastName = lastName;
        this.street = street;
        this.houseNumber = houseNumber;
        this.zip = zip;
        this.city = city;
        // A vehicle id becomes a nested object holding only that id, e.g. 42 is written as
        // vehicle: {id: 42}. A null id leaves vehicle null, which Gson leaves out by default.
        this.vehicle = vehicleId != null ? new EVehicle(vehicleId) : null;
        this.preferredFueltypeId = preferredFueltypeId;
        this.dateOfBirth = dateOfBirth;
        this.country = country;
    }

    private static class EVehicle {
        @SerializedName("id")
        private final long id;

        public EVehicle(long id) {
            this.id = id;
        }
    }
}
