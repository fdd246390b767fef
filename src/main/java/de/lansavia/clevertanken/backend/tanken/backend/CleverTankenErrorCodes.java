/*
 * String constants naming error codes the backend client can report.
 */
package de.lansavia.clevertanken.backend.tanken.backend;

public class CleverTankenErrorCodes {
    public static final String UNSPECIFIED_ERROR = "unspecified_error";
    public static final String DUPLICATE_USERNAME = "duplicate_username";
}
