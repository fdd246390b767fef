/*
 * Response of addPaymentMethod, read from JSON by Gson. checkoutUrl and detail are plain strings
 * and stay null when the backend omits them.
 */
package de.lansavia.clevertanken.cleverpay.backend.endpoints.response;

import com.google.gson.annotations.SerializedName;

public class AddPaymentMethodResponse {
  @SerializedName("checkoutUrl")
  private String checkoutUrl;
  @SerializedName("detail")
  private String detail;

  /**
   * Gson uses this constructor when reading, so both fields start null and only keys present in
   * the JSON overwrite them.
   */
  public AddPaymentMethodResponse() {
  }

  public AddPaymentMethodResponse(String checkoutUrl, String detail) {
      this.checkoutUrl = checkoutUrl;
      this.detail = detail;
  }

  public String getCheckoutUrl() {
      return checkoutUrl;
  }

  public String getDetail() {
      return detail;
  }

  public void setCheckoutUrl(String checkoutUrl) {
      this.checkoutUrl = checkoutUrl;
  }

  public void setDetail(String detail) {
      this.detail = detail;
  }

  @Override
  public String
  toString() {
      return "AddPaymentMethodResponse{" +
        "checkoutUrl='" + checkoutUrl + '\'' +
        ", detail='" + detail + '\'' +
        '}';
  }
}
