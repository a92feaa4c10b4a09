// Stand-in for the app's cloud API (the real server can't be had here): a small in-memory server on
// this machine's loopback answering the paths the app reaches (users, library, uploads, downloads,
// thumbnails), storing what the app sends and answering from it. Each new user's library is seeded
// from seed.json and the files beside this class. Start it with `new CloudApiServer().start()` (or
// its main) and point the app at getEndpoint() through the system property "emb3d.endpoint".
package cloudapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

public class CloudApiServer {

    private static final long MAX_STORAGE = 1024L * 1024 * 1024;
    private static final long MAX_UPLOAD_SIZE = 100L * 1024 * 1024;
    private static final int CREDITS = 10;
    /** The user fields /user/update merges. */
    private static final List<String> PROFILE_FIELDS = Arrays.asList("username", "first_name", "last_name",
            "gender", "birthdate", "address", "city", "country", "phone_number");

    /** A stored record of one kind (model, image, collection, album, scene, story). */
    private static class Entry {
        final String kind;
        final String id = UUID.randomUUID().toString();
        /** The record as the API writes it, without its URLs. */
        final JsonObject rec = new JsonObject();
        byte[] file;
        byte[] thumbnail;
        String password;
        String uploadToken;
        String downloadToken;
        String thumbnailToken;

        Entry(String kind) {
            this.kind = kind;
        }

        String owner() {
            return rec.get("user_id").getAsString();
        }
    }

    private final Gson gson = new Gson();
    private final JsonObject seed;
    /** Users by user_id, and the identity ids /user/login bound to them. */
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, String> identities = new HashMap<>();
    /** Records of each kind by id. */
    private final Map<String, TreeMap<String, Entry>> records = new HashMap<>();
    /** Records by the random token of a URL that reaches their file. */
    private final Map<String, Entry> tokens = new HashMap<>();
    /** The seed user's models by their key in seed.json. */
    private final Map<String, Entry> seedUserModels = new HashMap<>();
    private HttpServer server;

