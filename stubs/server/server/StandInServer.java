package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A small stand-in for the app's server, for tests and local runs (it is not the real service):
 * HTTP on loopback for the endpoints ApiClient calls, and a UDP socket for push. It holds the data
 * it serves (users, supported packages, default shortcuts, annotation config, the current app
 * version and its installer) and records what clients send (logs, push replies, UDP packets).
 *
 * In-process: {@code StandInServer s = StandInServer.start(0, 0)} (free ports), then point the app
 * at it through its preferences: "server_url" = {@link #baseUrl()}, "push_host" = "127.0.0.1",
 * "push_port" = {@link #udpPort()}. From a shell: {@link #main} with optional HTTP and UDP ports
 * (default 8884 and 9966), serving {@link #loadSample()}.
 */
public class StandInServer implements Closeable {
    public final Map<String, String> users = new ConcurrentHashMap<>();
    public final Set<String> tokens = ConcurrentHashMap.newKeySet();
    public final List<String> supported = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> shortcuts = new CopyOnWriteArrayList<>();
    /** The annotation config by group: fsad, homepage, nickname, popout, special. */
    public final Map<String, List<Map<String, Object>>> annotations = new ConcurrentHashMap<>();
    public volatile Map<String, Object> apkVersion;
    public volatile byte[] apkBytes;
    public final List<Map<String, Object>> logs = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> pushReplies = new CopyOnWriteArrayList<>();
    public final List<byte[]> udpPackets = new CopyOnWriteArrayList<>();
    /** The last address each device (uuid) sent from. */
    public final Map<UUID, SocketAddress> devices = new ConcurrentHashMap<>();

    private final Gson gson = new Gson();
    private final AtomicInteger serial = new AtomicInteger();
    public HttpServer http;
    private DatagramSocket udp;

    public static StandInServer start(int httpPort, int udpPort) throws IOException {
        StandInServer s = new StandInServer();
        for (String group : new String[]{"fsad", "homepage", "nickname", "popout", "special"}) {
            s.annotations.put(group, new CopyOnWriteArrayList<>());
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        s.http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        s.http.createContext("/", s::handle);
        FeedbackPage.register(s);
        SmsSignIn.register(s);
        s.http.setExecutor(Executors.newCachedThreadPool());
        s.http.start();
        s.udp = new DatagramSocket(new InetSocketAddress(loopback, udpPort));
        Thread receiver = new Thread(s::receiveUdp, "StandInServer-udp");
        receiver.setDaemon(true);
        receiver.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public int udpPort() {
        return udp.getLocalPort();
    }

    /** Sets the current app version; its md5 is taken from the installer bytes. */
    public void setApk(String ver, int status, byte[] bytes) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", 1);
        v.put("info", "version " + ver);
        v.put("time", System.currentTimeMillis());
        v.put("md5_checksum", md5(bytes));
        v.put("ver", ver);
        v.put("status", status);
        apkBytes = bytes;
        apkVersion = v;
    }

    /** Sends a push packet to the device that last sent from this uuid; returns its serial no. */
    public int push(UUID device, int cmd, byte[] content) throws IOException {
        SocketAddress to = devices.get(device);
        if (to == null) {
            throw new IOException("device " + device + " has not connected");
        }
        int no = serial.incrementAndGet() & 0xffff;
        ByteBuffer buf = ByteBuffer.allocate(7 + content.length);
        buf.put((byte) 1).put((byte) 1).put((byte) cmd).putShort((short) no)
                .putShort((short) content.length).put(content);
        udp.send(new DatagramPacket(buf.array(), buf.capacity(), to));
        return no;
    }

    @Override
    public void close() {
        http.stop(0);
        udp.close();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if (path.equals("/signin")) {
                signIn(ex);
                return;
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "null";
            // Anonymous requests are served; a token this server never issued is refused.
            if (!token.equals("null") && !tokens.contains(token)) {
                sendJson(ex, 401, msg("token invalid or expired"));
            } else if (method.equals("GET") && path.equals("/tplus/supported")) {
                sendJson(ex, 200, supported);
            } else if (method.equals("GET") && path.equals("/tplus/shortcut")) {
                sendJson(ex, 200, shortcuts);
            } else if (method.equals("GET") && path.equals("/tplus/annot")) {
                sendJson(ex, 200, annotations);
            } else if (method.equals("GET") && path.equals("/tplus/apk/ver-info")) {
                sendJson(ex, apkVersion == null ? 404 : 200, apkVersion == null ? msg("no version") : apkVersion);
            } else if (method.equals("GET") && path.startsWith("/tplus/apk/v/")) {
                sendApk(ex, path.substring("/tplus/apk/v/".length()));
            } else if (method.equals("POST") && path.equals("/tplus/logs")) {
                logs.add(readJson(ex));
                sendJson(ex, 200, msg("ok"));
            } else if (method.equals("POST") && path.equals("/push/0.1")) {
                pushReplies.add(readJson(ex));
                sendJson(ex, 200, msg("ok"));
            } else {
                sendJson(ex, 404, msg("no such endpoint: " + method + " " + path));
            }
        } catch (RuntimeException e) {
            sendJson(ex, 400, msg(String.valueOf(e.getMessage())));
        }
    }

    private void signIn(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String[] userPw = {"", ""};
        if (auth != null && auth.startsWith("Basic ")) {
            String pair = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.ISO_8859_1);
            userPw = pair.split(":", 2);
        }
        if (userPw.length < 2 || !userPw[1].equals(users.get(userPw[0]))) {
            sendJson(ex, 401, msg("wrong user name or password"));
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("code", 0);
        res.put("msg", token);
        res.put("uuid", UUID.nameUUIDFromBytes(userPw[0].getBytes(StandardCharsets.UTF_8)).toString());
        sendJson(ex, 200, res);
    }

    private void sendApk(HttpExchange ex, String ver) throws IOException {
        Map<String, Object> v = apkVersion;
        byte[] bytes = apkBytes;
        if (v == null || bytes == null || !ver.equals(v.get("ver"))) {
            sendJson(ex, 404, msg("no such version: " + ver));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.getResponseHeaders().set("checksum", (String) v.get("md5_checksum"));
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Map<String, Object> msg(String text) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("msg", text);
        return m;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> readJson(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            return gson.fromJson(buf.toString(StandardCharsets.UTF_8), Map.class);
        }
    }

    private void sendJson(HttpExchange ex, int code, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- UDP ----

    /** Client packets: [1][app id][cmd][uuid 16][len u16][content]; cmd 0 is a heartbeat. */
    private void receiveUdp() {
        byte[] buf = new byte[21 + 0xffff];
        while (!udp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                if (p.getLength() < 21) {
                    continue;
                }
                ByteBuffer b = ByteBuffer.wrap(p.getData(), 3, 16);
                devices.put(new UUID(b.getLong(), b.getLong()), p.getSocketAddress());
                udpPackets.add(Arrays.copyOf(p.getData(), p.getLength()));
            } catch (IOException e) {
                // closed
            }
        }
    }

    static String md5(byte[] bytes) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- sample data and main ----

    /** A user, one supported app with one default shortcut and config rows, and version 1.0. */
    public void loadSample() {
        users.put("demo", "demo123");
        String pkg = "com.example.notes";
        supported.add(pkg);
        Map<String, Object> sc = new LinkedHashMap<>();
        sc.put("id", 1);
        sc.put("ver", "1.0");
        sc.put("status", 2);
        sc.put("app_id", 1);
        sc.put("type", 1);
        sc.put("data", "notes://new");
        sc.put("content_desc", "new note");
        sc.put("name", "New note");
        sc.put("app_name", pkg);
        sc.put("time", 0);
        shortcuts.add(sc);
        Map<String, Object> nick = new LinkedHashMap<>();
        nick.put("app_id", 1);
        nick.put("id", 1);
        nick.put("name", "notes");
        nick.put("pack", pkg);
        nick.put("weight", 1);
        annotations.get("nickname").add(nick);
        setApk("1.0", 2, "sample installer".getBytes(StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws IOException {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8884;
        int udpPort = args.length > 1 ? Integer.parseInt(args[1]) : 9966;
        StandInServer s = start(httpPort, udpPort);
        s.loadSample();
        System.out.println("stand-in server: " + s.baseUrl() + ", udp 127.0.0.1:" + s.udpPort());
    }
}
