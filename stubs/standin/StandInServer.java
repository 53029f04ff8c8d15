package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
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
        routes.put(PACKAGE + "getPersonListByCustId", this::getPersonListByCustId);
        routes.put(PACKAGE + "getPersonListByCustIdV1", this::getPersonListByCustId);
        routes.put(PACKAGE + "validatePerson", this::validatePerson);
        routes.put(PACKAGE + "validatePersonNew", this::validatePersonNew);
        routes.put(PACKAGE + "toPersonNoDelete", this::toPersonNoDelete);
        routes.put(PACKAGE + "editCustomerInfov1", this::editCustomerInfov1);
        routes.put(PACKAGE + "saveImg", this::saveImg);
        routes.put(PACKAGE + "getNewItemPage", this::getNewItemPage);
        routes.put(PACKAGE + "getItemRecordList", this::getItemRecordList);
        routes.put(PACKAGE + "checkRecordItem", this::checkRecordItem);
        routes.put(PACKAGE + "deleteRecordItemById", this::deleteRecordItemById);
        routes.put(PACKAGE + "addItemListv1", this::addItemListv1);
        routes.put(PACKAGE + "getItemPageByBarcode", this::getItemPageByBarcode);
        routes.put(PACKAGE + "deleteItemBYId", this::deleteItemBYId);
        routes.put(LOGISTICS + "app!queryPerson.action", this::queryPerson);
        routes.put(LOGISTICS + "app!scan.action", this::scan);
        routes.put(LOGISTICS + "app!queryScanList.action", this::queryScanList);
        routes.put(LOGISTICS + "app!uploadImg.action", this::uploadImg);
        routes.put(LOGISTICS + "app!deleteNodeById.action", this::deleteNodeById);
        routes.put(LOGISTICS + "app!toBoxStation.action", this::toBoxStation);
        routes.put(LOGISTICS + "app!addBoxStation.action", this::addBoxStation);
        routes.put(LOGISTICS + "app!toAreaStationCount.action", this::toAreaStationCount);
        routes.put(PACKAGE + "addApplyCust", this::addApplyCust);
        routes.put(PACKAGE + "bandingApplyIdAndBarcode", this::bandingApplyIdAndBarcode);
        routes.put(PACKAGE + "getApplyListV1", this::getApplyListV1);
        routes.put(PACKAGE + "checkApplyByUserId", this::checkApplyByUserId);
        routes.put(PACKAGE + "buildExternal", this::buildExternal);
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

    // ---- endpoints ----

    /** login: the account ({@code userId}) and {@code password} against the users; errData.userId. */
    JsonObject login(JsonObject req) {
        JsonObject user = store.find("users", "account", text(req, "userId"));
        if (user == null || !text(user, "password").equals(text(req, "password"))) {
            return errReply("201", "账号或密码错误", "errData", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("userId", text(user, "userId"));
        return errReply("200", "登录成功", "errData", data);
    }

    /** queryLatestVersionInfo: the latest version record as data.versionUpInfo. */
    JsonObject queryLatestVersionInfo(JsonObject req) {
        JsonObject data = new JsonObject();
        data.add("versionUpInfo", store.ref.get("latestVersion"));
        return errReply("200", "success", "data", data);
    }

    /** queryMergeListByUserId: the merge records scanned by {@code userId}, newest first. */
    JsonObject queryMergeListByUserId(JsonObject req) {
        JsonArray data = new JsonArray();
        for (JsonObject m : store.merges) {
            if (text(m, "scanUserId").equals(text(req, "userId"))) {
                data.add(m.deepCopy());
            }
        }
        return codeReply("200", "success", data);
    }

    /** mergeScan: a merge record for the box, merged into {@code lockMergeBoxNumber} when set. */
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
        return codeReply("200", "success", null);
    }

    /** mergeBox: record {@code id} merged into {@code mergeBoxNumber} by {@code userId}. */
    JsonObject mergeBox(JsonObject req) {
        JsonObject m = first(store.merges, "id", text(req, "id"));
        if (m == null) {
            return codeReply("208", "拼箱记录不存在", null);
        }
        m.addProperty("mergeBoxNumber", text(req, "mergeBoxNumber"));
        m.addProperty("mergeBoxLineName", mergeLineName(text(req, "userId")));
        m.addProperty("mergeUserId", text(req, "userId"));
        m.addProperty("mergeTime", text(req, "mergeTime"));
        m.addProperty("status", text(req, "status"));
        return codeReply("200", "success", null);
    }

    /** deleteMergeNodeById: removes the merge record {@code mergeNodeId}. */
    JsonObject deleteMergeNodeById(JsonObject req) {
        store.merges.removeIf(m -> text(m, "id").equals(text(req, "mergeNodeId")));
        return codeReply("200", "success", null);
    }

    /** The line name of the logistics person {@code userId}, "" when unknown. */
    private String mergeLineName(String userId) {
        return lineName(store.find("logisticsPersons", "userId", userId));
    }

    /** The name of the line of {@code holder} (a user or a logistics person), "" when unknown. */
    private String lineName(JsonObject holder) {
        JsonObject line = holder == null ? null : store.find("lines", "lineId", text(holder, "lineId"));
        return line == null ? "" : text(line, "lineName");
    }

    /** getCustListByApplyIdV2: errData.applyInfo (the package, or its applyId alone) and custList. */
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
        return errReply("200", "success", "errData", data);
    }

    /** getCustInfoById: links the customer whose custCode (or custId) is the scanned custId; errData.custList. */
    JsonObject getCustInfoById(JsonObject req) {
        JsonObject cust = store.find("customers", "custCode", text(req, "custId"));
        cust = cust != null ? cust : store.find("customers", "custId", text(req, "custId"));
        if (cust == null) {
            return errReply("201", "机构不存在", "errData", null);
        }
        if (link(text(req, "applyId"), text(cust, "custId"), text(req, "userId")) == null) {
            return errReply("205", "机构已添加", "errData", null);
        }
        JsonObject data = new JsonObject();
        data.add("custList", custList(text(req, "applyId")));
        return errReply("200", "success", "errData", data);
    }

    /** addCustToApply: links custId to applyId; errData.applyCustId, 205 when already linked. */
    JsonObject addCustToApply(JsonObject req) {
        if (store.find("customers", "custId", text(req, "custId")) == null) {
            return errReply("201", "机构不存在", "errData", null);
        }
        JsonObject link = link(text(req, "applyId"), text(req, "custId"), text(req, "userId"));
        if (link == null) {
            return errReply("205", "该机构已经添加", "errData", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("applyCustId", text(link, "applyCustId"));
        return errReply("200", "success", "errData", data);
    }

    /** getCustomerNewList: the customers whose name holds strSearch, in data, not linked to any package. */
    JsonObject getCustomerNewList(JsonObject req) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.ref.getAsJsonArray("customers")) {
            JsonObject c = e.getAsJsonObject();
            if (text(c, "custName").contains(text(req, "strSearch"))) {
                list.add(custItem(c, ""));
            }
        }
        return errReply("200", "success", "data", list);
    }

    /** getInterfaceSwitch: the stored global switch as data.switch. */
    JsonObject getInterfaceSwitch(JsonObject req) {
        JsonObject data = new JsonObject();
        data.add("switch", store.ref.get("switch"));
        return errReply("200", "success", "data", data);
    }

    /** getOrgOpenAuthority: the customer's stored flag as data.isOpen (false for an unknown custId). */
    JsonObject getOrgOpenAuthority(JsonObject req) {
        JsonObject cust = store.find("customers", "custId", text(req, "custId"));
        JsonObject data = new JsonObject();
        data.addProperty("isOpen", cust != null && cust.get("isOpen").getAsBoolean());
        return errReply("200", "success", "data", data);
    }

    /** toApplyIdDelete: removes the link applyCustId; 202 while it has barcodes. */
    JsonObject toApplyIdDelete(JsonObject req) {
        String id = text(req, "applyCustId");
        if (countBarcodes("applyCustId", id, null) > 0) {
            return errReply("202", "该机构已存在数据,不能删除", "errData", null);
        }
        return store.links.removeIf(l -> text(l, "applyCustId").equals(id))
                ? errReply("200", "success", "errData", null) : errReply("201", "机构不存在", "errData", null);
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

    /** queryKDInfo: the express records of {@code userId} scanned on {@code date}, newest first, as data.list. */
    JsonObject queryKDInfo(JsonObject req) {
        JsonArray list = new JsonArray();
        for (JsonObject e : store.express) {
            if (text(e, "userId").equals(text(req, "userId")) && text(e, "scanTimeStr").startsWith(text(req, "date"))) {
                list.add(e);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return errReply("200", null, "data", data);
    }

    /** scanBoxNumber: a new express record of the box for the person (line from the person's line); once a day per box. */
    JsonObject scanBoxNumber(JsonObject req) {
        JsonObject person = store.find("logisticsPersons", "userId", text(req, "userId"));
        if (person == null) {
            return errReply("201", "未知的物流人员", "data", null);
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        for (JsonObject e : store.express) {
            if (text(e, "boxNumber").equals(text(req, "boxNumber")) && text(e, "scanTimeStr").startsWith(now.substring(0, 10))) {
                return errReply("202", "该标本箱今天已添加过快递", "data", null);
            }
        }
        JsonObject e = new JsonObject();
        e.addProperty("id", store.nextId("E"));
        e.addProperty("boxNumber", text(req, "boxNumber"));
        e.addProperty("scanTimeStr", now);
        e.addProperty("lineName", lineName(person));
        e.addProperty("userId", text(req, "userId"));
        for (String key : new String[]{"address", "pre", "lat", "alignType"}) {
            e.addProperty(key, text(req, key));
        }
        store.express.add(0, e);
        return errReply("200", "标本箱添加成功", "data", null);
    }

    /** checkOrgCode: the courier companies whose number form matches {@code num}, as data.list. */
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
        return errReply("200", list.size() == 0 ? "未找到该单号的快递公司" : null, "data", data);
    }

    /**
     * bindingExpressDataById: waybill, courier and sender phone on record {@code id}; its status
     * becomes "0" (on its way) when tracking nodes are held for the waybill, else "-1".
     */
    JsonObject bindingExpressDataById(JsonObject req) {
        JsonObject e = first(store.express, "id", text(req, "id"));
        if (e == null) {
            return errReply("201", "快递记录不存在", "data", null);
        }
        e.addProperty("num", text(req, "num"));
        e.addProperty("orgCode", text(req, "orgCode"));
        e.addProperty("sendUserPhone", text(req, "sendUserPhone"));
        e.addProperty("status", store.find("trackingNodes", "num", text(req, "num")) != null ? "0" : "-1");
        return errReply("200", "绑定成功", "data", null);
    }

    /** queryExpressStatusNode: the tracking nodes held for waybill {@code num}, newest first, as data.list. */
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
        return errReply("200", null, "data", data);
    }

    /** getPersonListByCustId(V1): the barcodes of link applyCustId, newest first, as errData.personList. */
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
        return errReply("200", "查询成功", "errData", data);
    }

    /** validatePerson: each unused code of personNos stored under link applyCustId; errData = the accepted. */
    JsonObject validatePerson(JsonObject req) {
        JsonObject link = findLink(text(req, "applyCustId"));
        if (link == null) {
            return errReply("202", "该包裹机构已被删除，请重新创建机构再扫码", "errData", null);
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
        return accepted.size() == 0 ? errReply("206", "条码重复，请勿重复添加", "errData", null) : errReply("200", "添加成功", "errData", accepted);
    }

    /** validatePersonNew: as validatePerson; the test items of lockBarcode (list, testItemId) copied to the new codes. */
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

    /** toPersonNoDelete: the barcode personNo, with its test items, deleted. */
    JsonObject toPersonNoDelete(JsonObject req) {
        JsonObject b = findBarcode(text(req, "personNo"));
        if (b == null) {
            return errReply("201", "条码不存在", "errData", null);
        }
        store.barcodes.remove(b);
        return errReply("200", "删除成功", "errData", null);
    }

    /** editCustomerInfov1: link applyCustId moved from customer orgid to editOrgid, with its barcodes. */
    JsonObject editCustomerInfov1(JsonObject req) {
        JsonObject link = findLink(text(req, "applyCustId"));
        if (link == null || !text(link, "custId").equals(text(req, "orgid"))
                || store.find("customers", "custId", text(req, "editOrgid")) == null) {
            return errReply("201", "修改机构失败", "errData", null);
        }
        link.addProperty("custId", text(req, "editOrgid"));
        return errReply("200", "修改成功", "errData", null);
    }

    /** saveImg: imgSrc set as the total ("T") or assay ("A") photo of every barcode of personNos. */
    JsonObject saveImg(JsonObject req) {
        String type = text(req, "imgType");
        String[] codes = text(req, "personNos").split(",");
        for (String code : codes) {
            if (findBarcode(code.trim()) == null || !(type.equals("T") || type.equals("A"))) {
                return errReply("201", "照片信息保存失败", "errData", null);
            }
        }
        String id = store.nextId("I");
        for (String code : codes) {
            JsonObject b = findBarcode(code.trim());
            b.addProperty(type.equals("T") ? "totalImgSrc" : "assayImgSrc", text(req, "imgSrc"));
            b.addProperty(type.equals("T") ? "totalImgId" : "assayImgId", id);
        }
        return errReply("200", "保存成功", "errData", null);
    }

    private JsonObject findLink(String applyCustId) {
        return first(store.links, "applyCustId", applyCustId);
    }

    private JsonObject findBarcode(String personNo) {
        return first(store.barcodes, "personNo", personNo);
    }

    /** The first of {@code records} whose {@code key} is {@code value}, or null. */
    private static JsonObject first(List<JsonObject> records, String key, String value) {
        for (JsonObject r : records) {
            if (text(r, key).equals(value)) {
                return r;
            }
        }
        return null;
    }

    /**
     * app!queryPerson.action: the logistics person by {@code phone}, with the line's regions and name,
     * and the counters: 1-3 and 5 the person's nodes of status 10, 20, 30, 50; 4 the person's express
     * records; 6 the merge records the person scanned.
     */
    JsonObject queryPerson(JsonObject req) {
        JsonObject p = store.find("logisticsPersons", "phone", text(req, "phone"));
        if (p == null) {
            return codeReply("201", "phone不存在", null);
        }
        String userId = text(p, "userId");
        JsonObject line = store.find("lines", "lineId", text(p, "lineId"));
        JsonObject person = new JsonObject();
        for (String key : new String[]{"userId", "userName", "phone"}) {
            person.addProperty(key, text(p, key));
        }
        person.addProperty("oneLevelRegion", text(line, "oneLevelRegion"));
        person.addProperty("twoLevelRegion", text(line, "twoLevelRegion"));
        person.addProperty("line", text(line, "lineName"));
        JsonObject work = new JsonObject();
        String[] statuses = {"10", "20", "30", "", "50"};
        for (int i = 0; i < statuses.length; i++) {
            int n = 0;
            for (JsonObject node : store.nodes) {
                n += text(node, "operator").equals(userId) && text(node, "status").equals(statuses[i]) ? 1 : 0;
            }
            work.addProperty("status" + (i + 1) + "Count", n);
        }
        int express = 0;
        for (JsonObject e : store.express) {
            express += text(e, "userId").equals(userId) ? 1 : 0;
        }
        work.addProperty("status4Count", express);
        int merges = 0;
        for (JsonObject m : store.merges) {
            merges += text(m, "scanUserId").equals(userId) ? 1 : 0;
        }
        work.addProperty("status6Count", merges);
        JsonObject data = new JsonObject();
        data.add("person", person);
        data.add("work", work);
        return codeReply("200", "success", data);
    }

    /**
     * app!scan.action: a node of {@code status} for the box, on the operator's line. 209 without a
     * position; 208 for an unknown operator or a box not yet picked up (status 10) scanned at a later
     * stage; 207 (msg the operation's name) when the box's last node is past the status asked, unless
     * scanCheck is "1"; the box's last node already of this status is accepted without a new node.
     * data.mergeBoxlist: the boxes merged into this one.
     */
    JsonObject scan(JsonObject req) {
        if (text(req, "address").isEmpty() || text(req, "lat").isEmpty() || text(req, "pre").isEmpty()) {
            return codeReply("209", "当前位置无法定位", null);
        }
        JsonObject person = store.find("logisticsPersons", "userId", text(req, "operator"));
        if (person == null) {
            return codeReply("208", "物流人员不存在", null);
        }
        String box = text(req, "boxNumber");
        int status = Integer.parseInt(text(req, "status"));
        JsonObject last = lastNode(box);
        if (last == null && status != 10) {
            return codeReply("208", "该标本箱未揽件", null);
        }
        int lastStatus = last == null ? 0 : last.get("status").getAsInt();
        if (lastStatus > status && !"1".equals(text(req, "scanCheck"))) {
            return codeReply("207", operationName(lastStatus), null);
        }
        if (lastStatus != status) {
            JsonObject node = new JsonObject();
            node.addProperty("id", Integer.parseInt(store.nextId("")));
            for (String key : new String[]{"boxNumber", "scanTime", "operator", "address", "pre", "lat", "alignType",
                    "custId", "custName", "custCode"}) {
                node.addProperty(key, text(req, key));
            }
            node.addProperty("status", status);
            node.addProperty("lineName", lineName(person));
            store.nodes.add(node);
        }
        JsonArray merged = new JsonArray();
        for (JsonObject m : store.merges) {
            if (text(m, "mergeBoxNumber").equals(box)) {
                JsonObject o = new JsonObject();
                o.addProperty("boxNumber", text(m, "scanBoxNumber"));
                o.addProperty("lineName", text(m, "scanBoxLineName"));
                merged.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.add("mergeBoxlist", merged);
        return codeReply("200", "success", data);
    }

    /** app!queryScanList.action: the nodes of {@code userId} with {@code status}, newest first. */
    JsonObject queryScanList(JsonObject req) {
        JsonArray list = new JsonArray();
        for (JsonObject node : store.nodes) {
            if (text(node, "operator").equals(text(req, "userId")) && text(node, "status").equals(text(req, "status"))) {
                list.add(node);
            }
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            newestFirst.add(list.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("scanList", newestFirst);
        return codeReply("200", "success", data);
    }

    /** app!uploadImg.action: the photo name {@code imgUrl} set on node {@code id}. */
    JsonObject uploadImg(JsonObject req) {
        JsonObject node = nodeById(text(req, "id"));
        if (node == null) {
            return codeReply("201", "节点不存在", null);
        }
        node.addProperty("imgUrl", text(req, "imgUrl"));
        return codeReply("200", "success", null);
    }

    /** app!deleteNodeById.action: node {@code nodeId}, if of {@code status}, removed. */
    JsonObject deleteNodeById(JsonObject req) {
        JsonObject node = nodeById(text(req, "nodeId"));
        if (node == null || !text(node, "status").equals(text(req, "status"))) {
            return codeReply("201", "节点不存在", null);
        }
        store.nodes.remove(node);
        return codeReply("200", "success", null);
    }

    /** app!toBoxStation.action: the stations of the line of the box's last node. */
    JsonObject toBoxStation(JsonObject req) {
        JsonObject last = lastNode(text(req, "boxNumber"));
        if (last == null) {
            return codeReply("201", "标本箱不存在", null);
        }
        return codeReply("200", "success", store.find("lines", "lineName", text(last, "lineName")).get("stations"));
    }

    /** app!addBoxStation.action: station {@code areaStationId} set as node {@code nodeId}'s arrival station. */
    JsonObject addBoxStation(JsonObject req) {
        JsonObject node = nodeById(text(req, "nodeId"));
        JsonObject station = station(text(req, "areaStationId"));
        if (node == null || station == null) {
            return codeReply("201", "节点或站点不存在", null);
        }
        node.addProperty("stationId", text(station, "id"));
        node.addProperty("stationName", text(station, "stationName"));
        return codeReply("200", "success", null);
    }

    /**
     * app!toAreaStationCount.action: per station of the person's line, the boxes consigned to it
     * (a status-20 node with that station) with their present status; stationCount is their number and
     * status30Count the number still waiting to be received (not yet at status 30 or later).
     */
    JsonObject toAreaStationCount(JsonObject req) {
        JsonObject person = store.find("logisticsPersons", "userId", text(req, "userId"));
        if (person == null) {
            return codeReply("201", "物流人员不存在", null);
        }
        JsonArray result = new JsonArray();
        for (JsonElement s : store.find("lines", "lineId", text(person, "lineId")).getAsJsonArray("stations")) {
            JsonArray boxes = new JsonArray();
            int waiting = 0;
            for (JsonObject node : store.nodes) {
                if (text(node, "status").equals("20") && text(node, "stationId").equals(text(s.getAsJsonObject(), "id"))) {
                    int now = lastNode(text(node, "boxNumber")).get("status").getAsInt();
                    waiting += now < 30 ? 1 : 0;
                    JsonObject box = new JsonObject();
                    box.addProperty("boxCode", text(node, "boxNumber"));
                    box.addProperty("lineName", text(node, "lineName"));
                    box.addProperty("status", String.valueOf(now));
                    boxes.add(box);
                }
            }
            JsonObject station = new JsonObject();
            station.addProperty("stationName", text(s.getAsJsonObject(), "stationName"));
            station.addProperty("stationCount", String.valueOf(boxes.size()));
            station.addProperty("status30Count", String.valueOf(waiting));
            station.add("areaStaionBoxList", boxes);
            result.add(station);
        }
        return codeReply("200", "success", result);
    }

    /** The last node of box {@code boxNumber}, or null. */
    private JsonObject lastNode(String boxNumber) {
        JsonObject last = null;
        for (JsonObject node : store.nodes) {
            last = text(node, "boxNumber").equals(boxNumber) ? node : last;
        }
        return last;
    }

    private JsonObject nodeById(String id) {
        return first(store.nodes, "id", id);
    }

    /** The station {@code id} of any line, or null. */
    private JsonObject station(String id) {
        for (JsonElement line : store.ref.getAsJsonArray("lines")) {
            for (JsonElement s : line.getAsJsonObject().getAsJsonArray("stations")) {
                if (text(s.getAsJsonObject(), "id").equals(id)) {
                    return s.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The name of the operation of node status {@code status}. */
    private static String operationName(int status) {
        switch (status) {
            case 10:
                return "揽件";
            case 20:
                return "托运";
            case 30:
                return "派送";
            default:
                return "签收";
        }
    }

    /**
     * addApplyCust: a new package of {@code userId} for customer {@code custId}; link applyCustId, when
     * known, moves to it (the app keeps that link id with the new package), else a new link is made.
     */
    JsonObject addApplyCust(JsonObject req) {
        JsonObject user = store.find("users", "userId", text(req, "userId"));
        if (user == null || store.find("customers", "custId", text(req, "custId")) == null) {
            return errReply("201", "用户或机构不存在", "data", null);
        }
        JsonObject p = newPackage(user);
        JsonObject link = findLink(text(req, "applyCustId"));
        if (link == null) {
            link = new JsonObject();
            link.addProperty("applyCustId", store.nextId("AC"));
            link.addProperty("userId", text(user, "userId"));
            store.links.add(link);
        }
        link.addProperty("applyId", text(p, "applyId"));
        link.addProperty("custId", text(req, "custId"));
        JsonObject data = new JsonObject();
        data.addProperty("applyId", text(p, "applyId"));
        return errReply("200", "新包裹已创建", "data", data);
    }

    /** bandingApplyIdAndBarcode: the box {@code boxcode} kept on package {@code applyId}. */
    JsonObject bandingApplyIdAndBarcode(JsonObject req) {
        JsonObject p = first(store.packages, "applyId", text(req, "applyId"));
        if (p == null) {
            return errReply("201", "包裹不存在", "data", null);
        }
        JsonArray boxes = p.has("boxcodes") ? p.getAsJsonArray("boxcodes") : new JsonArray();
        JsonPrimitive box = new JsonPrimitive(text(req, "boxcode"));
        if (!boxes.contains(box)) {
            boxes.add(box);
        }
        p.add("boxcodes", boxes);
        return errReply("200", "绑定成功", "data", null);
    }

    /**
     * getApplyListV1: the user's packages, newest first, filtered by each non-empty filter (date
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
            return errReply("202", "no Data", "errData", null);
        }
        JsonArray page = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(found.size(), pageNum * pageSize); i++) {
            page.add(applyRow(found.get(i)));
        }
        return errReply("200", "success", "errData", page);
    }

    /** checkApplyByUserId: body {userId:<id>} (read leniently); 200 with today's package as data, else 201. */
    JsonObject checkApplyByUserId(JsonObject req) {
        JsonObject today = todaysPackage(text(req, "userId"));
        return today == null ? errReply("201", "今日暂无包裹", "data", null) : errReply("200", "success", "data", applyRow(today));
    }

    /** buildExternal: today's package of the user, created for the user's line (line name + yyyyMMdd) when missing. */
    JsonObject buildExternal(JsonObject req) {
        JsonObject user = store.find("users", "userId", text(req, "userId"));
        if (user == null) {
            return errReply("201", "用户不存在", "errData", null);
        }
        JsonObject p = todaysPackage(text(user, "userId"));
        if (p == null) {
            p = newPackage(user);
        }
        JsonObject data = new JsonObject();
        data.addProperty("applyId", text(p, "applyId"));
        data.addProperty("applyName", text(p, "applyName"));
        return errReply("200", "success", "errData", data);
    }

    /** A new package of {@code user}, created now and named after the user's line and the day. */
    private JsonObject newPackage(JsonObject user) {
        Date now = new Date();
        JsonObject p = new JsonObject();
        p.addProperty("applyId", store.nextId("A"));
        p.addProperty("applyName", lineName(user).replaceAll("\\d", "") + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now));
        p.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
        p.addProperty("userId", text(user, "userId"));
        p.addProperty("opeartorName", text(user, "userName"));
        p.addProperty("remark", "");
        p.addProperty("livaStatus", "0");
        store.packages.add(p);
        return p;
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

    /** getNewItemPage: the test-item catalogue whose name, enName or fastCode holds searchStr, paged. */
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
        return errReply("200", "查询成功", "data", data);
    }

    /** getItemRecordList: the hospital records of customer orgid that match searchStr, paged; id = record id. */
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
        return errReply("200", "查询成功", "data", data);
    }

    /** checkRecordItem: whether testItemId is still in the catalogue for the testing org toOrgId. */
    JsonObject checkRecordItem(JsonObject req) {
        JsonObject item = store.find("testItems", "testItemId", text(req, "testItemId"));
        if (item == null || !text(item, "toOrgId").equals(text(req, "toOrgId"))) {
            return errReply("201", "该项目已不在" + text(req, "toOrgName") + "的项目中", "errData", null);
        }
        return errReply("200", "校验成功", "errData", null);
    }

    /** deleteRecordItemById: the hospital record id deleted. */
    JsonObject deleteRecordItemById(JsonObject req) {
        return store.itemRecords.removeIf(r -> text(r, "id").equals(text(req, "id")))
                ? errReply("200", "删除成功", "errData", null) : errReply("201", "记录不存在", "errData", null);
    }

    /** addItemListv1: each item of paramJson.data added to the list of its barcode and recorded for customer orgId. */
    JsonObject addItemListv1(JsonObject req) {
        JsonArray items = req.getAsJsonObject("paramJson").getAsJsonArray("data");
        for (JsonElement e : items) {
            if (findBarcode(text(e.getAsJsonObject(), "barcode")) == null) {
                return errReply("201", "条码不存在", "errData", null);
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
        return errReply("200", "保存成功", "errData", null);
    }

    /** getItemPageByBarcode: the test items of barcode, paged, with totalCount at the top level. */
    JsonObject getItemPageByBarcode(JsonObject req) {
        JsonObject b = findBarcode(text(req, "barcode"));
        if (b == null) {
            return errReply("201", "条码不存在", "errData", null);
        }
        JsonObject data = new JsonObject();
        data.add("itemList", page(b.getAsJsonArray("list"), req));
        JsonObject reply = errReply("200", "查询成功", "data", data);
        reply.addProperty("totalCount", b.getAsJsonArray("list").size());
        return reply;
    }

    /** deleteItemBYId: test item testItemId taken off barcode. */
    JsonObject deleteItemBYId(JsonObject req) {
        JsonObject b = findBarcode(text(req, "barcode"));
        if (b == null || !removeItem(b.getAsJsonArray("list"), text(req, "testItemId"))) {
            return errReply("201", "该条码没有此项目", "errData", null);
        }
        setItemIds(b);
        return errReply("200", "删除成功", "errData", null);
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

    /** Reply envelope: errCode, errMsg and, when not null, the payload under {@code key} ("errData" or "data"). */
    static JsonObject errReply(String code, String msg, String key, JsonElement payload) {
        JsonObject r = new JsonObject();
        r.addProperty("errCode", code);
        r.addProperty("errMsg", msg);
        if (payload != null) {
            r.add(key, payload);
        }
        return r;
    }

    /** Reply envelope of the logistics server: code, msg and, when not null, data. */
    static JsonObject codeReply(String code, String msg, JsonElement data) {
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

    // ---- object store ----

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
