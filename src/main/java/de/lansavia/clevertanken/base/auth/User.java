/*
 * Holds one account's profile as a plain data object whose fields map to JSON keys through Gson's
 * SerializedName and that can be passed between Android components as a Parcelable. Getters and
 * setters expose the fields directly, while getDisplayName, getCountryLocale, getGenericLogin and
 * hasDataForLogPayRegistration derive values from them. equals, hashCode and the parcel code cover
 * every field except phone. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them, so a field added to one must be added to the other at the same
 * position.
 */
package de.lansavia.clevertanken.base.auth;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import de.lansavia.clevertanken.backend.tanken.model.EVehicle;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.google.gson.annotations.SerializedName;

public class User implements Parcelable {
	@SerializedName("id") private long id;
	/**
	 * String fields start as the empty string rather than null, and Gson keeps that default when a
	 * key is absent from the JSON. hasDataForLogPayRegistration calls isEmpty on most of them
	 * directly, so they must not be set to null.
	 */
	@SerializedName("username") private String username = "";
	@SerializedName("email") private String email = "";
	@SerializedName("password") private String password = "";
	@SerializedName("first_name") private String firstName = "";
	@SerializedName("last_name") private String lastName = "";
	@SerializedName("street") private String street = "";
	@SerializedName("house_number") private String houseNumber = "";
	@SerializedName("zip") private String zip = "";
	@SerializedName("city") private String city = "";
	@SerializedName("phone") private String phone = "";
	/**
	 * No default, so this stays null until it is set or deserialized; equals, hashCode and the
	 * parcel code all accept null here.
	 */
	@SerializedName("evehicle") private EVehicle vehicle;
	@SerializedName("preferred_fueltype_id") private int preferredFueltypeId;
	/**
	 * The default is a one-element list from Collections.singletonList, which cannot be modified.
	 * Callers must replace it through setGenericLogins rather than add to it.
	 */
	@SerializedName("generic_logins") private List<GenericLogin> genericLogins = Collections.singletonList(new GenericLogin("bosch"));
	/**
	 * Stays null until set; hasDataForLogPayRegistration requires it to be non-null.
	 */
	@SerializedName("date_of_birth") private Date dateOfBirth;
	@SerializedName("country") private String country = "";
	@SerializedName("is_logpay_customer") private boolean isLogpayCustomer = false;

	public User() {}
	/**
	 * Sets only username and email; every other field keeps its default.
	 */
	public User(String login, String email) {
		this.username = login;
		this.email = email;
	}

	public String getUsername() { return username; }
	public String getEmail() { return email; }
	public String getPassword() { return password; }
	public String getFirstName() { return firstName; }
	public String getLastName() { return lastName; }
	public String getZip() { return zip; }
	public String getCity() { return city; }
	public String getPhone() { return phone; }
	public String getStreet() { return street; }
	public String getHouseNumber() { return houseNumber; }
	public EVehicle getVehicle() { return vehicle; }
	public int getPreferredFueltypeId() { return preferredFueltypeId; }
	public long getId() { return id; }
	public Date getDateOfBirth() { return dateOfBirth; }
	public String getCountry() { return country; }
	public boolean isLogpayCustomer() { return isLogpayCustomer; }
	public List<GenericLogin> getGenericLogins() { return genericLogins; }

	public void setUsername(String username) { this.username = username; }
	public void setEmail(String email) { this.email = email; }
	public void setPassword(String password) { this.password = password; }
	public void setFirstName(String firstName) { this.firstName = firstName; }
	public void setLastName(String lastName) { this.lastName = lastName; }
	public void setZip(String zip) { this.zip = zip; }
	public void setCity(String city) { this.city = city; }
	public void setStreet(String street) { this.street = street; }
	public void setHouseNumber(String houseNumber) { this.houseNumber = houseNumber; }
	public void setVehicle(EVehicle vehicle) { this.vehicle = vehicle; }
	public void setPreferredFueltypeId(int preferredFueltypeId) { this.preferredFueltypeId = preferredFueltypeId; }
	public void setId(long id) { this.id = id; }
	public void setDateOfBirth(Date dateOfBirth) { this.dateOfBirth = dateOfBirth; }
	public void setCountry(String country) { this.country = country; }
	public void setIsLogpayCustomer(boolean value) { isLogpayCustomer = value; }
	public void setGenericLogins(List<GenericLogin> genericLogins) { this.genericLogins = genericLogins; }

