// Part of the server replacement (a stand-in for the app's backend, which can't be had):
// HTTP transport, routing, photo upload and file serving. Main class; optional argument: the port.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer {
    interface Api {
        JSONObject call(Req q) throws Exception;
    }

    /** One JSON request: its body, the signed-in user (null for the calls without a password) and the base URL. */
    static class Req {
        final State st;
        final JSONObject in;
        final String base;
        JSONObject user;

        Req(State st, JSONObject in, String base) {
            this.st = st;
            this.in = in;
            this.base = base;
        }

        String s(String key) { return in.optString(key, ""); }

        String stcode() { return user.optString("STCode"); }
    }

    static final Set<String> NO_PASSWORD = Set.of("SmsCodeRetrievePwd", "RetrievePwdByPhone");
    static final Map<String, String[]> ALWAYS = Map.of(
            "GetMileageInfo", new String[] {"DayMileage", "WeekMileage", "MonthMileage"},
            "GetFinishTaskInfoAllVeh", new String[] {"TotalTaskNum", "FinishTaskNum", "FindProblemNum", "CompletionRate"});

    private final State state = new State();
    private final Map<String, Api> apis = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stubserver");
        t.setDaemon(true);
        return t;
    });

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    private StubServer(int port) throws IOException {
        state.reset();
        AccountApi.register(apis);
        TaskApi.register(apis);
        FindApi.register(apis);
        SignApi.register(apis);
        EarthApi.register(apis);
        // Binds to the loopback address only, so unlike a deployed backend it answers only clients
        // on the same machine.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() { return http.getAddress().getPort(); }

    public State state() { return state; }

    /** Back to the seed data, with no uploads or SMS codes, and the system clock. */
    public void reset() { state.reset(); }

    public void setClock(Clock c) { state.setClock(c); }

    public void setNow(LocalDateTime t) { state.setNow(t); }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18081);
        System.out.println("stub server on http://127.0.0.1:" + s.port() + "/");
        Thread.currentThread().join();
    }

    static JSONObject ok(String msg) throws Exception {
        return new JSONObject().put("RCode", "0").put("RMsg", msg);
    }

    static JSONObject fail(int code, String msg) throws Exception {
        return new JSONObject().put("RCode", String.valueOf(code)).put("RMsg", msg);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1:" + port() : host) + "/";
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/app/Service.svc/") && "POST".equals(ex.getRequestMethod())) {
                String name = path.substring("/app/Service.svc/".length());
                Api api = apis.get(name);
                if (api == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                    return;
                }
                JSONObject out;
                synchronized (state) {
                    out = call(name, api, new String(body, StandardCharsets.UTF_8), base);
                }
                for (String k : ALWAYS.getOrDefault(name, new String[0])) if (!out.has(k)) out.put(k, "");
                sendJson(ex, out);
            } else if (path.equals("/app/UploadCamera") && "POST".equals(ex.getRequestMethod())) {
                sendJson(ex, upload(ex.getRequestHeaders().getFirst("Content-Type"), body));
            } else {
                byte[] f;
                synchronized (state) {
                    f = state.files.get(path.substring(1));
                }
                if (f == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", f);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        }
    }

    private JSONObject call(String name, Api api, String body, String base) throws Exception {
        JSONObject in;
        try {
            in = new JSONObject(body);
        } catch (Exception e) {
            return fail(2, "请求参数错误");
        }
        Req q = new Req(state, in, base);
        if (!NO_PASSWORD.contains(name)) {
            JSONObject u = state.user(q.s("username"));
            if (u == null || !u.optString("password").equals(q.s("userpass"))) return fail(1, "用户名或密码错误");
            q.user = u;
            if (in.has("stcode") && !q.s("stcode").equals(q.stcode())) return fail(2, "街道编号错误");
        }
        return api.call(q);
    }

    private JSONObject upload(String type, byte[] body) throws Exception {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (!m.find()) return fail(2, "请求格式错误");
        byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int i = indexOf(body, delim, 0);
        while (i >= 0) {
            int head = indexOf(body, blank, i);
            int next = head < 0 ? -1 : indexOf(body, delim, head + 4);
            if (next < 0) break;
            String h = new String(body, i, head - i, StandardCharsets.UTF_8);
            if (h.matches("(?is).*content-disposition:[^\r\n]*\\bname=\"?file\"?[;\r\n\\s].*")) {
                byte[] data = Arrays.copyOfRange(body, head + 4, next - 2);
                if (data.length == 0) return fail(2, "上传文件为空");
                String ext = h.toLowerCase().matches("(?s).*filename=\"[^\"]*\\.png\".*") ? ".png" : ".jpg";
                String path = "upload/" + UUID.randomUUID().toString().replace("-", "") + ext;
                synchronized (state) {
                    state.files.put(path, data);
                }
                return ok("上传成功").put("Path", path);
            }
            i = next;
        }
        return fail(2, "未找到上传文件");
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        in.transferTo(o);
        return o.toByteArray();
    }

    private static void sendJson(HttpExchange ex, JSONObject out) throws Exception {
        if (!out.has("RMsg")) throw new IllegalStateException("no RMsg");
        StringBuilder b = new StringBuilder();
        for (char c : clean(out).toString().toCharArray()) {
            if (c < 128) b.append(c);
            else b.append(String.format("\\u%04x", (int) c));
        }
        send(ex, 200, "application/json; charset=utf-8", b.toString().getBytes(StandardCharsets.US_ASCII));
    }

    /** Rewrites strings the client's un-escaping would break: no quote or backslash, no leading '{' or trailing '}'. */
    private static Object clean(Object v) throws Exception {
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                o.put(k, clean(o.get(k)));
            }
        } else if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            for (int i = 0; i < a.length(); i++) a.put(i, clean(a.get(i)));
        } else if (v instanceof String) {
            String s = ((String) v).replace('"', '\'').replace('\\', '/');
            if (s.startsWith("{")) s = "(" + s.substring(1);
            if (s.endsWith("}")) s = s.substring(0, s.length() - 1) + ")";
            return s;
        }
        return v;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(data);
        }
    }

    /** A small solid-colour RGB PNG. */
    static byte[] png(int w, int h, int rgb) {
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, p = 0; y < h; y++) {
            raw[p++] = 0;
            for (int x = 0; x < w; x++) {
                raw[p++] = (byte) (rgb >> 16);
                raw[p++] = (byte) (rgb >> 8);
                raw[p++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] z = new byte[raw.length + 64];
        int n = d.deflate(z);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(o, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(o, "IDAT", Arrays.copyOf(z, n));
        chunk(o, "IEND", new byte[0]);
        return o.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream o, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        o.writeBytes(t);
        o.writeBytes(data);
        o.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
