// Stand-in backend (stubs/): one HTTP server for every app host, reached through the JVM's http proxy setting.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend implements HttpHandler {
    private static Backend started;
    private final File files;
    private Store store;
    /** msgIds (or "upload", or "xml" for the province/city XML) whose next request fails with HTTP 500, as a lost connection does to the app. */
    private final java.util.Set<String> failing = new java.util.HashSet<>();

    /** Starts the server once on 127.0.0.1:port; later calls return the running one. */
    public static synchronized Backend start(int port) throws IOException {
        if (started == null) started = new Backend(port);
        return started;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("backend.port", "18080"));
        start(port);
        System.out.println("backend listening on 127.0.0.1:" + port + ", files in " + started.files);
    }

    private Backend(int port) throws IOException {
        files = new File(System.getProperty("java.io.tmpdir"), "renrino-backend-" + port);
        store = new Store(files);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        // a proxied request carries an absolute URI; only its path matters
        String path = ex.getRequestURI().getPath();
        try {
            byte[] body = Store.readAll(ex.getRequestBody());
            if (path.startsWith("/app_interface/app/") && path.endsWith("/service.do")) {
                String text = form(new String(body, StandardCharsets.UTF_8)).get("text");
                if (failNow(text == null || !text.startsWith("{") ? null : JSON.parseObject(text).getString("msgId"))) send(ex, 500, "text/plain", "failed".getBytes());
                else json(ex, service(text));
            } else if (path.equals("/app_interface/app/fileUpload.do") && failNow("upload")) {
                send(ex, 500, "text/plain", "failed".getBytes());
            } else if (path.equals("/app_interface/app/fileUpload.do")) {
                json(ex, upload(ex.getRequestHeaders().getFirst("Content-Type"), body));
            } else if (path.startsWith("/resources/")) {
                File f = store.file(path.substring("/resources/".length()));
                if (f == null) send(ex, 404, "text/plain", "not found".getBytes());
                else send(ex, 200, type(f.getName()), Files.readAllBytes(f.toPath()));
            } else if (path.startsWith("/wmaps/xml/") && failNow("xml")) {
                send(ex, 500, "text/plain", "failed".getBytes());
            } else if (path.startsWith("/wmaps/xml/") && path.endsWith(".xml")) {
                String xml = Places.xml(store, path.substring("/wmaps/xml/".length(), path.length() - 4));
                if (xml == null) send(ex, 404, "text/plain", "not found".getBytes());
                else send(ex, 200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/stub/") && ex.getRequestURI().getHost() == null) {
                admin(ex, path, body);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
            json(ex, reply(1, "服务器内部错误", new JSONObject()));
        }
    }

    private JSONObject service(String text) {
        JSONObject q = text == null ? null : JSON.parseObject(text);
        if (q == null) return reply(1, "请求数据格式错误", new JSONObject());
        String msgId = q.getString("msgId");
        synchronized (this) {
            try {
                JSONObject r = People.handle(msgId, q, store);
                if (r == null) r = Places.handle(msgId, q, store);
                if (r == null) r = Community.handle(msgId, q, store);
                return r == null ? reply(1, "不支持的请求：" + msgId, new JSONObject()) : reply(0, "成功", r);
            } catch (Store.Fail f) {
                return reply(f.code, f.getMessage(), new JSONObject());
            }
        }
    }

    private JSONObject upload(String contentType, byte[] body) throws IOException {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!boundary.find()) return reply(1, "上传数据格式错误", new JSONObject());
        Map<String, String> fields = new HashMap<>();
        String fileName = null;
        byte[] data = null;
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary.group(1)))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(part);
            if (headerEnd < 0 || !name.find() || name.start() > headerEnd) continue;
            String content = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, headerEnd));
            if (file.find()) {
                fileName = new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                data = content.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        if (data == null) return reply(1, "请选择要上传的文件", new JSONObject());
        String folderType = fields.containsKey("folderType") ? fields.get("folderType") : "0";
        String userId = fields.containsKey("userId") ? fields.get("userId") : "0";
        String path = store.upload(folderType, userId, fileName, data);
        JSONObject r = new JSONObject();
        r.put("filePaths", Collections.singletonList(path));
        return reply(0, "上传成功", r);
    }

    private synchronized boolean failNow(String msgId) {
        return failing.remove(msgId);
    }

    /** Test-only paths, answered only to direct (not proxied) requests: the code sent to a mobile, the version, a failure, a reset. */
    private void admin(HttpExchange ex, String path, byte[] body) throws IOException {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (path.equals("/stub/code")) {
            String code = store.codes.get(form(ex.getRequestURI().getRawQuery()).get("mobile"));
            if (code == null) send(ex, 404, "text/plain", "no code".getBytes());
            else send(ex, 200, "text/plain", code.getBytes());
        } else if (path.equals("/stub/version") && "POST".equals(ex.getRequestMethod())) {
            JSONObject v = store.db.getJSONObject("version");
            synchronized (this) {
                if (text.startsWith("{")) v.putAll(JSON.parseObject(text));
                else v.putAll(form(text));
            }
            json(ex, v);
        } else if (path.equals("/stub/fail") && "POST".equals(ex.getRequestMethod())) {
            synchronized (this) {
                failing.add(form(text).get("msgId"));
            }
            json(ex, reply(0, "成功", new JSONObject()));
        } else if (path.equals("/stub/reset") && "POST".equals(ex.getRequestMethod())) {
            synchronized (this) {
                store = new Store(files);
                failing.clear();
            }
            json(ex, reply(0, "成功", new JSONObject()));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes());
        }
    }

    private static JSONObject reply(int code, String message, JSONObject resultMap) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("message", message);
        o.put("resultMap", resultMap);
        return o;
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s != null) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static String type(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "html": return "text/html; charset=UTF-8";
            case "apk": return "application/vnd.android.package-archive";
            default: return "application/octet-stream";
        }
    }

    private static void json(HttpExchange ex, JSONObject o) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }
}
