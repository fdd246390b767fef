/*
 * Lists the two fuel kinds the code tells apart: gasoline and gas.
 */
package de.lansavia.clevertanken.mirrorlinkvw;

public enum FuelType
{
    GASOLINE,
    GAS;
}