    public CloudApiServer() {
        seed = JsonParser.parseString(new String(resource("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject seedUser = newUser(seed.getAsJsonObject("seed_user"));
        for (JsonElement m : seed.getAsJsonArray("seed_user_models")) {
            seedUserModels.put(str(m.getAsJsonObject(), "key"), seedModel(str(seedUser, "user_id"), m.getAsJsonObject()));
        }
    }

    public static void main(String[] args) throws IOException {
        CloudApiServer server = new CloudApiServer();
        server.start();
        System.out.println(server.getEndpoint());
    }

    /** Binds the loopback on a free port. */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getEndpoint() {
        return origin() + "/v2";
    }

    private String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    //=========================================================================
    // Requests
    //=========================================================================

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            // Requests signed by the app's AwsInterceptor carry a trailing slash.
            if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            byte[] body = ex.getRequestBody().readAllBytes();

            if (path.startsWith("/files/")) {
                file(ex, method, path.substring("/files/".length()), body);
                return;
            }
            if (!path.startsWith("/v2/")) {
                send(ex, 404, message("Not found"));
                return;
            }
            path = path.substring("/v2".length());
            JsonObject req = body.length == 0 ? new JsonObject()
                    : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();

            // The app reaches /models/{id} with a plain client (no signature): the password is what
            // opens a protected model there.
            if (path.startsWith("/models/")) {
                model(ex, method, path.substring("/models/".length()), req);
                return;
            }

            String identity = identity(ex);
            if ("POST".equals(method) && "/user/login".equals(path)) {
                send(ex, 200, data(login(identity, req)));
                return;
            }
            String userId = identity == null ? null : identities.get(identity);
            if (userId == null) {
                send(ex, 403, message("Missing or unknown identity: log in first"));
                return;
            }
            JsonElement answer = "POST".equals(method) ? api(path, userId, req) : null;
            if (answer == null) {
                send(ex, 404, message("Not found"));
            } else {
                send(ex, 200, data(answer));
            }
        } catch (RuntimeException e) {
            send(ex, 400, message(e.toString()));
        }
    }

    private JsonElement api(String path, String userId, JsonObject req) {
        JsonObject result = new JsonObject();
        switch (path) {
            case "/user/profile":
                return users.get(userId).deepCopy();
            case "/user/update":
                JsonObject user = users.get(userId);
                for (String field : PROFILE_FIELDS) {
                    if (req.has(field) && !req.get(field).isJsonNull()) {
                        user.add(field, req.get(field));
                    }
                }
                return user.deepCopy();
            case "/library/storage":
                long occupied = 0;
                for (String kind : new String[]{"model", "image"}) {
                    for (Entry e : table(kind).values()) {
                        if (e.owner().equals(userId) && e.file != null) {
                            occupied += e.file.length;
                        }
                    }
                }
                result.addProperty("occupied_storage", occupied);
                return result;
            case "/library/models":
                return listModels(userId, req);
            case "/library/models/add":
                Entry model = newEntry("model", userId, str(req, "model_name"));
                model.rec.addProperty("model_ext", str(req, "model_ext"));
                model.rec.addProperty("model_size", req.has("model_size") ? req.get("model_size").getAsLong() : 0);
                model.rec.addProperty("model_status", "pending");
                model.rec.addProperty("model_protected", false);
                model.rec.addProperty("model_private", req.has("model_private") && req.get("model_private").getAsBoolean());
                model.rec.addProperty("model_thumbnail", false);
                modelTokens(model);
                return modelView(model, userId, false);
            case "/library/models/delete":
                JsonArray deleted = new JsonArray();
                for (JsonElement id : array(req, "model_ids")) {
                    Entry e = table("model").get(id.getAsString());
                    if (e != null && e.owner().equals(userId)) {
                        table("model").remove(e.id);
                        tokens.values().removeIf(t -> t == e);
                        deleted.add(e.id);
                    }
                }
                result.add("model_ids", deleted);
                return result;
            case "/library/collections":
                result.add("collections", select("collection", userId, array(req, "collection_ids")));
                return result;
            case "/library/albums":
                result.add("albums", select("album", userId, array(req, "album_ids")));
                return result;
            case "/library/stories":
                result.add("stories", select("story", userId, new JsonArray()));
                return result;
            case "/library/scenes":
                result.add("scenes", select("scene", userId, array(req, "scenes")));
                return result;
            case "/library/images":
                result.add("images", select("image", userId, array(req, "images")));
                return result;
            default:
                return null;
        }
    }

    /**
     * The listed {model_id, user_id} pairs, or else the user's models a page at a time in id order:
     * next_key is the last id of a page that has more after it, and start_key continues after it.
     */
    private JsonObject listModels(String userId, JsonObject req) {
        JsonArray models = array(req, "models");
        JsonObject result = new JsonObject();
        if (models.size() > 0) {
            result.add("models", select("model", userId, models));
            return result;
        }
        String startKey = str(req, "start_key");
        int limit = req.has("limit") && !req.get("limit").isJsonNull() ? req.get("limit").getAsInt() : Integer.MAX_VALUE;
        JsonArray page = new JsonArray();
        String lastId = null;
        for (Entry e : (startKey == null ? table("model") : table("model").tailMap(startKey, false)).values()) {
            if (!e.owner().equals(userId)) {
                continue;
            }
            if (page.size() == limit) {
                result.addProperty("next_key", lastId);
                break;
            }
            page.add(modelView(e, userId, false));
            lastId = e.id;
        }
        result.add("models", page);
        return result;
    }

    /**
     * The records of one kind the request names (ids of the user's own, or {id, user_id} pairs of
     * anyone's), or all of the user's when it names none.
     */
    private JsonArray select(String kind, String userId, JsonArray named) {
        JsonArray out = new JsonArray();
        if (named.size() == 0) {
            for (Entry e : table(kind).values()) {
                if (e.owner().equals(userId)) {
                    out.add(view(e, userId));
                }
            }
            return out;
        }
        for (JsonElement n : named) {
            String id = n.isJsonObject() ? str(n.getAsJsonObject(), kind + "_id") : n.getAsString();
            String owner = n.isJsonObject() ? str(n.getAsJsonObject(), "user_id") : userId;
            Entry e = id == null ? null : table(kind).get(id);
            if (e != null && (owner == null || owner.equals(e.owner()))) {
                out.add(view(e, userId));
            }
        }
        return out;
    }

    private JsonObject view(Entry e, String viewer) {
        if ("model".equals(e.kind)) {
            return modelView(e, viewer, false);
        }
        JsonObject o = e.rec.deepCopy();
        if ("image".equals(e.kind)) {
            o.addProperty("image_download_url", url(e.downloadToken));
        }
        return o;
    }

    /**
     * A model as the viewer sees it: its owner gets the upload URL while it is pending and the
     * thumbnail upload URL; the download URL is given once it is stored, to others only when it
     * is not protected or the password opened it.
     */
    private JsonObject modelView(Entry e, String viewer, boolean unlocked) {
        JsonObject o = e.rec.deepCopy();
        boolean own = e.owner().equals(viewer);
        if (e.file != null && (own || e.password == null || unlocked)) {
            o.addProperty("model_download_url", url(e.downloadToken));
        }
        if (e.file == null && own) {
            o.addProperty("model_upload_url", url(e.uploadToken));
        }
        if (own) {
            o.addProperty("thumbnail_upload_url", url(e.thumbnailToken));
        }
        return o;
    }

    /** POST /models/{id} with the password, GET /models/{id}/thumbnail. */
    private void model(HttpExchange ex, String method, String rest, JsonObject req) throws IOException {
        boolean thumbnail = rest.endsWith("/thumbnail");
        Entry e = table("model").get(thumbnail ? rest.substring(0, rest.length() - "/thumbnail".length()) : rest);
        if (e == null) {
            send(ex, 404, message("No such model"));
        } else if (thumbnail && "GET".equals(method)) {
            if (e.thumbnail == null) {
                send(ex, 404, message("No thumbnail"));
            } else {
                sendBytes(ex, 200, e.thumbnail, "image/jpeg");
            }
        } else if (!thumbnail && "POST".equals(method)) {
            if (e.password != null && !e.password.equals(str(req, "password"))) {
                send(ex, 403, message("Wrong password"));
            } else {
                send(ex, 200, data(modelView(e, null, true)));
            }
        } else {
            send(ex, 404, message("Not found"));
        }
    }

    /** The URLs handed out: GET of a stored file, PUT of a model file or of a thumbnail. */
    private void file(HttpExchange ex, String method, String token, byte[] body) throws IOException {
        Entry e = tokens.get(token);
        if (e != null && "GET".equals(method) && token.equals(e.downloadToken) && e.file != null) {
            sendBytes(ex, 200, e.file, "application/octet-stream");
        } else if (e != null && "PUT".equals(method) && token.equals(e.uploadToken)) {
            storeFile(e, body);
            send(ex, 200, new JsonObject());
        } else if (e != null && "PUT".equals(method) && token.equals(e.thumbnailToken)) {
            e.thumbnail = body;
            e.rec.addProperty("model_thumbnail", true);
            send(ex, 200, new JsonObject());
        } else {
            send(ex, 404, message("Not found"));
        }
    }

    //=========================================================================
    // Users and seeding
    //=========================================================================

    /** Finds or creates the user by (auth_provider, email) and binds the request's identity to it. */
    private JsonObject login(String identity, JsonObject req) {
        JsonObject user = null;
        for (JsonObject u : users.values()) {
            if (Objects.equals(str(u, "auth_provider"), str(req, "auth_provider")) && Objects.equals(str(u, "email"), str(req, "email"))) {
                user = u;
            }
        }
        if (user == null) {
            JsonObject fields = new JsonObject();
            fields.addProperty("auth_provider", str(req, "auth_provider"));
            fields.addProperty("email", str(req, "email"));
            user = newUser(fields);
            seedLibrary(str(user, "user_id"));
        }
        if (identity != null) {
            identities.put(identity, str(user, "user_id"));
        }
        return user.deepCopy();
    }

    private JsonObject newUser(JsonObject fields) {
        JsonObject user = fields.deepCopy();
        user.addProperty("user_id", UUID.randomUUID().toString());
        user.addProperty("max_storage", MAX_STORAGE);
        user.addProperty("max_upload_size", MAX_UPLOAD_SIZE);
        user.addProperty("credits", CREDITS);
        user.addProperty("subscription", "free");
        users.put(str(user, "user_id"), user);
        return user;
    }

    /** Gives a new user the library of seed.json; its keys name records within it. */
    private void seedLibrary(String userId) {
        Map<String, Entry> byKey = new HashMap<>(seedUserModels);
        for (JsonElement m : seed.getAsJsonArray("models")) {
            byKey.put(str(m.getAsJsonObject(), "key"), seedModel(userId, m.getAsJsonObject()));
        }
        for (JsonElement i : seed.getAsJsonArray("images")) {
            JsonObject o = i.getAsJsonObject();
            Entry image = newEntry("image", userId, str(o, "image_name"));
            image.rec.addProperty("image_ext", ext(str(o, "file")));
            image.downloadToken = token(image);
            storeFile(image, resource(str(o, "file")));
            byKey.put(str(o, "key"), image);
        }
        for (JsonElement a : seed.getAsJsonArray("albums")) {
            JsonObject o = a.getAsJsonObject();
            newEntry("album", userId, str(o, "album_name")).rec.add("album_images", refs(byKey, o.getAsJsonArray("images")));
        }
        for (JsonElement c : seed.getAsJsonArray("collections")) {
            JsonObject o = c.getAsJsonObject();
            newEntry("collection", userId, str(o, "collection_name")).rec.add("collection_models", refs(byKey, o.getAsJsonArray("models")));
        }
        for (JsonElement s : seed.getAsJsonArray("scenes")) {
            JsonObject o = s.getAsJsonObject();
            JsonObject marker = new JsonObject();
            marker.addProperty("image_id", byKey.get(str(o, "marker")).id);
            marker.addProperty("is_vertical", o.get("vertical").getAsBoolean());
            JsonArray placements = new JsonArray();
            for (JsonElement p : o.getAsJsonArray("models")) {
                Entry m = byKey.get(str(p.getAsJsonObject(), "model"));
                JsonObject placement = new JsonObject();
                placement.addProperty("user_id", m.owner());
                placement.addProperty("model_id", m.id);
                placement.addProperty("instance_id", str(p.getAsJsonObject(), "instance_id"));
                placement.addProperty("transformation", str(p.getAsJsonObject(), "transformation"));
                placements.add(placement);
            }
            JsonObject sceneData = new JsonObject();
            sceneData.add("scene_marker", marker);
            sceneData.add("scene_models", placements);
            Entry scene = newEntry("scene", userId, str(o, "scene_name"));
            scene.rec.add("scene_data", sceneData);
            byKey.put(str(o, "key"), scene);
        }
        for (JsonElement s : seed.getAsJsonArray("stories")) {
            JsonObject o = s.getAsJsonObject();
            newEntry("story", userId, str(o, "story_name")).rec.add("story_scenes", refs(byKey, o.getAsJsonArray("scenes")));
        }
    }

    private Entry seedModel(String userId, JsonObject o) {
        Entry model = newEntry("model", userId, str(o, "model_name"));
        model.password = str(o, "password");
        model.rec.addProperty("model_ext", ext(str(o, "file")));
        model.rec.addProperty("model_protected", model.password != null);
        model.rec.addProperty("model_private", false);
        model.rec.addProperty("model_thumbnail", false);
        modelTokens(model);
        storeFile(model, resource(str(o, "file")));
        return model;
    }

    /** {<kind>_id, user_id} of each keyed record. */
    private static JsonArray refs(Map<String, Entry> byKey, JsonArray keys) {
        JsonArray out = new JsonArray();
        for (JsonElement key : keys) {
            Entry e = byKey.get(key.getAsString());
            JsonObject ref = new JsonObject();
            ref.addProperty(e.kind + "_id", e.id);
            ref.addProperty("user_id", e.owner());
            out.add(ref);
        }
        return out;
    }

    //=========================================================================
    // Records
    //=========================================================================

    private TreeMap<String, Entry> table(String kind) {
        return records.computeIfAbsent(kind, k -> new TreeMap<>());
    }

    private Entry newEntry(String kind, String userId, String name) {
        Entry e = new Entry(kind);
        String now = now();
        e.rec.addProperty("user_id", userId);
        e.rec.addProperty(kind + "_id", e.id);
        e.rec.addProperty(kind + "_name", name);
        e.rec.addProperty(kind + "_created_on", now);
        e.rec.addProperty(kind + "_modified_on", now);
        table(kind).put(e.id, e);
        return e;
    }

    private void modelTokens(Entry model) {
        model.uploadToken = token(model);
        model.downloadToken = token(model);
        model.thumbnailToken = token(model);
    }

    /** Stores the bytes of a record's file: it is then "ready" with that size. */
    private void storeFile(Entry e, byte[] bytes) {
        e.file = bytes;
        e.rec.addProperty(e.kind + "_size", bytes.length);
        e.rec.addProperty(e.kind + "_status", "ready");
        e.rec.addProperty(e.kind + "_modified_on", now());
    }

    private String token(Entry e) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, e);
        return token;
    }

    private String url(String token) {
        return origin() + "/files/" + token;
    }

    //=========================================================================
    // Helpers
    //=========================================================================

    /** The identity the request is signed with: "Credential=<identityId>/<date>/…". */
    private static String identity(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        int start = auth == null ? -1 : auth.indexOf("Credential=");
        if (start < 0) {
            return null;
        }
        start += "Credential=".length();
        int end = auth.indexOf('/', start);
        return end < 0 ? null : auth.substring(start, end);
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static String ext(String fileName) {
        return fileName.substring(fileName.lastIndexOf('.') + 1);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonObject data(JsonElement data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    private static JsonObject message(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o;
    }

    private static byte[] resource(String name) {
        try (InputStream in = CloudApiServer.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException("Seed file " + name, e);
        }
    }

    private void send(HttpExchange ex, int code, JsonObject json) throws IOException {
        sendBytes(ex, code, gson.toJson(json).getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static void sendBytes(HttpExchange ex, int code, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
