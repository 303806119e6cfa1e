// Replacement for the app's own API server (which cannot be had here), written from the app's calls: net/ApiService,
// the callbacks BaseBeanCallback/ResultCallback and the beans, whose field names are the JSON keys.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the API under /api/v2/ (always HTTP 200, envelope {status, error:{code,msg}, result}), the images under
 * /upload/ and the share pages, from data.json plus state kept in memory: accounts, tokens, SMS codes, likes, follows,
 * read/play counts and test answers. Run: java -cp gson.jar:. stubserver.ApiServer [port]; tests call ensureStarted().
 * The HTTP layer is a plain socket one: the app's OkHttp 3.8 leaves "|" unescaped in queries (article_id_list), which
 * com.sun.net.httpserver rejects with 400. One request per connection, answered with "Connection: close".
 */
public class ApiServer {
    private static final Charset UTF8 = StandardCharsets.UTF_8;
    private static final Charset ISO = StandardCharsets.ISO_8859_1;
    private static final String AVATARS = "/upload/images/article/av/at/";
    // Resized variants the client derives from an image URL; any of them falls back to the original file.
    private static final Pattern VARIANT = Pattern.compile("(.*)_(s|90|140|180|02_640_360)(\\.\\w+)");
    private static final String EXPIRED = "token已经过期";
    private static ApiServer started;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new SecureRandom();
    private final ServerSocket socket;
    private final String base;
    private final File files;
    private final JsonObject data;
    private final Map<Integer, JsonObject> articles = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> topics = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> tests = new LinkedHashMap<>();
    private final Map<Integer, String> cities = new HashMap<>();
    private final List<JsonObject> newest = new ArrayList<>();
    private final List<JsonObject> feed = new ArrayList<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    // Keys "phone|type" hold the code to check; key "phone" holds the last code sent, as the log shows it.
    private final Map<String, String> sms = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    // Log files the CMF log reporter uploaded, by the help number answered.
    private final Map<String, Map<String, byte[]>> logs = new HashMap<>();
    // The parameters of the SDK's statistics reports, by path.
    private final Map<String, List<Map<String, String>>> reports = new HashMap<>();
    private int hotRound;

    private static class Account {
        final Set<Integer> likes = new LinkedHashSet<>();
        final Set<Integer> follows = new LinkedHashSet<>();
        final Map<Integer, Integer> answers = new HashMap<>();
        String password;
        String token;
        String nick;
        String avatar;
        String cityName = "";
        String birthday = "";
        int gender;
        int city;
    }

    /** A refused request: answered with status 0 and error {code, msg}. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private ApiServer(int port, boolean daemon) throws IOException {
        // Only the loopback address is bound. Port 0 takes a free ephemeral port, and base records
        // the port actually bound.
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        base = "http://127.0.0.1:" + socket.getLocalPort();
        File json = new File(System.getProperty("baikejiemi.server.data", "stubs/server/data.json")).getAbsoluteFile();
        files = new File(json.getParentFile(), "files");
        // Content holds host-less paths "/upload/..."; they become absolute URLs on this host.
        String text = new String(Files.readAllBytes(json.toPath()), UTF8);
        data = JsonParser.parseString(text.replace("\"/upload/", "\"" + base + "/upload/")).getAsJsonObject();
        index(articles, "articles", "article_id");
        index(topics, "topics", "topic_id");
        index(tests, "tests", "test_id");
        for (JsonElement e : data.getAsJsonArray("cities")) {
            cities.put(intOf(e.getAsJsonObject(), "district_id"), strOf(e.getAsJsonObject(), "district_name"));
        }
        newest.addAll(articles.values());
        sortDesc(newest, "article_update_time");
        for (JsonElement e : data.getAsJsonArray("feed")) {
            feed.add(e.getAsJsonObject());
        }
        sortDesc(feed, "push_at");
        // Tests are re-inserted newest first by test_push_at, so the iteration order of tests is
        // date order. discovery/list takes the first test, and dailytest/list pages in this order.
        List<JsonObject> byDate = new ArrayList<>(tests.values());
        sortDesc(byDate, "test_push_at");
        tests.clear();
        for (JsonObject t : byDate) {
            tests.put(intOf(t, "test_id"), t);
        }
        // Connection threads inherit the daemon flag of this accept thread.
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                // A failed accept is logged and the loop keeps accepting. There is one new thread
                // per connection.
                while (true) {
                    try {
                        final Socket connection = socket.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                exchange(connection);
                            }
                        }, "api-server-connection").start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "api-server");
        // Tests pass true so the JVM can exit with the server still running. main passes false so
        // the process stays alive after main returns.
        accept.setDaemon(daemon);
        accept.start();
    }

    public static void main(String[] args) throws IOException {
        // The default port is 8090. A non-numeric argument throws NumberFormatException before
        // anything is bound.
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090, false);
        System.out.println("API server at " + server.base + " (API under /api/v2/)");
    }

    /**
     * One server per class loader on an ephemeral port; points "baikejiemi.server", which the app reads for its URLs,
     * at it on every call, since each class loader (a test sandbox) has its own server.
     */
    public static synchronized ApiServer ensureStarted() {
        // started is static, so each class loader that loads this class gets its own server.
        if (started == null) {
            try {
                started = new ApiServer(0, true);
            } catch (IOException e) {
                throw new IllegalStateException("API server did not start", e);
            }
        }
        System.setProperty("baikejiemi.server", started.base);
        return started;
    }

    public String base() {
        return base;
    }

    /** The last SMS code sent to this phone, as the "SMS to ..." log line shows it; null if none was sent. */
    public synchronized String smsCode(String phone) {
        // Synchronized like serve(), whose connection threads write the sms map.
        return sms.get(phone);
    }

