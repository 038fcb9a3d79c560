// Part of the server replacement (a stand-in for the app's backend, which can't be had):
// duty sign-in and sign-out with a vehicle, against the day and night shift times of the seed and the server clock.
package stubserver;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Api;
import stubserver.StubServer.Req;

class SignApi {
    static final String DAY = "1", NIGHT = "2";

    static void register(Map<String, Api> m) {
        m.put("GetSignInStatus", q -> status(q, StubServer.ok("获取成功")));
        m.put("GetMonthSignInData", SignApi::month);
        m.put("GetStreetVehName", SignApi::vehicles);
        m.put("GetStreetVehStatus", SignApi::vehicleStatus);
        m.put("SignInVehicle", q -> signIn(q, "0"));
        m.put("SignInVehicleAdvance", q -> signIn(q, "1"));
        m.put("SignInVehicleBeLate", q -> signIn(q, "2"));
        m.put("SignOutVehicle", q -> signOut(q, "0"));
        m.put("SignOutVehicleAdvance", q -> signOut(q, "1"));
        m.put("SignOutVehicleBeLate", q -> signOut(q, "2"));
        m.put("SignChangeVehicle", SignApi::change);
    }

    static JSONObject status(Req q, JSONObject out) throws Exception {
        JSONObject r = q.st.openSign(q.user.optString("UCode"));
        String v = r == null ? "" : r.optString("VehCode");
        return out.put("SignStatus", r == null ? "0" : "1").put("StCode", q.stcode()).put("VehCode", v)
                .put("VehName", State.name(q.st.vehicles, "VehCode", v, "VehName"));
    }

