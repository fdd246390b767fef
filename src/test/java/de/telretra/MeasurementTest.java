package de.telretra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import de.ralvenex.data.impl.DeviceConstants.TaskType;
import de.ralvenex.data.impl.LatencyData;
import de.ralvenex.data.impl.PerformanceData;
import de.ralvenex.data.impl.StateReport;
import de.ralvenex.data.impl.ThroughputData;
import de.ralvenex.data.impl.TracerouteData;

/** Each measurement writes its result record, against endpoints on this machine. */
@RunWith(RobolectricTestRunner.class)
public class MeasurementTest {

    private ServiceController sc;
    private Thread server;

    @After
    public void stop() {
        if (server != null) server.interrupt();
    }

    private StateReport sampleOf(TaskType type) throws Exception {
        long now = System.currentTimeMillis();
        assertTrue(sc.runSample(now, type));
        for (AbstractNode node : StateSamplingTest.readBack(sc.sysController.dailyFile.getFile())) {
            if (node instanceof StateReport && ((StateReport) node).time == now) return (StateReport) node;
        }
        throw new AssertionError("no " + type + " sample");
    }

    private static <T> T child(StateReport report, Class<T> type) {
        for (Object child : report.getChildren()) if (type.isInstance(child)) return type.cast(child);
        throw new AssertionError("no " + type.getSimpleName() + " in " + report);
    }

    @Test
    public void tlsLatencyAgainstLocalServer() throws Exception {
        File keys = File.createTempFile("local", ".p12");
        keys.delete();
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "local",
                "-keyalg", "RSA", "-dname", "CN=localhost", "-storetype", "PKCS12", "-keystore", keys.getPath(),
                "-storepass", "secret", "-keypass", "secret").inheritIO().start().waitFor();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) { store.load(in, "secret".toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "secret".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        SSLServerSocket listener = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket(0);
        server = new Thread(() -> {
            while (true) try (SSLSocket peer = (SSLSocket) listener.accept()) { peer.startHandshake(); } catch (Exception e) { return; }
        });
        server.start();
        System.setProperty("netcheck.tls.port", String.valueOf(listener.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", keys.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");

        sc = StateSamplingTest.startMeasurement(config -> config.latency.setFlag(false));
        StateSamplingTest.runWorker("NCmqTlsLatencyWorker");
        for (int i = 0; i < 1000 && (LatencyTester.INSTANCE.getLatencyJob() == null || LatencyTester.INSTANCE.getLatencyJob().isActive()); i++) Thread.sleep(10);
        LatencyData latency = child(sampleOf(TaskType.LATENCY), LatencyData.class);
        assertEquals("localhost", latency.serverAddress);
        assertEquals(ProbeProtocol.TLS, latency.type);
        assertEquals(ExitCode.SUCCESS, latency.exitCodes[0]);
        assertTrue(latency.tlsTime[0] >= 0);
        listener.close();
    }

    @Test
    public void tracerouteWritesItsRecord() throws Exception {
        // the traceroute worker runs as soon as it is enqueued; no ping binary here, so each of the 3 hops fails
        sc = StateSamplingTest.startMeasurement();
        TracerouteData trace = child(StateSamplingTest.awaitSample(sc, TaskType.TRACEROUTE, TracerouteData.class), TracerouteData.class);
        assertEquals("localhost", trace.serverAddress);
        assertEquals(3, trace.hops.length);
    }

    @Test
    public void speedTestDownloadAndUploadAgainstLocalServer() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/2M", exchange -> {
            exchange.sendResponseHeaders(200, 2_000_000);
            try (OutputStream out = exchange.getResponseBody()) { out.write(new byte[2_000_000]); }
        });
        http.createContext("/1gb.bin", exchange -> {
            try (InputStream in = exchange.getRequestBody()) { in.readAllBytes(); }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        sc = StateSamplingTest.startMeasurement(config -> {
            config.downloadUrl.parseValue(base + "/2M");
            config.uploadUrl.parseValue(base + "/1gb.bin");
            config.performanceTestTimeout.setValue(3000L);
            config.int1TmPerfTest.setValue(System.currentTimeMillis() - 30 * 86_400_000L); // last test a month ago
        });
        StateSamplingTest.runWorker("NCmqPerformanceWorker");
        StateReport report = StateSamplingTest.awaitSample(sc, TaskType.PERFORMANCE, PerformanceData.class);
        List<PerformanceData> tests = new ArrayList<>();
        for (Object child : report.getChildren()) if (child instanceof PerformanceData) tests.add((PerformanceData) child);
        assertEquals(TransferDirection.DOWNLOAD, tests.get(0).testType);
        assertEquals(ResultCode.SUCCESS, tests.get(0).result);
        // the JDK's HttpURLConnection (unlike Android's) reads no response code with doInput off,
        // so the upload here ends with an I/O error
        assertEquals(TransferDirection.UPLOAD, tests.get(1).testType);
        http.stop(0);
    }

    @Test
    public void internetCheckReachesTheLocalEndpoint() throws Exception {
        sc = StateSamplingTest.startMeasurement();
        try (ServerSocket dns = new ServerSocket(0)) {
            System.setProperty("netcheck.dns.host", "127.0.0.1");
            System.setProperty("netcheck.dns.port", String.valueOf(dns.getLocalPort()));
            AtomicReference<Boolean> reachable = new AtomicReference<>();
            new ConnectivityCheckTask(reachable::set);
            for (int i = 0; i < 500 && reachable.get() == null; i++) {
                Thread.sleep(20);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(Boolean.TRUE, reachable.get());
        }
    }

    @Test
    public void passiveThroughputWritesItsRecord() throws Exception {
        sc = StateSamplingTest.startMeasurement();
        ThroughputTester.INSTANCE.collect(System.currentTimeMillis()); // baseline
        Thread.sleep(1000); // one collect a second
        ShadowTrafficStats.setMobileRxBytes(500 * 1024);
        ShadowTrafficStats.setTotalRxBytes(800 * 1024);
        ThroughputTester.INSTANCE.collect(System.currentTimeMillis());
        ThroughputData throughput = child(sampleOf(TaskType.THROUGHPUT), ThroughputData.class);
        assertEquals(500, throughput.mobileRxKBytes);
        assertEquals(300, throughput.wifiRxKBytes);
    }
}
