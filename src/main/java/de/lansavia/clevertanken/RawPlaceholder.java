/*
 * Contains no members; being abstract, it has no direct instances.
 */
package de.lansavia.clevertanken;

public abstract class RawPlaceholder { }
