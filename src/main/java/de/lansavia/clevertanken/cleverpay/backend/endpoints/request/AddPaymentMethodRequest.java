/*
 * Holds the device id and client IP that addPaymentMethod posts as its JSON body, under the
 * snake_case keys device_id and client_ip.
 */
package de.lansavia.clevertanken.cleverpay.backend.endpoints.request;

import com.google.gson.annotations.SerializedName;

public class AddPaymentMethodRequest {
	@SerializedName("device_id")
	private String deviceId;
	@SerializedName("client_ip")
	private String clientIp;

	/**
	 * Used together with the setters. Fields start null, and Gson by default leaves null fields
	 * out of the JSON it writes.
	 */
	public AddPaymentMethodRequest() {
	}

	public AddPaymentMethodRequest(String deviceId, String clientIp) {
		this.deviceId = deviceId;
		this.clientIp = clientIp;
	}

	public String getClientIp() {
		return clientIp;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	@Override
	public String
	toString() {
		return "AddPaymentMethodRequest{" +
				"deviceId='" + deviceId + '\'' +
				", clientIp='" + clientIp + '\'' +
				'}';
	}
}
