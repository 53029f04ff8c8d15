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
import java.util.Date;
import java.util.HashMap;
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
        routes.put(PACKAGE + "getPersonListByCustId", this::getPersonListByCustId);
        routes.put(PACKAGE + "getPersonListByCustIdV1", this::getPersonListByCustId);
        routes.put(PACKAGE + "validatePerson", this::validatePerson);
        routes.put(PACKAGE + "validatePersonNew", this::validatePersonNew);
        routes.put(PACKAGE + "toPersonNoDelete", this::toPersonNoDelete);
        routes.put(PACKAGE + "editCustomerInfov1", this::editCustomerInfov1);
        routes.put(PACKAGE + "getNewItemPage", this::getNewItemPage);
        routes.put(PACKAGE + "getItemRecordList", this::getItemRecordList);
        routes.put(PACKAGE + "checkRecordItem", this::checkRecordItem);
        routes.put(PACKAGE + "deleteRecordItemById", this::deleteRecordItemById);
        routes.put(PACKAGE + "addItemListv1", this::addItemListv1);
        routes.put(PACKAGE + "getItemPageByBarcode", this::getItemPageByBarcode);
        routes.put(PACKAGE + "deleteItemBYId", this::deleteItemBYId);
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

    /** 4.9/4.10 getPersonListByCustId(V1): the barcodes of link applyCustId, newest first, as errData.personList. */
    JsonObject getPersonListByCustId(JsonObject req) {
        String applyCustId = text(req, "applyCustId");
        JsonArray list = new JsonArray();
        for (int i = store.barcodes.size() - 1; i >= 0; i--) {
            if (text(store.barcodes.get(i), "applyCustId").equals(applyCustId)) {
                list.add(store.barcodes.get(i));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("applyCustId", applyCustId);
        data.add("personList", list);
        return a("200", "查询成功", "errData", data);
    }

    /** 4.11 validatePerson: each unused code of personNos stored under link applyCustId; errData = the accepted. */
    JsonObject validatePerson(JsonObject req) {
        JsonObject link = findLink(text(req, "applyCustId"));
        if (link == null) {
            return a("202", "该包裹机构已被删除，请重新创建机构再扫码", "errData", null);
        }
        JsonArray accepted = new JsonArray();
        for (String code : text(req, "personNos").split(",")) {
            code = code.trim();
            if (code.isEmpty() || findBarcode(code) != null) {
                continue;
            }
            JsonObject b = new JsonObject();
            b.addProperty("personNo", code);
            b.addProperty("applyCustId", text(link, "applyCustId"));
            b.addProperty("applyId", text(link, "applyId"));
            b.addProperty("status", "0");
            b.addProperty("operatTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            b.addProperty("testItemId", "");
            b.add("list", new JsonArray());
            store.barcodes.add(b);
            JsonObject c = new JsonObject();
            c.addProperty("code", code);
            c.addProperty("personNo", code);
            accepted.add(c);
        }
        return accepted.size() == 0 ? a("206", "条码重复，请勿重复添加", "errData", null) : a("200", "添加成功", "errData", accepted);
    }

    /** 4.12 validatePersonNew: as validatePerson; the test items of lockBarcode (list, testItemId) copied to the new codes. */
    JsonObject validatePersonNew(JsonObject req) {
        JsonObject reply = validatePerson(req);
        JsonObject lock = findBarcode(text(req, "lockBarcode"));
        if (lock != null && reply.has("errData")) {
            for (JsonElement c : reply.getAsJsonArray("errData")) {
                JsonObject b = findBarcode(text(c.getAsJsonObject(), "personNo"));
                JsonArray items = lock.getAsJsonArray("list").deepCopy();
                for (JsonElement item : items) {
                    item.getAsJsonObject().addProperty("barcode", text(b, "personNo"));
                }
                b.add("list", items);
                b.addProperty("testItemId", text(lock, "testItemId"));
            }
        }
        return reply;
    }

    /** 4.14 toPersonNoDelete: the barcode personNo, with its test items, deleted. */
    JsonObject toPersonNoDelete(JsonObject req) {
        JsonObject b = findBarcode(text(req, "personNo"));
        if (b == null) {
            return a("201", "条码不存在", "errData", null);
        }
        store.barcodes.remove(b);
        return a("200", "删除成功", "errData", null);
    }

    /** 4.16 editCustomerInfov1: link applyCustId moved from customer orgid to editOrgid, with its barcodes. */
    JsonObject editCustomerInfov1(JsonObject req) {
        JsonObject link = findLink(text(req, "applyCustId"));
        if (link == null || !text(link, "custId").equals(text(req, "orgid"))
                || store.find("customers", "custId", text(req, "editOrgid")) == null) {
            return a("201", "修改机构失败", "errData", null);
        }
        link.addProperty("custId", text(req, "editOrgid"));
        return a("200", "修改成功", "errData", null);
    }

    private JsonObject findLink(String applyCustId) {
        for (JsonObject link : store.links) {
            if (text(link, "applyCustId").equals(applyCustId)) {
                return link;
            }
        }
        return null;
    }

    private JsonObject findBarcode(String personNo) {
        for (JsonObject b : store.barcodes) {
            if (text(b, "personNo").equals(personNo)) {
                return b;
            }
        }
        return null;
    }

    /** 4.19 getNewItemPage: the test-item catalogue whose name, enName or fastCode holds searchStr, paged. */
    JsonObject getNewItemPage(JsonObject req) {
        JsonArray found = new JsonArray();
        for (JsonElement e : store.ref.getAsJsonArray("testItems")) {
            if (itemMatches(e.getAsJsonObject(), text(req, "searchStr"))) {
                found.add(e.deepCopy());
            }
        }
        JsonObject page = new JsonObject();
        page.addProperty("totalCount", found.size());
        JsonObject data = new JsonObject();
        data.add("resultData", page(found, req));
        data.add("page", page);
        return a("200", "查询成功", "data", data);
    }

    /** 4.20 getItemRecordList: the hospital records of customer orgid that match searchStr, paged; id = record id. */
    JsonObject getItemRecordList(JsonObject req) {
        JsonArray found = new JsonArray();
        for (JsonObject r : store.itemRecords) {
            if (text(r, "orgId").equals(text(req, "orgid")) && itemMatches(r, text(req, "searchStr"))) {
                found.add(r.deepCopy());
            }
        }
        JsonObject data = new JsonObject();
        data.add("itemRecordList", page(found, req));
        data.addProperty("totalCount", found.size());
        return a("200", "查询成功", "data", data);
    }

    /** 4.21 checkRecordItem: whether testItemId is still in the catalogue for the testing org toOrgId. */
    JsonObject checkRecordItem(JsonObject req) {
        JsonObject item = store.find("testItems", "testItemId", text(req, "testItemId"));
        if (item == null || !text(item, "toOrgId").equals(text(req, "toOrgId"))) {
            return a("201", "该项目已不在" + text(req, "toOrgName") + "的项目中", "errData", null);
        }
        return a("200", "校验成功", "errData", null);
    }

    /** 4.22 deleteRecordItemById: the hospital record id deleted. */
    JsonObject deleteRecordItemById(JsonObject req) {
        return store.itemRecords.removeIf(r -> text(r, "id").equals(text(req, "id")))
                ? a("200", "删除成功", "errData", null) : a("201", "记录不存在", "errData", null);
    }

    /** 4.23 addItemListv1: each item of paramJson.data added to the list of its barcode and recorded for customer orgId. */
    JsonObject addItemListv1(JsonObject req) {
        JsonArray items = req.getAsJsonObject("paramJson").getAsJsonArray("data");
        for (JsonElement e : items) {
            if (findBarcode(text(e.getAsJsonObject(), "barcode")) == null) {
                return a("201", "条码不存在", "errData", null);
            }
        }
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("isSelected", 0);
            JsonObject b = findBarcode(text(item, "barcode"));
            removeItem(b.getAsJsonArray("list"), text(item, "testItemId"));
            b.getAsJsonArray("list").add(item);
            setItemIds(b);
            store.itemRecords.removeIf(r -> text(r, "orgId").equals(text(item, "orgId"))
                    && text(r, "testItemId").equals(text(item, "testItemId")));
            JsonObject record = item.deepCopy();
            record.addProperty("id", store.nextId("R"));
            record.remove("barcode");
            store.itemRecords.add(0, record);
        }
        return a("200", "保存成功", "errData", null);
    }

    /** 4.24 getItemPageByBarcode: the test items of barcode, paged, with totalCount at the top level. */
    JsonObject getItemPageByBarcode(JsonObject req) {
        JsonObject b = findBarcode(text(req, "barcode"));
        if (b == null) {
            return a("201", "条码不存在", "errData", null);
        }
        JsonObject data = new JsonObject();
        data.add("itemList", page(b.getAsJsonArray("list"), req));
        JsonObject reply = a("200", "查询成功", "data", data);
        reply.addProperty("totalCount", b.getAsJsonArray("list").size());
        return reply;
    }

    /** 4.25 deleteItemBYId: test item testItemId taken off barcode. */
    JsonObject deleteItemBYId(JsonObject req) {
        JsonObject b = findBarcode(text(req, "barcode"));
        if (b == null || !removeItem(b.getAsJsonArray("list"), text(req, "testItemId"))) {
            return a("201", "该条码没有此项目", "errData", null);
        }
        setItemIds(b);
        return a("200", "删除成功", "errData", null);
    }

    private static boolean itemMatches(JsonObject item, String search) {
        return text(item, "name").contains(search) || text(item, "enName").contains(search)
                || text(item, "fastCode").contains(search);
    }

    /** Page pageNum (from 1) of pageSize rows of {@code rows}. */
    private static JsonArray page(JsonArray rows, JsonObject req) {
        int size = Integer.parseInt(text(req, "pageSize"));
        JsonArray out = new JsonArray();
        for (int i = (Integer.parseInt(text(req, "pageNum")) - 1) * size; i >= 0 && i < rows.size() && out.size() < size; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    private static boolean removeItem(JsonArray list, String testItemId) {
        for (int i = 0; i < list.size(); i++) {
            if (text(list.get(i).getAsJsonObject(), "testItemId").equals(testItemId)) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    /** The barcode's testItemId: the ids of its test items, comma-separated, "" when none. */
    private static void setItemIds(JsonObject b) {
        StringBuilder ids = new StringBuilder();
        for (JsonElement e : b.getAsJsonArray("list")) {
            ids.append(ids.length() == 0 ? "" : ",").append(text(e.getAsJsonObject(), "testItemId"));
        }
        b.addProperty("testItemId", ids.toString());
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
