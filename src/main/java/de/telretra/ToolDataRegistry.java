package de.telretra;

import de.ralvenex.data.impl.StateReport;
import de.garrotec.data.tool.model.NCmqAppToolData;
import de.garrotec.tool.NCmqAppTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Temporary storage for tool data:<br/>
 * {@link #addTool(NCmqAppToolData)} collects the tool data. In a second step
 * {@link #flushTools(SystemStateMonitor, StateReport)} adds the collected tool data to the system monitor.
 */
public abstract class ToolDataRegistry
{

    /**Tool data waiting to be written*/
    public static List<NCmqAppToolData> pendingTools = new ArrayList<NCmqAppToolData>();

    /**
     * Converts the state records selected by the tool into tool data records.
     *
     * @param stateRecords the state records to convert
     * @param tool the tool that data is filtered for
     * @return the tool data, or null on failure
     */
    public static List<NCmqAppToolData> filterData(List<StateReport.StateRecordBase> stateRecords, NCmqAppTool tool)
    {
        // Each record matches at most one branch. Records whose type is not enabled in the tool
        // are skipped.
        List<NCmqAppToolData> filteredList = new ArrayList<NCmqAppToolData>();

        try
        {
            for (StateReport.StateRecordBase record : stateRecords)
            {
                if (record instanceof de.ralvenex.data.impl.CellRecord && tool.isCellData())
                {
                    // The SIM slot is read again for every cell record.
                    final int simSlot = SignalStrengthUtils.getSimSlot();
                    filteredList.add(((de.ralvenex.data.impl.CellRecord)record).toAppToolData(simSlot));
                }
                else if (record instanceof de.ralvenex.data.impl.LatencyData && tool.isLatencyData())
                {
                    filteredList.add(((de.ralvenex.data.impl.LatencyData)record).toAppToolData());
                }
                else if (record instanceof de.ralvenex.data.impl.WifiState && tool.isWifiData())
                {
                    filteredList.add(((de.ralvenex.data.impl.WifiState)record).toToolData());
                }
                else if (record instanceof de.ralvenex.data.impl.TrafficData && tool.isTrafficData())
                {
                    filteredList.add(((de.ralvenex.data.impl.TrafficData)record).toToolData());
                }
                else if (record instanceof de.ralvenex.data.impl.SensorData && tool.isSensorsData())
                {
                    filteredList.add(((de.ralvenex.data.impl.SensorData)record).toToolData());
                }
                else if (record instanceof de.ralvenex.data.impl.BatteryData && tool.isBatteryData())
                {
                    filteredList.add(((de.ralvenex.data.impl.BatteryData)record).toToolData());
                }
            }
        }
        catch (Exception e) {
            // Any failure drops the whole result, never a partial list.
            return null;
        }
        return filteredList;
    }

    /**
     * Use this method from the tools to add data to be written.
     *
     * @param record to be stored
     */
    public static void addTool(NCmqAppToolData record)
    {
        // The field is public and may have been set to null, so it is recreated here.
        if (pendingTools == null)
        {
            pendingTools = new ArrayList<NCmqAppToolData>();
        }
        // Null records are ignored.
        if (record != null)
            pendingTools.add(record);
    }

    /**
     * @param monitor into which the pending tool data are flushed
     * @param state the current state
     */
    public static void flushTools(SystemStateMonitor monitor, StateReport state)
    {
        // An empty or null list leaves the monitor untouched.
        if (pendingTools != null && !pendingTools.isEmpty())
        {
            for (NCmqAppToolData tool : pendingTools)
            {
                StateReport.StateRecordBase record = tool.writeData();
                if (record != null)
                {
                    monitor.addEvent(state, record);
                }
            }
            // Replaced after flushing. Tools whose writeData returned null are discarded too.
            pendingTools = new ArrayList<NCmqAppToolData>();
        }
    }
}
