/*
 * Stand-in for the servers the app talks to, which cannot be had here: the lottery service
 * (episode.php, newestIssue.php, yaoyiyao.php), the news service (news.php) and the official
 * application site (checkUser.app, info.app, apply.app, replace.app). It listens on 127.0.0.1 and
 * answers from stubs/server/data.json; draw results and news pages are computed from that data.
 * The app is pointed at it with the system property yaoleme.server (see NetUtils).
 */
package stubserver;

import com.google.gson.JsonPrimitive;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class StubServer {
    private static final int PAGE_SIZE = 10;
    private static final Path DIR = Paths.get("stubs", "server");

    /** The data file's content; it may be changed while the server runs. */
    public final JsonObject data;
    private final HttpServer server;
    private final Map<String, String> sessions = new HashMap<>();

    public StubServer(int port) throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(DIR.resolve("data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (path.startsWith("/pics/")) {
            Path file = DIR.resolve("pics").resolve(Paths.get(path).getFileName().toString());
            body = Files.readAllBytes(file);
            type = "image/png";
        } else {
            String answer = answer(path.substring(path.lastIndexOf('/') + 1), params);
            if (answer == null) {
                status = 404;
                answer = "";
            }
            body = answer.getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        // An empty body goes out chunked, so the app still receives a (zero-length) body.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized String answer(String name, Map<String, String> params) {
        JsonArray issues = data.getAsJsonArray("issues");
        switch (name) {
            case "episode.php":
                return issues.toString();
            case "newestIssue.php":
                return issues.get(0).toString();
            case "yaoyiyao.php": {
                JsonArray drawn = data.getAsJsonObject("drawn").getAsJsonArray(params.get("episode"));
                boolean won = drawn != null && drawn.contains(new JsonPrimitive(params.get("applyId")));
                return "[{\"state\":\"" + (won ? "yes" : "no") + "\"}]";
            }
            case "news.php":
                return newsPage(Integer.parseInt(params.get("page")));
            case "checkUser.app": {
                JsonObject account = account(params.get("mobile"));
                JsonObject answer = new JsonObject();
                if (account == null || !account.get("password").getAsString().equals(params.get("password"))) {
                    answer.addProperty("success", false);
                    answer.addProperty("msg", "手机号或密码错误");
                } else {
                    String serial = UUID.randomUUID().toString();
                    sessions.put(serial, params.get("mobile"));
                    answer.addProperty("success", true);
                    answer.addProperty("serialNumber", serial);
                }
                return answer.toString();
            }
            case "info.app":
                return accountPart(params, "userInfo");
            case "apply.app":
                return accountPart(params, "applyInfo");
            case "replace.app":
                return accountPart(params, "replaceInfo");
            default:
                return null;
        }
    }

    /** Ten items a page from page 1; past the last page the body is empty. */
    private String newsPage(int page) {
        JsonArray news = data.getAsJsonArray("news");
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, news.size()); i++) {
            JsonObject item = news.get(i).getAsJsonObject().deepCopy();
            JsonElement pics = item.get("picUrls");
            if (pics != null && !pics.isJsonNull()) {
                item.addProperty("picUrls", pics.getAsString().replace("/pics/", getBaseUrl() + "/pics/"));
            }
            result.add(item);
        }
        return result.size() == 0 ? "" : result.toString();
    }

    /** The part of the account that the serial number of a login opened. */
    private String accountPart(Map<String, String> params, String part) {
        String mobile = sessions.get(params.get("serialNumber"));
        JsonObject answer;
        if (mobile == null || !mobile.equals(params.get("mobile"))) {
            answer = new JsonObject();
            answer.addProperty("success", false);
            answer.addProperty("msg", "请重新登录");
        } else {
            answer = account(mobile).getAsJsonObject(part).deepCopy();
            answer.addProperty("success", true);
        }
        return answer.toString();
    }

    private JsonObject account(String mobile) {
        for (JsonElement account : data.getAsJsonArray("accounts")) {
            if (account.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                return account.getAsJsonObject();
            }
        }
        return null;
    }

    private static Map<String, String> parse(String form) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
