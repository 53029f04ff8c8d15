package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in back-end data: the reference data loaded from one JSON file (users, customers, logistics
 * persons, lines and stations, test items, courier companies, tracking nodes, latest version) and,
 * in memory only, the records: those of earlier days the file seeds, and what the endpoints create
 * (objects of the object store, packages, links, barcodes, nodes and the rest).
 */
public class Store {

    public static final String DEFAULT_DATA_FILE = "stubs/standin/data.json";

    /** The reference data as loaded; no endpoint writes it. */
    public final JsonObject ref;
    /** Object store: object key to stored object. */
    public final Map<String, StoredObject> objects = new HashMap<>();

    /** Packages: applyId, applyName, createDate, userId, opeartorName, remark, livaStatus. */
    public final List<JsonObject> packages = new ArrayList<>();
    /** Package-customer links: applyCustId, applyId, custId, userId. */
    public final List<JsonObject> links = new ArrayList<>();
    /** Barcodes: personNo, applyCustId, applyId, status, operatTime, image names, testItemId. */
    public final List<JsonObject> barcodes = new ArrayList<>();
    /** Scan nodes of boxes (logistics server), as ScanListEntity reads them, with operator and custId. */
    public final List<JsonObject> nodes = new ArrayList<>();
    /** Merge records (logistics server), as BingXiangListRes reads them. */
    public final List<JsonObject> merges = new ArrayList<>();
    /** Express records of boxes, as KuaidiInfoResponse reads them, with userId. */
    public final List<JsonObject> express = new ArrayList<>();
    /** Hospital test-item records (what a customer has used): id, orgId and the test item's fields. */
    public final List<JsonObject> itemRecords = new ArrayList<>();
    private int lastId;

    public Store(JsonObject ref) {
        this.ref = ref;
        // Records of earlier days (data.json packageHistory): packages, their links and barcodes.
        JsonObject history = ref.getAsJsonObject("packageHistory");
        history.getAsJsonArray("packages").forEach(e -> packages.add(e.getAsJsonObject().deepCopy()));
        history.getAsJsonArray("links").forEach(e -> links.add(e.getAsJsonObject().deepCopy()));
        history.getAsJsonArray("barcodes").forEach(e -> barcodes.add(e.getAsJsonObject().deepCopy()));
    }

    public static Store load(String dataFile) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        return new Store(JsonParser.parseString(text).getAsJsonObject());
    }

    /** The first element of the reference list {@code list} whose {@code key} equals {@code value}, or null. */
    public JsonObject find(String list, String key, String value) {
        for (JsonElement e : ref.getAsJsonArray(list)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && v.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A new id, unique in this store: {@code prefix} and a number. */
    public synchronized String nextId(String prefix) {
        return prefix + (++lastId);
    }

    /** One object of the object store. */
    public static class StoredObject {
        public final byte[] bytes;
        public final String contentType;
        public final String etag;
        public final long lastModified;

        public StoredObject(byte[] bytes, String contentType, String etag, long lastModified) {
            this.bytes = bytes;
            this.contentType = contentType;
            this.etag = etag;
            this.lastModified = lastModified;
        }
    }
}
