package de.garrotec.data.tool.model;

import de.ralvenex.data.impl.StateReport;

/**
 * Base of the sample values handed to and from an attached tool app.
 */
public abstract class NCmqAppToolData implements NCmqAppToolDefsI {

    /**
     * The record a tool app's own data is stored as; data with no record form gives null and is
     * not stored.
     */
    public StateReport.StateRecordBase writeData() { return null; }
}
