// Stand-in replacement for the app's dictionary back end (server type CA202001): serves E1-E14 and the
// audio files A1 of SERVER-CONTRACT.md from data.json, in-process on 127.0.0.1 at a free port.
package dictserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class DictServer {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String API = "/api/v1/pub";
    private static final int EN = 1, CE = 2, ZH = 3;
    private static final Pattern COLLECT = Pattern.compile("/collect/dictionary/([^/]*)/words");
    private static final Pattern CANCEL = Pattern.compile("/cancel/collect/dictionary/([^/]*)/words");
    private static final Pattern SCORES = Pattern.compile("/shadowing/dictionary/([^/]*)/scores");
    private static final Pattern AUDIO = Pattern.compile("/audio/(uk|us)/([^/]+)\\.wav");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private static DictServer running;
    private static volatile boolean subscribed;

    /** Starts the server once (127.0.0.1, free port), sets the system property dict.server.url, returns the base URL. */
    public static synchronized String start() {
        if (running == null) {
            try {
                running = new DictServer();
            } catch (IOException e) {
                throw new IllegalStateException("DictServer could not start: " + e, e);
            }
            System.setProperty("dict.server.url", running.baseUrl);
        }
        return running.baseUrl;
    }

    /** Stops the server; the next start begins with fresh state and not subscribed. */
    public static synchronized void stop() {
        if (running == null) return;
        running.server.stop(0);
        running.pool.shutdownNow();
        running.deleteAudio();
        if (running.baseUrl.equals(System.getProperty("dict.server.url"))) System.clearProperty("dict.server.url");
        running = null;
        subscribed = false;
    }

    /** The only way E1 answers status 1: a test's own in-process call. */
    public static void setSubscribed(boolean value) {
        subscribed = value;
    }

    /** A failure answered in the envelope; the code is never 0 or 2. */
    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A word-book row of the default user. */
    private static final class Row {
        final String id;
        final JsonObject entry;
        long modifiedTime;
        boolean deleted;

        Row(String id, JsonObject entry) {
            this.id = id;
            this.entry = entry;
        }
    }

    private final HttpServer server;
    private final ExecutorService pool;
    private final String baseUrl;
    private final List<JsonObject> english = new ArrayList<JsonObject>();
    private final List<JsonObject> chineseEnglish = new ArrayList<JsonObject>();
    private final List<JsonObject> mandarin = new ArrayList<JsonObject>();
    private final Map<String, JsonObject> byId = new HashMap<String, JsonObject>();
    private final JsonArray errorTypes;
    // State of the one default user.
    private final Map<String, Integer> searchCounts = new HashMap<String, Integer>();
    private final Map<String, Row> rowsById = new LinkedHashMap<String, Row>();
    private final Map<String, Row> rowsByEntry = new HashMap<String, Row>();
    private final Set<String> reported = new HashSet<String>();
    private final Map<String, JsonPrimitive> scores = new HashMap<String, JsonPrimitive>();
    private boolean studentSwitch;
    private long lastTime;
    private int rowSeq;
    private final Object audioLock = new Object();
    private File audioDir;

    private DictServer() throws IOException {
        InputStream in = DictServer.class.getResourceAsStream("data.json");
        if (in == null) throw new IOException("dictserver/data.json is not on the class path");
        JsonObject data;
        try {
            data = JsonParser.parseReader(new InputStreamReader(in, UTF8)).getAsJsonObject();
        } finally {
            in.close();
        }
        load(data.getAsJsonArray("english"), english, EN);
        load(data.getAsJsonArray("chineseEnglish"), chineseEnglish, CE);
        load(data.getAsJsonArray("mandarin"), mandarin, ZH);
        errorTypes = data.getAsJsonArray("errorTypes");
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "dictserver");
                t.setDaemon(true);
                return t;
            }
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), 0), 0);
        server.setExecutor(pool);
        server.createContext("/", ex -> handle(ex));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void load(JsonArray array, List<JsonObject> into, int kind) {
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty("_kind", kind);
            into.add(o);
            byId.put(o.get("id").getAsString(), o);
        }
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) {
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = ex.getRequestURI().getRawPath();
            JsonElement data;
            try {
                if (path.startsWith("/audio/")) {
                    audio(ex, method, path);
                    return;
                }
                JsonObject params = params(ex, method);
                synchronized (this) {
                    data = route(method, path, params, host(ex));
                }
            } catch (ApiError e) {
                send(ex, 200, envelope(e.code, e.getMessage(), JsonNull.INSTANCE));
                return;
            } catch (RuntimeException e) {
                send(ex, 500, envelope(500, "Server error: " + e, JsonNull.INSTANCE));
                return;
            }
            send(ex, 200, envelope(200, "ok", data == null ? JsonNull.INSTANCE : data));
        } catch (IOException ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    private static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] b = GSON.toJson(body).getBytes(UTF8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        OutputStream out = ex.getResponseBody();
        out.write(b);
        out.close();
    }

    private String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        return h == null || h.isEmpty() ? baseUrl : "http://" + h;
    }

    /** Query parameters merged with the body (JSON, gzip or not, or form-encoded); the body wins. */
    private static JsonObject params(HttpExchange ex, String method) throws IOException {
        JsonObject p = new JsonObject();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = readAll(ex.getRequestBody());
        String enc = ex.getRequestHeaders().getFirst("Content-Encoding");
        if (body.length > 1 && ((enc != null && enc.toLowerCase(Locale.ROOT).contains("gzip"))
                || ((body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b))) {
            try {
                body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
            } catch (IOException e) {
                throw new ApiError(400, "Request body is not valid gzip");
            }
        }
        String text = new String(body, UTF8).trim();
        if (text.isEmpty()) return p;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (!text.startsWith("{") && type != null && type.toLowerCase(Locale.ROOT).contains("x-www-form-urlencoded")) {
            form(text, p);
            return p;
        }
        JsonElement json;
        try {
            json = JsonParser.parseString(text);
        } catch (RuntimeException e) {
            throw new ApiError(400, "Request body is not valid JSON");
        }
        if (json.isJsonNull()) return p;
        if (!json.isJsonObject()) throw new ApiError(400, "Request body must be a JSON object");
        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) p.add(e.getKey(), e.getValue());
        return p;
    }

    private static void form(String raw, JsonObject into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            into.addProperty(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static String str(JsonObject p, String key) {
        JsonElement e = p.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean bool(JsonObject p, String key) {
        String s = str(p, key).trim();
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    private static BigDecimal number(JsonObject p, String key, BigDecimal fallback) {
        String s = str(p, key).trim();
        if (s.isEmpty()) return fallback;
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException e) {
            throw new ApiError(400, "Parameter " + key + " must be a number");
        }
    }

    private static int dictType(String s) {
        String u = s.trim().toUpperCase(Locale.ROOT);
        if (u.startsWith("ENGLISH_CHINESE") || u.equals("1")) return EN;
        if (u.startsWith("CHINESE_ENGLISH") || u.equals("2")) return CE;
        if (u.startsWith("MANDARIN") || u.equals("3")) return ZH;
        return 0;
    }

    private static void want(String method, String expected) {
        if (!method.equals(expected)) throw new ApiError(405, "Method " + method + " not allowed, use " + expected);
    }

    // ---------------------------------------------------------------- endpoints

    private JsonElement route(String method, String path, JsonObject p, String host) {
        String r = path.startsWith(API) ? path.substring(API.length()) : null;
        Matcher m;
        if (r == null) {
            throw new ApiError(404, "Unknown path " + path);
        } else if (r.equals("/app/extend")) {
            want(method, "GET");
            return extend();
        } else if (r.equals("/cancel/student")) {
            want(method, "PATCH");
            studentSwitch = false;
            return null;
        } else if (r.equals("/words/info")) {
            want(method, "POST");
            return wordInfo(p, host);
        } else if (r.equals("/words/cn/info")) {
            want(method, "POST");
            return mandarinInfo(p);
        } else if (r.equals("/words/associate") || r.equals("/words/cn/associate")) {
            want(method, "POST");
            return associate(p, r.equals("/words/cn/associate"));
        } else if ((m = COLLECT.matcher(r)).matches()) {
            want(method, "POST");
            return collect(decode(m.group(1)));
        } else if ((m = CANCEL.matcher(r)).matches()) {
            want(method, "PATCH");
            return cancel(decode(m.group(1)));
        } else if (r.equals("/words/list")) {
            want(method, "GET");
            return wordList(p);
        } else if (r.equals("/words/errorTypes")) {
            want(method, "GET");
            return errorTypes.deepCopy();
        } else if (r.equals("/words/error/report")) {
            want(method, "POST");
            return report(p);
        } else if (r.equals("/words/en/speak")) {
            want(method, "GET");
            return speak(p, host);
        } else if ((m = SCORES.matcher(r)).matches()) {
            want(method, "GET");
            return scores.get(decode(m.group(1)));
        } else if (r.equals("/shadowing/save/dictionary/scores")) {
            want(method, "POST");
            return saveScore(p);
        }
        throw new ApiError(404, "Unknown path " + path);
    }

    /** E1: status is 0 unless setSubscribed(true) was called. */
    private JsonElement extend() {
        JsonObject o = new JsonObject();
        o.addProperty("tingAppKey", "");
        o.addProperty("tingSecretKey", "");
        o.addProperty("status", subscribed ? 1 : 0);
        o.addProperty("enSwitch", true);
        o.addProperty("cnSwitch", true);
        o.addProperty("cn2enSwitch", true);
        o.addProperty("studentSwitch", studentSwitch);
        return o;
    }

    /** E3: English headword, or the Chinese-English entry when switchType is 1. */
    private JsonElement wordInfo(JsonObject p, String host) {
        boolean chinese = number(p, "switchType", BigDecimal.ZERO).intValue() == 1;
        JsonObject entry = find(chinese ? chineseEnglish : english, str(p, "words"));
        if (entry == null) return null;
        String id = entry.get("id").getAsString();
        JsonObject info = strip(entry);
        info.addProperty("dictionaryId", id);
        info.addProperty("searchTimes", count(id, bool(p, "needCount")));
        if (chinese) {
            info.add("explains", new JsonArray());
        } else {
            String word = entry.get("query").getAsString();
            JsonObject ph = new JsonObject();
            String uk = entry.get("uk").getAsString(), us = entry.get("us").getAsString();
            ph.addProperty("phonetic", uk);
            ph.addProperty("ukPhonetic", uk);
            ph.addProperty("usPhonetic", us);
            ph.addProperty("ossUkSpeech", uk.isEmpty() ? null : audioUrl(host, "uk", word));
            ph.addProperty("ossUsSpeech", us.isEmpty() ? null : audioUrl(host, "us", word));
            info.add("phonetics", ph);
        }
        return detail(id, info);
    }

    /** E4: Mandarin character (wordType 1) or word/idiom (wordType 2). */
    private JsonElement mandarinInfo(JsonObject p) {
        JsonObject entry = find(mandarin, str(p, "words"));
        if (entry == null) return null;
        String id = entry.get("id").getAsString();
        JsonObject info = strip(entry);
        info.addProperty("searchTimes", count(id, bool(p, "needCount")));
        return detail(id, info);
    }

    private JsonObject detail(String id, JsonObject info) {
        JsonObject o = new JsonObject();
        o.addProperty("dictionaryId", id);
        Row row = rowsByEntry.get(id);
        o.addProperty("wordsBookId", row == null || row.deleted ? "" : row.id);
        o.addProperty("hasReportError", reported.contains(id));
        o.add("wordsTranslateInfo", info);
        return o;
    }

    /** A copy of a data entry without the server-only keys. */
    private static JsonObject strip(JsonObject entry) {
        JsonObject o = entry.deepCopy();
        int kind = o.remove("_kind").getAsInt();
        o.remove("id");
        o.remove("uk");
        o.remove("us");
        if (kind != ZH) o.remove("py");
        return o;
    }

    private int count(String id, boolean needCount) {
        Integer n = searchCounts.get(id);
        int c = n == null ? 0 : n;
        if (needCount) searchCounts.put(id, ++c);
        return Math.max(c, 1);
    }

    private static String headword(JsonObject entry) {
        return entry.has("query") ? entry.get("query").getAsString() : entry.get("words").getAsString();
    }

    private static int kind(JsonObject entry) {
        return entry.get("_kind").getAsInt();
    }

    private static JsonObject find(List<JsonObject> list, String words) {
        String w = words.trim();
        for (JsonObject e : list) if (headword(e).equalsIgnoreCase(w)) return e;
        return null;
    }

    /** E5/E6: exact match, the user's collected words, then other headwords, all by prefix. */
    private JsonElement associate(JsonObject p, boolean mandarinDict) {
        String w = str(p, "words").trim().toLowerCase(Locale.ROOT);
        int type = mandarinDict ? ZH : dictType(str(p, "dictionaryType")) == CE ? CE : EN;
        List<JsonObject> source = type == ZH ? mandarin : type == CE ? chineseEnglish : english;
        JsonObject matcher = w.isEmpty() ? null : find(source, w);
        List<Row> rows = new ArrayList<Row>();
        for (Row r : rowsById.values()) {
            if (!r.deleted && kind(r.entry) == type && r.entry != matcher && !w.isEmpty()
                    && headword(r.entry).toLowerCase(Locale.ROOT).startsWith(w)) rows.add(r);
        }
        Collections.sort(rows, new Comparator<Row>() {
            public int compare(Row a, Row b) {
                return Long.compare(b.modifiedTime, a.modifiedTime);
            }
        });
        int left = 10 - (matcher == null ? 0 : 1);
        JsonArray collects = new JsonArray(), phrases = new JsonArray();
        Set<JsonObject> used = new HashSet<JsonObject>();
        for (Row r : rows) {
            if (left-- <= 0) break;
            collects.add(suggestion(r.entry));
            used.add(r.entry);
        }
        for (JsonObject e : source) {
            if (left <= 0 || w.isEmpty()) break;
            if (e != matcher && !used.contains(e) && headword(e).toLowerCase(Locale.ROOT).startsWith(w)) {
                phrases.add(suggestion(e));
                left--;
            }
        }
        JsonObject o = new JsonObject();
        o.add("matcher", matcher == null ? JsonNull.INSTANCE : suggestion(matcher));
        o.add("collects", collects);
        o.add("phrases", phrases);
        return o;
    }

    private JsonObject suggestion(JsonObject entry) {
        JsonObject o = new JsonObject();
        String id = entry.get("id").getAsString();
        Row row = rowsByEntry.get(id);
        boolean collected = row != null && !row.deleted;
        o.addProperty("dictionaryId", id);
        o.addProperty("words", headword(entry));
        addExplains(o, entry);
        o.addProperty("isCollected", collected);
        o.addProperty("wordsBookId", collected ? row.id : "");
        return o;
    }

    /** explains (English / Chinese-English) or cnExplains (Mandarin) of an entry. */
    private static void addExplains(JsonObject o, JsonObject entry) {
        switch (kind(entry)) {
            case ZH:
                o.add("cnExplains", entry.get("explains").deepCopy());
                break;
            case CE:
                o.add("explains", entry.get("translation").deepCopy());
                break;
            default:
                o.add("explains", entry.get("explains").deepCopy());
        }
    }

    /** Strictly increasing milliseconds, so every collect/cancel is seen by the next sync. */
    private long tick() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    /** E7: creates (or revives) the word-book row and returns its wordsBookId. */
    private JsonElement collect(String dictionaryId) {
        if (dictionaryId.isEmpty()) throw new ApiError(400, "dictionaryId is required");
        JsonObject entry = byId.get(dictionaryId);
        if (entry == null) throw new ApiError(404, "Unknown dictionaryId " + dictionaryId);
        Row row = rowsByEntry.get(dictionaryId);
        if (row == null) {
            row = new Row("wb" + Long.toString(System.currentTimeMillis(), 36) + "-" + (++rowSeq), entry);
            rowsById.put(row.id, row);
            rowsByEntry.put(dictionaryId, row);
        } else if (!row.deleted) {
            return new JsonPrimitive(row.id);
        }
        row.deleted = false;
        row.modifiedTime = tick();
        return new JsonPrimitive(row.id);
    }

    /** E8: marks the row deleted, keeping it as a tombstone for the sync. */
    private JsonElement cancel(String wordsBookId) {
        if (wordsBookId.isEmpty()) throw new ApiError(400, "wordsBookId is required");
        Row row = rowsById.get(wordsBookId);
        if (row == null) throw new ApiError(404, "Unknown wordsBookId " + wordsBookId);
        if (!row.deleted) {
            row.deleted = true;
            row.modifiedTime = tick();
        }
        return null;
    }

    /** E9: rows of the dictionary changed after updateTime (tombstones left out when updateTime is 0). */
    private JsonElement wordList(JsonObject p) {
        int type = dictType(str(p, "dictionaryType"));
        if (type == 0) throw new ApiError(400, "Unknown dictionaryType " + str(p, "dictionaryType"));
        long since = number(p, "updateTime", BigDecimal.ZERO).longValue();
        JsonArray words = new JsonArray();
        for (Row r : rowsById.values()) {
            boolean mandarinRow = kind(r.entry) == ZH;
            if (mandarinRow != (type == ZH) || r.modifiedTime <= since || (since == 0 && r.deleted)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("wordsBookId", r.id);
            o.addProperty("dictionaryId", r.entry.get("id").getAsString());
            o.addProperty("words", headword(r.entry));
            o.addProperty("lowerWord", r.entry.has("py") ? r.entry.get("py").getAsString()
                    : headword(r.entry).toLowerCase(Locale.ROOT));
            addExplains(o, r.entry);
            o.addProperty("modifiedTime", r.modifiedTime);
            o.addProperty("deleted", r.deleted);
            o.addProperty("state", 1);
            words.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("serverTime", Math.max(System.currentTimeMillis(), lastTime));
        o.add("words", words);
        return o;
    }

    /** E11: later E3/E4 answers for dictId carry hasReportError true. */
    private JsonElement report(JsonObject p) {
        String id = str(p, "dictId").trim();
        if (id.isEmpty()) throw new ApiError(400, "dictId is required");
        reported.add(id);
        return null;
    }

    /** E12: UK and US audio URLs on this server for the words. */
    private JsonElement speak(JsonObject p, String host) {
        String words = str(p, "words").trim();
        if (words.isEmpty()) throw new ApiError(400, "words is required");
        JsonObject entry = find(english, words);
        String word = entry == null ? words : headword(entry);
        JsonObject o = new JsonObject();
        o.addProperty("dictionaryId", entry == null ? "" : entry.get("id").getAsString());
        o.addProperty("words", word);
        o.addProperty("ukSpeech", audioUrl(host, "uk", word));
        o.addProperty("usSpeech", audioUrl(host, "us", word));
        return o;
    }

    /** E14: the last score per dictionaryId. */
    private JsonElement saveScore(JsonObject p) {
        String id = str(p, "dictionaryId").trim();
        if (id.isEmpty()) throw new ApiError(400, "dictionaryId is required");
        BigDecimal score = number(p, "scores", null);
        if (score == null) throw new ApiError(400, "scores is required");
        scores.put(id, new JsonPrimitive(score));
        return null;
    }

    private static String decode(String raw) {
        try {
            return URLDecoder.decode(raw.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            throw new ApiError(400, "Bad path segment " + raw);
        }
    }

    // ---------------------------------------------------------------- audio (A1)

    private static String audioUrl(String host, String accent, String text) {
        try {
            return host + "/audio/" + accent + "/" + URLEncoder.encode(text, "UTF-8").replace("+", "%20") + ".wav";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A1: WAV synthesized by espeak-ng (en-gb / en-us), with HEAD and Range support. */
    private void audio(HttpExchange ex, String method, String path) throws IOException {
        Matcher m = AUDIO.matcher(path);
        if (!method.equals("GET") && !method.equals("HEAD")) {
            send(ex, 405, envelope(405, "Method " + method + " not allowed, use GET", JsonNull.INSTANCE));
            return;
        }
        String text = null;
        if (m.matches()) {
            try {
                text = decode(m.group(2)).trim();
            } catch (ApiError ignored) {
                // answered below
            }
        }
        if (text == null || text.isEmpty()) {
            send(ex, 404, envelope(404, "No audio at " + path, JsonNull.INSTANCE));
            return;
        }
        File file;
        try {
            file = synthesize(m.group(1).equals("uk") ? "en-gb" : "en-us", text);
        } catch (IOException e) {
            send(ex, 503, envelope(503, "Speech synthesis failed: " + e.getMessage(), JsonNull.INSTANCE));
            return;
        }
        byte[] wav = Files.readAllBytes(file.toPath());
        int from = 0, to = wav.length - 1, status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher rm = range == null ? null : RANGE.matcher(range.trim());
        if (rm != null && rm.matches() && !(rm.group(1).isEmpty() && rm.group(2).isEmpty())) {
            if (rm.group(1).isEmpty()) {
                from = Math.max(0, wav.length - (int) Math.min(Long.parseLong(rm.group(2)), wav.length));
            } else {
                long a = Long.parseLong(rm.group(1));
                long b = rm.group(2).isEmpty() ? to : Math.min(Long.parseLong(rm.group(2)), to);
                if (a >= wav.length || a > b) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + wav.length);
                    send(ex, 416, envelope(416, "Range not satisfiable", JsonNull.INSTANCE));
                    return;
                }
                from = (int) a;
                to = (int) b;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + wav.length);
        }
        int length = to - from + 1;
        ex.getResponseHeaders().set("Content-Type", "audio/wav");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (method.equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, length);
        OutputStream out = ex.getResponseBody();
        out.write(wav, from, length);
        out.close();
    }

    private File synthesize(String voice, String text) throws IOException {
        synchronized (audioLock) {
            if (audioDir == null) audioDir = Files.createTempDirectory("dictserver-audio").toFile();
            File file = new File(audioDir, voice + "-" + sha1(text) + ".wav");
            if (file.length() > 0) return file;
            File tmp = new File(audioDir, file.getName() + ".part");
            Process proc;
            try {
                proc = new ProcessBuilder("espeak-ng", "-v", voice, "--stdin", "-w", tmp.getPath())
                        .redirectErrorStream(true).start();
            } catch (IOException e) {
                throw new IOException("espeak-ng is not available");
            }
            OutputStream in = proc.getOutputStream();
            in.write(text.getBytes(UTF8));
            in.close();
            try {
                if (!proc.waitFor(30, TimeUnit.SECONDS)) {
                    proc.destroy();
                    throw new IOException("espeak-ng timed out");
                }
            } catch (InterruptedException e) {
                proc.destroy();
                Thread.currentThread().interrupt();
                throw new IOException("interrupted");
            }
            readAll(proc.getInputStream());
            if (proc.exitValue() != 0 || tmp.length() == 0) {
                tmp.delete();
                throw new IOException("espeak-ng exited with " + proc.exitValue());
            }
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return file;
        }
    }

    private static String sha1(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(UTF8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void deleteAudio() {
        synchronized (audioLock) {
            File[] files = audioDir == null ? null : audioDir.listFiles();
            if (files != null) for (File f : files) f.delete();
            if (audioDir != null) audioDir.delete();
            audioDir = null;
        }
    }
}
