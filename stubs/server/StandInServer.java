// Stand-in for the servers the app talks to (cloud task API, token, upload, credits, notice/switch/board
// config, feedback service, device-info and survey collectors, CDN/config files): one loopback HTTP
// server on the JDK's com.sun.net.httpserver, answering by path (ServerRedirect sends every host here).
//
// Stack A (BaseResponse{data,resultCode,msg,serN}): bodies in the stand-in encoding of
// src/test/java/shadows/ShadowServerEncrypt.java (Base64 of the UTF-8 JSON), requests signed with
// HMAC-SHA256 keyed by the client secret over the signed text + TIMESTAMP (GET: the path; POST: the
// "data" part as sent). Stack B: plain ServerResponse JSON {resultCode,msg,data}. Stack C (feedback):
// multipart "data" = Base64(DES/CBC/PKCS5(json)) with the key/IV set by setFeedbackKey, reply
// {"data": same encoding}.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class StandInServer {
    /** Credits per SKU; a purchase must claim exactly this count. */
    private static final Map<String, Integer> SKU_CREDITS = Map.of(
            "com.hugelettuce.video.retouch.30credits", 30, "com.hugelettuce.video.retouch.180credits", 180,
            "com.hugelettuce.video.retouch.300credits", 300, "com.hugelettuce.video.retouch.600credits", 600);
    private static final long MAX_BODY = 256L << 20;
    private static final long CLOCK_SKEW = 5 * 60_000L;

    private final byte[] clientSecret;
    private final byte[] clientSalt;
    private final byte[] serverSecret = new byte[32];
    private HttpServer http;
    private ExecutorService pool;
    private Path store;
    private String base;

    // Settings a test may change.
    private volatile PublicKey purchaseKey;
    private volatile long workMillis = 2000;
    private volatile Path filesDir;
    private volatile String desKey, desIv;
    private volatile boolean tokensExpired;
    private final JsonObject noticeInfo = new JsonObject();
    private final JsonObject apiSwitch = new JsonObject();
    private volatile JsonElement boardConfig = new JsonObject();
    private volatile JsonElement autoReplyTables = JsonParser.parseString("{\"rList\":[],\"qList\":[],\"qtrList\":[]}");
    private final Map<String, Map<String, String>> keywords = new LinkedHashMap<>();

    // State built from the requests.
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Path> uploads = new HashMap<>();
    private final Map<String, int[]> credits = new HashMap<>();
    private final Set<String> bookedPurchases = new HashSet<>();
    private final List<Task> tasks = new ArrayList<>();
    private long lastFinish;
    private final Map<String, List<JsonObject>> messages = new HashMap<>();
    private long nextMsgId = 1;
    private final List<JsonObject> deviceInfos = new ArrayList<>();
    private final Map<String, Integer> surveyOpenings = new HashMap<>();

    private static final class Task {
        String id, uid;
        int cost;
        Path zip;
        long submitAt, startAt;
        boolean cancelled;
        String resultUrl;
    }

    private static final class Reply {
        final int code;
        final String msg;
        final JsonElement data;

        Reply(int code, String msg, JsonElement data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    private static Reply ok(JsonElement data) {
        return new Reply(100, "SUCCESS", data);
    }

    private static Reply fail(int code, String msg) {
        return new Reply(code, msg, JsonNull.INSTANCE);
    }

    /** The client's secretKey and salt (Base64, as RepoConfig holds them): the signing settings both sides share. */
    public StandInServer(String clientSecretBase64, String clientSaltBase64) {
        clientSecret = Base64.getDecoder().decode(clientSecretBase64);
        clientSalt = Base64.getDecoder().decode(clientSaltBase64);
        new SecureRandom().nextBytes(serverSecret);
        setChannelState(false, false);
        setApiSwitch(1, 1);
    }

    /** Starts on an ephemeral loopback port and returns the base URL, e.g. http://127.0.0.1:PORT. */
    public synchronized String start() throws IOException {
        store = Files.createTempDirectory("standin-server");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 16);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort();
        return base;
    }

    public synchronized void stop() {
        if (http == null) {
            return;
        }
        http.stop(0);
        pool.shutdownNow();
        http = null;
        try (Stream<Path> walk = Files.walk(store)) {
            walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignore) {
        }
    }

    /** The key purchases must be signed with (X.509, Base64), as a Play licence key; none set, no purchase is booked. */
    public void setPurchasePublicKey(String x509Base64) throws Exception {
        purchaseKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(x509Base64)));
    }

    /** The purchase JSON a signature covers, rebuilt from the fields the client reports. */
    public static String purchaseJson(String sku, long purchaseTime, String purchaseToken) {
        // Play signs the whole original purchase JSON, which also holds fields such as orderId,
        // packageName and purchaseState. A signature taken from Play therefore does not verify
        // against this three-field rebuild, so a test has to sign exactly this string with the
        // private half of the key given to setPurchasePublicKey.
        JsonObject o = new JsonObject();
        o.addProperty("productId", sku);
        o.addProperty("purchaseTime", purchaseTime);
        o.addProperty("purchaseToken", purchaseToken);
        return o.toString();
    }

    /** How long the one worker takes per task. */
    public void setWorkMillis(long millis) {
        workMillis = millis;
    }

    /**
     * The folder CDN and config files are served from (any GET path not otherwise handled); a config folder without
     * config_version.json gets one computed from its files.
     */
    public void setFilesDir(Path dir) {
        filesDir = dir;
    }

    /** While set, every API call answers -10008 (TOKEN EXPIRED), even with a token just issued. */
    public void setTokensExpired(boolean expired) {
        tokensExpired = expired;
    }

    /** The feedback service's DES key and IV (8 characters each), the same the client is given. */
    public void setFeedbackKey(String key, String iv) {
        desKey = key;
        desIv = iv;
    }

    public synchronized void setChannelState(boolean vipChannelDisabled, boolean freeChannelDisabled) {
        noticeInfo.addProperty("vipChannelDisabled", vipChannelDisabled);
        noticeInfo.addProperty("freeChannelDisabled", freeChannelDisabled);
    }

    public synchronized void setApiSwitch(int cnVideoRetouchApi, int videoRetouchApi) {
        apiSwitch.addProperty("cnVideoRetouchApi", cnVideoRetouchApi);
        apiSwitch.addProperty("videoRetouchApi", videoRetouchApi);
    }

    /** ApiContentConfig JSON: {"en":{"title","content":[..],"btnText"},...}. */
    public void setBoardConfig(String json) {
        boardConfig = JsonParser.parseString(json);
    }

    /** AutoReplyResponse JSON: {"rList":[..],"qList":[..],"qtrList":[..]}. */
    public void setAutoReplyTables(String json) {
        autoReplyTables = JsonParser.parseString(json);
    }

    public synchronized void putKeywordReply(String keyword, String language, String reply) {
        keywords.computeIfAbsent(keyword, k -> new HashMap<>()).put(language, reply);
    }

    /** A support agent's message in the chat of (appId, token), for the app's poll to fetch. */
    public synchronized void addSupportMessage(String appId, String token, String text) {
        message(messages.computeIfAbsent(appId + "|" + token, k -> new ArrayList<>()), text, -1, false, 0);
    }

    /** The chat log of (appId, token), oldest first. */
    public synchronized List<JsonObject> feedbackLog(String appId, String token) {
        return new ArrayList<>(messages.getOrDefault(appId + "|" + token, List.of()));
    }

    public synchronized List<JsonObject> deviceInfos() {
        return new ArrayList<>(deviceInfos);
    }

    public synchronized int surveyOpenings(int sid, int cid) {
        return surveyOpenings.getOrDefault(sid + "/" + cid, 0);
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/api/aigc/") || path.equals("/auc/auth/accesstoken")) {
                stackA(ex, path);
            } else if (path.startsWith("/guest/")) {
                feedback(ex, path);
            } else if (path.startsWith("/vidfix/apiflag/")) {
                json(ex, 200, serverResponse(copy(apiSwitch)));
            } else if (path.startsWith("/vidfix/board/config/")) {
                json(ex, 200, serverResponse(boardConfig));
            } else if (path.equals("/deviceInfo/add")) {
                deviceInfo(ex);
            } else if (path.endsWith("/oc/m")) {
                JsonObject req = JsonParser.parseString(new String(body(ex), StandardCharsets.UTF_8)).getAsJsonObject();
                synchronized (this) {
                    surveyOpenings.merge(req.get("sid").getAsInt() + "/" + req.get("cid").getAsInt(), 1, Integer::sum);
                }
                json(ex, 200, serverResponse(JsonNull.INSTANCE));
            } else if (path.startsWith("/files/")) {
                file(ex, store, path.substring("/files/".length()));
            } else {
                file(ex, filesDir, path.substring(1));
            }
        } catch (RuntimeException e) {
            try {
                ex.sendResponseHeaders(400, -1);
            } catch (IOException ignore) {
                // a reply was already under way
            }
        } finally {
            ex.close();
        }
    }

    // ---- stack A ----

    private void stackA(HttpExchange ex, String path) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        String signed;
        if ("GET".equals(ex.getRequestMethod())) {
            signed = path;
        } else if (path.equals("/auc/auth/accesstoken")) {
            signed = form(new String(body(ex), StandardCharsets.UTF_8)).get("data");
        } else {
            parts = multipart(ex);
            byte[] data = parts.get("data");
            signed = data == null ? null : new String(data, StandardCharsets.UTF_8);
        }
        Reply reply;
        String ts = ex.getRequestHeaders().getFirst("TIMESTAMP");
        String sig = ex.getRequestHeaders().getFirst("SIGNATURE");
        if (signed == null || ts == null || sig == null) {
            reply = fail(-102, "INVALID INPUT");
        } else if (!ts.matches("\\d{1,18}") || Math.abs(System.currentTimeMillis() - Long.parseLong(ts)) > CLOCK_SKEW) {
            reply = fail(-114, "TIME OUT OF SYNC");
        } else if (!hex(hmac(clientSecret, signed.getBytes(StandardCharsets.UTF_8), ts.getBytes(StandardCharsets.UTF_8))).equals(sig)) {
            reply = fail(-102, "INVALID SIGNATURE");
        } else if (path.equals("/auc/auth/accesstoken")) {
            reply = token(ex, decode(signed));
        } else if (!knownToken(ex.getRequestHeaders().getFirst("ACCESSTOKEN"))) {
            json(ex, 200, baseResponse(fail(-10008, "TOKEN EXPIRED"), "auth"));
            return;
        } else {
            JsonObject req = signed.equals(path) ? new JsonObject() : decode(signed);
            reply = route(path, req, parts);
        }
        json(ex, 200, baseResponse(reply, UUID.randomUUID().toString()));
    }

    private JsonObject baseResponse(Reply reply, String serN) {
        JsonObject o = new JsonObject();
        o.addProperty("data", reply.data.isJsonNull() ? "" : Base64.getEncoder().encodeToString(
                reply.data.toString().getBytes(StandardCharsets.UTF_8)));
        o.addProperty("resultCode", reply.code);
        o.addProperty("msg", reply.msg);
        o.addProperty("serN", serN);
        return o;
    }

    private static JsonObject decode(String data) {
        return JsonParser.parseString(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private synchronized boolean knownToken(String token) {
        return !tokensExpired && token != null && tokens.containsKey(token);
    }

    private synchronized Reply token(HttpExchange ex, JsonObject req) {
        String appId = str(req, "appId"), nonce = str(req, "nonce");
        String proof = hex(hmac(clientSecret, clientSalt, appId.getBytes(StandardCharsets.UTF_8), nonce.getBytes(StandardCharsets.UTF_8)));
        if (!proof.equals(str(req, "proof")) || !appId.equals(ex.getRequestHeaders().getFirst("CLIENTID"))
                || !nonce.equals(ex.getRequestHeaders().getFirst("DEVICEID"))) {
            return fail(-102, "INVALID INPUT");
        }
        String token = hex(hmac(serverSecret, (appId + "|" + nonce).getBytes(StandardCharsets.UTF_8)));
        tokens.put(token, appId);
        JsonObject data = new JsonObject();
        data.addProperty("accessToken", token);
        return ok(data);
    }

    private synchronized Reply route(String path, JsonObject req, Map<String, byte[]> parts) throws IOException {
        advance(System.currentTimeMillis());
        switch (path) {
            case "/api/aigc/basic/list/uploaddomain": {
                JsonObject o = new JsonObject();
                JsonArray domains = new JsonArray();
                domains.add(base);
                o.add("cn", domains);
                o.add("other", domains);
                return ok(o);
            }
            case "/api/aigc/basic/upload/file": {
                byte[] file = parts.get("file");
                String subDir = str(req, "subDir");
                if (file == null || !subDir.matches("[\\w.-]+")) {
                    return fail(-102, "INVALID INPUT");
                }
                String rel = "uploads/" + subDir + "/" + UUID.randomUUID() + ".zip";
                Path target = store.resolve(rel);
                Files.createDirectories(target.getParent());
                Files.write(target, file);
                uploads.put("/files/" + rel, target);
                JsonObject o = new JsonObject();
                o.addProperty("fileUrl", base + "/files/" + rel);
                return ok(o);
            }
            case "/api/aigc/vidfix-vretouch/asubmit":
                return submit(req);
            case "/api/aigc/vidfix-vretouch/stage": {
                Task t = task(str(req, "taskId"));
                if (t == null) {
                    return fail(-102, "INVALID INPUT");
                }
                JsonObject o = new JsonObject();
                int pos = position(t);
                long now = System.currentTimeMillis();
                boolean processing = t.startAt != 0 && t.resultUrl == null && !t.cancelled;
                o.addProperty("stage", t.resultUrl != null || t.cancelled ? -1 : processing ? 1 : 0);
                o.addProperty("pos", pos);
                o.addProperty("sec", (int) Math.ceil((processing ? t.startAt + workMillis - now : (pos + 1) * workMillis) / 1000.0));
                return ok(o);
            }
            case "/api/aigc/vidfix-vretouch/result": {
                JsonObject results = new JsonObject();
                for (String id : str(req, "taskIds").split(",")) {
                    Task t = task(id);
                    JsonObject r = new JsonObject();
                    if (t == null) {
                        r.addProperty("resultCode", -102);
                        r.addProperty("msg", "INVALID INPUT");
                    } else if (t.cancelled) {
                        r.addProperty("resultCode", -116);
                        r.addProperty("msg", "TASK CANCELED, CARD REVERTED");
                    } else if (t.resultUrl == null) {
                        r.addProperty("resultCode", -112);
                        r.addProperty("msg", "TASK UN FINISH");
                    } else {
                        r.addProperty("resultCode", 100);
                        r.addProperty("msg", "SUCCESS");
                        r.addProperty("data", t.resultUrl);
                    }
                    results.add(id, r);
                }
                JsonObject o = new JsonObject();
                o.add("results", results);
                o.add("proCardInfo", cards(str(req, "uid")));
                return ok(o);
            }
            case "/api/aigc/vidfix-vretouch/cancel": {
                Task t = task(str(req, "taskId"));
                if (t == null || !t.uid.equals(str(req, "uid"))) {
                    return fail(-102, "INVALID INPUT");
                }
                if (t.resultUrl != null) {
                    return fail(-111, "TASK CANCEL FAILED");
                }
                if (!t.cancelled) {
                    t.cancelled = true;
                    if (t.startAt != 0) {
                        lastFinish = Math.max(lastFinish, System.currentTimeMillis());
                    }
                    account(t.uid)[2] += t.cost;
                }
                return ok(cards(t.uid));
            }
            case "/api/aigc/vidfix/pc/vretouch/q":
                return ok(cards(str(req, "uid")));
            case "/api/aigc/vidfix/pc/vretouch/a":
                return addCards(req);
            case "/api/aigc/vidfix-vretouch/channel/state":
                return ok(copy(noticeInfo));
            default:
                return fail(-102, "UNKNOWN PATH");
        }
    }

    private Reply submit(JsonObject req) throws IOException {
        String uid = str(req, "uid");
        String zipUrl = str(req, "zipUrl");
        Path zip = uploads.get(zipUrl.isEmpty() ? "" : URI.create(zipUrl).getRawPath());
        if (zip == null || !zipNames(zip).containsAll(List.of("video.mp4", "frame.jpg", "mask.jpg", "config.json"))) {
            return fail(-102, "INVALID INPUT");
        }
        int cost = Math.max(1, req.has("videoDuration") ? req.get("videoDuration").getAsInt() : 0);
        int[] card = account(uid);
        if (uid.isEmpty() || card[0] + card[1] + card[2] < cost) {
            return fail(1000502, "NO PRO CARD");
        }
        for (int i = 0, left = cost; i < 3; i++) {
            int take = Math.min(card[i], left);
            card[i] -= take;
            left -= take;
        }
        Task t = new Task();
        t.id = UUID.randomUUID().toString().replace("-", "");
        t.uid = uid;
        t.cost = cost;
        t.zip = zip;
        t.submitAt = System.currentTimeMillis();
        tasks.add(t);
        JsonObject o = new JsonObject();
        o.addProperty("taskId", t.id);
        o.addProperty("pos", position(t));
        o.add("procards", cards(uid));
        return ok(o);
    }

    private Reply addCards(JsonObject req) {
        String uid = str(req, "uid"), sku = str(req, "sku");
        Integer expected = SKU_CREDITS.get(sku);
        if (uid.isEmpty()) {
            return fail(-102, "INVALID INPUT");
        }
        if (expected == null || !req.has("count") || req.get("count").getAsInt() != expected) {
            return fail(1000102, "COUNT DOES NOT MATCH SKU");
        }
        JsonArray gpd = req.has("gpd") && req.get("gpd").isJsonArray() ? req.getAsJsonArray("gpd") : new JsonArray();
        if (gpd.isEmpty()) {
            return fail(-1010, "NO PURCHASE");
        }
        List<String> purchaseTokens = new ArrayList<>();
        for (JsonElement e : gpd) {
            JsonObject p = e.getAsJsonObject();
            String token = str(p, "purchaseToken");
            if (bookedPurchases.contains(token)) {
                return fail(1000101, "PURCHASE ALREADY ADDED");
            }
            long time = p.has("purchaseTime") ? p.get("purchaseTime").getAsLong() : 0;
            if (!sku.equals(str(p, "sku")) || token.isEmpty() || !verified(purchaseJson(sku, time, token), str(p, "signature"))) {
                return fail(-1015, "PURCHASE NOT VERIFIED");
            }
            purchaseTokens.add(token);
        }
        bookedPurchases.addAll(purchaseTokens);
        account(uid)[2] += expected;
        return ok(cards(uid));
    }

    private boolean verified(String signedJson, String signatureBase64) {
        PublicKey key = purchaseKey;
        if (key == null || signatureBase64.isEmpty()) {
            return false;
        }
        try {
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initVerify(key);
            s.update(signedJson.getBytes(StandardCharsets.UTF_8));
            return s.verify(Base64.getDecoder().decode(signatureBase64));
        } catch (Exception e) {
            return false;
        }
    }

    private int[] account(String uid) {
        return credits.computeIfAbsent(uid, k -> new int[3]);
    }

    private JsonObject cards(String uid) {
        int[] card = account(uid);
        JsonObject o = new JsonObject();
        o.addProperty("free", card[0]);
        o.addProperty("vipGift", card[1]);
        o.addProperty("extraBuy", card[2]);
        return o;
    }

    private Task task(String id) {
        for (Task t : tasks) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    /** Tasks still queued or running ahead of t. */
    private int position(Task t) {
        int pos = 0;
        for (Task other : tasks) {
            if (other == t) {
                break;
            }
            if (!other.cancelled && other.resultUrl == null) {
                pos++;
            }
        }
        return pos;
    }

    /** One worker, first come first served: the head task runs workMillis, then its result is built. */
    private void advance(long now) throws IOException {
        for (Task t : tasks) {
            if (t.cancelled || t.resultUrl != null) {
                continue;
            }
            if (t.startAt == 0) {
                t.startAt = Math.max(t.submitAt, lastFinish);
            }
            if (now < t.startAt + workMillis) {
                return;
            }
            lastFinish = t.startAt + workMillis;
            t.resultUrl = buildResult(t);
        }
    }

    /**
     * The result zip, derived from the upload: inpaint_output.mp4 and inpaint_mask.mp4 are both the
     * uploaded video.mp4 unchanged (no encoder here to make a real inpainted or mask video).
     */
    private String buildResult(Task t) throws IOException {
        byte[] video = null;
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(t.zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (baseName(e.getName()).equals("video.mp4")) {
                    video = in.readAllBytes();
                }
            }
        }
        String rel = "results/" + t.id + ".zip";
        Path target = store.resolve(rel);
        Files.createDirectories(target.getParent());
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(target))) {
            for (String name : new String[]{"inpaint_output.mp4", "inpaint_mask.mp4"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(video);
                out.closeEntry();
            }
        }
        return base + "/files/" + rel;
    }

    private static Set<String> zipNames(Path zip) throws IOException {
        Set<String> names = new HashSet<>();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                names.add(baseName(e.getName()));
            }
        }
        return names;
    }

    private static String baseName(String name) {
        return name.substring(name.lastIndexOf('/') + 1);
    }

    // ---- stack C: feedback ----

    private void feedback(HttpExchange ex, String path) throws IOException {
        if (desKey == null || desIv == null) {
            ex.sendResponseHeaders(503, -1);
            return;
        }
        byte[] data = multipart(ex).get("data");
        JsonObject req = JsonParser.parseString(new String(des(Cipher.DECRYPT_MODE,
                Base64.getDecoder().decode(new String(data, StandardCharsets.UTF_8))), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonElement reply = feedbackReply(path, req);
        if (reply == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("data", Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE,
                reply.toString().getBytes(StandardCharsets.UTF_8))));
        json(ex, 200, o);
    }

    private synchronized JsonElement feedbackReply(String path, JsonObject req) {
        List<JsonObject> log = messages.computeIfAbsent(str(req, "appId") + "|" + str(req, "token"), k -> new ArrayList<>());
        switch (path) {
            case "/guest/list/kw": {
                JsonArray list = new JsonArray();
                keywords.keySet().forEach(list::add);
                return list;
            }
            case "/guest/list/auto/reply":
                return autoReplyTables;
            case "/guest/message2": {
                long after = req.has("msgId") ? req.get("msgId").getAsLong() : 0;
                JsonArray list = new JsonArray();
                log.stream().filter(m -> m.get("msgId").getAsLong() > after).forEach(list::add);
                return list;
            }
            case "/guest/message/send": {
                String extend = str(req, "extend");
                long qid = extend.startsWith("qid-") ? Long.parseLong(extend.substring(4)) : -1;
                JsonObject o = new JsonObject();
                o.addProperty("msgId", message(log, str(req, "msg"), qid, true, 0));
                return o;
            }
            case "/guest/send/kwreply/v2": {
                String lan = str(req, "userLan");
                JsonArray list = new JsonArray();
                for (String key : str(req, "matchedKey").split("-")) {
                    Map<String, String> replies = keywords.get(key);
                    if (replies == null) {
                        continue;
                    }
                    String text = replies.getOrDefault(lan, replies.get("en"));
                    if (text == null) {
                        continue;
                    }
                    JsonObject r = new JsonObject();
                    r.addProperty("msg", text);
                    r.addProperty("msgId", message(log, text, -1, false, 1));
                    list.add(r);
                }
                return list;
            }
            case "/guest/auto/msg/send/v2": {
                JsonArray ids = new JsonArray();
                for (JsonElement e : req.getAsJsonArray("replyMsgs")) {
                    ids.add(message(log, str(e.getAsJsonObject(), "msgContent"), -1, false, 1));
                }
                JsonObject o = new JsonObject();
                o.add("msgIds", ids);
                return o;
            }
            case "/guest/msg/bout/end": {
                long upTo = req.get("msgId").getAsLong();
                log.stream().filter(m -> m.get("msgId").getAsLong() <= upTo).forEach(m -> m.addProperty("boutEnd", 1));
                return new com.google.gson.JsonPrimitive(true);
            }
            default:
                return null;
        }
    }

    private long message(List<JsonObject> log, String content, long qid, boolean fromUser, int autoFlag) {
        JsonObject m = new JsonObject();
        long id = nextMsgId++;
        m.addProperty("msgId", id);
        m.addProperty("qid", qid);
        m.addProperty("senderId", fromUser ? 0 : 1);
        m.addProperty("sendTime", System.currentTimeMillis());
        m.addProperty("typeValue", 10001);
        m.addProperty("userMessage", fromUser);
        m.addProperty("msgContent", content);
        m.addProperty("autoFlag", autoFlag);
        m.addProperty("hasMail", 0);
        m.addProperty("boutEnd", 0);
        log.add(m);
        return id;
    }

    private byte[] des(int mode, byte[] input) {
        try {
            Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
            c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(desKey.getBytes(StandardCharsets.UTF_8))),
                    new IvParameterSpec(desIv.getBytes(StandardCharsets.UTF_8)));
            return c.doFinal(input);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    // ---- stack B collectors and files ----

    private void deviceInfo(HttpExchange ex) throws IOException {
        byte[] data = multipart(ex).get("data");
        JsonElement info = data == null ? null : JsonParser.parseString(new String(data, StandardCharsets.UTF_8));
        if (info == null || !info.isJsonObject() || !"a".equals(ex.getRequestHeaders().getFirst("X-OS"))) {
            json(ex, 200, serverResponseCode(-102, "INVALID INPUT"));
            return;
        }
        synchronized (this) {
            deviceInfos.add(info.getAsJsonObject());
        }
        json(ex, 200, serverResponse(JsonNull.INSTANCE));
    }

    private void file(HttpExchange ex, Path root, String rel) throws IOException {
        Path f = root == null ? null : root.resolve(URLDecoder.decode(rel, StandardCharsets.UTF_8)).normalize();
        if (f != null && f.startsWith(root.normalize()) && f.endsWith("config/config_version.json") && !Files.exists(f)
                && Files.isDirectory(f.getParent())) {
            json(ex, 200, configVersions(f.getParent()));
            return;
        }
        if (f == null || !f.startsWith(root.normalize()) || !Files.isRegularFile(f) || !"GET".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.sendResponseHeaders(200, Files.size(f));
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(f, out);
        }
    }

    /** A config folder's version file when it holds none: each "config/NAME" at its modification time in seconds. */
    private static JsonObject configVersions(Path dir) throws IOException {
        JsonObject versions = new JsonObject();
        try (Stream<Path> files = Files.list(dir)) {
            files.filter(Files::isRegularFile).forEach(p -> versions.addProperty("config/" + p.getFileName(),
                    p.toFile().lastModified() / 1000));
        }
        return versions;
    }

    private static JsonObject serverResponse(JsonElement data) {
        JsonObject o = serverResponseCode(100, "SUCCESS");
        o.add("data", data);
        return o;
    }

    private static JsonObject serverResponseCode(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", code);
        o.addProperty("msg", msg);
        return o;
    }

    // ---- HTTP helpers ----

    private static void json(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[65536];
            for (int n; (n = in.read(buf)) > 0; ) {
                if (out.size() + n > MAX_BODY) {
                    throw new IllegalArgumentException("body too large");
                }
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** multipart/form-data parts by name. */
    private static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || at < 0) {
            throw new IllegalArgumentException("not multipart");
        }
        byte[] body = body(ex);
        byte[] delimiter = ("\r\n--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        // The body starts with "--boundary"; prefix CRLF so every delimiter looks alike.
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        int pos = indexOf(all, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < all.length && all[start] == '-' && all[start + 1] == '-') {
                break;
            }
            int headersEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(all, delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(all, start, headersEnd - start, StandardCharsets.UTF_8);
            int name = headers.indexOf("name=\"");
            if (name >= 0) {
                String partName = headers.substring(name + 6, headers.indexOf('"', name + 6));
                byte[] content = new byte[next - headersEnd - 4];
                System.arraycopy(all, headersEnd + 4, content, 0, content.length);
                parts.put(partName, content);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private synchronized JsonObject copy(JsonObject o) {
        return o.deepCopy();
    }

    private static byte[] hmac(byte[] key, byte[]... parts) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            for (byte[] part : parts) {
                mac.update(part);
            }
            return mac.doFinal();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
