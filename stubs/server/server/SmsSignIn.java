package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A plain stand-in for the SMS sign-in service (it is not the real service), served by
 * {@link StandInServer} under /sms: POST /sms/code {"phone"} makes a 6-digit code and "sends" it
 * (into {@link #outbox}, where a test reads it); POST /sms/signin {"phone","code"} with that code
 * issues a token the server accepts.
 */
public class SmsSignIn implements HttpHandler {
    /** The last code sent to each phone. */
    public static final Map<String, String> outbox = new ConcurrentHashMap<>();

    private final StandInServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();

    public SmsSignIn(StandInServer server) {
        this.server = server;
    }

    public static void register(StandInServer s) {
        s.http.createContext("/sms", new SmsSignIn(s));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!ex.getRequestMethod().equals("POST")) {
            send(ex, 404, result(404, "no such endpoint", null));
            return;
        }
        Map<?, ?> body = readJson(ex);
        String phone = body == null ? null : (String) body.get("phone");
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
            send(ex, 400, result(400, "手机号有误", null));
        } else if (path.equals("/sms/code")) {
            outbox.put(phone, String.format("%06d", random.nextInt(1000000)));
            send(ex, 200, result(0, "ok", null));
        } else if (path.equals("/sms/signin")) {
            Object code = body.get("code");
            // A code is good for one sign-in.
            if (code == null || !outbox.remove(phone, code)) {
                send(ex, 400, result(400, "验证码错误", null));
                return;
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            server.tokens.add(token);
            send(ex, 200, result(0, "ok", token));
        } else {
            send(ex, 404, result(404, "no such endpoint", null));
        }
    }

    private static Map<String, Object> result(int code, String msg, String token) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        if (token != null) {
            m.put("token", token);
        }
        return m;
    }

    private Map<?, ?> readJson(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            return gson.fromJson(buf.toString(StandardCharsets.UTF_8), Map.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void send(HttpExchange ex, int code, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
