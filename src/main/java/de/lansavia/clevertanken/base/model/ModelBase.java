/*
 * Declares an empty abstract base type with no members.
 */
package de.lansavia.clevertanken.base.model;

public abstract class ModelBase {
}
