package de.tellero.sai;

/**
 * Exception carrying a result code.
 */
public class ResultException extends Exception {

  /** Enumeration of possible status codes. */
  public enum ResultCode {
    /**
     * Constant names are public API. Renaming one breaks code and Enum.valueOf lookups that use
     * the old name.
     */
    FILESIZETOBIG,
    /** The commanded locator does not exist. */
    LOCATORNOTFOUND,
    /** The request got refused. */
    REFUSED,
    /** The system is not ready to serve incoming requests. */
    SYSTEMNOTREADY,
    /** An internal error occurred. */
    INTERNAL_ERROR,
    /** The route guidance successfully started. */
    GUIDANCE_STARTED,
    /** The operation has failed. */
    FAILED,
    NODATA,
    /** Unspecified error. */
    ERROR,
    CONFIRMATION_REQUESTED,
    IMPORTED,
    /** A route calculation is already ongoing. */
    CALCULATION_ONGOING,
    /** The desired destination can not be resolved to a navigable endpoint. */
    NOT_NAVIGABLE,
    /** The operation has completed successfully. */
    SUCCESSFUL,
    UNDEFINED_RESULTCODE
  }

  private ResultCode code;

  /**
   * Changing this value makes previously serialized instances fail to deserialize.
   */
  private static final long serialVersionUID = 14262375463254L;
}
