/*
 * Samples the device's Wi-Fi state into a state report. stAddSample calls collectWifi, which on a
 * completed connection emits a WifiState event with the SSID, a split and hashed BSSID, a reduced
 * public IPv4 address, an IPv6 prefix, signal, speed and frequency; it then calls
 * collectNeighbors, which sorts scan results by signal, fills eight parallel instance lists and
 * emits one WifiNeighborsRecord. The public IP is cached in a SerialStore for an hour per SSID,
 * BSSID and local IP key, and otherwise fetched by querying several lookup services at once. The
 * connected SSID also decides whether the train sampler is started or stopped.
 */
package de.telretra;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;

import de.ralvenex.data.impl.DeviceConstants;
import de.ralvenex.data.impl.StateReport;
import de.ralvenex.data.impl.WifiNeighborsRecord;
import de.ralvenex.data.impl.WifiState;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class WifiStateSampler extends SampleListenerAdapter implements DeviceConstants {

  /**
   * fetchPublicIp starts one thread per entry and uses the first valid answer.
   */
  public final static StringList ipServiceUrls = new StringList(
      "http://checkip.amazonaws.com/",
      "http://icanhazip.com/",
      "http://www.trackip.net/ip",
      "http://myexternalip.com/raw",
      "http://ipecho.net/plain");
  /**
   * Compared against the uppercased text before the first colon of an IPv6 address, so an address
   * whose first group is one of these is skipped.
   */
  public final static Set ipv6BlockedPrefixes = new HashSet(Arrays.asList(new String[] {
        "0000", // IPv6 Unspecified
        "2000",
        "2001", // Teredo Tunneling
        "2002", // 6to4
        "3FFE", // 6bone
        "FC00", // Unique-Local
        "FE80", // Link-Local
        "FEC0", // Site-Local
        "FF00"  // Multicast
    }));
  
  /**
   * Parallel lists: the same index in each describes one neighbouring access point. They are
   * instance state, replaced by resetLists at each collectNeighbors call.
   */
  public ArrayList ssids;
  public ArrayList ouis;
  public ArrayList bssidTails;
  public ArrayList vendors;
  public ArrayList rssis;
  public ArrayList linkSpeeds;
  public ArrayList ages;
  public ArrayList standards;
  
  /**
   * Holds the cached public IP together with its key and fetch time.
   */
  public final SerialStore stateStore = new SerialStore("NCsysStateDevWifi");

  @Override
  public void start() {
    // nothing to do.
  }

  @Override
  public void stop() {
    // nothing to do.
  }

  public final void collectWifi(final SystemStateMonitor theMonitor, final StateReport theReport) {
    final WifiManager wifiManager = AppHelper.getWifiManager();
    // With Wi-Fi off, neither the connection nor the neighbours are reported.
    if(!wifiManager.isWifiEnabled()) {
      return;
    }

    final WifiInfo info = wifiManager.getConnectionInfo();
    final SupplicantState supplicantState = NetworkInfo.supplicantStateOf(info);

    String bssid;
    if(supplicantState == SupplicantState.COMPLETED) {
      Log2.logDebug("NCsysStateDevWifi", "Wi-Fi state: COMPLETED");
      final String ssid = cleanSsid(info.getSSID());

      if(ssid != null && ServiceController.getInstance().isTrackingEnabled()) {
        checkTrainWifi(ssid);
      }

      bssid = validMac(info.getBSSID());
      // String concatenation turns null pieces into the text "null"; the cached public IP is
      // reused only while all three pieces are unchanged.
      final String key = ssid + bssid + intToIp(info.getIpAddress());

      final String extIp = resolvePublicIp(key);
      final String ipv6 = findIpv6Address();

      // Below SDK level R the standard code is passed as 0.
      final WifiStandard standard =
        WifiStandard.fromCode(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ?
                info.getWifiStandard() :
                0);

      // Only the first three segments of the public IP are reported, with ".0" appended.
      final String extIpPrefix = ipSegments(extIp, 0, 3);
      // The BSSID tail from index 9 is included only while sampling; Integer.MAX_VALUE exceeds any
      // length, so substringFrom returns null otherwise.
      final WifiState csysWiFiRecord = new WifiState(
          ssid,
          ipSegments(bssid, 0, 3),
          substringFrom(bssid, ServiceController.getInstance().isSampling() ? 9 : Integer.MAX_VALUE),
          FxCrypto.sha512Hex(bssid),
          extIpPrefix == null ? null : extIpPrefix + ".0",
          ipSegments(ipv6, 0, 4),
          rssiToShort(info.getRssi()),
          linkSpeedToShort(info.getLinkSpeed()),
          wifiFrequency(info),
          supplicantState,
          standard);

      theMonitor.addEvent(theReport, csysWiFiRecord);
    } else {
      // Not connected: any train sampling stops, and an empty BSSID matches no scan entry, so no
      // neighbour is skipped.
      final TrainSampler trainSampler = TrainSampler.instance;
      if(trainSampler.isRunning()) {
        Log2.logDebug("NCsysStateDevWifi", "Stop train sampling because device disconnected from the Wi-Fi");
        trainSampler.stop();
      }
      bssid = "";
    }

    collectNeighbors(wifiManager, theMonitor, theReport, bssid);
  }

  /**
   * A case-insensitive match of a fixed SSID starts the train sampler when it is not running and
   * the stored train sampling time is earlier than now plus one day (86400000 ms). Any other SSID,
   * empty or not, stops it; stop is called even when it is not running, and only the log line
   * depends on that.
   */
  public final void checkTrainWifi(final String theSsid) {
    Log2.logInfo("NCsysStateDevWifi", "checkTrainWifi()");
    if(theSsid != null && theSsid.length() != 0) {
      if(theSsid.equalsIgnoreCase("WIFIonICE")) {
        final TrainSampler trainSampler = TrainSampler.instance;
        if(!trainSampler.isRunning() &&
            ServiceController.getInstance().getTrainSamplingTime() < System.currentTimeMillis() + 86400000L) {
          trainSampler.start();
        }
      } else {
        final TrainSampler trainSampler = TrainSampler.instance;
        if(trainSampler.isRunning()) {
          Log2.logDebug("NCsysStateDevWifi", "Stop train sampling because device switched to other Wi-Fi!");
        }
        trainSampler.stop();
      }
      return;
    }
    final TrainSampler trainSampler = TrainSampler.instance;
    if(trainSampler.isRunning()) {
      Log2.logDebug("NCsysStateDevWifi", "Stop train sampling because Wi-Fi SSID is empty!");
    }
    trainSampler.stop();
  }

  public final void collectNeighbors(
      final WifiManager wifiManager,
      final SystemStateMonitor theMonitor,
      final StateReport theReport,
      final String theBssid) {

    final List list = scanResults(wifiManager);

    // Covers missing permission, Wi-Fi off and an empty scan.
    if (list == null || list.size() == 0) {
      return;
    }

    // Fresh lists, so the record holds only this scan's entries.
    resetLists();

    int count = 0;

    for(Object value : list) {
      final ScanResult extra = (ScanResult)value;
      final String mac = validMac(extra.BSSID);
      // skip the access point the device is connected to
      if(theBssid != null && theBssid.equals(mac)) {
        continue;
      }

      // ScanResult.timestamp is microseconds since boot; now minus elapsedRealtime gives the boot
      // time on the wall clock, then the scan offset in ms is added. Example: booted 100,000 ms
      // ago with timestamp 95,000,000 µs gives a scan 5,000 ms ago, so the age passed below is
      // 5000.
      final long wifiScanTimeStamp = System.currentTimeMillis() - SystemClock.elapsedRealtime() + (extra.timestamp / 1000);

      final ActivityType act =
        ActivityStateMonitor.getInstance().getActivity(System.currentTimeMillis());

      final int standardCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? extra.getWifiStandard() : 0;

      if (act != null && act.isFresherThan(wifiScanTimeStamp)) {
        // An entry is added only when an activity is known and act.isFresherThan(scan time) holds.
        // The frequency is clamped into the short range before being stored.
        addSample(
            cleanSsid(extra.SSID),
            ipSegments(mac, 0, 3),
            substringFrom(mac, ServiceController.getInstance().isSampling() ? 9 : Integer.MAX_VALUE),
            FxCrypto.sha512Hex(mac),
            rssiToShort(extra.level),
            extra.frequency >= Short.MAX_VALUE ? Short.MAX_VALUE :
              extra.frequency > Short.MIN_VALUE ? (short)extra.frequency : Short.MIN_VALUE,
            WifiStandard.fromCode(standardCode),
            System.currentTimeMillis() - wifiScanTimeStamp
        );

        count++;
      }
      // Scan results are sorted strongest first, so the cap keeps the strongest entries that pass
      // the freshness check; the count is checked after every entry, added or not.
      if(count >= ServiceController.getInstance().getRetryCount()) {
        break;
      }
    }

    if (count == 0) {
      return;
    }

    // The lists are non-empty here because count is at least 1. The last argument is the full scan
    // size, not the number kept: 20 scanned and 5 kept gives arrays of 5 and a size of 20.
    final WifiNeighborsRecord wifiRecord = new WifiNeighborsRecord(
        (String[]) ssids.toArray(new String[0]),
        (String[]) ouis.toArray(new String[0]),
        (String[]) bssidTails.toArray(new String[0]),
        (String[]) vendors.toArray(new String[0]),
        toShortArray(rssis),
        toShortArray(linkSpeeds),
        (WifiStandard[]) standards.toArray(new WifiStandard[0]),
        toLongArray(ages),
        (short) list.size()
    );
    theMonitor.addEvent(theReport, wifiRecord);
  }

  public final List scanResults(final WifiManager wifiManager) {
    // Without fine-location permission or with Wi-Fi off the result is null, which the caller
    // treats like an empty scan.
    if(!AppHelper.checkPermission(AppHelper.Permission.ACCESS_FINE_LOCATION)) {
      return null;
    }
    if(wifiManager == null || !wifiManager.isWifiEnabled()) {
      return null;
    }

    final List<ScanResult> results = wifiManager.getScanResults();
    // strongest signal first
    results.sort(new Comparator<ScanResult>() {
      @Override
      public int compare(final ScanResult first, final ScanResult second) {
        // Levels are dBm values, so descending order puts -40 before -70.
        return second.level - first.level;
      }
    });
    return results;
  }
  
  /**
   * Returns null for an empty list; a null element becomes Short.MIN_VALUE, the same value used
   * elsewhere for invalid readings.
   */
  public final short[] toShortArray(final ArrayList theValues) {
    if(theValues == null || theValues.size() == 0) {
      return null;
    }
    
    final short[] arr = new short[theValues.size()];
    
    int i = 0;
    for(Object value : theValues) {
      arr[i++] = (value == null ? Short.MIN_VALUE : (Short)value);
    }

    return arr;
  }

  /**
   * Same as toShortArray, with Long.MIN_VALUE for null elements.
   */
  public final long[] toLongArray(final ArrayList theValues) {
    if(theValues == null || theValues.size() == 0) {
      return null;
    }
    
    final long[] arr = new long[theValues.size()];
    
    int i = 0;
    for(Object value : theValues) {
      arr[i++] = (value == null ? Long.MIN_VALUE : (Long)value);
    }
    
    return arr;
  }

  public final void resetLists() {
    ssids = new ArrayList();
    ouis = new ArrayList();
    bssidTails = new ArrayList();
    vendors = new ArrayList();
    rssis = new ArrayList();
    linkSpeeds = new ArrayList();
    ages = new ArrayList();
    standards = new ArrayList();
  }

  /**
   * Appends one value to each parallel list so that all lists stay the same length and aligned by
   * index.
   */
  public final void addSample(
      final String theSsid, 
      final String theOui, 
      final String theBssidTail, 
      final String theVendorHash, 
      final short theRssi, 
      final short theLinkSpeedMbs, 
      final WifiStandard theStandard,
      final long theAgeMillis) {
    
    ssids.add(theSsid);
    ouis.add(theOui);
    bssidTails.add(theBssidTail);
    vendors.add(theVendorHash);
    rssis.add(theRssi);
    linkSpeeds.add(theLinkSpeedMbs);
    standards.add(theStandard);
    ages.add(theAgeMillis);
  }

  /**
   * Returns the cached IP when the key matches, the IP is non-empty and it was stored less than
   * 60*60*1000 = 3,600,000 ms ago. Otherwise the cache is cleared and a new lookup runs; if that
   * fails, null is returned and nothing is stored.
   */
  public final String resolvePublicIp(final String theKey) {

    Map<String, Object> map = null;
    try {
      // A read or cast failure is logged and treated as having no cache.
      map = (Map)stateStore.read();
    } catch (Throwable e) { Log2.logWarning("NCsysStateDevWifi", e); }
    
    if(map != null) {
        
      final String key = (String)map.get("KEY");
      final String eip = (String)map.get("EIP");
      final Long date = (Long)map.get("STIME");

      if(theKey.equals(key) && 
          !FxTools.isEmptyString(eip) && 
          date != null && System.currentTimeMillis()-date < 60*60*1000) {
        return eip;
      }

      stateStore.clear();
    }
    // refresh 
    final String extIP = fetchPublicIp();
    if(extIP == null) {
      return null;
    }
    map = new HashMap();
    map.put("KEY", theKey);
    map.put("EIP", extIP);
    map.put("STIME", System.currentTimeMillis());

    stateStore.write(map); // persist this sample.
    
    return extIP;
  }

  public static String fetchPublicIp() {

    // Starts with no permits: either the first successful lookup or the watcher thread below
    // supplies the one that releases the wait.
    final Semaphore mutex = new Semaphore(0);
    final TextHolder holder = new TextHolder();
    
    final Thread[] threads = new Thread[ipServiceUrls.size()];
    
    for(int i=0; i<ipServiceUrls.size(); i++) {
      
      final String url = (String)ipServiceUrls.get(i);
      threads[i] = new Thread("NCsysStateDevWifi") {
        @Override
        public void run() {
          final String extIP = fetchIpFrom(url);
          // Only a lookup that finds the holder still empty stores its answer and releases a
          // permit.
          if(extIP != null && holder.isEmpty()) {
            holder.parseValue(extIP); // first one!
            mutex.release();
          }
        }
      };
      threads[i].start();
    }

    new Thread() {
      @Override
      public void run() {
        try {
          for(Thread t : threads) {
            t.join(); // wait for completion of thread...
          }
        } catch(InterruptedException ignore) {}
        // Released after every lookup thread has finished, so the wait ends early when all of them
        // fail; holder.text is then returned without any service having set it.
        mutex.release();
      }
    }.start();

    try {
      // After 10000 ms with no permit the method returns null.
      if(mutex.tryAcquire(10000, TimeUnit.MILLISECONDS)) {
        // now get and return first entry...
        return holder.text;
      }
    } catch (InterruptedException e) {
      assert(false);
    }

    return null;
  }

  /**
   * Tries the URL with "http" replaced by "https" first and returns its first line if it matches
   * EXACT_IP_PATTERN, otherwise tries the plain URL. Any exception ends in the catch and returns
   * null, so the plain URL is tried only when the https request succeeds but its first line does
   * not match.
   */
  public static String fetchIpFrom(String theUrl) {

    BufferedReader br = null;
    String validIP = null;
    
    try {
      final URL url = new URL(theUrl.replace("http", "https"));  // always try https first!!!
      br = new BufferedReader(
          new InputStreamReader(url.openStream()));  
      
      String ip = br.readLine();  // in case we got it in the first attempt! 
      if(EXACT_IP_PATTERN.matcher(ip).matches()) {
        return ip;
      }
      
      FxTools.closeQuietly(br);
      br = new BufferedReader(
          new InputStreamReader(new URL(theUrl).openStream()));  
      
      ip = br.readLine();
      if(EXACT_IP_PATTERN.matcher(ip).matches()) {
        validIP = ip;
      }

      return validIP;
      
    } catch (Throwable e) {
    } finally {
      FxTools.closeQuietly(br);
    }

    return null;
  }

  /**
   * Keeps speeds from 1 to 32767; anything else becomes Short.MIN_VALUE.
   */
  public static short linkSpeedToShort(final int theLinkSpeed) {
    return theLinkSpeed > 0 && theLinkSpeed <= Short.MAX_VALUE ? 
        (short)theLinkSpeed :
        Short.MIN_VALUE;
  }

  /**
   * Keeps values strictly between -127 and 0, so -55 is kept while 0 or -127 become
   * Short.MIN_VALUE.
   */
  public static short rssiToShort(final int theRssi) {
    return theRssi < 0 && theRssi > -127 ? 
        (short)theRssi :
        Short.MIN_VALUE;
  }

  /**
   * Returns null for blank, "0x", "''" or any text containing "unknown ssid". Otherwise both kinds
   * of quote become spaces and the ends are trimmed, so "\"Home\"" becomes "Home", while quotes
   * inside a name turn into spaces.
   */
  public static String cleanSsid(final String theSsid) {
    if(FxTools.isBlank(theSsid) ||
        "0x".equals(theSsid) || "''".equals(theSsid) || theSsid.contains("unknown ssid")) {
      return null;
    }
    final String value = theSsid.replace('"', ' ').replace('\'', ' ').trim();
    return FxTools.isBlank(value) ? null : value.replace('"', ' ').trim();
  }

  @Override
  public void stAddSample(final SystemStateMonitor theMonitor, final StateReport theReport) {
    collectWifi(theMonitor, theReport);
  }

  public static String validMac(final String theMac) {
    // Two fixed addresses are treated like a blank one, giving null.
    return FxTools.isBlank(theMac) || "00:00:00:00:00:00".equals(theMac) || "02:00:00:00:00:00".equals(theMac) ? 
        null : 
        theMac;
  }
  
  public static short wifiFrequency(final WifiInfo theInfo) {
    final int frequency = theInfo.getFrequency();
    // Keeps frequencies from 1000 to 32767 MHz; anything else becomes Short.MIN_VALUE.
    return frequency >= 1000 && frequency <= Short.MAX_VALUE ? 
        (short)frequency : 
        Short.MIN_VALUE;
  }

  public static String intToIp(final int theAddress) {
    return theAddress == 0 ? null : String.format(Locale.ROOT,
        "%d.%d.%d.%d", 
        (theAddress & 0xff),
        (theAddress >> 8 & 0xff),
        (theAddress >> 16 & 0xff),
        (theAddress >> 24 & 0xff));
  }

  /**
   * theSegments is an end index, not a count: segments theStart up to theSegments-1 are returned,
   * so (s, 1, 3) gives segments 1 and 2. The first loop advances past theStart separators and
   * returns null if it runs out; the second finds the separator that ends the last wanted segment
   * and cuts just before it.
   */
  public static String ipSegments(final String theSource, final int theStart, final int theSegments) {
    if(FxTools.isEmptyString(theSource) || theSegments <= theStart) {
      return null;
    }
    
    int start = 0;
    int segments = theSegments;
    for(int i=theStart; i-- > 0;) {
      segments--;
      final int j = StringUtils.indexOf(theSource, ".:", start);
      start = j+1;
      if(j < 0) {
        return null; // input is wrong
      }
    }

    int e = start;
    for(int i=segments; i-- > 0;) {
      final int j = StringUtils.indexOf(theSource, ".:", e);
      e = j+1;
      if(j < 0) {
        return theSource.substring(start); // fewer separators than segments: take the rest
      }
    }
    
    return theSource.substring(start, e-1);
  }
  
  public final String substringFrom(final String theSource, final int theStart) {
    // Returns null for null or empty input and for a start below 0 or beyond the length; a start
    // equal to the length yields an empty string.
    return theSource == null || theSource.isEmpty() || theStart < 0 || theStart > theSource.length() ? null : theSource.substring(theStart);
  }

  /**
   * Returns the first non-loopback IPv6 address whose first group is not in ipv6BlockedPrefixes,
   * uppercased and without its scope id; any error during enumeration gives null.
   */
  public static String findIpv6Address() {

    try {
      for (final NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
        for (final InetAddress addr : Collections.list(intf.getInetAddresses())) {
          if (!addr.isLoopbackAddress() && addr instanceof Inet6Address) {

            // skip blocked IPv6 prefixes
            final String valueUp = addr.getHostAddress().toUpperCase();
            final String prefixUp = valueUp.substring(0, valueUp.indexOf(':'));

            if(ipv6BlockedPrefixes.contains(prefixUp)) {
              continue;
            }
            
            // strip off the scope id: <128 bit>%<scopeid>
            int scopeDelimitPos = valueUp.indexOf('%');
            return scopeDelimitPos >= 0 ?
                valueUp.substring(0, scopeDelimitPos) :
                valueUp;
          }
        }
      }
    } catch (Throwable e) {}

    return null;    
  }
}
