// Part of the server replacement (a stand-in for the app's backend, which can't be had):
// new finds (problems reported outside any task) of the user's street.
package stubserver;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Api;
import stubserver.StubServer.Req;

class FindApi {
    static void register(Map<String, Api> m) {
        m.put("GetCheckerTaskFindDataNum", FindApi::count);
        m.put("GetCheckerTaskFindData", FindApi::list);
        m.put("AddTaskFindReport", FindApi::add);
        m.put("EditTaskFindReport", FindApi::edit);
        m.put("DeleteTaskFind", FindApi::delete);
    }

    /** Finds of the street that still wait for rectification (status 2 or 3). */
    static int problems(State st, String stcode) {
        int n = 0;
        for (JSONObject f : State.where(st.finds, "STCode", stcode)) if (f.optString("Status").matches("[23]")) n++;
        return n;
    }

    static JSONObject count(Req q) throws Exception {
        return StubServer.ok("获取成功").put("AllNum", "" + State.where(q.st.finds, "STCode", q.stcode()).size())
                .put("ProblemNum", "" + problems(q.st, q.stcode()));
    }

    static JSONObject list(Req q) throws Exception {
        State st = q.st;
        List<JSONObject> l = State.where(st.finds, "STCode", q.stcode());
        l.sort((a, b) -> b.optString("NTime").compareTo(a.optString("NTime")));
        JSONArray a = new JSONArray();
        for (JSONObject f : l) {
            String item = f.optString("TaskItemCode"), dept = State.name(st.items, "TaskItemCode", item, "DepartmentCode");
            JSONArray photos = State.urls(q.base, f.optJSONArray("photos"));
            JSONObject o = new JSONObject()
                    .put("NUserName", State.name(st.users, "UCode", f.optString("NUserCode"), "USName"))
                    .put("NVehName", State.name(st.vehicles, "VehCode", f.optString("NVehCode"), "VehName"))
                    .put("DepartmentCode", dept).put("DepartmentName", State.name(st.departments, "DepartmentCode", dept, "DepartmentName"))
                    .put("TaskItemName", State.name(st.items, "TaskItemCode", item, "TaskItemName"))
                    .put("CameraTitle", photos.length() > 0 ? photos.getString(0) : "").put("ListCamera", photos)
                    .put("ListChangeCamera", State.urls(q.base, f.optJSONArray("changePhotos")));
            for (String k : new String[] {"NCode", "NUserCode", "NVehCode", "NName", "Status", "TaskItemCode", "NAddress", "NDesc", "NTime",
                    "CTaLimitTime", "CTaCode", "CTaName", "ChangeTime", "ChangeDesc"}) o.put(k, f.optString(k, ""));
            a.put(o);
        }
        return StubServer.ok("获取成功").put("ListTaskFind", a);
    }

    /** An error message for a bad vehicle, result item, address or photo list, else null; fills photos[0]. */
    static String bad(Req q, JSONArray[] photos) {
        if (q.st.vehicle(q.stcode(), q.s("vcode")) == null) return "车辆不存在";
        if (q.s("taskitemcode").isEmpty()) return "请给出查验结果";
        if (TaskApi.badItem(q) != null) return TaskApi.badItem(q);
        if (q.s("naddress").trim().isEmpty()) return "地址不能为空";
        photos[0] = q.st.photos(q.s("cameras"));
        return photos[0] == null || photos[0].length() == 0 ? "照片不存在，请重新上传" : null;
    }

    static JSONObject add(Req q) throws Exception {
        JSONArray[] photos = new JSONArray[1];
        String err = bad(q, photos);
        if (err != null) return StubServer.fail(2, err);
        q.st.finds.add(new JSONObject().put("NCode", q.st.newCode("F")).put("STCode", q.stcode())
                .put("NUserCode", q.user.optString("UCode")).put("NVehCode", q.s("vcode")).put("NName", q.s("nname")).put("Status", "2")
                .put("TaskItemCode", q.s("taskitemcode")).put("NAddress", q.s("naddress")).put("NDesc", q.s("ndesc"))
                .put("NTime", q.st.nowText()).put("CTaLimitTime", State.TIME.format(q.st.now().plusDays(TaskApi.LIMIT_DAYS)))
                .put("lng", q.s("nlng")).put("lat", q.s("nlat")).put("photos", photos[0])
                .put("CTaCode", "").put("CTaName", "").put("ChangeTime", "").put("ChangeDesc", "").put("changePhotos", new JSONArray()));
        return StubServer.ok("添加成功");
    }

    static JSONObject theFind(Req q) {
        JSONObject f = State.find(q.st.finds, "NCode", q.s("ncode"));
        return f != null && f.optString("STCode").equals(q.stcode()) ? f : null;
    }

    static JSONObject edit(Req q) throws Exception {
        JSONObject f = theFind(q);
        if (f == null) return StubServer.fail(5, "该新发现已不存在");
        if (!f.optString("NUserCode").equals(q.user.optString("UCode"))) return StubServer.fail(2, "该项不是您的提交，只能编辑属于您的提交项");
        if (!f.optString("Status").equals("2")) return StubServer.fail(5, "该新发现状态已改变，不可编辑");
        JSONArray[] photos = new JSONArray[1];
        String err = bad(q, photos);
        if (err != null) return StubServer.fail(2, err);
        f.put("NVehCode", q.s("vcode")).put("TaskItemCode", q.s("taskitemcode")).put("NAddress", q.s("naddress"))
                .put("NDesc", q.s("ndesc")).put("photos", photos[0]);
        if (q.in.has("nname")) f.put("NName", q.s("nname"));
        return StubServer.ok("修改成功");
    }

    static JSONObject delete(Req q) throws Exception {
        JSONObject f = theFind(q);
        if (f == null) return StubServer.fail(3, "该新发现已删除");
        if (!f.optString("NUserCode").equals(q.user.optString("UCode"))) return StubServer.fail(2, "该项不是您的提交，只能删除属于您的提交项");
        if (!f.optString("Status").equals("2")) return StubServer.fail(4, "该新发现状态已改变，不可删除");
        q.st.finds.remove(f);
        return StubServer.ok("删除成功");
    }
}
