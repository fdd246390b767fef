/*
 * Two drive kinds, COMBUSTOR and ELECTRIC, with no further data.
 */
package de.lansavia.clevertanken.base;

public enum Drive
{
    COMBUSTOR,
    ELECTRIC
}
