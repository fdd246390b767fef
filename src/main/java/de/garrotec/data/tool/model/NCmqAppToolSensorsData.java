package de.garrotec.data.tool.model;

/**
 * Values of one sample handed to an attached tool app.
 */
public class NCmqAppToolSensorsData extends NCmqAppToolData {

    public short light;

    public void setLight(short light) { this.light = light; }

    public float magnetX;

    public void setMagnetX(float magnetX) { this.magnetX = magnetX; }

    public float magnetY;

    public void setMagnetY(float magnetY) { this.magnetY = magnetY; }

    public float magnetZ;

    public void setMagnetZ(float magnetZ) { this.magnetZ = magnetZ; }

    public byte proximity;

    public void setProximity(byte proximity) { this.proximity = proximity; }

    public short pressure;

    public void setPressure(short pressure) { this.pressure = pressure; }

    public byte humidity;

    public void setHumidity(byte humidity) { this.humidity = humidity; }
}
