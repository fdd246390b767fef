package de.dravozo;

import de.dravozo.extra.CapabilitiesOfVersion;

import java.util.Vector;

/**
 * This class contains all information about the capabilities of an dravoZo-Server.
 * 
 */
public class Capabilities {


/**
 * The value of this constant is used with the {@link #isProtocolOptionSupported(int)} method in order to inquiry Authenticate command support.
 */
	public static final int OPTION_AUTHENTICATE_CMD   = 0;

/**
 * The value of this constant is used with the {@link #isProtocolOptionSupported(int)} method in order to inquire HeartBeat command support.
 */
	public static final int OPTION_HEARTBEAT_CMD      = 2;

/**
 * The value of this constant is used with the {@link #isProtocolOptionSupported(int)} method in order to inquire Interface command support.
 */
	public static final int OPTION_INTERFACE_CMD      = 3;

/**
 * The value of this constant is used with the {@link #isProtocolOptionSupported(int)} method in order to inquire Timestamp on DAT support.
 */
	public static final int OPTION_DAT_TIMESTAMP      = 4;


private final String description;
private String serviceId;
private String serviceName;
private int serviceMajorVersion;
private int serviceMinorVersion;

private String remoteManagementAddress;
private int remoteManagementPort;

/**
 * Never null after construction, because every constructor replaces a null argument with an empty
 * Vector. The caller's Vector is kept rather than copied, so later changes made through it show up
 * here.
 */
private Vector<CapabilitiesOfVersion> serverCapabilityElements = null;



// Returns the capabilities for the given protocol major version, or null if the server did not announce it.
private CapabilitiesOfVersion getProtocolVersionCapabilities(int majorVersion)
throws IllegalArgumentException {
	// Linear scan. If the server announced the same major version twice, the first matching
	// element wins.
	for(int i=0; i<serverCapabilityElements.size(); i++) {
		CapabilitiesOfVersion cap = serverCapabilityElements.elementAt(i);
		if (cap.getProtocolVersionMajor() == majorVersion) {
			return cap;
		}
	}
	return null;
}

/**
 * Constructor.
 * @param description Free description of the server. Can be null.
 * @param serverCapabilityElements Can be null.
 */
public Capabilities(String description, Vector<CapabilitiesOfVersion> serverCapabilityElements) {
	this.description = description;
	if (serverCapabilityElements == null) {
		this.serverCapabilityElements = new Vector<>();
	} else {
		this.serverCapabilityElements = serverCapabilityElements;
	}
}


public Capabilities(Vector<CapabilitiesOfVersion> serverCapabilityElements,
									  String serviceId,
					          String description,
					          String serviceName,
					          int serviceMajorVersion,
					          int serviceMinorVersion,
					          int remoteManagementPort) {
	this.description = description;
	this.serviceMajorVersion = serviceMajorVersion;
	this.serviceMinorVersion = serviceMinorVersion;
	this.serviceName = serviceName;
	this.serviceId = serviceId;
	this.remoteManagementPort = remoteManagementPort;
	// This constructor only has a port, so no management address is known and it stays null.
	this.remoteManagementAddress = null;
	if (serverCapabilityElements == null) {
		this.serverCapabilityElements = new Vector<>();
	} else {
		this.serverCapabilityElements = serverCapabilityElements;
	}
}

public Capabilities(Vector<CapabilitiesOfVersion> serverCapabilityElements,
					          String serviceId,
					          String description,
					          String serviceName,
					          int serviceMajorVersion,
					          int serviceMinorVersion,
					          String remoteManagementAddress) {
	this.description = description;
	this.serviceMajorVersion = serviceMajorVersion;
	this.serviceMinorVersion = serviceMinorVersion;
	this.serviceName = serviceName;
	this.serviceId = serviceId;
	this.remoteManagementAddress = remoteManagementAddress;
	if (serverCapabilityElements == null) {
		this.serverCapabilityElements = new Vector<>();
	} else {
		this.serverCapabilityElements = serverCapabilityElements;
	}
}


/**
 * Returns a free description of the server.
 * @return The description of the server. An empty String indicates, that teh server did not send a description.
 */
public String getDescription() {
	return description;
}

/**
 * Returns the globally unique server id.
 * @return The server id of the server.
 */
public String getId() {
	// A null id is reported as an empty string, so callers never receive null from this method.
	if (serviceId == null) {
		return "";
	} else {
		return serviceId;
	}
}

/**
 * Returns the major version of the dravoZo protocol, that is supported by the server.
 * The major version of the dravoZo protocol.
 */
public int getProtocolMajorVersion() {
	// Only the entry for protocol major version 1 is looked up. If the server announced no such
	// entry, cap is null and the next line throws NullPointerException.
	CapabilitiesOfVersion cap = getProtocolVersionCapabilities(1); // TODO: nicht nach 1 fragen
	// When this returns, the result is always 1, because the lookup matched on major version 1.
	return cap.getProtocolVersionMajor();
}

/**
 * Returns the minor version of the dravoZo protocol, that is supported by the server.
 * The minor version of the dravoZo protocol.
 */
public int getProtocolMinorVersion() {
	// Same lookup and the same null case as getProtocolMajorVersion.
	CapabilitiesOfVersion cap = getProtocolVersionCapabilities(1); // TODO: nicht nach 1 fragen
	return cap.getProtocolVersionMinor();
}

/**
 * Returns the major version of the service the server supports. This is an individual service version
 * of the dravoZo based service and has nothing to do with the version of the dravoZo protocol.
 * @return The major version of the service the server supports.
 */
public int getServiceMajorVersion() {
	return serviceMajorVersion;
}

/**
 * Returns the minor version of the service the server supports. This is an individual service version
 * of the dravoZo based service and has nothing to do with the version of the dravoZo protocol.
 * @return The minor version of the service the server supports.
 */
public int getServiceMinorVersion() {
	return serviceMinorVersion;
}

/**
 * Returns the service name, the server gave.
 * @return The service name. An empty string indicates, that the server did not send a service name.
 */
public String getServiceName() {
	if (serviceName == null) {
		return "";
	} else {
		return serviceName;
	}
}

/**
 * Returns true, if the protocol option, that is defined through the value of optionNo, is defined by the server.
 * Can be one of the constants <code>OPTION_xxx</code>.
 * Otherwise false. This is interpreted in the context of the major protocol version.
 * @param optionNo The number of the option to check.
 * @return True, if the protocol option, that is defined through the value of optionNo, is defined by the server.
 */
public boolean isProtocolOptionSupported(int optionNo)
throws IllegalArgumentException {

	// Option support is read only from the protocol major version 1 entry. An unknown optionNo
	// still throws IllegalArgumentException even when cap is null, because the default branch
	// never touches cap.
	CapabilitiesOfVersion cap = getProtocolVersionCapabilities(1); // TODO: nicht nach 1 fragen
	switch (optionNo) {
		case OPTION_AUTHENTICATE_CMD:
			return cap.isAuthCmdSupported();

		case OPTION_HEARTBEAT_CMD:
			return cap.isHeartbeatCmdSupported();

		case OPTION_INTERFACE_CMD:
			return cap.isInterfaceCmdSupported();

		case OPTION_DAT_TIMESTAMP:
			return cap.isTimeStampingDatSupported();

		// Any number other than 0, 2, 3 or 4 ends here, including 1, which has no constant.
		default:
			throw new IllegalArgumentException("Illegal option value.");
	}
}

/**
 * Returns a printable version of this object.
 * @return A printable version of this object.
 */
@Override
public String toString() {
	StringBuffer buf = new StringBuffer(100);
	// getDescription may return null, which StringBuffer appends as the text "null".
	buf.append("[Capabilities: description=").append(this.getDescription());
	buf.append(", service:").append(this.getServiceName());
	buf.append(", version=").append(this.getServiceMajorVersion());
	buf.append(".").append(this.getServiceMinorVersion());
	buf.append("]");
	return buf.toString();
}


}
