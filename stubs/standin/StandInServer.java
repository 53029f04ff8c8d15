package standin;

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
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Function;

/**
 * Stand-in for the app's back-end servers, on 127.0.0.1: the package server (under {@link #PACKAGE}),
 * the logistics server (under {@link #LOGISTICS}), the version endpoint ({@link #VERSION}), the trace
 * page ({@link #TRACE_PAGE}) and the object store (PUT and GET of an object, see {@link #objectKey}).
 * It also answers requests sent to it as an HTTP proxy (absolute URLs), routing them by path alone.
 * Every reply is computed from the {@link Store} and the request. An endpoint is one method taking the
 * request's JSON body (query parameters added) and returning the reply, registered in the constructor.
 * Requests are handled one at a time, on the server's dispatcher thread.
 */
public class StandInServer {

    public static final String PACKAGE = "/svc/app/";
    public static final String LOGISTICS = "/ism-web/app/";
    public static final String VERSION = "/yunk/app/queryLatestVersionInfo";
    public static final String TRACE_PAGE = "/views/takePhotoApp/index.html";
    public static final String BUCKET = "wuliurelease";

    private static final String TRACE_HTML = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>trace</title></head>"
            + "<body><p id=\"code\"></p><script>"
            + "function openCameraResponse(code){document.getElementById('code').textContent=code;return '1';}"
            + "function goBack(){return '1';}"
            + "</script></body></html>";

    public final Store store;
    private final Map<String, Function<JsonObject, JsonObject>> routes = new HashMap<>();
    private HttpServer http;

    public StandInServer(Store store) {
        this.store = store;
        routes.put(PACKAGE + "login", this::login);
        routes.put(VERSION, this::queryLatestVersionInfo);
        routes.put(PACKAGE + "getApplyListV1", this::getApplyListV1);
        routes.put(PACKAGE + "checkApplyByUserId", this::checkApplyByUserId);
        routes.put(PACKAGE + "buildExternal", this::buildExternal);
        // Packages of earlier days, with their links and barcodes (data.json packageHistory).
        JsonObject history = store.ref.getAsJsonObject("packageHistory");
        history.getAsJsonArray("packages").forEach(e -> store.packages.add(e.getAsJsonObject().deepCopy()));
        history.getAsJsonArray("links").forEach(e -> store.links.add(e.getAsJsonObject().deepCopy()));
        history.getAsJsonArray("barcodes").forEach(e -> store.barcodes.add(e.getAsJsonObject().deepCopy()));
    }

    /** Loads the reference data from {@link Store#DEFAULT_DATA_FILE}, relative to the working directory. */
    public StandInServer() throws IOException {
        this(Store.load(Store.DEFAULT_DATA_FILE));
    }

