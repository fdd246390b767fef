package de.lansavia.clevertanken.backend.tanken.model.enums;

public enum Limit {
    /**
     * ALLE carries a finite cap of 5000, not an unbounded value.
     */
    ALLE(5000),
    MAX_50(50),
    MAX_25(25);

    private int limit;

    /**
     * Constructor to set the value of the limit
     * @param limit value of the limit
     */
    Limit(int limit) {
        this.limit = limit;
    }

    /**
     * return the value of the limit, fetched from the constructor
     * @return int
     */
    public int getValue() {
        return limit;
    }
}