    static JSONObject vehicles(Req q) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject v : State.where(q.st.vehicles, "STCode", q.stcode()))
            a.put(new JSONObject().put("VehCode", v.optString("VehCode")).put("VehName", v.optString("VehName")));
        return StubServer.ok("获取成功").put("ListVehName", a);
    }

    static JSONObject vehicleStatus(Req q) throws Exception {
        JSONObject v = q.st.vehicle(q.stcode(), q.s("vcode"));
        return v == null ? StubServer.fail(2, "车辆不存在") : StubServer.ok("获取成功").put("VehStatus", v.optString("online"));
    }

    /** The calendar of a month: 0 this month, 1 the month before, by shift start date. */
    static JSONObject month(Req q) throws Exception {
        int back = q.in.optInt("month", -1);
        if (back != 0 && back != 1) return StubServer.fail(2, "月份参数错误");
        YearMonth ym = YearMonth.from(q.st.now()).minusMonths(back);
        JSONArray a = new JSONArray();
        for (int d = 1; d <= ym.lengthOfMonth(); d++) {
            String day = ym.atDay(d).toString();
            int type = 0, abnormal = 0;
            for (JSONObject r : State.where(q.st.signs, "UCode", q.user.optString("UCode"))) {
                if (!r.optString("ShiftStart").startsWith(day)) continue;
                type |= r.optString("Shift").equals(DAY) ? 1 : 2;
                if (!r.optString("InKind", "0").equals("0") || !r.optString("OutKind", "").matches("0?")) abnormal = 1;
            }
            a.put(new JSONObject().put("Day", "" + d).put("Week", "" + ym.atDay(d).getDayOfWeek().getValue() % 7)
                    .put("SignType", "" + type).put("SignStatus", "" + abnormal));
        }
        return StubServer.ok("获取成功").put("MonthTime", String.format("%d年%02d月", ym.getYear(), ym.getMonthValue())).put("ListDaySign", a);
    }

    static LocalTime time(State st, String key) { return LocalTime.parse(st.shifts.optString(key)); }

    static long window(State st) { return Long.parseLong(st.shifts.optString("windowMinutes", "30")); }

    /** The occurrence of the start time nearest to t. */
    static LocalDateTime nearest(LocalDateTime t, LocalTime start) {
        LocalDateTime best = null;
        for (int d = -1; d <= 1; d++) {
            LocalDateTime c = LocalDate.from(t).plusDays(d).atTime(start);
            if (best == null || Math.abs(Duration.between(c, t).toMinutes()) < Math.abs(Duration.between(best, t).toMinutes())) best = c;
        }
        return best;
    }

    /** A vehicle error for sign-in and change of vehicle, or null. */
    static JSONObject badVehicle(Req q) throws Exception {
        JSONObject v = q.st.vehicle(q.stcode(), q.s("vcode"));
        if (v == null) return StubServer.fail(2, "车辆不存在");
        // Online status is only the seed's online value, which none of these calls changes, so
        // each vehicle keeps its seeded status.
        return v.optString("online").equals("1") ? null : StubServer.fail(7, "当前车辆不在线，无法签到");
    }

    /** kind 0 normal (answers 9-12 outside the window), 1 early, 2 late (with a reason). */
    static JSONObject signIn(Req q, String kind) throws Exception {
        if (q.st.openSign(q.user.optString("UCode")) != null) return StubServer.fail(8, "您已签到，请先下班打卡");
        JSONObject bad = badVehicle(q);
        if (bad != null) return bad;
        if (!kind.equals("0") && q.s("reason").trim().isEmpty()) return StubServer.fail(2, "请填写原因");
        LocalDateTime now = q.st.now(), day = nearest(now, time(q.st, "dayStart")), night = nearest(now, time(q.st, "nightStart"));
        boolean isDay = Math.abs(Duration.between(day, now).toMinutes()) <= Math.abs(Duration.between(night, now).toMinutes());
        LocalDateTime start = isDay ? day : night;
        long late = Duration.between(start, now).toMinutes();
        if (kind.equals("0") && Math.abs(late) > window(q.st))
            return StubServer.fail((isDay ? 9 : 11) + (late > 0 ? 1 : 0), late > 0 ? "晚于标准上班时间" : "早于标准上班时间");
        q.st.signs.add(new JSONObject().put("UCode", q.user.optString("UCode")).put("VehCode", q.s("vcode"))
                .put("Shift", isDay ? DAY : NIGHT).put("ShiftStart", State.TIME.format(start)).put("InTime", State.TIME.format(now))
                .put("InKind", kind).put("InReason", q.s("reason")).put("lng", q.s("lng")).put("lat", q.s("lat"))
                .put("OutTime", "").put("OutKind", ""));
        return status(q, StubServer.ok("签到成功"));
    }

    /** kind 0 normal (answers 3-6 outside the window around the shift's end), 1 early, 2 late (with a reason). */
    static JSONObject signOut(Req q, String kind) throws Exception {
        JSONObject r = q.st.openSign(q.user.optString("UCode"));
        if (r == null) return StubServer.fail(8, "您当前未签到");
        if (!kind.equals("0") && q.s("reason").trim().isEmpty()) return StubServer.fail(2, "请填写原因");
        boolean isDay = r.optString("Shift").equals(DAY);
        LocalDateTime now = q.st.now(), start = LocalDateTime.parse(r.optString("ShiftStart"), State.TIME);
        long length = Duration.between(time(q.st, isDay ? "dayStart" : "nightStart"), time(q.st, isDay ? "dayEnd" : "nightEnd")).toMinutes();
        long late = Duration.between(start.plusMinutes(length > 0 ? length : length + 24 * 60), now).toMinutes();
        if (kind.equals("0") && Math.abs(late) > window(q.st))
            return StubServer.fail((isDay ? 3 : 5) + (late > 0 ? 1 : 0), late > 0 ? "晚于标准下班时间" : "早于标准下班时间");
        r.put("OutTime", State.TIME.format(now)).put("OutKind", kind).put("OutReason", q.s("reason"));
        return StubServer.ok("下班打卡成功");
    }

    static JSONObject change(Req q) throws Exception {
        JSONObject r = q.st.openSign(q.user.optString("UCode"));
        if (r == null) return StubServer.fail(8, "您当前未签到");
        if (r.optString("VehCode").equals(q.s("vcode"))) return StubServer.fail(2, "已签到该车辆");
        if (q.s("reason").trim().isEmpty()) return StubServer.fail(2, "请填写换车原因");
        JSONObject bad = badVehicle(q);
        if (bad != null) return bad;
        r.put("VehCode", q.s("vcode")).put("ChangeReason", q.s("reason")).put("ChangeTime", q.st.nowText());
        return status(q, StubServer.ok("换车成功"));
    }
}
