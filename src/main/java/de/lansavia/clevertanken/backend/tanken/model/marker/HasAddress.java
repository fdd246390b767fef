/*
 * Lets a model object supply its address as a String.
 */
package de.lansavia.clevertanken.backend.tanken.model.marker;

public interface HasAddress
{
    String getAddress();
}
