// Stand-in for the car: a local peer of the car's SAI service on this machine. It answers the discovery
// inquiry (UDP, at the address and port the settings dravozo.discovery.address/.port name, which start()
// points here) and the dravoZo XML protocol the app's client sends over TCP: protocol handshake,
// authentication against the credentials it is given, subscriptions, and the start-guidance call. The car's
// values (tank level, guidance state, ...) are what a test sets with setData; they reach every session
// subscribed to them.
package carpeer;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class SaiCarPeer implements Closeable {

    private final String appId;
    private final String secret;
    private final Map<String, Map<String, String>> data = new LinkedHashMap<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    /** The commands received, as "Name" or "Name url", in order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private ServerSocket server;
    private DatagramSocket discovery;

    public SaiCarPeer(String appId, String secret) {
        this.appId = appId;
        this.secret = secret;
    }

    public void start() throws IOException {
        InetAddress loopback = InetAddress.getByName("::1");
        server = new ServerSocket(0, 10, loopback);
        discovery = new DatagramSocket(new InetSocketAddress(loopback, 0));
        System.setProperty("dravozo.discovery.address", "::1");
        System.setProperty("dravozo.discovery.port", String.valueOf(discovery.getLocalPort()));
        thread("discovery", this::answerInquiries);
        thread("accept", this::accept);
    }

    /** Sets a value of the car, e.g. setData("tankLevelPrimary", "level", "0.1", "state", "valid"). */
    public void setData(String url, String... nameValues) {
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            values.put(nameValues[i], nameValues[i + 1]);
        }
        synchronized (data) {
            data.put(url, values);
        }
        for (Session s : sessions) {
            if (s.subscriptions.contains(url)) {
                s.send(dat(url));
            }
        }
    }

    public int sessionCount() {
        return sessions.size();
    }

    @Override
    public void close() throws IOException {
        System.clearProperty("dravozo.discovery.address");
        System.clearProperty("dravozo.discovery.port");
        discovery.close();
        server.close();
        for (Session s : sessions) {
            s.close();
        }
    }

    private String dat(String url) {
        StringBuilder b = new StringBuilder("<Dat url=\"").append(url).append("\">");
        synchronized (data) {
            Map<String, String> values = data.get(url);
            if (values == null) {
                return null;
            }
            for (Map.Entry<String, String> e : values.entrySet()) {
                b.append("<E name=\"").append(e.getKey()).append("\" value=\"").append(e.getValue()).append("\"/>");
            }
        }
        return b.append("</Dat>").toString();
    }

    private void answerInquiries() {
        byte[] buf = new byte[4096];
        while (!discovery.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                discovery.receive(p);
                XmlPullParser x = Xml.newPullParser();
                x.setInput(new java.io.StringReader(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8)));
                if (x.nextTag() != XmlPullParser.START_TAG || !"ServiceInquiry".equals(x.getName())) {
                    continue;
                }
                String service = x.getAttributeValue(null, "service");
                if (service != null && !service.equals("SAI")) {
                    continue;
                }
                byte[] reply = ("<ServiceDescription address=\"socket://[::1]:" + server.getLocalPort()
                        + "\" service=\"SAI\" id=\"sai-car\" version=\"1.0\"/>").getBytes(StandardCharsets.UTF_8);
                discovery.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
            } catch (Exception e) {
                // closed, or not an inquiry
            }
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Session s = new Session(server.accept());
                sessions.add(s);
                thread("session", s::run);
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void thread(String name, Runnable r) {
        Thread t = new Thread(r, "SaiCarPeer " + name);
        t.setDaemon(true);
        t.start();
    }

    private class Session {
        final Socket socket;
        final Set<String> subscriptions = Collections.synchronizedSet(new HashSet<>());
        boolean authenticated;

        Session(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(String xml) {
            if (xml == null) {
                return;
            }
            try {
                OutputStream out = socket.getOutputStream();
                out.write(xml.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }

        void run() {
            try {
                send("<dravozo><Status><Init/></Status>");
                InputStream in = socket.getInputStream();
                XmlPullParser x = Xml.newPullParser();
                x.setInput(in, "UTF-8");
                String id = null;
                for (int ev = x.next(); ev != XmlPullParser.END_DOCUMENT; ev = x.next()) {
                    if (ev != XmlPullParser.START_TAG) {
                        continue;
                    }
                    if ("Req".equals(x.getName())) {
                        id = x.getAttributeValue(null, "id");
                    } else if (x.getDepth() == 3 && id != null) {
                        if (!handle(id, x)) {
                            break;
                        }
                        id = null;
                    }
                }
            } catch (Exception e) {
                // connection ended
            }
            close();
        }

        /** Answers one request; false ends the session. */
        boolean handle(String id, XmlPullParser x) throws Exception {
            String cmd = x.getName();
            String url = x.getAttributeValue(null, "url");
            received.add(url == null ? cmd : cmd + " " + url);
            String rsp = "<Rsp id=\"" + id + "\" status=\"";
            switch (cmd) {
                case "Protocol":
                    send(rsp + "ok\"><Capabilities description=\"car\" id=\"sai-car\" service=\"SAI\" serviceMajor=\"1\""
                            + " serviceMinor=\"0\"><Version major=\"1\" minor=\"0\" auth=\"true\" heartbeat=\"true\""
                            + " interface=\"false\" timestamp=\"false\"/></Capabilities></Rsp>");
                    return true;
                case "Authenticate":
                    authenticated = appId.equals(x.getAttributeValue(null, "id"))
                            && secret.equals(x.getAttributeValue(null, "secret"));
                    send(rsp + (authenticated ? "ok\"/>" : "denied\" msg=\"authentication failed\"/>"));
                    return true;
                case "Heartbeat":
                    send(rsp + "ok\"/>");
                    return true;
                case "Bye":
                    send(rsp + "ok\"/><Status><Bye/></Status></dravozo>");
                    return false;
                default:
                    break;
            }
            if (!authenticated) {
                send(rsp + "denied\" msg=\"not authenticated\"/>");
                return true;
            }
            switch (cmd) {
                case "Subscribe":
                    subscriptions.add(url);
                    send(rsp + "ok\"/>");
                    send(dat(url));
                    return true;
                case "Unsubscribe":
                    subscriptions.remove(url);
                    send(rsp + "ok\"/>");
                    return true;
                case "Call":
                    if ("Nav_StartGuidance".equals(url)) {
                        send(rsp + "ok\"><Dat url=\"Nav_StartGuidance\"><E name=\"result\" value=\"SUCCESSFUL\"/></Dat></Rsp>");
                        setData("Nav_GuidanceState", "state", "Active");
                        return true;
                    }
                    send(rsp + "notFound\"/>");
                    return true;
                default:
                    send(rsp + "error\" msg=\"unknown command\"/>");
                    return true;
            }
        }
    }
}
