package de.garrotec.data.tool.model;

/**
 * Values of one sample handed to an attached tool app.
 */
public class NCmqAppToolBatteryData extends NCmqAppToolData {

    public short level;

    public void setLevel(short level) { this.level = level; }

    public String health;

    public void setHealth(String health) { this.health = health; }
}
