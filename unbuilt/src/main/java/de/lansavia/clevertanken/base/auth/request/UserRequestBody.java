package de.lansavia.clevertanken.base.auth.request;

import java.util.Date;

import serialization.JsonFieldName;

/**
 * User data body. Each field is written under the snake_case name in its annotation.
 */
public class UserRequestBody {


    @JsonFieldName("username")
    private final String username;

    @JsonFieldName("email")
    private final String email;

    @JsonFieldName("password")
    private final String password;

    @JsonFieldName("first_name")
    private final String firstName;

    @JsonFieldName("last_name")
    private final String lastName;

    @JsonFieldName("street")
    private final String street;

    @JsonFieldName("house_number")
    private final String houseNumber;

    @JsonFieldName("zip")
    private final String zip;

    @JsonFieldName("city")
    private final String city;

    @JsonFieldName("vehicle")
    private final EVehicle vehicle;

    /**
     * A primitive, so it has no null state and always carries a number.
     */
    @JsonFieldName("preferred_fueltype_id")
    private final int preferredFueltypeId;

    @JsonFieldName("date_of_birth")
    private final Date dateOfBirth;

    @JsonFieldName("country")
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
        // A null vehicleId leaves vehicle null. Otherwise the id is wrapped so it serializes as a
        // nested object, e.g. "vehicle": {"id": 42}.
        this.vehicle = vehicleId != null ? new EVehicle(vehicleId) : null;
        this.preferredFueltypeId = preferredFueltypeId;
        this.dateOfBirth = dateOfBirth;
        this.country = country;
    }

    /**
     * Exists only to give the vehicle id its nested {"id": ...} form.
     */
    private static class EVehicle {
        @JsonFieldName("id")
        private final long id;

        public EVehicle(long id) {
            this.id = id;
        }
    }
}
