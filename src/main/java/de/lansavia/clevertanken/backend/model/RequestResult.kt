/*
 * Enumerates the outcomes of a request attempt: success, refusal, waiting for the user, or already
 * running.
 */
package de.lansavia.clevertanken.backend.model

enum class RequestResult {
    OK,
    WAITING_FOR_USER,
    NO_PERMISSION,
    PERMISSION_REQUESTED,
    WRONG_INPUT,
    NO_NEED_FOR_REQUEST,
    ALREADY_IN_PROGRESS,
    TELVADOR_MISSING,
    OK_FULL_REFRESH,
    NO_LOCATION
}
