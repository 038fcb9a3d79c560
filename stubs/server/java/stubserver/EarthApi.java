// Part of the server replacement (a stand-in for the app's backend, which can't be had):
// map points of interest, vehicle mileage and the street's task totals.
package stubserver;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Api;
import stubserver.StubServer.Req;

class EarthApi {
    static void register(Map<String, Api> m) {
        m.put("GetEarthPOIType", EarthApi::poiTypes);
        m.put("GetEarthPOI", EarthApi::pois);
        m.put("GetMileageInfo", EarthApi::mileage);
        m.put("GetFinishTaskInfoAllVeh", EarthApi::totals);
    }

    static JSONObject poiTypes(Req q) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject t : q.st.poiTypes)
            a.put(new JSONObject().put("PTCode", t.optString("PTCode")).put("PTName", t.optString("PTName"))
                    .put("PTOrder", t.optString("PTOrder")).put("PTIcon", q.base + t.optString("icon")));
        return StubServer.ok("获取成功").put("ListEarthPOIType", a);
    }

    static JSONObject pois(Req q) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject p : State.where(q.st.pois, "STCode", q.stcode())) {
            // In this stub, Pic and PicSmall are always empty strings, whatever the point of
            // interest.
            JSONObject o = new JSONObject().put("Pic", "").put("PicSmall", "");
            for (String k : new String[] {"PCode", "PTCode", "PName", "PCMCode", "PAddress", "PLng", "PLat", "PTel", "PPhone"}) o.put(k, p.optString(k, ""));
            a.put(o);
        }
        return StubServer.ok("获取成功").put("ListEarthPOI", a);
    }

    static JSONObject mileage(Req q) throws Exception {
        JSONObject v = q.st.vehicle(q.stcode(), q.s("vcode"));
        if (v == null) return StubServer.fail(2, "车辆不存在");
        return StubServer.ok("获取成功").put("DayMileage", v.optString("DayMileage"))
                .put("WeekMileage", v.optString("WeekMileage")).put("MonthMileage", v.optString("MonthMileage"));
    }

    /** Over the street's tasks: all records, finished records, open problems (records and finds), and the finished share. */
    static JSONObject totals(Req q) throws Exception {
        int[] sum = new int[3];
        for (JSONObject t : State.where(q.st.tasks, "STCode", q.stcode())) {
            int[] c = TaskApi.counts(q.st, t);
            for (int i = 0; i < 3; i++) sum[i] += c[i];
        }
        return StubServer.ok("获取成功").put("TotalTaskNum", "" + sum[0]).put("FinishTaskNum", "" + sum[1])
                .put("FindProblemNum", "" + (sum[2] + FindApi.problems(q.st, q.stcode())))
                .put("CompletionRate", (sum[0] == 0 ? 0 : sum[1] * 100 / sum[0]) + "%");
    }
}
