/*
 * Maps result-list limit choices to maximum counts, where ALL is capped at 5000.
 */
package de.lansavia.clevertanken.backend.tanken.model.enums

enum class FilterResultLimit(val value: Int) {
    ALL(5000),
    MAX_50(50),
    MAX_25(25)
}
