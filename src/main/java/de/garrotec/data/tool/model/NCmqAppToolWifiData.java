package de.garrotec.data.tool.model;

/**
 * Values of one sample handed to an attached tool app.
 */
public class NCmqAppToolWifiData extends NCmqAppToolData {

    public String ssid;

    public void setSsid(String ssid) { this.ssid = ssid; }

    public String ip4;

    public void setIp4(String ip4) { this.ip4 = ip4; }

    public short rssi;

    public void setRssi(short rssi) { this.rssi = rssi; }

    public short speed;

    public void setSpeed(short speed) { this.speed = speed; }

    public short freq;

    public void setFreq(short freq) { this.freq = freq; }
}
