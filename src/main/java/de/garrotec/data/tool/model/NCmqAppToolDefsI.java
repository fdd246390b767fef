package de.garrotec.data.tool.model;

/**
 * Definitions shared by the tool data.
 */
public interface NCmqAppToolDefsI {

    /** Outcome of an active test run by a tool app. */
    enum enActiveTestResult {
        SUCCESS, FAILURE, TIMEOUT, CANCELED, UNKNOWN
    }
}
