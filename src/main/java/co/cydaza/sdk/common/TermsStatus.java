package co.cydaza.sdk.common;

/**
 * Represents the status of the agreement
 */
public enum TermsStatus {
    /**
     * the agreement has not been accepted by the user
     */
    NOT_ACCEPTED,
    /**
     * the agreement has been shown
     */
    SHOWN_NOT_ACCEPTED,
    /**
     * the agreement has been accepted by the user
     */
    ACCEPTED,
}
