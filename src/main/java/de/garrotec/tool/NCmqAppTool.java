/*
 * Holds six flags, set at construction, that say which kinds of data a tool collects, with a
 * getter for each. Subclasses handle created samples through onSampleCreated, and
 * addActiveTestingData hands tool data to ToolDataRegistry.
 */
package de.garrotec.tool;

import de.telretra.ToolDataRegistry;
import de.garrotec.data.tool.model.NCmqAppToolData;

import java.util.List;

public abstract class NCmqAppTool {

    /**
     * These fields are public, so callers can change them after construction, and the getters then
     * return the new values.
     */
    public boolean cellData;
    public boolean batteryData;
    public boolean wifiData;
    public boolean trafficData;
    public boolean latencyData;
    public boolean sensorsData;

    public NCmqAppTool(boolean cellData,
                       boolean batteryData,
                       boolean wifiData,
                       boolean trafficData,
                       boolean latencyData,
                       boolean sensorsData) {
        this.cellData = cellData;
        this.batteryData = batteryData;
        this.wifiData = wifiData;
        this.trafficData = trafficData;
        this.latencyData = latencyData;
        this.sensorsData = sensorsData;
    }

    public void addActiveTestingData(NCmqAppToolData data) {
        ToolDataRegistry.addTool(data);
    }

    public boolean isBatteryData() {
        return batteryData;
    }

    public boolean isCellData() {
        return cellData;
    }

    public boolean isLatencyData() {
        return latencyData;
    }

    /**
     * Each subclass supplies its own handling of the tool data list passed in.
     */
    public abstract void onSampleCreated(List<NCmqAppToolData> tools);

    public boolean isSensorsData() {
        return sensorsData;
    }

    public boolean isTrafficData() {
        return trafficData;
    }

    public boolean isWifiData() {
        return wifiData;
    }

}
