/*
 * Gson request body for registration, nesting an opt-in consent object next to email, language,
 * password and userId.
 */
package de.lansavia.cleverladen.backend.requests;

import com.google.gson.annotations.SerializedName;

public class BoschRegistrationRequestBody {
	@SerializedName("email")
	private String email;
	@SerializedName("language")
	private String language;
	@SerializedName("optInConsent")
	private OptInConsent optInConsent;
	@SerializedName("password")
	private String password;
	@SerializedName("userId")
	private String userId;

	/**
	 * Serialized as the nested "optInConsent" JSON object, and its type is always set to
	 * "EMAIL_CONTACT" by the constructor.
	 */
	public class OptInConsent {
		@SerializedName("consent")
		private boolean consent;
		@SerializedName("type")
		private String type;
		@SerializedName("countryCode")
		private String countryCode;
		@SerializedName("languageCode")
		private String languageCode;

		public OptInConsent(boolean consent, String countryCode, String languageCode) {
			this.consent = consent;
			this.type = "EMAIL_CONTACT";
			this.countryCode = countryCode;
			this.languageCode = languageCode;
		}
	}

	/**
	 * Parameter order differs from field order, with language before email. The boolean,
	 * countryCode and languageCode go only into the nested consent object.
	 */
	public BoschRegistrationRequestBody(String language, String email, boolean optInConsent, String password, String userId, String countryCode, String languageCode) {
		this.email = email;
		this.language = language;
		this.optInConsent = new OptInConsent(optInConsent, countryCode, languageCode);
		this.password = password;
		this.userId = userId;
	}
}
