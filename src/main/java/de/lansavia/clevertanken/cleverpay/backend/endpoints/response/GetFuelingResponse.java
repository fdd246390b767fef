/*
 * Response of getFuelingStatus describing one fueling: its status, the raw status payload, two
 * ids, created and updated timestamps with their users, and the amount, quantity, unit price and
 * product. Timestamps are kept as the strings received, with no parsing. Getters exist for the
 * status, the three numbers, the product and the two timestamps.
 */
package de.lansavia.clevertanken.cleverpay.backend.endpoints.response;

import com.google.gson.annotations.SerializedName;

public class GetFuelingResponse {

	@SerializedName("logpay_status")
	private LogPayStatus logPayStatus;

	@SerializedName("logpay_status_payload")
	private String logPayStatusPayload;

	@SerializedName("payment_id")
	private String paymentId;

	@SerializedName("logpay_fueling_id")
	private String logPayFuelingId;

	@SerializedName("created_at")
	private String createdAtDate;

	@SerializedName("created_by")
	private String createdBy;

	@SerializedName("updated_at")
	private String updatedAtDate;

	@SerializedName("updated_by")
	private String updatedBy;

	/**
	 * amount, quantity and unitPrice are floats, so a JSON value such as 12.34 is held as the
	 * nearest float, about 12.340000152. A missing key leaves 0.0, which cannot be told apart from
	 * a zero that was sent.
	 */
	@SerializedName("amount")
	private float amount;

	@SerializedName("quantity")
	private float quantity;

	@SerializedName("unit_price")
	private float unitPrice;

	@SerializedName("product")
	private String product;

	/**
	 * Gson does not call this constructor, because it takes arguments and there is no no-argument
	 * one. Gson creates the instance without running any constructor and sets the fields straight
	 * from the JSON.
	 */
	public GetFuelingResponse(LogPayStatus logPayStatus, String logPayStatusPayload, String paymentId, String
	  logPayFuelingId, String createdAtDate, String createdBy,
							  String updatedAtDate, String updatedBy, float amount, float quantity, float unitPrice,
							  String product) {
		this.logPayStatus = logPayStatus;
		this.logPayStatusPayload = logPayStatusPayload;
		this.paymentId = paymentId;
		this.logPayFuelingId = logPayFuelingId;
		this.createdAtDate = createdAtDate;
		this.createdBy = createdBy;
		this.updatedAtDate = updatedAtDate;
		this.updatedBy = updatedBy;
		this.amount = amount;
		this.quantity = quantity;
		this.unitPrice = unitPrice;
		this.product = product;
	}

	public float getAmount() {
		return amount;
	}

	public String getCreatedAtDate() {
		return createdAtDate;
	}

	public LogPayStatus getLogPayStatus() {
		return logPayStatus;
	}

	public String getProduct() {
		return product;
	}

	public float getQuantity() {
		return quantity;
	}

	public float getUnitPrice() {
		return unitPrice;
	}

	public String getUpdatedAtDate() {
		return updatedAtDate;
	}

	/**
	 * A status string matching none of these seven constants is read by Gson as null, so the
	 * status getter can return null as well as when the key is missing.
	 */
	public enum LogPayStatus {
		@SerializedName("CREATED")
		CREATED,
		@SerializedName("REFUELING_IN_PROGRESS")
		REFUELING_IN_PROGRESS,
		@SerializedName("FINISHED")
		FINISHED,
		@SerializedName("REFUELING_NOT_POSSIBLE")
		REFUELING_NOT_POSSIBLE,
		@SerializedName("PUMP_NOT_AVAILABLE")
		PUMP_NOT_AVAILABLE,
		@SerializedName("PRE_AUTHORIZATION_FAILED")
		PRE_AUTHORIZATION_FAILED,
		@SerializedName("REFUELING_FAILED")
		REFUELING_FAILED
	}
}