	/**
	 * Falls back to username only when both name parts are empty or null. Otherwise the parts are
	 * joined with a space and trimmed, so firstName "Max" with an empty lastName gives "Max"
	 * rather than "Max ".
	 */
	public String getDisplayName() {
		if(TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName))
			return username;
		else
			return (firstName + " " + lastName).trim();
	}

	/**
	 * Builds a Locale with an empty language and the stored country as its region, so country "DE"
	 * gives a Locale whose getCountry() is "DE". It returns null for a null or empty country, so
	 * callers must check the result.
	 */
	@Nullable
	public Locale getCountryLocale() {
		if(country == null || country.isEmpty())
			return null;
		else
			return new Locale("", this.country);
	}

	/**
	 * Searches the list linearly and returns the first entry whose domain equals the argument, or
	 * null when the list is null or nothing matches. domain must not be null, because equals is
	 * called on it.
	 */
	@Nullable
	public GenericLogin getGenericLogin(String domain) {
		if(genericLogins == null)
			return null;

		for(GenericLogin login : genericLogins) {
			if(domain.equals(login.getDomain()))
				return login;
		}

		return null;
	}

	/**
	 * True only when both names, email, street, house number, city and zip are non-empty, a birth
	 * date is set, and country is non-null and non-empty; phone is not checked.
	 */
	public boolean hasDataForLogPayRegistration() {
		return
				!firstName.isEmpty() &&
				!lastName.isEmpty() &&
				!email.isEmpty() &&
				!street.isEmpty() &&
				!houseNumber.isEmpty() &&
				!city.isEmpty() &&
				!zip.isEmpty() &&
				dateOfBirth != null &&
				(country != null && !country.isEmpty());
	}

	/**
	 * Treats two nulls as equal for each object field. Because it compares classes with getClass,
	 * a subclass instance never equals a plain User.
	 */
	@Override
	public boolean equals(Object o) {
		if(this == o)
			return true;
		if(o == null || getClass() != o.getClass())
			return false;

		User user = (User) o;

		if(id != user.id)
			return false;
		if(preferredFueltypeId != user.preferredFueltypeId)
			return false;
		if(username != null ? !username.equals(user.username) : user.username != null)
			return false;
		if(email != null ? !email.equals(user.email) : user.email != null)
			return false;
		if(password != null ? !password.equals(user.password) : user.password != null)
			return false;
		if(firstName != null ? !firstName.equals(user.firstName) : user.firstName != null)
			return false;
		if(lastName != null ? !lastName.equals(user.lastName) : user.lastName != null)
			return false;
		if(street != null ? !street.equals(user.street) : user.street != null)
			return false;
		if(houseNumber != null ? !houseNumber.equals(user.houseNumber) : user.houseNumber != null)
			return false;
		if(zip != null ? !zip.equals(user.zip) : user.zip != null)
			return false;
		if(city != null ? !city.equals(user.city) : user.city != null)
			return false;
		if(vehicle != null ? !vehicle.equals(user.vehicle) : user.vehicle != null)
			return false;
		if(dateOfBirth != null ? !dateOfBirth.equals(user.dateOfBirth) : user.dateOfBirth != null)
			return false;
		if(country != null ? !country.equals(user.country) : user.country != null)
			return false;
		if(isLogpayCustomer != user.isLogpayCustomer)
			return false;
		// List.equals compares elements pairwise in order, so the same logins in a different order
		// are not equal.
		return genericLogins != null ? genericLogins.equals(user.genericLogins) : user.genericLogins == null;
	}

	@Override
	public int hashCode() {
		// Folds the long id into an int by XORing its high and low halves. For example, id 1 and
		// id 2^32 both give 1 here, because 2^32 ^ 1 truncates to 1. Each later step multiplies by
		// 31 and adds one field, covering the same fields equals compares.
		int result = (int) (id ^ (id >>> 32));
		result = 31 * result + (username != null ? username.hashCode() : 0);
		result = 31 * result + (email != null ? email.hashCode() : 0);
		result = 31 * result + (password != null ? password.hashCode() : 0);
		result = 31 * result + (firstName != null ? firstName.hashCode() : 0);
		result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
		result = 31 * result + (street != null ? street.hashCode() : 0);
		result = 31 * result + (houseNumber != null ? houseNumber.hashCode() : 0);
		result = 31 * result + (zip != null ? zip.hashCode() : 0);
		result = 31 * result + (city != null ? city.hashCode() : 0);
		result = 31 * result + (vehicle != null ? vehicle.hashCode() : 0);
		result = 31 * result + preferredFueltypeId;
		result = 31 * result + (genericLogins != null ? genericLogins.hashCode() : 0);
		result = 31 * result + (dateOfBirth != null ? dateOfBirth.hashCode() : 0);
		result = 31 * result + (country != null ? country.hashCode() : 0);
		result = 31 * result + (isLogpayCustomer ? 1 : 0);
		return result;
	}

	// Parcelable implementation
	protected User(Parcel in) {
		// A Parcel carries no field names, so values are read back purely by position. Any
		// reordering on either side shifts every later value.
		id = in.readLong();
		username = in.readString();
		email = in.readString();
		password = in.readString();
		firstName = in.readString();
		lastName = in.readString();
		street = in.readString();
		houseNumber = in.readString();
		zip = in.readString();
		city = in.readString();
		// EVehicle's class loader is passed so the nested Parcelable can be instantiated.
		vehicle = in.readParcelable(EVehicle.class.getClassLoader());
		// Comes back as an ArrayList, which can be modified, unlike the singletonList default.
		genericLogins = in.createTypedArrayList(GenericLogin.CREATOR);
		preferredFueltypeId = in.readInt();
		// The date travels through Java serialization and is cast back on read.
		dateOfBirth = (Date) in.readSerializable();
		country = in.readString();
		// The boolean travels as an int, 1 for true and 0 for false, matching the write side.
		isLogpayCustomer = in.readInt() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is the contract with the Parcel constructor above.
		dest.writeLong(id);
		dest.writeString(username);
		dest.writeString(email);
		dest.writeString(password);
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeString(street);
		dest.writeString(houseNumber);
		dest.writeString(zip);
		dest.writeString(city);
		dest.writeParcelable(vehicle, flags);
		dest.writeTypedList(genericLogins);
		dest.writeInt(preferredFueltypeId);
		dest.writeSerializable(dateOfBirth);
		dest.writeString(country);
		dest.writeInt(isLogpayCustomer ? 1 : 0);
	}
	/**
	 * Android uses this creator to rebuild a User from a Parcel and to allocate typed arrays of
	 * it.
	 */
	public static final Creator<User> CREATOR = new Creator<User>() {
		@Override
		public User createFromParcel(Parcel in) {
			return new User(in);
		}
		@Override
		public User[] newArray(int size) {
			return new User[size];
		}
	};
}
