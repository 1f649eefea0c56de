package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A stand-in for the app's feedback pages (it is not the real service), served by
 * {@link StandInServer} under /suggest: the form the feedback screen shows (/suggest/index), its
 * submission (/suggest/submit) and the list of what was sent (/suggest/mine). The page calls the
 * app's $stBridge when it is there and answers the screen's goMysuggest() and preBack().
 */
public class FeedbackPage implements HttpHandler {
    /** Each submitted feedback: its form fields. */
    public final List<Map<String, String>> submitted = new CopyOnWriteArrayList<>();

    public static void register(StandInServer s) {
        s.http.createContext("/suggest", new FeedbackPage());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        if (method.equals("GET") && path.equals("/suggest/index")) {
            send(ex, 200, page("我要反馈", "<form method=\"post\" action=\"/suggest/submit\">"
                    + "<textarea name=\"content\" rows=\"6\" aria-label=\"反馈内容\" placeholder=\"请描述您的问题或建议\"></textarea>"
                    + "<input name=\"contact\" aria-label=\"联系方式\" placeholder=\"联系方式（选填）\">"
                    + "<input type=\"hidden\" name=\"device\" id=\"device\">"
                    + "<button type=\"submit\">提交</button></form>", false));
        } else if (method.equals("POST") && path.equals("/suggest/submit")) {
            Map<String, String> form = readForm(ex);
            if (form.getOrDefault("content", "").trim().isEmpty()) {
                send(ex, 400, page("我要反馈", "<p>请填写反馈内容。</p><a href=\"/suggest/index\">返回</a>", false));
                return;
            }
            submitted.add(form);
            send(ex, 200, page("提交成功", "<p>感谢您的反馈。</p><a href=\"/suggest/mine\">我的反馈</a>", true));
        } else if (method.equals("GET") && path.equals("/suggest/mine")) {
            StringBuilder list = new StringBuilder("<ul>");
            for (Map<String, String> f : submitted) {
                list.append("<li>").append(escape(f.get("content"))).append("</li>");
            }
            list.append("</ul>");
            send(ex, 200, page("我的反馈", submitted.isEmpty() ? "<p>暂无反馈。</p>" : list.toString(), true));
        } else {
            send(ex, 404, page("页面不存在", "<p>" + escape(method + " " + path) + "</p>", true));
        }
    }

    /** A page; one that is not the form goes back (preBack answers true) instead of closing. */
    private static String page(String title, String body, boolean inner) {
        return "<!DOCTYPE html><html lang=\"zh-CN\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + title + "</title></head><body><h1>" + title + "</h1>" + body
                + "<script>"
                + "var bridge = window.$stBridge;"
                + "if (bridge) { bridge.setTitle('" + title + "');"
                + " var d = document.getElementById('device');"
                + " if (d) { d.value = bridge.getPhoneModel() + ' ' + bridge.getOS() + ' ' + bridge.getAppVersion(); } }"
                + "function goMysuggest() { location.href = '/suggest/mine'; }"
                + "function preBack() { if (" + inner + ") { history.back(); return true; } return false; }"
                + "</script></body></html>";
    }

    private static Map<String, String> readForm(HttpExchange ex) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            for (String pair : buf.toString(StandardCharsets.UTF_8).split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return form;
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange ex, int code, String html) throws IOException {
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
