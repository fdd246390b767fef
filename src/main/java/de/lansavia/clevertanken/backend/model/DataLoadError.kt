/*
 * Enumerates the kinds of failure a data load can report.
 */
package de.lansavia.clevertanken.backend.model

enum class DataLoadError {
    FAILED_REQUEST,
    NO_PERMISSION,
    WRONG_INPUT,
    NO_LOCATION
}
