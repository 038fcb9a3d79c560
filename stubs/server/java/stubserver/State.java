// Part of the server replacement (a stand-in for the app's backend, which can't be had):
// the in-memory data, loaded from stubs/server/seed.json, and the server clock.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class State {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public List<JSONObject> streets, users, vehicles, departments, items, tasks, taskTypes, records, finds, poiTypes, pois, signs;
    public JSONObject version, shifts;
    /** Stored files (uploads, seed photos, icons), keyed by their path relative to ImageUrl. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Pending SMS codes by user name: {code, expiry time}. */
    public final Map<String, String[]> smsCodes = new HashMap<>();
    public String lastSms;
    private Clock clock = Clock.systemDefaultZone();
    private int seq;

    public synchronized void reset() {
        try {
            String path = System.getProperty("stubserver.seed", "stubs/server/seed.json");
            JSONObject s = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            streets = rows(s, "streets"); users = rows(s, "users"); vehicles = rows(s, "vehicles");
            departments = rows(s, "departments"); items = rows(s, "items"); tasks = rows(s, "tasks");
            taskTypes = rows(s, "taskTypes"); records = rows(s, "records"); finds = rows(s, "finds");
            poiTypes = rows(s, "poiTypes"); pois = rows(s, "pois"); signs = rows(s, "signs");
            version = s.getJSONObject("version");
            shifts = s.getJSONObject("shifts");
        } catch (Exception e) {
            throw new IllegalStateException("seed not loaded: " + e, e);
        }
        files.clear();
        smsCodes.clear();
        lastSms = null;
        clock = Clock.systemDefaultZone();
        seq = 1000;
        for (JSONObject r : concat(records, finds)) {
            for (String k : new String[] {"photos", "changePhotos"}) {
                JSONArray a = r.optJSONArray(k);
                for (int i = 0; a != null && i < a.length(); i++) files.put(a.optString(i), StubServer.png(8, 8, a.optString(i).hashCode() & 0xffffff));
            }
        }
        for (JSONObject t : poiTypes) files.put(t.optString("icon"), StubServer.png(24, 24, Integer.parseInt(t.optString("color"), 16)));
    }

    private static List<JSONObject> rows(JSONObject s, String key) {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = s.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.optJSONObject(i));
        return l;
    }

    private static List<JSONObject> concat(List<JSONObject> a, List<JSONObject> b) {
        List<JSONObject> l = new ArrayList<>(a);
        l.addAll(b);
        return l;
    }

    public synchronized void setClock(Clock c) { clock = c; }

    public synchronized void setNow(LocalDateTime t) { clock = Clock.fixed(t.atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault()); }

    public synchronized LocalDateTime now() { return LocalDateTime.now(clock); }

    String nowText() { return TIME.format(now()); }

    synchronized String newCode(String prefix) { return prefix + (++seq); }

    /** First row of the table whose key equals the value, or null. */
    public static JSONObject find(List<JSONObject> t, String key, String val) {
        for (JSONObject o : t) if (o.optString(key, "").equals(val)) return o;
        return null;
    }

    public static List<JSONObject> where(List<JSONObject> t, String key, String val) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : t) if (o.optString(key, "").equals(val)) l.add(o);
        return l;
    }

    /** The field of the row found by key, or "" when there is no such row. */
    static String name(List<JSONObject> t, String key, String val, String field) {
        JSONObject o = val.isEmpty() ? null : find(t, key, val);
        return o == null ? "" : o.optString(field, "");
    }

    public JSONObject user(String username) { return find(users, "username", username); }

    /** The user's open sign record (signed in, not yet out), or null. */
    public JSONObject openSign(String ucode) {
        for (JSONObject r : where(signs, "UCode", ucode)) if (r.optString("OutTime", "").isEmpty()) return r;
        return null;
    }

    /** The vehicle of the street, or null. */
    JSONObject vehicle(String stcode, String vcode) {
        JSONObject v = find(vehicles, "VehCode", vcode);
        return v != null && v.optString("STCode").equals(stcode) ? v : null;
    }

    /** The comma-joined upload paths as an array, or null when one of them was never uploaded. */
    JSONArray photos(String cameras) {
        JSONArray a = new JSONArray();
        for (String p : cameras.split(",")) {
            if (p.trim().isEmpty()) continue;
            if (!files.containsKey(p.trim())) return null;
            a.put(p.trim());
        }
        return a;
    }

    /** Stored paths as absolute URLs under the base the server was reached at. */
    static JSONArray urls(String base, JSONArray paths) {
        JSONArray a = new JSONArray();
        for (int i = 0; paths != null && i < paths.length(); i++) a.put(base + paths.optString(i));
        return a;
    }
}