    /**
     * A later entry with the same id replaces an earlier one.
     */
    private void index(Map<Integer, JsonObject> map, String list, String key) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            map.put(e.getAsJsonObject().get(key).getAsInt(), e.getAsJsonObject());
        }
    }

    /**
     * Collections.sort is stable, so equal keys keep their data.json order. The first object's
     * value decides between numeric and string comparison, so a key must be all numbers or all
     * strings. A missing key throws NullPointerException.
     */
    private static void sortDesc(List<JsonObject> list, final String key) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                JsonPrimitive x = a.getAsJsonPrimitive(key);
                JsonPrimitive y = b.getAsJsonPrimitive(key);
                return x.isNumber() ? Double.compare(y.getAsDouble(), x.getAsDouble())
                        : y.getAsString().compareTo(x.getAsString());
            }
        });
    }

    // Reads one request (line, headers, Content-Length body), answers it and closes the connection.
    private void exchange(Socket connection) {
        try (Socket c = connection) {
            // A client that stalls for 30 s gets SocketTimeoutException, which is an IOException.
            // It is logged and the thread ends.
            c.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(c.getInputStream());
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            // last holds the last four bytes read, with older bytes shifted out of the int. The
            // loop ends when they are CR LF CR LF (0x0d0a0d0a), which ends the header. End of
            // stream, or a header over 64 KiB, drops the connection with no reply.
            for (int last = 0, b; last != 0x0d0a0d0a; last = last << 8 | b) {
                if ((b = in.read()) < 0 || head.size() > 65536) {
                    return;
                }
                head.write(b);
            }
            // ISO-8859-1 maps each byte to one char, so no header byte is lost or rejected.
            String[] lines = head.toString("ISO-8859-1").split("\r\n");
            Map<String, String> headers = new HashMap<>();
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (colon > 0) {
                    // Header names are lowercased so lookups ignore case. A repeated header keeps
                    // its last value.
                    headers.put(lines[i].substring(0, colon).trim().toLowerCase(),
                            lines[i].substring(colon + 1).trim());
                }
            }
            OutputStream out = c.getOutputStream();
            // A client that sends Expect: 100-continue waits for this line before it sends the
            // body.
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(ISO));
            }
            String length = headers.get("content-length");
            // Without Content-Length the body is empty. A non-numeric length, or a body shorter
            // than announced, throws and the connection closes without a reply.
            byte[] body = new byte[length == null ? 0 : Integer.parseInt(length)];
            new DataInputStream(in).readFully(body);
            String target = lines[0].split(" ").length > 1 ? lines[0].split(" ")[1] : "/";
            int q = target.indexOf('?');
            Object[] reply = serve(q < 0 ? target : target.substring(0, q), q < 0 ? null : target.substring(q + 1),
                    String.valueOf(headers.get("content-type")), body);
            byte[] bytes = (byte[]) reply[2];
            out.write(("HTTP/1.1 " + reply[0] + (reply[0].equals(200) ? " OK" : " Not Found")
                    + "\r\nContent-Type: " + reply[1] + "\r\nContent-Length: " + bytes.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(ISO));
            out.write(bytes);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // The connection is closed by try-with-resources and the client gets no reply. A Fail
            // thrown outside the /api/v2/ handling ends up here too.
            e.printStackTrace();
        }
    }

    // Answers {status, content type, body}.
    private synchronized Object[] serve(String path, String query, String type, byte[] body) throws IOException {
        // serve is synchronized, so every request is handled one at a time and the maps need no
        // other locking. The public getters synchronize on the same object.
        if (path.equals("/gpc.php")) {
            return vod(query);
        } else if (path.equals("/v3/rtmp/rtmplive/playInfo")) {
            return liveAuth(query);
        } else if (path.equals("/liveVideo/getLvInfo4Player")) {
            return actionInfo(query);
        } else if (path.equals("/gslb")) {
            return gslb(query);
        } else if (path.equals("/combine")) {
            return adCombine(new String(body, UTF8));
        } else if (path.matches("/(cloud_pl/|env/|er/|sdk/epl|3/cdn/)")) {
            // matches() needs the whole path, so only exactly these five paths count: "/env/"
            // does, "/env/x" does not.
            return report(path, query);
        }
        // substring(8) strips "/api/v2/": "/api/v2/user/login" becomes "user/login".
        if (path.startsWith("/api/v2/")) {
            JsonObject out = new JsonObject();
            int code = 0;
            String msg = "";
            try {
                Map<String, String> p = new HashMap<>();
                // Query parameters go in first and body parameters after, so a body parameter
                // overrides a query one with the same name.
                decode(query, p);
                // The boundary may be quoted or bare. It ends at a quote or a semicolon.
                Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
                if (type.startsWith("multipart/") && boundary.find()) {
                    multipart(new String(body, ISO), boundary.group(1), p);
                } else {
                    decode(new String(body, UTF8), p);
                }
                out.add("result", api(path.substring(8), p));
            } catch (Fail f) {
                code = f.code;
                msg = f.getMessage();
            } catch (RuntimeException e) {
                // Any other exception becomes code 1000. Status is 1 only for code 0.
                e.printStackTrace();
                code = 1000;
                msg = "服务器错误";
            }
            out.addProperty("status", code == 0 ? 1 : 0);
            JsonObject error = new JsonObject();
            error.addProperty("code", code);
            error.addProperty("msg", msg);
            out.add("error", error);
            // msg is sent both inside error and at the top level of the envelope.
            out.addProperty("msg", msg);
            return new Object[] {200, "application/json; charset=utf-8", gson.toJson(out).getBytes(UTF8)};
        } else if (path.equals("/cmf/log/upload")) {
            return logUpload(type, body);
        } else if (path.startsWith("/upload/")) {
            Matcher m = VARIANT.matcher(path);
            // A path containing ".." is answered 404 without looking at uploads or the disk.
            byte[] bytes = path.contains("..") ? null : load(path);
            // A missing variant falls back to the original: "/upload/a/b_140.jpg" loads
            // "/upload/a/b.jpg".
            if (bytes == null && !path.contains("..") && m.matches()) {
                bytes = load(m.group(1) + m.group(3));
            }
            // The content type comes from the requested extension, with jpg mapped to image/jpeg.
            String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
            return bytes == null ? new Object[] {404, "text/plain; charset=utf-8", "not found".getBytes(UTF8)}
                    : new Object[] {200, "image/" + (ext.equals("jpg") ? "jpeg" : ext), bytes};
        }
        // Every other path is a share page. An undecodable query is answered with the 404 page.
        Map<String, String> q = new HashMap<>();
        String html;
        try {
            decode(query, q);
            html = page(path, q);
        } catch (Fail f) {
            html = null;
        }
        return new Object[] {html == null ? 404 : 200, "text/html; charset=utf-8",
                (html == null ? html("页面不存在", "") : html).getBytes(UTF8)};
    }

    // The log reporter's upload (UploadService: text fields, then parts file0, file1, ...): the files are kept
    // under a new help number, which is the whole answer.
    private Object[] logUpload(String type, byte[] body) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        Map<String, String> p = new HashMap<>();
        if (type.startsWith("multipart/") && boundary.find()) {
            multipart(new String(body, ISO), boundary.group(1), p);
        }
        Map<String, byte[]> files = new LinkedHashMap<>();
        // Parts are read from file0 upward and reading stops at the first missing index, so with
        // file0, file1 and file3 present, file3 is ignored.
        for (int i = 0; p.containsKey("file" + i); i++) {
            String name = p.get("file" + i + ".name");
            // A repeated file name gets its index as prefix: a second "a.log" sent as file1 is
            // kept as "1_a.log".
            files.put(files.containsKey(name) ? i + "_" + name : name, p.get("file" + i).getBytes(ISO));
        }
        if (files.isEmpty()) {
            return new Object[] {400, "text/plain; charset=utf-8", "no log files".getBytes(UTF8)};
        }
        // Help numbers count up from 100001 and are never reused: the third upload gets 100003.
        String number = String.valueOf(100001 + logs.size());
        logs.put(number, files);
        return new Object[] {200, "text/plain; charset=utf-8", number.getBytes(UTF8)};
    }

    /** The log files uploaded under this help number (file name to bytes), or null. */
    public synchronized Map<String, byte[]> logs(String helpNumber) {
        return logs.get(helpNumber);
    }

    // The video cloud's VOD info (GET /gpc.php), as the SDK's VideoInfoRequest asks for it and Video.fromJson reads
    // it. The sign (md5 of cf, format, ran, uu, ver, vu in key order and the secret) is checked, a "ran" more than 10
    // minutes off is answered with code 10071 and the server's time, and the vu's "vod" entry comes with each
    // main_url as a Base64 URL on this host whose fragment #t=0,<duration> gives the player the media's length.
    private Object[] vod(String query) throws IOException {
        Map<String, String> q = new HashMap<>();
        decode(query, q);
        StringBuilder signed = new StringBuilder();
        // The string to sign is each key followed by its value, in this fixed order. For cf=1,
        // format=json, ran=100, uu=u, ver=2, vu=v it is "cf1formatjsonran100uuuver2vuv", followed
        // by the secret. A missing key contributes "null".
        for (String key : new String[] {"cf", "format", "ran", "uu", "ver", "vu"}) {
            signed.append(key).append(q.get(key));
        }
        // Server time in seconds. It is always sent as timestamp, including with 10071, so the
        // client can correct its clock.
        long now = System.currentTimeMillis() / 1000;
        String ran = String.valueOf(q.get("ran"));
        JsonObject vod = data.getAsJsonObject("vod").getAsJsonObject(String.valueOf(q.get("vu")));
        // Checks run in order: sign, then ran, then vu. ran is limited to 12 digits so parseLong
        // cannot overflow. 600 s is the 10 minutes allowed either side.
        int code = !md5(signed + "YOUR_GPC_SIGN_SECRET").equals(q.get("sign")) ? 10001
                : !ran.matches("\\d{1,12}") || Math.abs(Long.parseLong(ran) - now) > 600 ? 10071
                : vod == null ? 10004 : 0;
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("message",
                code == 10001 ? "签名错误" : code == 10071 ? "时间戳错误" : code == 10004 ? "视频不存在" : "");
        out.addProperty("timestamp", String.valueOf(now));
        if (code == 0) {
            // The copy keeps data unchanged, so main_url is never encoded twice across calls.
            JsonObject info = vod.deepCopy();
            info.addProperty("video_id", q.get("vu"));
            for (JsonElement e : info.getAsJsonArray("media")) {
                // main_url "/v/a.mp4" with duration 120 becomes base + "/v/a.mp4#t=0,120" before
                // Base64. duration is inserted as JSON text, so a string duration keeps its
                // quotes.
                String url = base + strOf(e.getAsJsonObject(), "main_url") + "#t=0," + info.get("duration");
                e.getAsJsonObject().addProperty("main_url",
                        java.util.Base64.getEncoder().encodeToString(url.getBytes(UTF8)));
            }
            JsonObject d = new JsonObject();
            d.add("video_info", info);
            d.add("user_info", wrap("user_id", new JsonPrimitive(String.valueOf(q.get("uu")))));
            out.add("data", d);
        }
        return new Object[] {200, "application/json; charset=utf-8", gson.toJson(out).getBytes(UTF8)};
    }

    private static String md5(String s) {
        try {
            // %032x restores the leading zeros that BigInteger drops, so the digest is always 32
            // hex chars.
            return String.format("%032x", new java.math.BigInteger(1,
                    java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8))));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object[] jsonReply(JsonElement out) {
        return new Object[] {200, "application/json; charset=utf-8", gson.toJson(out).getBytes(UTF8)};
    }

    // The video cloud's live auth (GET /v3/rtmp/rtmplive/playInfo), as LiveAuthRequest asks and LiveAuthInfo reads it:
    // the "live" entry of liveId, or of the live holding streamId, Base64-wrapped in "value" as the client unwraps it.
    // Each stream's URL is this host's scheduler for it; playType echoes the one asked for.
    private Object[] liveAuth(String query) throws IOException {
        Map<String, String> q = new HashMap<>();
        decode(query, q);
        // liveId wins when both ids are given. An unknown stream gives a null id.
        String id = q.containsKey("liveId") ? q.get("liveId") : liveOf(q.get("streamId"));
        JsonObject live = id == null ? null : data.getAsJsonObject("live").getAsJsonObject(id);
        JsonObject out = new JsonObject();
        // 200 means found, 4004 means an id was given but matched nothing, and 4001 means neither
        // id was given.
        out.addProperty("errCode", live != null ? "200" : q.containsKey("liveId") || q.containsKey("streamId") ? "4004" : "4001");
        out.addProperty("errMsg", live != null ? "" : q.containsKey("liveId") || q.containsKey("streamId") ? "直播不存在" : "缺少直播ID");
        if (live != null) {
            out.addProperty("liveId", id);
            // playType is 2 only when "2" was asked for. Anything else, including nothing, gives
            // 1.
            out.addProperty("playType", "2".equals(q.get("playType")) ? 2 : 1);
            out.add("streams", streams(live));
        }
        String value = java.util.Base64.getEncoder().encodeToString(gson.toJson(out).getBytes(UTF8));
        return jsonReply(wrap("value", new JsonPrimitive(value)));
    }

    private JsonArray streams(JsonObject live) {
        JsonArray out = new JsonArray();
        for (JsonElement e : live.getAsJsonArray("streams")) {
            JsonObject stream = pick(e.getAsJsonObject(), "rateType");
            // Every stream URL points at this host's /gslb, so scheduling is answered here too.
            stream.addProperty("streamUrl", base + "/gslb?stream_id=" + strOf(e.getAsJsonObject(), "stream"));
            out.add(stream);
        }
        return out;
    }

    // The id of the live a stream belongs to, or null.
    private String liveOf(String stream) {
        // The first live in data order that lists the stream wins. A null stream matches nothing.
        for (Map.Entry<String, JsonElement> live : data.getAsJsonObject("live").entrySet()) {
            for (JsonElement e : live.getValue().getAsJsonObject().getAsJsonArray("streams")) {
                if (strOf(e.getAsJsonObject(), "stream").equals(stream)) {
                    return live.getKey();
                }
            }
        }
        return null;
    }

    // The activity info (GET /liveVideo/getLvInfo4Player), as ActionInfoRequest asks and ActionLiveAuthInfo reads it:
    // the "action" entry of lvId, each of its lives with its status and the streams of its "live" entry.
    private Object[] actionInfo(String query) throws IOException {
        Map<String, String> q = new HashMap<>();
        decode(query, q);
        JsonObject a = q.get("lvId") == null ? null : data.getAsJsonObject("action").getAsJsonObject(q.get("lvId"));
        JsonObject out = new JsonObject();
        out.addProperty("errCode", a != null ? "200" : "4004");
        out.addProperty("errMsg", a != null ? "" : "活动不存在");
        if (a != null) {
            JsonArray lives = new JsonArray();
            for (JsonElement e : a.getAsJsonArray("lives")) {
                JsonObject live = pick(e.getAsJsonObject(), "liveId", "status");
                // Each liveId of an action must exist under "live". Otherwise this throws and the
                // connection closes without a reply.
                live.add("streams", streams(data.getAsJsonObject("live").getAsJsonObject(strOf(live, "liveId"))));
                lives.add(live);
            }
            JsonObject play = pick(a, "playType");
            play.add("liveInfos", lives);
            JsonObject d = new JsonObject();
            d.add("lvInfo", pick(a, "activityState", "beginTime"));
            d.add("playInfo", play);
            d.add("playConfig", pick(a, "personNumStatus", "cover", "logo"));
            out.add("data", d);
        }
        return jsonReply(out);
    }

    // Live scheduling (GET /gslb?stream_id=..., the stream URLs above with the client's tag, scheme, expect...): up to
    // "expect" (at most 3) nodes of the stream as RTMP URLs, or HLS ones for scheme=hls; ercode 404 for an unknown
    // stream.
    private Object[] gslb(String query) throws IOException {
        Map<String, String> q = new HashMap<>();
        decode(query, q);
        String stream = q.get("stream_id");
        boolean known = liveOf(stream) != null;
        JsonObject out = new JsonObject();
        out.addProperty("ercode", known ? "0" : "404");
        out.addProperty("errinfo", known ? "" : "流不存在");
        if (known) {
            JsonArray nodes = new JsonArray();
            // expect is clamped to 1..3: 5 gives 3 nodes, 0 or a negative gives 1. Nodes are
            // numbered from 1.
            for (int i = 1; i <= Math.max(1, Math.min(3, inum(q, "expect", 1))); i++) {
                nodes.add(wrap("location", new JsonPrimitive("hls".equals(q.get("scheme"))
                        ? base + "/live/" + stream + ".m3u8?node=" + i : "rtmp" + base.substring(4) + "/live/" + stream + "?node=" + i)));
            }
            out.add("nodelist", nodes);
        }
        return jsonReply(out);
    }

    // The ad server's combining (POST /combine, AdCombineRequest): a flag per "ahl" entry (a media URL with the
    // client's "&m3v=1&tss=ios"), 1 when its path is one of the "ads" here, else 0, and as "muri" the stream the known
    // ones make, its length in the media fragment as the player stand-in reads it.
    private Object[] adCombine(String body) throws IOException {
        Map<String, String> p = new HashMap<>();
        decode(body, p);
        StringBuilder ahs = new StringBuilder();
        StringBuilder names = new StringBuilder();
        int length = 0;
        for (String entry : p.containsKey("ahl") ? p.get("ahl").split("\\|") : new String[0]) {
            Matcher m = Pattern.compile("^(?:\\w+://[^/]*)?(/[^?&#]*)").matcher(entry);
            JsonElement seconds = m.find() ? data.getAsJsonObject("ads").get(m.group(1)) : null;
            // One flag per entry, in order: three entries with the second unknown give "1,0,1".
            ahs.append(ahs.length() > 0 ? "," : "").append(seconds == null ? 0 : 1);
            if (seconds != null) {
                length += seconds.getAsInt();
                names.append(names.length() > 0 ? "," : "").append(m.group(1).substring(m.group(1).lastIndexOf('/') + 1));
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("ahs", ahs.toString());
        // With a.mp4 at 15 s and b.mp4 at 30 s, muri is base +
        // "/ad/combined.m3u8?ads=a.mp4,b.mp4#t=0,45". It is empty when no entry is known.
        out.addProperty("muri", length == 0 ? "" : base + "/ad/combined.m3u8?ads=" + names + "#t=0," + length);
        return jsonReply(out);
    }

    // The SDK's statistics reports (GET /cloud_pl/, /env/, /er/, /sdk/epl, /3/cdn/): their parameters are kept.
    private Object[] report(String path, String query) throws IOException {
        Map<String, String> q = new HashMap<>();
        decode(query, q);
        if (!reports.containsKey(path)) {
            reports.put(path, new ArrayList<Map<String, String>>());
        }
        // Reports are kept for the life of the server.
        reports.get(path).add(q);
        return new Object[] {200, "text/plain; charset=utf-8", "ok".getBytes(UTF8)};
    }

    /** The parameters of each statistics report received at this path (e.g. "/env/"), oldest first. */
    public synchronized List<Map<String, String>> reports(String path) {
        // The list is copied, but the parameter maps inside it are shared.
        return reports.containsKey(path) ? new ArrayList<>(reports.get(path)) : new ArrayList<Map<String, String>>();
    }

    private byte[] load(String path) throws IOException {
        // Uploaded files take precedence over a file with the same path in the files folder.
        if (uploads.containsKey(path)) {
            return uploads.get(path);
        }
        File file = new File(files, path);
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    // The routes; new endpoints are further cases here.
    private JsonElement api(String path, Map<String, String> p) {
        // me is null for a missing or unknown token. Routes that need a user pass it through
        // need(), which answers 2101.
        Account me = sessions.get(p.get("token"));
        switch (path) {
            case "user/login": {
                Account a = accounts.get(phone(p));
                // An unknown phone and a wrong password give the same error.
                if (a == null || !a.password.equals(p.get("password"))) {
                    throw new Fail(2007, "手机号或密码错误");
                }
                return user(signIn(a));
            }
            case "user/register": {
                String phone = phone(p);
                if (accounts.containsKey(phone)) {
                    throw new Fail(2006, "该手机号已注册");
                }
                Account a = new Account();
                // The password format is checked before the code, so a malformed password leaves
                // the SMS code unused.
                a.password = password(p);
                checkCode(phone, "1", p);
                // phone() guarantees 11 digits, so this is the last four: "13800001234" gives nick
                // 用户1234.
                a.nick = "用户" + phone.substring(7);
                a.avatar = base + AVATARS + "default.png";
                accounts.put(phone, a);
                return user(signIn(a));
            }
            case "user/forgetpassword": {
                Account a = accounts.get(phone(p));
                if (a == null) {
                    throw new Fail(2001, "该手机号未注册");
                }
                // As in registration, the password is validated before the code is consumed.
                String password = password(p);
                checkCode(phone(p), "2", p);
                a.password = password;
                return JsonNull.INSTANCE;
            }
            case "user/logout":
                // need() runs first, so without a valid token this answers 2101 and touches
                // nothing.
                sessions.remove(need(me).token);
                me.token = null;
                return JsonNull.INSTANCE;
            case "common/sms": {
                String phone = phone(p);
                String type = p.get("type");
                if (!"1".equals(type) && !"2".equals(type)) {
                    throw new Fail(2001, "验证码类型错误");
                }
                if (type.equals("1") && accounts.containsKey(phone)) {
                    throw new Fail(2006, "该手机号已注册");
                }
                if (type.equals("2") && !accounts.containsKey(phone)) {
                    throw new Fail(2001, "该手机号未注册");
                }
                // Always six digits, zero-padded: 4217 becomes "004217".
                String code = String.format("%06d", random.nextInt(1000000));
                // A new code replaces the earlier one for the same phone and type. Type 1 is
                // checked by user/register and type 2 by user/forgetpassword.
                sms.put(phone + "|" + type, code);
                sms.put(phone, code);
                System.out.println("SMS to " + phone + " (type " + type + "): " + code);
                return JsonNull.INSTANCE;
            }
            case "user/avatar": {
                Account a = need(me);
                String file = p.get("file");
                if (file == null || file.isEmpty()) {
                    throw new Fail(2001, "请选择头像图片");
                }
                Matcher m = Pattern.compile("\\.(png|jpe?g|gif)$", Pattern.CASE_INSENSITIVE)
                        .matcher(String.valueOf(p.get("file.name")));
                // The extension comes from the sent file name, defaulting to jpg. The stored name
                // is 16 random hex chars.
                String stored = AVATARS + hex(8) + "." + (m.find() ? m.group(1).toLowerCase() : "jpg");
                // The part arrived as an ISO-8859-1 string, so getBytes(ISO) restores the original
                // bytes.
                uploads.put(stored, file.getBytes(ISO));
                a.avatar = base + stored;
                return user(a);
            }
            case "user/profile": {
                Account a = need(me);
                // Absent parameters keep the current values. Every check runs before any field is
                // set, so a refused request changes nothing.
                int sex = inum(p, "sex", a.gender);
                int city = inum(p, "city", a.city);
                String avatar = p.get("avatar");
                String nick = p.get("nick");
                String birthday = p.get("birthday");
                if (sex < 0 || sex > 2) {
                    throw new Fail(2001, "性别参数错误");
                }
                if (avatar != null && !avatar.contains(".")) {
                    throw new Fail(2001, "头像地址无效");
                }
                // The length is counted before trimming, in UTF-16 units.
                if (nick != null && (nick.trim().isEmpty() || nick.length() > 20)) {
                    throw new Fail(2001, "昵称应为1到20个字");
                }
                // Only the shape is checked: "2000-13-45" passes.
                if (birthday != null && !birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
                    throw new Fail(2001, "生日格式应为yyyy-MM-dd");
                }
                a.gender = sex;
                a.city = city;
                // City ids this data does not list (0 = unset) keep an empty name.
                a.cityName = cities.containsKey(city) ? cities.get(city) : "";
                a.avatar = avatar != null ? avatar : a.avatar;
                a.nick = nick != null ? nick.trim() : a.nick;
                a.birthday = birthday != null ? birthday : a.birthday;
                return user(a);
            }
            case "common/appupdate":
                return data.get("update");
            case "msg/pushmsg":
                return data.get("messages");
            case "home/index": {
                long time = num(p, "time", 0);
                int count = 0;
                for (JsonObject f : feed) {
                    // Only entries pushed strictly after time are counted. A missing time or 0
                    // counts them all.
                    count += f.get("push_at").getAsLong() > time ? 1 : 0;
                }
                JsonObject o = new JsonObject();
                // feed is sorted newest first, so entry 0 holds the latest push_at.
                o.addProperty("update_time", feed.isEmpty() ? 0 : feed.get(0).get("push_at").getAsLong());
                o.addProperty("update_count", count);
                JsonArray list = new JsonArray();
                for (JsonObject f : page(feed, p)) {
                    list.add(entry(f, me));
                }
                o.add("list", list);
                return o;
            }
            case "home/recommend": {
                // device_id is read as a "|"-separated list of article ids already shown. When it
                // is absent the set is {"null"} and excludes nothing.
                Set<String> shown = new HashSet<>(Arrays.asList(String.valueOf(p.get("device_id")).split("\\|")));
                JsonArray list = new JsonArray();
                for (JsonObject f : feed) {
                    JsonObject e = entry(f, me);
                    // A column block is compared by its first article, which entry() guarantees
                    // exists.
                    JsonObject first = intOf(f, "type") == 2
                            ? e.getAsJsonArray("article_list").get(0).getAsJsonObject() : e;
                    // At most three entries, in feed order.
                    if (list.size() < 3 && !shown.contains(strOf(first, "article_id"))) {
                        list.add(e);
                    }
                }
                return wrap("list", list);
            }
            case "article/statlist": {
                JsonObject o = new JsonObject();
                for (String s : String.valueOf(p.get("article_id_list")).split("\\|")) {
                    // Up to 9 digits always fits an int. Other ids and unknown ids are skipped
                    // without error.
                    JsonObject a = s.matches("\\d{1,9}") ? articles.get(Integer.parseInt(s)) : null;
                    if (a != null) {
                        o.add(strOf(a, "article_id"), pick(a, "like_count", "read_count", "play_count"));
                    }
                }
                return o;
            }
            case "article/show": {
                JsonObject a = find(articles, p, "article_id", "文章不存在");
                // The count is raised before the reply is built, so the reply shows the new value.
                bump(a, "read_count", 1);
                JsonObject o = item(a, me);
                o.add("article_content", a.get("article_content"));
                return o;
            }
            case "article/extra": {
                JsonObject a = find(articles, p, "article_id", "文章不存在");
                // Articles from the same topic come first, then those sharing a keyword, each
                // newest first. The set keeps the first position of a duplicate.
                Set<JsonObject> related = new LinkedHashSet<>();
                for (JsonObject b : newest) {
                    if (b.get("article_topic_id").equals(a.get("article_topic_id"))) {
                        related.add(b);
                    }
                }
                for (JsonObject b : newest) {
                    for (JsonElement k : b.getAsJsonArray("keyword_list")) {
                        if (a.getAsJsonArray("keyword_list").contains(k)) {
                            related.add(b);
                        }
                    }
                }
                related.remove(a);
                List<JsonObject> list = new ArrayList<>(related);
                // At most four related articles, with the article itself removed.
                return wrap("related_article_list", items(list.subList(0, Math.min(4, list.size())), me));
            }
            case "article/videolist": {
                JsonObject v = find(articles, p, "article_id", "视频不存在");
                if (intOf(v, "article_content_type") != 6) {
                    throw new Fail(2001, "视频不存在");
                }
                List<JsonObject> list = new ArrayList<>();
                // The requested video comes first, then every other type-6 article newest first,
                // unpaged.
                list.add(v);
                for (JsonObject a : newest) {
                    if (a != v && intOf(a, "article_content_type") == 6) {
                        list.add(a);
                    }
                }
                return wrap("list", items(list, me));
            }
            case "article/videoplaystat": {
                JsonObject a = find(articles, p, "article_id", "视频不存在");
                bump(a, "play_count", 1);
                return pick(a, "article_id", "play_count");
            }
            case "like/do/article": {
                Account u = need(me);
                JsonObject a = find(articles, p, "article_id", "文章不存在");
                int id = intOf(a, "article_id");
                // add and remove return whether the set changed, so repeating a like or an unlike
                // leaves like_count unchanged.
                if (action(p) == 1 ? u.likes.add(id) : u.likes.remove(id)) {
                    bump(a, "like_count", u.likes.contains(id) ? 1 : -1);
                }
                return pick(a, "article_id", "like_count");
            }
            case "like/my/article": {
                List<JsonObject> list = new ArrayList<>();
                for (int id : need(me).likes) {
                    // Inserting at 0 reverses like order, so the latest like comes first. Liking
                    // again after an unlike moves the article to the front.
                    list.add(0, articles.get(id));
                }
                return wrap("my_like_article_list", items(page(list, p), me));
            }
            case "home/topic": {
                JsonObject t = find(topics, p, "topic_id", "话题不存在");
                JsonObject o = feature(t, me);
                List<JsonObject> list = inTopics(Collections.singleton(intOf(t, "topic_id")));
                o.add("topic_article_list", items(page(list, p), me));
                return o;
            }
            case "follow/do/topic": {
                Account u = need(me);
                JsonObject t = find(topics, p, "topic_id", "话题不存在");
                // Following or unfollowing twice has the same result as once.
                if (action(p) == 1) {
                    u.follows.add(intOf(t, "topic_id"));
                } else {
                    u.follows.remove(intOf(t, "topic_id"));
                }
                return feature(t, u);
            }
            case "follow/my/topic": {
                List<JsonObject> list = new ArrayList<>();
                for (int id : need(me).follows) {
                    // The most recently followed topic comes first.
                    list.add(0, topics.get(id));
                }
                JsonArray out = new JsonArray();
                for (JsonObject t : page(list, p)) {
                    out.add(feature(t, me));
                }
                return wrap("topic_list", out);
            }
            case "follow/my/topic/article":
                return wrap("my_focus_topic_article_list", items(page(inTopics(need(me).follows), p), me));
            case "home/keyword": {
                String keyword = String.valueOf(p.get("keyword")).trim();
                if (!p.containsKey("keyword") || keyword.isEmpty()) {
                    throw new Fail(2001, "请输入关键词");
                }
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject a : newest) {
                    // Matches are an exact entry of keyword_list or a substring of the title.
                    if (a.getAsJsonArray("keyword_list").contains(new JsonPrimitive(keyword))
                            || strOf(a, "article_title").contains(keyword)) {
                        list.add(a);
                    }
                }
                JsonObject o = wrap("keyword_article_list", items(page(list, p), me));
                o.addProperty("keyword", keyword);
                return o;
            }
            case "zhuanlan/index":
                // An empty or missing date takes the first column with this id in data order.
                return column(inum(p, "zhuanlan_id", 0), p.get("zhuanlan_date"), me);
            case "discovery/hot":
                // Each call advances the rotation. discovery/list below reuses the current round,
                // so both show the same keywords until the next call here.
                return wrap("hot_keyword_list", hot(++hotRound));
            case "discovery/list": {
                List<JsonObject> hot = new ArrayList<>(newest);
                sortDesc(hot, "read_count");
                JsonObject o = wrap("hot_article_list", items(page(hot, p), me));
                o.add("hot_keyword_list", hot(hotRound));
                // The newest test; is_choice tells the signed-in user whether it is answered.
                o.add("daily_test", test(tests.values().iterator().next(), me));
                return o;
            }
            case "dailytest/list": {
                JsonArray list = new JsonArray();
                for (JsonObject t : page(new ArrayList<>(tests.values()), p)) {
                    list.add(test(t, me));
                }
                return wrap("list", list);
            }
            case "dailytest/answer": {
                Account u = need(me);
                JsonObject t = find(tests, p, "test_id", "测试不存在");
                // The index is 0-based and must fall within choices. Answering again overwrites
                // the earlier answer.
                int index = inum(p, "test_answer_index", -1);
                if (index < 0 || index >= t.getAsJsonArray("choices").size()) {
                    throw new Fail(2001, "请选择有效的答案");
                }
                u.answers.put(intOf(t, "test_id"), index);
                JsonObject o = new JsonObject();
                o.add("id", t.get("test_id"));
                o.add("question", t.get("test_question"));
                o.add("push_at", t.get("test_push_at"));
                o.addProperty("test_answer", verdict(t, index));
                o.addProperty("test_answer_index", String.valueOf(index));
                return wrap("answer", o);
            }
            default:
                throw new Fail(1001, "接口不存在: " + path);
        }
    }

    private Account need(Account me) {
        if (me == null) {
            // Covers a missing token and one replaced by a later login or logout.
            throw new Fail(2101, EXPIRED);
        }
        return me;
    }

    private Account signIn(Account a) {
        // Signing in removes the old token, so an account has at most one valid token.
        sessions.remove(a.token);
        a.token = hex(16);
        sessions.put(a.token, a);
        return a;
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            // Two hex chars per byte: hex(16) gives 32 chars, hex(8) gives 16.
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    private static String phone(Map<String, String> p) {
        String phone = p.get("phone");
        // The phone must be 11 digits starting with 1.
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Fail(2001, "请输入正确的手机号");
        }
        return phone;
    }

    private static String password(Map<String, String> p) {
        String password = p.get("password");
        // The password must be 32 hex chars. It is stored and compared exactly as sent, so case
        // matters.
        if (password == null || !password.matches("[0-9a-fA-F]{32}")) {
            throw new Fail(2001, "密码格式不正确");
        }
        return password;
    }

    private void checkCode(String phone, String type, Map<String, String> p) {
        String code = p.get("code");
        if (code == null || code.isEmpty()) {
            throw new Fail(2001, "请输入验证码");
        }
        // A wrong code leaves the stored one in place. Only a match removes it.
        if (!code.equals(sms.get(phone + "|" + type))) {
            throw new Fail(2009, "验证码错误");
        }
        sms.remove(phone + "|" + type);
    }

    private static long num(Map<String, String> p, String key, long def) {
        String s = p.get(key);
        try {
            // A blank value gives the default. A non-number is refused with 2001.
            return s == null || s.trim().isEmpty() ? def : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            throw new Fail(2001, "参数" + key + "格式错误");
        }
    }

    private static int inum(Map<String, String> p, String key, int def) {
        long v = num(p, key, def);
        // Values outside int are refused rather than truncated: "3000000000" fails here.
        if (v != (int) v) {
            throw new Fail(2001, "参数" + key + "超出范围");
        }
        return (int) v;
    }

    private static int action(Map<String, String> p) {
        // A missing action becomes -1 and is refused.
        int action = inum(p, "action", -1);
        if (action != 0 && action != 1) {
            throw new Fail(2001, "操作类型错误");
        }
        return action;
    }

    private static JsonObject find(Map<Integer, JsonObject> map, Map<String, String> p, String key, String missing) {
        // A present but blank id falls to 0 through inum, which normally finds nothing.
        if (!p.containsKey(key)) {
            throw new Fail(2001, "缺少参数" + key);
        }
        JsonObject o = map.get(inum(p, key, 0));
        if (o == null) {
            throw new Fail(2001, missing);
        }
        return o;
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        // page is at least 1. count is clamped to 1..50 and defaults to 10.
        int page = Math.max(1, inum(p, "page", 1));
        int count = Math.max(1, Math.min(50, inum(p, "count", 10)));
        // The product is computed in long: page 2147483647 with count 50 is about 1.07e11, which
        // clamps to the size and gives an empty page.
        int from = (int) Math.min(all.size(), (page - 1L) * count);
        return all.subList(from, Math.min(all.size(), from + count));
    }

    private static int intOf(JsonObject o, String key) {
        return o.get(key).getAsInt();
    }

    private static String strOf(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            o.add(key, from.get(key));
        }
        return o;
    }

    private static void bump(JsonObject o, String key, int by) {
        // This changes the shared data object, so counts persist for the life of the server and
        // never go below 0.
        o.addProperty(key, Math.max(0, o.get(key).getAsInt() + by));
    }

    private JsonObject user(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("token", a.token);
        o.addProperty("nick", a.nick);
        o.addProperty("avatar", a.avatar);
        o.addProperty("gender", a.gender);
        o.addProperty("city", a.city);
        o.addProperty("city_name", a.cityName);
        o.addProperty("birthday", a.birthday);
        return o;
    }

    // An article as list item (AntistopBean, DecryptionBean, VideoBean, ColumnBean, ArticleResult without content).
    private JsonObject item(JsonObject a, Account me) {
        // Working on a copy keeps article_content in data for article/show and the share pages.
        JsonObject o = a.deepCopy();
        o.remove("article_content");
        o.addProperty("article_is_like", me != null && me.likes.contains(intOf(a, "article_id")) ? 1 : 0);
        // Every article's topic must exist, or this throws and the request answers code 1000.
        o.add("article_topic_name", topics.get(intOf(a, "article_topic_id")).get("topic_name"));
        return o;
    }

    private JsonArray items(List<JsonObject> list, Account me) {
        JsonArray out = new JsonArray();
        for (JsonObject a : list) {
            out.add(item(a, me));
        }
        return out;
    }

    private List<JsonObject> inTopics(Set<Integer> ids) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : newest) {
            if (ids.contains(intOf(a, "article_topic_id"))) {
                list.add(a);
            }
        }
        return list;
    }

    private static JsonObject feature(JsonObject topic, Account me) {
        JsonObject o = topic.deepCopy();
        o.addProperty("topic_is_follows", me != null && me.follows.contains(intOf(topic, "topic_id")) ? 1 : 0);
        return o;
    }

    // A home feed entry: type 3 is an article, type 2 a column block whose article_list is never empty.
    private JsonObject entry(JsonObject f, Account me) {
        // Type 3 is an article. Any other type is treated as a column.
        JsonObject o = intOf(f, "type") == 3 ? item(articles.get(intOf(f, "article_id")), me)
                : column(intOf(f, "zhuanlan_id"), strOf(f, "zhuanlan_date"), me);
        o.add("type", f.get("type"));
        o.add("push_at", f.get("push_at"));
        return o;
    }

    private JsonObject column(int id, String date, Account me) {
        for (JsonElement e : data.getAsJsonArray("columns")) {
            JsonObject c = e.getAsJsonObject();
            if (intOf(c, "zhuanlan_id") == id
                    && (date == null || date.isEmpty() || strOf(c, "zhuanlan_date").equals(date))) {
                JsonObject o = c.deepCopy();
                List<JsonObject> list = new ArrayList<>();
                long updated = 0;
                for (JsonElement a : o.getAsJsonArray("articles")) {
                    list.add(articles.get(a.getAsInt()));
                    // update_time is the latest update time of the column's articles, or 0 when it
                    // lists none.
                    updated = Math.max(updated, articles.get(a.getAsInt()).get("article_update_time").getAsLong());
                }
                o.remove("articles");
                o.addProperty("update_time", updated);
                o.addProperty("zhuanlan_article_count", list.size());
                o.add("article_list", items(list, me));
                return o;
            }
        }
        throw new Fail(2001, "专栏不存在");
    }

    private JsonArray hot(int round) {
        JsonArray all = data.getAsJsonArray("hot_keywords");
        JsonArray out = new JsonArray();
        for (int i = 0; i < Math.min(6, all.size()); i++) {
            // With 20 keywords, round 1 shows indexes 6..11 and round 3 shows 18, 19, 0, 1, 2, 3.
            // An empty list never reaches the modulo.
            out.add(all.get((round * 6 + i) % all.size()));
        }
        return out;
    }

    private static JsonObject test(JsonObject t, Account me) {
        JsonObject o = pick(t, "test_id", "test_question", "test_push_at");
        Integer chosen = me == null ? null : me.answers.get(intOf(t, "test_id"));
        // is_choice is 0 when unanswered, otherwise the chosen index plus 1: choosing index 0
        // gives 1.
        o.addProperty("is_choice", chosen == null ? 0 : chosen + 1);
        JsonArray choices = new JsonArray();
        for (JsonElement c : t.getAsJsonArray("choices")) {
            JsonObject choice = new JsonObject();
            choice.add("content", c);
            choice.addProperty("index", choices.size());
            choices.add(choice);
        }
        o.add("test_choice_list", choices);
        return o;
    }

    private static String verdict(JsonObject t, int index) {
        int right = intOf(t, "right");
        // right is a 0-based index into choices.
        String answer = t.getAsJsonArray("choices").get(right).getAsString();
        return (index == right ? "回答正确！" : "回答错误，正确答案是“" + answer + "”。") + strOf(t, "explain");
    }

    // Parts become params. A file part's bytes go in as an ISO-8859-1 string (lossless), its file name under
    // "<name>.name"; a JSON part (Retrofit sends the String token part through Gson, quoted) is unquoted.
    private static void multipart(String body, String boundary, Map<String, String> p) {
        // Splitting the ISO-8859-1 text keeps byte positions intact. The preamble and the closing
        // "--" carry no header separator and are skipped.
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part);
            // name= must lie in the part's header, and the "[; ]" prefix keeps filename= from
            // matching as a name.
            if (split < 0 || !name.find() || name.start() > split) {
                continue;
            }
            String head = part.substring(0, split);
            // The CRLF that precedes the next boundary belongs to the delimiter, not to the value.
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                p.put(name.group(1) + ".name", new String(file.group(1).getBytes(ISO), UTF8));
            } else {
                // Text parts are re-read as UTF-8 from the original bytes.
                value = new String(value.getBytes(ISO), UTF8);
                if (head.toLowerCase().contains("application/json")) {
                    // A JSON part "\"abc\"" becomes abc.
                    value = JsonParser.parseString(value).getAsString();
                }
            }
            p.put(name.group(1), value);
        }
    }

    private static void decode(String s, Map<String, String> p) throws UnsupportedEncodingException {
        for (String pair : s == null ? new String[0] : s.split("&")) {
            int eq = pair.indexOf('=');
            try {
                // Empty pairs, as from "a=1&&b=2", are skipped. A key without "=" gets "". A
                // repeated key keeps its last value.
                if (!pair.isEmpty()) {
                    // URLDecoder also turns "+" into a space.
                    p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            } catch (IllegalArgumentException e) {
                throw new Fail(2001, "参数编码错误");
            }
        }
    }

    // The share pages UrlUtils builds; null (404) for unknown ids.
    private String page(String path, Map<String, String> q) {
        // An id that is not 1 to 9 digits becomes "0", which finds nothing.
        String id = String.valueOf(q.get("id")).matches("\\d{1,9}") ? q.get("id") : "0";
        // Group 4 is the video id, and groups 2 and 3 are the test id and the answer index. The
        // whole path must match.
        Matcher m = Pattern.compile("/(article/detail|topic/list|dt/detail/(\\d{1,9})/(\\d{1,9})|article/video/(\\d{1,9}))")
                .matcher(path);
        if (!m.matches()) {
            return null;
        } else if (m.group(4) != null || m.group(1).equals("article/detail")) {
            JsonObject a = articles.get(Integer.valueOf(m.group(4) != null ? m.group(4) : id));
            // A video page needs an article of type 6. article_content is inserted as HTML, while
            // author and summary are escaped.
            if (a == null || m.group(4) != null && intOf(a, "article_content_type") != 6) {
                return null;
            }
            return html(strOf(a, "article_title"), "<p>" + esc(strOf(a, "article_author")) + "</p><p>"
                    + esc(strOf(a, "article_summary")) + "</p>" + strOf(a, "article_content"));
        } else if (m.group(2) != null) {
            JsonObject t = tests.get(Integer.valueOf(m.group(2)));
            // The regex allows only digits, so the index is never negative.
            int index = Integer.parseInt(m.group(3));
            if (t == null || index >= t.getAsJsonArray("choices").size()) {
                return null;
            }
            StringBuilder sb = new StringBuilder("<ol start=\"0\">");
            for (JsonElement c : t.getAsJsonArray("choices")) {
                sb.append("<li>").append(esc(c.getAsString())).append("</li>");
            }
            sb.append("</ol><p>").append(esc(verdict(t, index))).append("</p>");
            return html(strOf(t, "test_question"), sb.toString());
        }
        JsonObject t = topics.get(Integer.valueOf(id));
        if (t == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder("<p>" + esc(strOf(t, "topic_desc")) + "</p><ul>");
        for (JsonObject a : inTopics(Collections.singleton(intOf(t, "topic_id")))) {
            sb.append("<li><a href=\"/article/detail?id=").append(a.get("article_id")).append("\">")
                    .append(esc(strOf(a, "article_title"))).append("</a></li>");
        }
        return html(strOf(t, "topic_name"), sb.append("</ul>").toString());
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String esc(String s) {
        // & is replaced first, so the entities made by the later replaces are not escaped again:
        // "<" gives "&lt;", not "&amp;lt;".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
