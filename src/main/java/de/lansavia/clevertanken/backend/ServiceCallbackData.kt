package de.lansavia.clevertanken.backend

/**
 * What a suspending service call returns: the HTTP status and body, or isError with the error.
 */
data class ServiceCallbackData<T>(
    val code: Int,
    val response: T?,
    val isError: Boolean = false,
    val error: BaseService.Error? = null
)
