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
        routes.put(LOGISTICS + "app!queryMergeListByUserId.action", this::queryMergeListByUserId);
        routes.put(LOGISTICS + "app!mergeScan.action", this::mergeScan);
        routes.put(LOGISTICS + "app!mergeBox.action", this::mergeBox);
        routes.put(LOGISTICS + "app!deleteMergeNodeById.action", this::deleteMergeNodeById);
        routes.put(PACKAGE + "getCustListByApplyIdV2", this::getCustListByApplyIdV2);
        routes.put(PACKAGE + "getCustInfoById", this::getCustInfoById);
        routes.put(PACKAGE + "addCustToApply", this::addCustToApply);
        routes.put(PACKAGE + "getCustomerNewList", this::getCustomerNewList);
        routes.put(PACKAGE + "getInterfaceSwitch", this::getInterfaceSwitch);
        routes.put(PACKAGE + "getOrgOpenAuthority", this::getOrgOpenAuthority);
        routes.put(PACKAGE + "toApplyIdDelete", this::toApplyIdDelete);
        routes.put(PACKAGE + "queryKDInfo", this::queryKDInfo);
        routes.put(PACKAGE + "scanBoxNumber", this::scanBoxNumber);
        routes.put(PACKAGE + "checkOrgCode", this::checkOrgCode);
        routes.put(PACKAGE + "bindingExpressDataById", this::bindingExpressDataById);
        routes.put(PACKAGE + "queryExpressStatusNode", this::queryExpressStatusNode);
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

    /** 6.9 queryMergeListByUserId: the merge records scanned by {@code userId}, newest first. */
    JsonObject queryMergeListByUserId(JsonObject req) {
        JsonArray data = new JsonArray();
        for (JsonObject m : store.merges) {
            if (text(m, "scanUserId").equals(text(req, "userId"))) {
                data.add(m.deepCopy());
            }
        }
        return b("200", "success", data);
    }

    /** 6.9 mergeScan: a merge record for the box, merged into {@code lockMergeBoxNumber} when set. */
    JsonObject mergeScan(JsonObject req) {
        JsonObject m = new JsonObject();
        m.addProperty("id", store.nextId("M"));
        for (String key : new String[]{"scanBoxNumber", "scanUserId", "scanTime", "address", "pre", "lat", "alignType"}) {
            m.addProperty(key, text(req, key));
        }
        m.addProperty("scanBoxLineName", mergeLineName(text(req, "scanUserId")));
        m.addProperty("isLocked", false);
        String lock = text(req, "lockMergeBoxNumber");
        m.addProperty("mergeBoxNumber", lock);
        m.addProperty("mergeBoxLineName", lock.isEmpty() ? "" : m.get("scanBoxLineName").getAsString());
        m.addProperty("mergeUserId", lock.isEmpty() ? "" : text(req, "scanUserId"));
        m.addProperty("mergeTime", lock.isEmpty() ? "" : text(req, "scanTime"));
        m.addProperty("status", lock.isEmpty() ? "" : "41");
        store.merges.add(0, m);
        return b("200", "success", null);
    }

    /** 6.9 mergeBox: record {@code id} merged into {@code mergeBoxNumber} by {@code userId}. */
    JsonObject mergeBox(JsonObject req) {
        for (JsonObject m : store.merges) {
            if (text(m, "id").equals(text(req, "id"))) {
                m.addProperty("mergeBoxNumber", text(req, "mergeBoxNumber"));
                m.addProperty("mergeBoxLineName", mergeLineName(text(req, "userId")));
                m.addProperty("mergeUserId", text(req, "userId"));
                m.addProperty("mergeTime", text(req, "mergeTime"));
                m.addProperty("status", text(req, "status"));
                return b("200", "success", null);
            }
        }
        return b("208", "拼箱记录不存在", null);
    }

    /** 6.9 deleteMergeNodeById: removes the merge record {@code mergeNodeId}. */
    JsonObject deleteMergeNodeById(JsonObject req) {
        store.merges.removeIf(m -> text(m, "id").equals(text(req, "mergeNodeId")));
        return b("200", "success", null);
    }

    /** The line name of the logistics person {@code userId}, "" when unknown. */
    private String mergeLineName(String userId) {
        JsonObject person = store.find("logisticsPersons", "userId", userId);
        JsonObject line = person == null ? null : store.find("lines", "lineId", text(person, "lineId"));
        return line == null ? "" : text(line, "lineName");
    }

    /** 4.3 getCustListByApplyIdV2: errData.applyInfo (the package, or its applyId alone) and custList. */
    JsonObject getCustListByApplyIdV2(JsonObject req) {
        String applyId = text(req, "applyId");
        JsonObject info = new JsonObject();
        info.addProperty("applyId", applyId);
        for (JsonObject p : store.packages) {
            if (text(p, "applyId").equals(applyId)) {
                info = p.deepCopy();
            }
        }
        info.addProperty("custPersonCount", String.valueOf(countBarcodes("applyId", applyId, null)));
        JsonObject data = new JsonObject();
        data.add("applyInfo", info);
        data.add("custList", custList(applyId));
        return a("200", "success", "errData", data);
    }

    /** 4.5 getCustInfoById: links the customer whose custCode (or custId) is the scanned custId; errData.custList. */
    JsonObject getCustInfoById(JsonObject req) {
        JsonObject cust = store.find("customers", "custCode", text(req, "custId"));
        cust = cust != null ? cust : store.find("customers", "custId", text(req, "custId"));
        if (cust == null) {
            return a("201", "机构不存在", "errData", null);
        }
        if (link(text(req, "applyId"), text(cust, "custId"), text(req, "userId")) == null) {
            return a("205", "机构已添加", "errData", null);
        }
        JsonObject data = new JsonObject();
        data.add("custList", custList(text(req, "applyId")));
        return a("200", "success", "errData", data);
    }

    /** 4.6 addCustToApply: links custId to applyId; errData.applyCustId, 205 when already linked. */
    JsonObject addCustToApply(JsonObject req) {
        if (store.find("customers", "custId", text(req, "custId")) == null) {
            return a("201", "机构不存在", "errData", null);
        }
        JsonObject link = link(text(req, "applyId"), text(req, "custId"), text(req, "userId"));
        if (link == null) {
            return a("205", "该机构已经添加", "errData", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("applyCustId", text(link, "applyCustId"));
        return a("200", "success", "errData", data);
    }

    /** 4.8 getCustomerNewList: the customers whose name holds strSearch, in data, not linked to any package. */
    JsonObject getCustomerNewList(JsonObject req) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.ref.getAsJsonArray("customers")) {
            JsonObject c = e.getAsJsonObject();
            if (text(c, "custName").contains(text(req, "strSearch"))) {
                list.add(custItem(c, ""));
            }
        }
        return a("200", "success", "data", list);
    }

    /** 4.17 getInterfaceSwitch: the stored global switch as data.switch. */
    JsonObject getInterfaceSwitch(JsonObject req) {
        JsonObject data = new JsonObject();
        data.add("switch", store.ref.get("switch"));
        return a("200", "success", "data", data);
    }

    /** 4.18 getOrgOpenAuthority: the customer's stored flag as data.isOpen (false for an unknown custId). */
    JsonObject getOrgOpenAuthority(JsonObject req) {
        JsonObject cust = store.find("customers", "custId", text(req, "custId"));
        JsonObject data = new JsonObject();
        data.addProperty("isOpen", cust != null && cust.get("isOpen").getAsBoolean());
        return a("200", "success", "data", data);
    }

    /** 4.7 toApplyIdDelete: removes the link applyCustId; 202 while it has barcodes. */
    JsonObject toApplyIdDelete(JsonObject req) {
        String id = text(req, "applyCustId");
        if (countBarcodes("applyCustId", id, null) > 0) {
            return a("202", "该机构已存在数据,不能删除", "errData", null);
        }
        return store.links.removeIf(l -> text(l, "applyCustId").equals(id))
                ? a("200", "success", "errData", null) : a("201", "机构不存在", "errData", null);
    }

    /** A new link of custId to applyId, or null when they are linked already. */
    private JsonObject link(String applyId, String custId, String userId) {
        for (JsonObject l : store.links) {
            if (text(l, "applyId").equals(applyId) && text(l, "custId").equals(custId)) {
                return null;
            }
        }
        JsonObject link = new JsonObject();
        link.addProperty("applyCustId", store.nextId("AC"));
        link.addProperty("applyId", applyId);
        link.addProperty("custId", custId);
        link.addProperty("userId", userId);
        store.links.add(link);
        return link;
    }

    /** The customers linked to applyId as CustList items, newest link first. */
    private JsonArray custList(String applyId) {
        JsonArray list = new JsonArray();
        for (int i = store.links.size() - 1; i >= 0; i--) {
            JsonObject l = store.links.get(i);
            if (text(l, "applyId").equals(applyId)) {
                list.add(custItem(store.find("customers", "custId", text(l, "custId")), text(l, "applyCustId")));
            }
        }
        return list;
    }

    /** One CustList item: the customer, its link id as applyCusId and the link's barcode counts. */
    private JsonObject custItem(JsonObject cust, String applyCusId) {
        JsonObject item = new JsonObject();
        item.addProperty("custId", text(cust, "custId"));
        item.addProperty("custCode", text(cust, "custCode"));
        item.addProperty("custName", text(cust, "custName"));
        item.addProperty("applyCusId", applyCusId);
        item.addProperty("custPersonCount", String.valueOf(countBarcodes("applyCustId", applyCusId, null)));
        item.addProperty("uncheckCount", String.valueOf(countBarcodes("applyCustId", applyCusId, "0")));
        return item;
    }

    /** The barcodes whose {@code key} is {@code value} (and, when given, whose status is {@code status}). */
    private int countBarcodes(String key, String value, String status) {
        int n = 0;
        for (JsonObject b : store.barcodes) {
            n += !value.isEmpty() && text(b, key).equals(value) && (status == null || text(b, "status").equals(status)) ? 1 : 0;
        }
        return n;
    }

    /** 5.4 queryKDInfo: the express records of {@code userId} scanned on {@code date}, newest first, as data.list. */
    JsonObject queryKDInfo(JsonObject req) {
        JsonArray list = new JsonArray();
        for (JsonObject e : store.express) {
            if (text(e, "userId").equals(text(req, "userId")) && text(e, "scanTimeStr").startsWith(text(req, "date"))) {
                list.add(e);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return a("200", null, "data", data);
    }

    /** 5.5 scanBoxNumber: a new express record of the box for the person (line from the person's line); once a day per box. */
    JsonObject scanBoxNumber(JsonObject req) {
        JsonObject person = store.find("logisticsPersons", "userId", text(req, "userId"));
        if (person == null) {
            return a("201", "未知的物流人员", "data", null);
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        for (JsonObject e : store.express) {
            if (text(e, "boxNumber").equals(text(req, "boxNumber")) && text(e, "scanTimeStr").startsWith(now.substring(0, 10))) {
                return a("202", "该标本箱今天已添加过快递", "data", null);
            }
        }
        JsonObject e = new JsonObject();
        e.addProperty("id", store.nextId("E"));
        e.addProperty("boxNumber", text(req, "boxNumber"));
        e.addProperty("scanTimeStr", now);
        e.addProperty("lineName", text(store.find("lines", "lineId", text(person, "lineId")), "lineName"));
        e.addProperty("userId", text(req, "userId"));
        for (String key : new String[]{"address", "pre", "lat", "alignType"}) {
            e.addProperty(key, text(req, key));
        }
        store.express.add(0, e);
        return a("200", "标本箱添加成功", "data", null);
    }

    /** 5.6 checkOrgCode: the courier companies whose number form matches {@code num}, as data.list. */
    JsonObject checkOrgCode(JsonObject req) {
        JsonArray list = new JsonArray();
        for (JsonElement c : store.ref.getAsJsonArray("courierCompanies")) {
            if (text(req, "num").matches(text(c.getAsJsonObject(), "numPattern"))) {
                JsonObject com = new JsonObject();
                com.addProperty("comCode", text(c.getAsJsonObject(), "comCode"));
                com.addProperty("comName", text(c.getAsJsonObject(), "comName"));
                list.add(com);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return a("200", list.size() == 0 ? "未找到该单号的快递公司" : null, "data", data);
    }

    /**
     * 5.7 bindingExpressDataById: waybill, courier and sender phone on record {@code id}; its status
     * becomes "0" (on its way) when tracking nodes are held for the waybill, else "-1".
     */
    JsonObject bindingExpressDataById(JsonObject req) {
        for (JsonObject e : store.express) {
            if (text(e, "id").equals(text(req, "id"))) {
                e.addProperty("num", text(req, "num"));
                e.addProperty("orgCode", text(req, "orgCode"));
                e.addProperty("sendUserPhone", text(req, "sendUserPhone"));
                e.addProperty("status", store.find("trackingNodes", "num", text(req, "num")) != null ? "0" : "-1");
                return a("200", "绑定成功", "data", null);
            }
        }
        return a("201", "快递记录不存在", "data", null);
    }

    /** 5.8 queryExpressStatusNode: the tracking nodes held for waybill {@code num}, newest first, as data.list. */
    JsonObject queryExpressStatusNode(JsonObject req) {
        List<JsonObject> nodes = new ArrayList<>();
        for (JsonElement n : store.ref.getAsJsonArray("trackingNodes")) {
            if (text(n.getAsJsonObject(), "num").equals(text(req, "num"))) {
                nodes.add(n.getAsJsonObject());
            }
        }
        nodes.sort((x, y) -> text(y, "ftime").compareTo(text(x, "ftime")));
        JsonArray list = new JsonArray();
        nodes.forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("list", list);
        return a("200", null, "data", data);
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
