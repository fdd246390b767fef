package de.garrotec.data.tool.model;

/**
 * Values of one sample handed to an attached tool app.
 */
public class NCmqAppToolLatencyData extends NCmqAppToolData {

    public float ping;

    public void setPing(float ping) { this.ping = ping; }
}
