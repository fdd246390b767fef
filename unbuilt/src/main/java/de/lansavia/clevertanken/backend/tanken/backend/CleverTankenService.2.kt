package de.lansavia.clevertanken.backend.tanken.backend

/**
 * Value of the format query parameter that asks the backend for JSON output.
 */
private const val FORMAT_JSON = "json"

/**
 * Maps true to 1 and false to 0 for flags the endpoints take as Int.
 */
private fun Boolean.toParameter() = if (this) 1 else 0
