package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in back-end data: the reference data loaded from one JSON file (users, customers, logistics
 * persons, lines and stations, test items, courier companies, tracking nodes, latest version) and,
 * in memory only, what the endpoints create (objects of the object store, and the records later
 * endpoints add).
 */
public class Store {

    public static final String DEFAULT_DATA_FILE = "stubs/standin/data.json";

    /** The reference data as loaded; no endpoint writes it. */
    public final JsonObject ref;
    /** Object store: object key to stored object. */
    public final Map<String, StoredObject> objects = new HashMap<>();

    public Store(JsonObject ref) {
        this.ref = ref;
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
