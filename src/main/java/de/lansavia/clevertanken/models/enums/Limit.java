/*
 * Three caps on result counts, read through getValue: ALLE is 5000, MAX_50 is 50 and MAX_25 is 25.
 */
package de.lansavia.clevertanken.models.enums;

public enum Limit {
    ALLE(5000),
    MAX_50(50),
    MAX_25(25);

    private int limit;


    private Limit(int limit) {
        this.limit = limit;
    }


    public int getValue() {
        return this.limit;
    }
}
