package de.dravozo.discovery;

/**
 * A service announced by a server: its address, name, id, version and status (1 = up, 0 = down),
 * stamped with the time it was received.
 */
public class ServiceDescription {

  private final String address;
  private final String serviceName;
  private final String serviceId;
  private final String serviceVersion;
  private int status;
  private final long timeStamp;

  public ServiceDescription(String address, String serviceName, String serviceId, String serviceVersion, int status) {
    this.address = address;
    this.serviceName = serviceName;
    this.serviceId = serviceId;
    this.serviceVersion = serviceVersion;
    this.status = status;
    this.timeStamp = System.currentTimeMillis();
  }

  public String getAddress() {
    return address;
  }

  public String getServiceName() {
    return serviceName;
  }

  public String getServiceId() {
    return serviceId;
  }

  public String getServiceVersion() {
    return serviceVersion;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public long getTimeStamp() {
    return timeStamp;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof ServiceDescription)) {
      return false;
    }
    ServiceDescription o = (ServiceDescription) obj;
    return status == o.status && eq(address, o.address) && eq(serviceName, o.serviceName)
        && eq(serviceId, o.serviceId) && eq(serviceVersion, o.serviceVersion);
  }

  @Override
  public int hashCode() {
    return address == null ? 0 : address.hashCode();
  }

  private static boolean eq(String a, String b) {
    return a == null ? b == null : a.equals(b);
  }

  @Override
  public String toString() {
    return "[ServiceDescription " + serviceName + " " + serviceVersion + " at " + address + "]";
  }
}
