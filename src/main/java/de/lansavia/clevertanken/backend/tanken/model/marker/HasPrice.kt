/*
 * Contract for items that report a float price, whether they are open, and whether that price is
 * valid.
 */
package de.lansavia.clevertanken.backend.tanken.model.marker

interface HasPrice {
    fun price(): Float
    fun isOpen(): Boolean
    fun isPriceValid(): Boolean
}