    /** Binds 127.0.0.1:{@code port} (0 = a free port) and starts serving. */
    public StandInServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** Starts on the port given as the first argument (default 8080) and serves until the process ends. */
    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server on http://127.0.0.1:" + server.getPort());
    }

    // ---- endpoints (protocol.md) ----

    /** 4.1 login: the account ({@code userId}) and {@code password} against the users; errData.userId. */
    JsonObject login(JsonObject req) {
        JsonObject user = store.find("users", "account", text(req, "userId"));
        if (user == null || !text(user, "password").equals(text(req, "password"))) {
            return a("201", "账号或密码错误", "errData", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("userId", text(user, "userId"));
        return a("200", "登录成功", "errData", data);
    }

    /** 7.1 queryLatestVersionInfo: the latest version record as data.versionUpInfo. */
    JsonObject queryLatestVersionInfo(JsonObject req) {
        JsonObject data = new JsonObject();
        data.add("versionUpInfo", store.ref.get("latestVersion"));
        return a("200", "success", "data", data);
    }

    /**
     * 4.2 getApplyListV1: the user's packages, newest first, filtered by each non-empty filter (date
     * yyyyMMdd, line, barcode, operator, customer name), one page; 202 "no Data" when page 1 is empty.
     */
    JsonObject getApplyListV1(JsonObject req) {
        String date = text(req, "strSearch");
        String line = text(req, "strAppluName");
        String personNo = text(req, "strPersonNo");
        String operator = text(req, "strOperator");
        String custName = text(req, "strCustName");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : store.packages) {
            String applyId = text(p, "applyId");
            boolean hasCode = personNo.isEmpty() || store.barcodes.stream().anyMatch(
                    b -> text(b, "applyId").equals(applyId) && text(b, "personNo").equals(personNo));
            boolean hasCust = custName.isEmpty() || store.links.stream().anyMatch(l -> {
                JsonObject c = store.find("customers", "custId", text(l, "custId"));
                return text(l, "applyId").equals(applyId) && c != null && text(c, "custName").contains(custName);
            });
            if (text(p, "userId").equals(text(req, "userId")) && text(p, "createDate").replace("-", "").startsWith(date)
                    && text(p, "applyName").contains(line) && text(p, "opeartorName").contains(operator) && hasCode && hasCust) {
                found.add(0, p);
            }
        }
        found.sort((x, y) -> text(y, "createDate").compareTo(text(x, "createDate")));
        int pageNum = Integer.parseInt(text(req, "pageNum"));
        int pageSize = Integer.parseInt(text(req, "pageSize"));
        if (found.isEmpty() && pageNum == 1) {
            return a("202", "no Data", "errData", null);
        }
        JsonArray page = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(found.size(), pageNum * pageSize); i++) {
            page.add(applyRow(found.get(i)));
        }
        return a("200", "success", "errData", page);
    }

    /** 5.1 checkApplyByUserId: body {userId:<id>} (read leniently); 200 with today's package as data, else 201. */
    JsonObject checkApplyByUserId(JsonObject req) {
        JsonObject today = todaysPackage(text(req, "userId"));
        return today == null ? a("201", "今日暂无包裹", "data", null) : a("200", "success", "data", applyRow(today));
    }

    /** 4.4 buildExternal: today's package of the user, created for the user's line (line name + yyyyMMdd) when missing. */
    JsonObject buildExternal(JsonObject req) {
        JsonObject user = store.find("users", "userId", text(req, "userId"));
        if (user == null) {
            return a("201", "用户不存在", "errData", null);
        }
        JsonObject p = todaysPackage(text(user, "userId"));
        if (p == null) {
            Date now = new Date();
            p = new JsonObject();
            p.addProperty("applyId", store.nextId("A"));
            p.addProperty("applyName", text(store.find("lines", "lineId", text(user, "lineId")), "lineName")
                    + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now));
            p.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
            p.addProperty("userId", text(user, "userId"));
            p.addProperty("opeartorName", text(user, "userName"));
            p.addProperty("remark", "");
            p.addProperty("livaStatus", "0");
            store.packages.add(p);
        }
        JsonObject data = new JsonObject();
        data.addProperty("applyId", text(p, "applyId"));
        data.addProperty("applyName", text(p, "applyName"));
        return a("200", "success", "errData", data);
    }

    /** The package the user created today, or null. */
    private JsonObject todaysPackage(String userId) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        for (JsonObject p : store.packages) {
            if (text(p, "userId").equals(userId) && text(p, "createDate").startsWith(today)) {
                return p;
            }
        }
        return null;
    }

    /** A package as LogisticalPackage reads it: custPersonCount = its barcodes, uncheckCount = those with status "0". */
    private JsonObject applyRow(JsonObject p) {
        JsonObject row = p.deepCopy();
        row.addProperty("custPersonCount", String.valueOf(store.barcodes.stream()
                .filter(b -> text(b, "applyId").equals(text(p, "applyId"))).count()));
        row.addProperty("uncheckCount", String.valueOf(store.barcodes.stream()
                .filter(b -> text(b, "applyId").equals(text(p, "applyId")) && text(b, "status").equals("0")).count()));
        return row;
    }

    // ---- envelopes and helpers ----

    /** A-envelope: errCode, errMsg and, when not null, the payload under {@code key} ("errData" or "data"). */
    static JsonObject a(String code, String msg, String key, JsonElement payload) {
        JsonObject r = new JsonObject();
        r.addProperty("errCode", code);
        r.addProperty("errMsg", msg);
        if (payload != null) {
            r.add(key, payload);
        }
        return r;
    }

    /** B-envelope (logistics server): code, msg and, when not null, data. */
    static JsonObject b(String code, String msg, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        if (data != null) {
            r.add("data", data);
        }
        return r;
    }

    /** The value of {@code key} as text, "" when absent or null. */
    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        Function<JsonObject, JsonObject> route = routes.get(path);
        if (route != null) {
            JsonObject reply = route.apply(requestJson(body, ex.getRequestURI().getRawQuery()));
            send(ex, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals(TRACE_PAGE)) {
            send(ex, 200, "text/html;charset=utf-8", TRACE_HTML.getBytes(StandardCharsets.UTF_8));
        } else if (ex.getRequestMethod().equals("PUT")) {
            putObject(ex, objectKey(path), body);
        } else if (ex.getRequestMethod().equals("GET")) {
            getObject(ex, objectKey(path));
        } else {
            send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The body parsed leniently (Gson; unquoted keys and values pass), an empty body as {}, with each
     * query parameter added when the body lacks it.
     */
    private static JsonObject requestJson(byte[] body, String rawQuery) throws IOException {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        JsonObject req = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                if (!req.has(name)) {
                    req.addProperty(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return req;
    }

    // ---- object store (protocol.md 8) ----

    /**
     * The object key of /&lt;bucket&gt;/&lt;key&gt;, /&lt;key&gt; or //&lt;key&gt; (the OSS SDK's form for an IP endpoint,
     * which arrives here only as an absolute URL, through a proxy).
     */
    static String objectKey(String path) {
        String name = path.replaceFirst("^/+", "");
        return name.startsWith(BUCKET + "/") ? name.substring(BUCKET.length() + 1) : name;
    }

    private void putObject(HttpExchange ex, String key, byte[] body) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String etag = "\"" + md5Hex(body) + "\"";
        store.objects.put(key, new Store.StoredObject(body, type == null ? "application/octet-stream" : type,
                etag, System.currentTimeMillis()));
        ex.getResponseHeaders().set("ETag", etag);
        ex.getResponseHeaders().set("x-oss-request-id", requestId());
        ex.sendResponseHeaders(200, -1);
        ex.close();
    }

    private void getObject(HttpExchange ex, String key) throws IOException {
        Store.StoredObject o = store.objects.get(key);
        String id = requestId();
        ex.getResponseHeaders().set("x-oss-request-id", id);
        if (o == null) {
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>NoSuchKey</Code>"
                    + "<Message>The specified key does not exist.</Message><RequestId>" + id + "</RequestId>"
                    + "<HostId>" + ex.getRequestHeaders().getFirst("Host") + "</HostId><Key>" + key + "</Key></Error>";
            send(ex, 404, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
            return;
        }
        SimpleDateFormat rfc1123 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        rfc1123.setTimeZone(TimeZone.getTimeZone("GMT"));
        ex.getResponseHeaders().set("ETag", o.etag);
        ex.getResponseHeaders().set("Last-Modified", rfc1123.format(new Date(o.lastModified)));
        send(ex, 200, o.contentType, o.bytes);
    }

    private static String requestId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
    }

    private static String md5Hex(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
