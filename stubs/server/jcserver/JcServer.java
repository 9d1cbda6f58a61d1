/*
 * A stand-in for the app's "jc" backend, which can't be had here (see API.md in the shared project notes).
 * It holds its data in memory, loaded at start (and on reset) from stubs/server/data.json, and
 * computes every answer from that data and from earlier writes. It is also the SMS gateway:
 * codes are printed as "SMS to PHONE: CODE" and kept for code(phone).
 * The app reaches it through the JVM proxy setting (http.proxyHost/http.proxyPort), so requests
 * arrive with absolute URIs; they are served by path, whatever the host.
 */
package jcserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JcServer {

    private static final String JSON_TYPE = "application/json; charset=utf-8";

    /** An answer: status, content type and body. */
    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, JSONObject o) {
            return new Reply(status, JSON_TYPE, o.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A stored upload: its bytes and content type. */
    private static final class Upload {
        final byte[] bytes;
        final String type;

        Upload(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Random random = new Random();
    private JSONObject data;
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, Upload> uploads = new HashMap<String, Upload>();
    private int uploadCount;

    private JcServer(int port) throws IOException {
        data = load();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
    }

    public static JcServer start(int port) {
        try {
            JcServer s = new JcServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new RuntimeException("cannot start the jc stand-in on port " + port, e);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public synchronized void reset() {
        data = load();
        codes.clear();
        uploads.clear();
        uploadCount = 0;
    }

    public synchronized String code(String phone) {
        return codes.get(phone);
    }

    public synchronized JSONObject data() {
        return data;
    }

    public static void main(String[] args) {
        int port = Integer.getInteger("http.proxyPort", 18080);
        start(port);
        System.out.println("jc stand-in listening on 127.0.0.1:" + port + " (use it as the HTTP proxy)");
    }

    private static JSONObject load() {
        try {
            byte[] b = Files.readAllBytes(new File("stubs/server/data.json").toPath());
            return new JSONObject(new String(b, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException("cannot read stubs/server/data.json", e);
        } catch (JSONException e) {
            throw new RuntimeException("bad stubs/server/data.json", e);
        }
    }

    // ---- HTTP plumbing ----

    private void serve(HttpExchange ex) throws IOException {
        Reply r;
        try {
            URI uri = ex.getRequestURI();
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) {
                host = uri.getAuthority() != null ? uri.getAuthority() : "127.0.0.1:" + http.getAddress().getPort();
            }
            Map<String, String> params = new HashMap<String, String>();
            parseForm(uri.getRawQuery(), params);
            boolean multipart = type != null && type.toLowerCase().startsWith("multipart/form-data");
            if (!multipart) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            r = dispatch(uri.getPath(), params, multipart ? type : null, body, host);
        } catch (Exception e) {
            r = Reply.json(500, fail());
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(r.body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    // ---- the API ----

    private synchronized Reply dispatch(String path, Map<String, String> p, String multipartType, byte[] body,
                                        String host) throws JSONException {
        if (path.equals("/jc/jc/jx/list")) {
            return page(filter(data.getJSONArray("schools"), "city", p.get("area")), p,
                    "id", "name", "jxPicture", "tgRate", "jxPlStar", "address");
        }
        if (path.equals("/jc/jc/jx/view/app")) {
            JSONObject s = byId(data.getJSONArray("schools"), p.get("id"));
            if (s == null) {
                return json(fail());
            }
            JSONArray evals = newestFirst(s.getJSONArray("evals"));
            return json(ok().put("rows", pick(s, "id", "name", "jxPlStar", "address", "jxPicture", "contactsPhone", "description"))
                    .put("evalCount", evals.length()).put("cers", s.getJSONArray("cers"))
                    .put("pictures", s.getJSONArray("pictures")).put("evals", evals));
        }
        if (path.equals("/jc/jc/jx/eval/app/all/eval") || path.equals("/jc/jc/eval/app/all/eval")) {
            String list = path.startsWith("/jc/jc/jx/") ? "schools" : "coaches";
            JSONObject o = byId(data.getJSONArray(list), p.get("id"));
            if (o == null) {
                return json(fail());
            }
            return page(newestFirst(o.getJSONArray("evals")), p, "id", "evalUser", "description", "evalDate");
        }
        if (path.equals("/jc/jc/coach/list")) {
            return page(filter(data.getJSONArray("coaches"), "city", p.get("JL_AREA")), p,
                    "id", "name", "picture", "tgTwoRate", "tgThreeRate", "maxXy", "jx");
        }
        if (path.equals("/jc/jc/coach/app/view")) {
            JSONObject c = byId(data.getJSONArray("coaches"), p.get("id"));
            if (c == null) {
                return json(fail());
            }
            JSONArray evals = newestFirst(c.getJSONArray("evals"));
            return json(ok().put("coachMessage", pick(c, "id", "name", "tgTwoRate", "tgThreeRate", "maxXy", "jx", "jxId",
                    "price", "phone", "picture"))
                    .put("coachEval", evals).put("coachEvalSize", evals.length())
                    .put("coachAddress", c.getJSONArray("coachAddress")));
        }
        if (path.equals("/jc/jc/jk/list")) {
            return page(data.getJSONArray("articles"), p, "id", "name", "thumbnail");
        }
        if (path.equals("/jc/jc/jk/app/view")) {
            JSONObject a = byId(data.getJSONArray("articles"), p.get("id"));
            if (a == null) {
                return json(fail());
            }
            return json(ok().put("jkMessage", pick(a, "id", "name", "description")));
        }
        if (path.startsWith("/jc/jc/jcmessage/list/")) {
            String phone = tail(path, "/jc/jc/jcmessage/list/");
            if (user(phone) == null) {
                return json(fail());
            }
            JSONArray mine = new JSONArray();
            JSONArray all = data.getJSONArray("messages");
            for (int i = 0; i < all.length(); i++) {
                if (phone.equals(all.getJSONObject(i).optString("phone"))) {
                    mine.put(all.getJSONObject(i));
                }
            }
            return page(sortDesc(mine, "messageDate"), p, "message", "messageDate");
        }
        if (path.equals("/jc/jc/jc/user/ext/mysign")) {
            JSONObject u = user(p.get("username"));
            if (u == null || u.isNull("signup")) {
                return json(fail());
            }
            return json(ok().put("rows", u.getJSONObject("signup")));
        }
        if (path.equals("/jc/code/set/password") || path.equals("/jc/code/regist")) {
            String phone = p.get("phone");
            boolean known = user(phone) != null;
            boolean forPassword = path.endsWith("/password");
            if (phone == null || phone.isEmpty() || known != forPassword) {
                return json(fail());
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            System.out.println("SMS to " + phone + ": " + code);
            return json(ok());
        }
        if (path.startsWith("/jc/sf/user/password/edit/")) {
            JSONObject u = user(tail(path, "/jc/sf/user/password/edit/"));
            if (u == null || !codeMatches(u.getString("phone"), p.get("code")) || empty(p.get("password"))) {
                return json(fail());
            }
            u.put("password", p.get("password"));
            return json(ok());
        }
        if (path.startsWith("/jc/sf/user/regist/")) {
            String phone = tail(path, "/jc/sf/user/regist/");
            if (phone.isEmpty() || user(phone) != null || !codeMatches(phone, p.get("code")) || empty(p.get("password"))) {
                return json(fail());
            }
            data.getJSONArray("users").put(new JSONObject().put("phone", phone).put("password", p.get("password"))
                    .put("name", JSONObject.NULL).put("picture", JSONObject.NULL).put("signFlag", "0")
                    .put("referrer", JSONObject.NULL).put("payment", "0.00").put("signup", JSONObject.NULL));
            return json(ok());
        }
        if (path.equals("/jc/sf/user/app/login")) {
            JSONObject u = user(p.get("username"));
            if (u == null || !u.getString("password").equals(p.get("password"))) {
                return json(fail());
            }
            return json(ok().put("name", u.get("name")).put("phone", u.get("phone")).put("picture", u.get("picture"))
                    .put("signFlag", u.get("signFlag")));
        }
        if (path.equals("/jc/sf/user/app/update")) {
            JSONObject u = user(p.get("username"));
            if (u == null) {
                return json(fail());
            }
            if (multipartType == null) {
                if (empty(p.get("name"))) {
                    return json(fail());
                }
                u.put("name", p.get("name"));
                return json(ok().put("name", u.get("name")));
            }
            Upload up = filePart(multipartType, body, "picturePath");
            if (up == null) {
                return json(fail());
            }
            String file = "head_" + u.getString("phone") + "_" + (++uploadCount) + extension(up.type);
            uploads.put(file, up);
            String url = "http://" + host + "/jc/upload/" + file;
            u.put("picture", url);
            return json(ok().put("picture", url));
        }
        if (path.startsWith("/jc/upload/")) {
            Upload up = uploads.get(tail(path, "/jc/upload/"));
            if (up == null) {
                return Reply.json(404, fail());
            }
            return new Reply(200, up.type, up.bytes);
        }
        if (path.startsWith("/jc/sf/user/signup/")) {
            JSONObject u = user(tail(path, "/jc/sf/user/signup/"));
            JSONObject s = byId(data.getJSONArray("schools"), p.get("jxId"));
            if (u == null || s == null || !u.isNull("signup") || !"0".equals(u.optString("signFlag"))
                    || s.getJSONArray("cers").length() == 0) {
                return json(fail());
            }
            JSONObject cer = s.getJSONArray("cers").getJSONObject(0);
            BigDecimal red = new BigDecimal(s.getString("redPaper"));
            BigDecimal surplus = new BigDecimal(cer.getString("jxCerPrice")).subtract(red).setScale(2, RoundingMode.HALF_UP);
            u.put("signup", new JSONObject().put("jx", s.get("name")).put("jxId", s.get("id"))
                    .put("jxCer", cer.get("jxCerName")).put("shellout", "0.00").put("redPaper", s.getString("redPaper"))
                    .put("surplus", surplus.toPlainString()).put("signEval", 0));
            u.put("signFlag", "1");
            return json(ok().put("redPaper", s.getString("redPaper")));
        }
        if (path.equals("/jc/jc/jx/eval/app/add")) {
            JSONObject u = user(p.get("username"));
            JSONObject s = byId(data.getJSONArray("schools"), p.get("id"));
            JSONObject su = u == null ? null : u.optJSONObject("signup");
            if (s == null || su == null || !su.optString("jxId").equals(s.optString("id"))
                    || su.optInt("signEval") != 0 || empty(p.get("description"))) {
                return json(fail());
            }
            s.getJSONArray("evals").put(new JSONObject().put("id", nextEvalId()).put("evalUser", u.get("name"))
                    .put("description", p.get("description")).put("evalDate", LocalDate.now().toString()));
            su.put("signEval", 1);
            return json(ok());
        }
        if (path.startsWith("/jc/sf/user/student/list/")) {
            String phone = tail(path, "/jc/sf/user/student/list/");
            if (user(phone) == null) {
                return json(fail());
            }
            JSONArray rows = new JSONArray();
            JSONArray users = data.getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject s = users.getJSONObject(i);
                if (phone.equals(s.optString("referrer"))) {
                    String flag = s.optString("signFlag");
                    String cond = "2".equals(flag) ? "ag" : "1".equals(flag) ? "aa" : "na";
                    rows.put(pick(s, "name", "phone", "payment", "picture").put("condition", cond));
                }
            }
            return json(ok().put("rows", rows));
        }
        return Reply.json(404, fail());
    }

    // ---- helpers ----

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("success", true);
    }

    private static Reply json(JSONObject o) {
        return Reply.json(200, o);
    }

    private static JSONObject fail() {
        try {
            return new JSONObject().put("success", false);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String tail(String path, String prefix) {
        return path.substring(prefix.length());
    }

    private boolean codeMatches(String phone, String code) {
        return code != null && code.equals(codes.get(phone));
    }

    private JSONObject user(String phone) throws JSONException {
        if (phone == null) {
            return null;
        }
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (phone.equals(users.getJSONObject(i).optString("phone"))) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject byId(JSONArray list, String id) throws JSONException {
        if (id == null) {
            return null;
        }
        for (int i = 0; i < list.length(); i++) {
            if (id.equals(list.getJSONObject(i).optString("id"))) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /** Items whose field contains the text; all when the text is empty. */
    private static JSONArray filter(JSONArray list, String field, String text) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            if (empty(text) || list.getJSONObject(i).optString(field).contains(text.trim())) {
                out.put(list.getJSONObject(i));
            }
        }
        return out;
    }

    /** One page of the list with only the named fields; total is the number of pages (at least 1). */
    private static Reply page(JSONArray list, Map<String, String> p, String... fields) throws JSONException {
        int page = Math.max(1, number(p.get("page"), 1));
        int rows = Math.max(1, number(p.get("rows"), 10));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * rows; i < Math.min(list.length(), page * rows); i++) {
            out.put(pick(list.getJSONObject(i), fields));
        }
        int pages = Math.max(1, (list.length() + rows - 1) / rows);
        return json(ok().put("rows", out).put("total", pages).put("records", list.length()));
    }

    private static int number(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static JSONObject pick(JSONObject o, String... fields) throws JSONException {
        JSONObject out = new JSONObject();
        for (String f : fields) {
            out.put(f, o.has(f) ? o.get(f) : JSONObject.NULL);
        }
        return out;
    }

    private static JSONArray newestFirst(JSONArray evals) throws JSONException {
        return sortDesc(evals, "evalDate");
    }

    /** Sorted by the field, descending; among equal values the later-inserted first. */
    private static JSONArray sortDesc(JSONArray list, final String field) throws JSONException {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (int i = list.length() - 1; i >= 0; i--) {
            items.add(list.getJSONObject(i));
        }
        Collections.sort(items, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optString(field).compareTo(a.optString(field));
            }
        });
        return new JSONArray(items);
    }

    private int nextEvalId() throws JSONException {
        int max = 0;
        for (String list : new String[] {"schools", "coaches"}) {
            JSONArray a = data.getJSONArray(list);
            for (int i = 0; i < a.length(); i++) {
                JSONArray evals = a.getJSONObject(i).getJSONArray("evals");
                for (int j = 0; j < evals.length(); j++) {
                    max = Math.max(max, evals.getJSONObject(j).optInt("id"));
                }
            }
        }
        return max + 1;
    }

    private static String extension(String type) {
        String t = type.toLowerCase();
        return t.contains("png") ? ".png" : t.contains("gif") ? ".gif" : t.contains("webp") ? ".webp" : ".jpg";
    }

    /** The named file part of a multipart/form-data body, or null. */
    private static Upload filePart(String contentType, byte[] body, String name) {
        String boundary = null;
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) {
                boundary = part.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return null;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            int next = indexOf(body, delim, start);
            if (next < 0) {
                return null;
            }
            int h = indexOf(body, headEnd, start);
            if (h >= 0 && h < next) {
                String headers = new String(body, start, h - start, StandardCharsets.UTF_8);
                if (headers.contains("name=\"" + name + "\"")) {
                    int end = next - 2; // the CRLF before the delimiter
                    byte[] bytes = new byte[Math.max(0, end - (h + 4))];
                    System.arraycopy(body, h + 4, bytes, 0, bytes.length);
                    String type = "image/jpeg";
                    for (String line : headers.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) {
                            type = line.substring("content-type:".length()).trim();
                        }
                    }
                    return bytes.length == 0 ? null : new Upload(bytes, type);
                }
            }
            at = next;
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
