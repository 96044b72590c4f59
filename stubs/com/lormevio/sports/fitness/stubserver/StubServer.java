/*
 * handle is the single entry for every request and is synchronized, so requests run one at a time
 * against the shared data tree, the loggedOut set and the follows map, which route and its helpers
 * change in place. route trims slashes and splits the path; for roots in ID_ROOTS it takes the
 * second segment as id and writes it as '*', so a switch on method plus pattern picks the
 * endpoint. route returns byte[] for file bodies, a JsonElement for JSON, which withBase copies
 * with /files/ links made absolute, or null for an empty 200 body. An HttpError becomes its own
 * status with a message body, and any other RuntimeException becomes 500. array adds a missing key
 * as an empty array, so absent collections read as empty.
 */
package com.lormevio.sports.fitness.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * 描述:替身服务器。app 的真实服务器在这里无法获得, 这个小 HTTP 服务器(JDK HttpServer + Gson, 只绑定 127.0.0.1)
 * 代替它: 从启动时给的 JSON 数据(格式见 stubs/DATA.md)加载全部记录, 自己没有任何内置记录;
 * 服务 FitnessApi 和 CommonApi 的每个接口以及数据里的资源文件, 每个回答都由数据算出(筛选、按 cursor 和 limit 分页、
 * 由请求头 token 确定当前用户), 并在内存里保留调用所做的改变(点赞和点赞数、关注、删除、打卡、token 的登出、验证码只用一次)。
 * 错误: 非 2xx 状态加 {"message": "..."}; 未知 id 为 404。
 * 测试在进程内启动: StubServer.start(json, 0); README 的启动: StubServer.main({"stub-data.json", "8080"})。
 */
public class StubServer {

    /** 给路径第二段是 id 的接口 */
    private static final Set<String> ID_ROOTS = new HashSet<>(Arrays.asList(
            "lessons", "plans", "actions", "likes", "posts", "follows", "files"));

    private final JsonObject data;
    private final HttpServer http;
    private final String baseUrl;
    private final Set<String> loggedOut = new HashSet<>();
    private final Map<String, Set<String>> follows = new HashMap<>();

    private StubServer(String json, int port) throws IOException {
        data = JsonParser.parseString(json).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", this::handle);
        http.start();
    }

