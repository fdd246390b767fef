/*
 * Contract for types that expose an integer order value through order().
 */
package de.lansavia.clevertanken.backend.tanken.model.marker

interface HasOrder {
    fun order(): Int
}
