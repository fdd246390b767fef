package de.telretra;

import de.ralvenex.data.impl.BatteryData;
import de.ralvenex.data.impl.BrowsingRecord;
import de.ralvenex.data.impl.CallData;
import de.ralvenex.data.impl.CellNbData;
import de.ralvenex.data.impl.CellRecord;
import de.ralvenex.data.impl.DownloadRecord;
import de.ralvenex.data.impl.GpsData;
import de.ralvenex.data.impl.GsmCellRecord;
import de.ralvenex.data.impl.LatencyData;
import de.ralvenex.data.impl.LteCellRecord;
import de.ralvenex.data.impl.NbCellRecord;
import de.ralvenex.data.impl.NCqdImplStateIOE;
import de.ralvenex.data.impl.PerformanceData;
import de.ralvenex.data.impl.PingTestData;
import de.ralvenex.data.impl.ScreenSampleData;
import de.ralvenex.data.impl.SensorData;
import de.ralvenex.data.impl.SimCardData;
import de.ralvenex.data.impl.SimStateData;
import de.ralvenex.data.impl.StateReport;
import de.ralvenex.data.impl.ThroughputData;
import de.ralvenex.data.impl.TrafficData;
import de.ralvenex.data.impl.TrafficEntry;
import de.ralvenex.data.impl.UploadTestData;
import de.ralvenex.data.impl.WcdmaCellData;
import de.ralvenex.data.impl.WifiNeighborsRecord;
import de.ralvenex.data.impl.TracerouteData;
import de.ralvenex.data.impl.WifiState;
import de.ralvenex.data.impl.YoutubeTestData;

import java.util.HashMap;
import java.util.Map;

/**
 * All top-level setting definitions.
 */
public final class SettingRegistry implements Common {

	/**
	 * The global instance.
	 */
	public static final SettingRegistry instance = new SettingRegistry();

	/**
	 * All settings, referenced by short or long name.
	 */
	public final Map settings = new HashMap();

	/**
	 * All settings which can be logged.
	 */
	public final ObjectArray loggableNodes;


	/**
	 * Registers all built-in nodes. Their order here is their order in loggableNodes.
	 */
	public SettingRegistry() {
		this.loggableNodes = ObjectArray.of(AbstractNode.class);
		register(
			DeviceInfo.DEFAULT,
			PermissionSet.DEFAULT,
			AccountRecord.DEFAULT, AccountDetails.DEFAULT,
			DisabledPayload.DISABLED,
			StateReport.INSTANCE,
			SimStateData.DEFAULT, 
			GpsData.DEFAULT, 
			CellRecord.DEFAULT, GsmCellRecord.DEFAULT, LteCellRecord.DEFAULT, WcdmaCellData.DEFAULT,
			NbCellRecord.DEFAULT,
			CellNbData.DEFAULT,
			WifiState.INSTANCE,
			WifiNeighborsRecord.INSTANCE,
			TracerouteData.DEFAULT, PerformanceData.DEFAULT,
			CallData.DEFAULT,
			LogRecord.DEFAULT,
			TrafficRecord.DEFAULT, TrafficData.DEFAULT, TrafficEntry.DEFAULT,
			SensorData.DEFAULT,
			BatteryData.DEFAULT,
			NCqdImplStateIOE.INSTANCE,
			SimCardData.DEFAULT,
			ThroughputData.DEFAULT,
			LatencyData.DEFAULT,
			ScreenSampleData.DEFAULT,
			ScreenStats.DEFAULT,
			PingTestData.DEFAULT,
			UploadTestData.DEFAULT,
			DownloadRecord.INSTANCE,
			BrowsingRecord.INSTANCE,
			YoutubeTestData.DEFAULT
		);
	}

	public static SettingRegistry getInstance() {
		return instance;
	}


	/**
	 * Accepts either a description or a hint; returns null for an unknown name.
	 */
	public AbstractNode get(String name) {
		return (AbstractNode)settings.get(name);
	}

	/**
	 * Each entry is stored under its description and also under its hint if present. The duplicate
	 * check covers only the description and runs only with assertions enabled. Without them, a
	 * later entry silently replaces an earlier one under the same key. Non-optional entries are
	 * also appended to loggableNodes.
	 */
	public void register(AbstractNode... entries) {
		assert entries != null;
		for (AbstractNode entry: entries) {
			assert entry.getRequired();
			assert !settings.containsKey(entry.getDescription());
			settings.put(entry.getDescription(), entry);
			if (entry.getHint() != null) {
				settings.put(entry.getHint(), entry);
			}
			if (!entry.isOptional()) {
				loggableNodes.add(entry);
			}
		}
	}

	
}