    /** 用这份数据在 127.0.0.1 的这个端口(0: 任一空闲端口)启动 */
    public static StubServer start(String json, int port) {
        try {
            return new StubServer(json, port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    /** args: 数据文件, 端口(默认 8080) */
    public static void main(String[] args) throws IOException {
        String json = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        StubServer server = start(json, args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Stub server: " + server.getBaseUrl());
    }

    /** 一个带状态码和消息的错误回答 */
    private static class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        try {
            Object answer = route(ex);
            if (answer instanceof byte[]) {
                body = (byte[]) answer;
                type = "application/octet-stream";
            } else if (answer != null) {
                body = withBase((JsonElement) answer).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (HttpError e) {
            status = e.status;
            body = message(e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            body = message("服务器错误: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static byte[] message(String text) {
        JsonObject m = new JsonObject();
        m.addProperty("message", text);
        return m.toString().getBytes(StandardCharsets.UTF_8);
    }

    private Object route(HttpExchange ex) throws IOException {
        String[] p = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/+");
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String token = ex.getRequestHeaders().getFirst("token");
        String id = p.length > 1 ? p[1] : "";
        String path = p.length > 1 && ID_ROOTS.contains(p[0])
                ? p[0] + "/*" + (p.length > 2 ? "/" + String.join("/", Arrays.copyOfRange(p, 2, p.length)) : "")
                : String.join("/", p);
        int limit = q.getOrDefault("limit", "").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(q.get("limit"));
        String cursor = q.get("cursor");
        switch (ex.getRequestMethod() + " " + path) {
            case "POST logout":
                if (token != null && !token.isEmpty()) {
                    loggedOut.add(token);
                }
                return null;
            case "GET sources/check":
                return resource(one(list("files", f -> str(f, "md5").equals(q.get("sign"))), "资源"));
            case "GET lessons/*/resources":
                byId("lessons", id);
                return resources("lessonResources", id);
            case "GET plans/*/resources":
                plan(id);
                return resources("planResources", id);
            case "GET plans/*":
                return plan(id);
            case "GET plans/*/bgm": {
                JsonObject plan = plan(id);
                JsonObject bgm = new JsonObject();
                bgm.add("url", plan.get("bgm"));
                bgm.add("md5", plan.get("bgmMd5"));
                bgm.add("size", plan.get("bgmSize"));
                return bgm;
            }
            case "GET lessons/*":
                return byId("lessons", id);
            case "GET actions/*":
                return byId("actions", id);
            case "GET questions":
            case "GET answers":
                return page(list(p[0], x -> true), null, limit);
            case "GET articles": {
                String keyword = q.getOrDefault("keyword", "");
                List<JsonObject> match = list("articles", a -> !"2".equals(q.get("type"))
                        || str(a, "title").contains(keyword));
                JsonArray items = page(match, cursor, limit);
                JsonObject answer = new JsonObject();
                answer.add("articles", items);
                boolean more = items.size() > 0 && items.get(items.size() - 1) != match.get(match.size() - 1);
                answer.addProperty("cursor", more ? str(items.get(items.size() - 1).getAsJsonObject(), "id") : "");
                return answer;
            }
            case "POST account/verify": {
                String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonElement body = text.trim().isEmpty() ? null : JsonParser.parseString(text);
                JsonElement code = body != null && body.isJsonObject() ? body.getAsJsonObject().get("code") : null;
                if (code == null || code.isJsonNull()) {
                    throw new HttpError(400, "请输入验证码");
                }
                if (!array("codes").remove(new JsonPrimitive(code.getAsString()))) {
                    throw new HttpError(400, "验证码错误");
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("verified", true);
                return answer;
            }
            case "POST likes/*":
            case "DELETE likes/*": {
                JsonObject post = post(id);
                boolean like = ex.getRequestMethod().equals("POST");
                if (bool(post, "liked") != like) {
                    post.addProperty("liked", like);
                    post.addProperty("likeCount", (post.has("likeCount") ? post.get("likeCount").getAsInt() : 0) + (like ? 1 : -1));
                }
                return null;
            }
            case "DELETE posts/*": {
                JsonObject post = post(id);
                array("moments").remove(post);
                array("comments").remove(post);
                return null;
            }
            case "POST follows/*":
            case "DELETE follows/*": {
                Set<String> mine = followsOf(user(token, true));
                byId("users", id);
                if (ex.getRequestMethod().equals("POST")) {
                    mine.add(id);
                } else {
                    mine.remove(id);
                }
                return null;
            }
            case "GET users/recommended": {
                JsonObject me = user(token, false);
                Set<String> mine = me == null ? new HashSet<>() : followsOf(me);
                JsonArray users = new JsonArray();
                for (JsonObject u : list("users", u -> u != me && !mine.contains(str(u, "id")))) {
                    JsonObject r = u.deepCopy();
                    r.remove("token");
                    r.addProperty("followed", false);
                    users.add(r);
                }
                return page(list(users, x -> true), null, limit);
            }
            case "GET moments": {
                String userId = q.getOrDefault("userId", "");
                List<String> types = Arrays.asList(q.getOrDefault("types", "").split(","));
                return page(list("moments", m -> (userId.isEmpty() || userId.equals(str(m, "userId")))
                        && (q.getOrDefault("types", "").isEmpty() || types.contains(str(m, "type")))), cursor, limit);
            }
            case "GET comments":
                return page(list("comments", c -> str(c, "targetId").equals(q.getOrDefault("targetId", ""))), cursor, limit);
            case "GET home/lesson": {
                String userId = str(user(token, true), "id");
                return one(list("homes", h -> userId.equals(str(h, "userId"))), "首页数据");
            }
            case "GET ads":
                return array("ads");
            case "GET vip":
            case "POST vip/punch": {
                String userId = str(user(token, true), "id");
                JsonObject vipUser = one(list("vipUsers", v -> userId.equals(str(v, "userId"))), "会员信息");
                if (path.equals("vip/punch") && bool(vipUser, "zeroBuyer") && !bool(vipUser, "checkAttend")) {
                    vipUser.addProperty("checkAttend", true);
                    vipUser.addProperty("zeroBuyAttendDays", (vipUser.has("zeroBuyAttendDays") ? vipUser.get("zeroBuyAttendDays").getAsInt() : 0) + 1);
                }
                JsonObject page = new JsonObject();
                page.add("user", vipUser);
                page.add("products", array("products"));
                return page;
            }
            case "GET files/*":
                return bytes(one(list("files", f -> id.equals(str(f, "name"))), "文件"));
            default:
                throw new HttpError(404, "没有这个接口: " + ex.getRequestMethod() + " /" + path);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    /** 由 token 确定的当前用户; 无 token、未知或已登出时为 null, required 时为 401 */
    private JsonObject user(String token, boolean required) {
        List<JsonObject> users = token == null || token.isEmpty() || loggedOut.contains(token)
                ? new ArrayList<>() : list("users", u -> token.equals(str(u, "token")));
        if (users.isEmpty() && required) {
            throw new HttpError(401, "请先登录");
        }
        return users.isEmpty() ? null : users.get(0);
    }

    private Set<String> followsOf(JsonObject user) {
        return follows.computeIfAbsent(str(user, "id"), k -> new HashSet<>());
    }

    private JsonArray array(String key) {
        if (!data.has(key) || !data.get(key).isJsonArray()) {
            data.add(key, new JsonArray());
        }
        return data.getAsJsonArray(key);
    }

    private List<JsonObject> list(String key, Predicate<JsonObject> filter) {
        return list(array(key), filter);
    }

    private static List<JsonObject> list(JsonArray array, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) {
            if (filter.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** 数据顺序; cursor 非空时从 id 等于它的那条之后开始; 最多 limit 条 */
    private static JsonArray page(List<JsonObject> items, String cursor, int limit) {
        int start = 0;
        if (cursor != null && !cursor.isEmpty()) {
            start = items.size();
            for (int i = 0; i < items.size(); i++) {
                if (cursor.equals(str(items.get(i), "id"))) {
                    start = i + 1;
                }
            }
        }
        JsonArray out = new JsonArray();
        for (int i = start; i < items.size() && out.size() < limit; i++) {
            out.add(items.get(i));
        }
        return out;
    }

    private static JsonObject one(List<JsonObject> found, String what) {
        if (found.isEmpty()) {
            throw new HttpError(404, "找不到" + what);
        }
        return found.get(0);
    }

    private JsonObject byId(String key, String id) {
        return one(list(key, x -> id.equals(str(x, "id"))), ": " + key + "/" + id);
    }

    private JsonObject plan(String id) {
        for (JsonObject lesson : list("lessons", x -> x.has("plans"))) {
            List<JsonObject> plans = list(lesson.getAsJsonArray("plans"), x -> id.equals(str(x, "id")));
            if (!plans.isEmpty()) {
                return plans.get(0);
            }
        }
        throw new HttpError(404, "找不到: plans/" + id);
    }

    /** 动态或评论 */
    private JsonObject post(String id) {
        List<JsonObject> posts = list("moments", x -> id.equals(str(x, "id")));
        posts.addAll(list("comments", x -> id.equals(str(x, "id"))));
        return one(posts, ": " + id);
    }

    private JsonObject resource(JsonObject file) {
        JsonObject r = new JsonObject();
        r.addProperty("url", "/files/" + str(file, "name"));
        r.add("md5", file.get("md5"));
        r.addProperty("size", bytes(file).length);
        return r;
    }

    /** A file's bytes: its "base64" (e.g. an image) or its text "content". */
    private static byte[] bytes(JsonObject file) {
        return file.has("base64") ? Base64.getDecoder().decode(str(file, "base64")) : str(file, "content").getBytes(StandardCharsets.UTF_8);
    }

    private JsonArray resources(String key, String id) {
        JsonArray out = new JsonArray();
        JsonElement names = data.has(key) ? data.getAsJsonObject(key).get(id) : null;
        for (JsonElement name : names == null ? new JsonArray() : names.getAsJsonArray()) {
            out.add(resource(one(list("files", f -> name.getAsString().equals(str(f, "name"))), "文件")));
        }
        return out;
    }

    /** 复制一份, 以 "/files/" 开头的字符串前面加上本服务器的地址 */
    private JsonElement withBase(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            e.getAsJsonArray().forEach(x -> out.add(withBase(x)));
            return out;
        }
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(x -> out.add(x.getKey(), withBase(x.getValue())));
            return out;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/files/")) {
            return new JsonPrimitive(baseUrl + e.getAsString().substring(1));
        }
        return e;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }
}
