/*
 * Lets a model object report its int identifier.
 */
package de.lansavia.clevertanken.backend.tanken.model.marker;

public interface HasId
{
    int getId();
}
