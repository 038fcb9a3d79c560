// Part of the server replacement (a stand-in for the app's backend, which can't be had):
// tasks, their check points and finished records, departments and their result items.
package stubserver;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Api;
import stubserver.StubServer.Req;

class TaskApi {
    static final int LIMIT_DAYS = 3;

    static void register(Map<String, Api> m) {
        m.put("GetStreetAllTask", TaskApi::allTasks);
        m.put("GetStreetTask", TaskApi::task);
        m.put("GetFinishedTaskDetailsAllVeh", TaskApi::finished);
        m.put("GetTaskType", TaskApi::types);
        m.put("GetToCheckTaskName", TaskApi::toCheck);
        m.put("GetTaskDepartment", TaskApi::departments);
        m.put("GetTaskDepartmentItem", TaskApi::departmentItems);
        m.put("SubmitReport", TaskApi::submit);
        m.put("AddTaskReport", TaskApi::add);
        m.put("EditReport", TaskApi::edit);
        m.put("EditFindReport", TaskApi::edit);
        m.put("DeleteReport", TaskApi::delete);
    }

    /** Records of a task: {total, finished (status not 0), problems (status 2 or 3)}. */
    static int[] counts(State st, JSONObject t) {
        int[] c = new int[3];
        for (JSONObject r : State.where(st.records, "TCode", t.optString("TCode"))) {
            String s = r.optString("Status");
            c[0]++;
            if (!s.equals("0")) c[1]++;
            if (s.equals("2") || s.equals("3")) c[2]++;
        }
        return c;
    }

    static JSONObject taskOut(State st, JSONObject t, JSONObject o) throws Exception {
        for (String k : new String[] {"TCode", "PTCode", "TName", "TDesc", "TType", "Type", "Cycle", "STime", "ETime", "Status", "CreateTime"})
            o.put(k, t.optString(k));
        int[] c = counts(st, t);
        return o.put("TotalNum", "" + c[0]).put("FinishNum", "" + c[1]).put("ProblemNum", "" + c[2])
                .put("TotalProgress", "" + (c[0] == 0 ? 0 : c[1] * 100 / c[0]));
    }

    static JSONObject theTask(Req q) {
        JSONObject t = State.find(q.st.tasks, "TCode", q.s("tcode"));
        return t != null && t.optString("STCode").equals(q.stcode()) ? t : null;
    }

    static JSONObject theRecord(Req q) {
        return State.find(State.where(q.st.records, "TCode", q.s("tcode")), "TLCode", q.s("tlcode"));
    }

    static JSONObject allTasks(Req q) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject t : State.where(q.st.tasks, "STCode", q.stcode())) a.put(taskOut(q.st, t, new JSONObject()));
        return StubServer.ok("获取成功").put("ListTask", a);
    }

    static JSONObject task(Req q) throws Exception {
        JSONObject t = theTask(q);
        return t == null ? StubServer.fail(2, "任务不存在") : taskOut(q.st, t, StubServer.ok("获取成功"));
    }

    static JSONObject recordOut(Req q, JSONObject r) throws Exception {
        State st = q.st;
        String item = r.optString("TaskItemCode"), dept = State.name(st.items, "TaskItemCode", item, "DepartmentCode");
        String type = State.name(State.where(st.taskTypes, "TCode", r.optString("TCode")), "TDTypeCode", r.optString("TDTypeCode"), "TDTypeName");
        JSONArray photos = State.urls(q.base, r.optJSONArray("photos"));
        JSONObject o = new JSONObject().put("TLCode", r.optString("TLCode"))
                .put("TLUserCode", r.optString("TLUserCode")).put("TLUserName", State.name(st.users, "UCode", r.optString("TLUserCode"), "USName"))
                .put("TLVehCode", r.optString("TLVehCode")).put("TLVehName", State.name(st.vehicles, "VehCode", r.optString("TLVehCode"), "VehName"))
                .put("ImgTitle", photos.length() > 0 ? photos.getString(0) : "")
                .put("TLType", type.isEmpty() ? State.name(st.departments, "DepartmentCode", dept, "DepartmentName") : type)
                .put("DepartmentCode", dept).put("DepartmentName", State.name(st.departments, "DepartmentCode", dept, "DepartmentName"))
                .put("TaskItemCode", item).put("TaskItemName", item.isEmpty() ? "合格" : State.name(st.items, "TaskItemCode", item, "TaskItemName"))
                .put("TLName", r.optString("TLName", "").isEmpty() ? State.name(st.items, "TaskItemCode", item, "TaskItemName") : r.optString("TLName"))
                .put("ListCamera", photos).put("ListChangeCamera", State.urls(q.base, r.optJSONArray("changePhotos")));
        for (String k : new String[] {"Status", "TLDesc", "FinishTime", "CTaLimitTime", "Address", "CTaCode", "CTaName", "ChangeTime", "ChangeDesc"})
            o.put(k, r.optString(k, ""));
        return o;
    }

    static JSONObject finished(Req q) throws Exception {
        JSONObject t = theTask(q);
        if (t == null) return StubServer.fail(2, "任务不存在");
        List<JSONObject> l = State.where(q.st.records, "TCode", t.optString("TCode"));
        l.removeIf(r -> r.optString("Status").equals("0"));
        l.sort((a, b) -> b.optString("FinishTime").compareTo(a.optString("FinishTime")));
        JSONArray a = new JSONArray();
        for (JSONObject r : l) a.put(recordOut(q, r));
        return StubServer.ok("获取成功").put("ListTaskDetails", a);
    }

    static JSONObject types(Req q) throws Exception {
        JSONObject t = theTask(q);
        if (t == null) return StubServer.fail(2, "任务不存在");
        JSONArray a = new JSONArray();
        for (JSONObject y : State.where(q.st.taskTypes, "TCode", t.optString("TCode")))
            a.put(new JSONObject().put("TDTypeCode", y.optString("TDTypeCode")).put("TDTypeName", y.optString("TDTypeName")));
        return StubServer.ok("获取成功").put("ListTaskDetailsType", a);
    }

    static JSONObject toCheck(Req q) throws Exception {
        JSONObject t = theTask(q);
        if (t == null) return StubServer.fail(2, "任务不存在");
        JSONArray a = new JSONArray();
        for (JSONObject r : State.where(State.where(q.st.records, "TCode", t.optString("TCode")), "TDTypeCode", q.s("typecode"))) {
            if (r.optString("Status").equals("0"))
                a.put(new JSONObject().put("TNCode", r.optString("TNCode")).put("TNName", r.optString("TLName"))
                        .put("TNAddress", r.optString("Address")).put("TLCode", r.optString("TLCode")));
        }
        return StubServer.ok("获取成功").put("ListTaskName", a);
    }

    static JSONObject departments(Req q) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject d : q.st.departments)
            a.put(new JSONObject().put("DepartmentCode", d.optString("DepartmentCode")).put("DepartmentName", d.optString("DepartmentName")));
        return StubServer.ok("获取成功").put("ListDepartmentItem", a);
    }

    static JSONObject departmentItems(Req q) throws Exception {
        if (State.find(q.st.departments, "DepartmentCode", q.s("departmentcode")) == null) return StubServer.fail(2, "科室不存在");
        JSONArray a = new JSONArray();
        for (JSONObject i : State.where(q.st.items, "DepartmentCode", q.s("departmentcode")))
            a.put(new JSONObject().put("TaskItemCode", i.optString("TaskItemCode")).put("TaskItemName", i.optString("TaskItemName")));
        return StubServer.ok("获取成功").put("ListTaskItem", a);
    }

    /** An error message when the result item (and department, if sent) is unknown or mismatched, else null. */
    static String badItem(Req q) {
        String item = q.s("taskitemcode"), dept = q.s("deptcode");
        if (!dept.isEmpty() && State.find(q.st.departments, "DepartmentCode", dept) == null) return "科室不存在";
        if (item.isEmpty()) return null;
        JSONObject i = State.find(q.st.items, "TaskItemCode", item);
        return i == null || (!dept.isEmpty() && !i.optString("DepartmentCode").equals(dept)) ? "查验结果不存在" : null;
    }

    /** Writes result, description, status and photos of a report; status is tlstatus when 1 or 2, else from the result item. */
    static void fill(Req q, JSONObject r, JSONArray photos) throws Exception {
        String s = q.s("tlstatus");
        if (!s.equals("1") && !s.equals("2")) s = q.s("taskitemcode").isEmpty() ? "1" : "2";
        String limit = r.optString("CTaLimitTime", "");
        r.put("Status", s).put("TaskItemCode", q.s("taskitemcode")).put("TLDesc", q.s("tldesc")).put("photos", photos)
                .put("CTaLimitTime", !s.equals("2") ? "" : limit.isEmpty() ? State.TIME.format(q.st.now().plusDays(LIMIT_DAYS)) : limit);
    }

    static void reported(Req q, JSONObject r) throws Exception {
        r.put("TLUserCode", q.user.optString("UCode")).put("TLVehCode", q.s("vcode")).put("FinishTime", q.st.nowText()).put("CTaLimitTime", "")
                .put("CTaCode", "").put("CTaName", "").put("ChangeTime", "").put("ChangeDesc", "").put("changePhotos", new JSONArray());
    }

    static JSONObject submit(Req q) throws Exception {
        JSONObject t = theTask(q), r = theRecord(q);
        if (t == null) return StubServer.fail(2, "任务不存在");
        if (r == null) return StubServer.fail(2, "任务点不存在");
        if (!r.optString("Status").equals("0")) return StubServer.fail(4, "该任务点已上报");
        if (q.st.vehicle(q.stcode(), q.s("vcode")) == null) return StubServer.fail(2, "车辆不存在");
        if (badItem(q) != null) return StubServer.fail(2, badItem(q));
        JSONArray photos = q.st.photos(q.s("cameras"));
        if (photos == null || photos.length() == 0) return StubServer.fail(2, "照片不存在，请重新上传");
        reported(q, r);
        fill(q, r, photos);
        return StubServer.ok("提交成功");
    }

    static JSONObject add(Req q) throws Exception {
        JSONObject t = theTask(q);
        if (t == null) return StubServer.fail(2, "任务不存在");
        boolean checklist = t.optString("TType").equals("0");
        if (q.st.vehicle(q.stcode(), q.s("vcode")) == null) return StubServer.fail(2, "车辆不存在");
        if (checklist && State.find(State.where(q.st.taskTypes, "TCode", t.optString("TCode")), "TDTypeCode", q.s("pdtcode")) == null)
            return StubServer.fail(2, "类型不存在");
        if (checklist && q.s("tlname").trim().isEmpty()) return StubServer.fail(2, "名称不能为空");
        if (!checklist && q.s("taskitemcode").isEmpty()) return StubServer.fail(2, "请给出查验结果");
        if (q.s("tladdress").trim().isEmpty()) return StubServer.fail(2, "地址不能为空");
        if (badItem(q) != null) return StubServer.fail(2, badItem(q));
        JSONArray photos = q.st.photos(q.s("cameras"));
        if (photos == null || photos.length() == 0) return StubServer.fail(2, "照片不存在，请重新上传");
        JSONObject r = new JSONObject().put("TLCode", q.st.newCode("L")).put("TCode", t.optString("TCode"))
                .put("TNCode", checklist ? q.st.newCode("N") : "").put("TDTypeCode", q.s("pdtcode")).put("TLName", q.s("tlname"))
                .put("Address", q.s("tladdress")).put("lng", q.s("lng")).put("lat", q.s("lat"));
        reported(q, r);
        fill(q, r, photos);
        q.st.records.add(r);
        return StubServer.ok(checklist ? "添加成功" : "上报成功");
    }

    /** EditReport and EditFindReport: only the reporter, only while the status is 1 or 2. */
    static JSONObject edit(Req q) throws Exception {
        JSONObject t = theTask(q), r = theRecord(q);
        if (t == null || r == null) return StubServer.fail(2, "记录不存在");
        if (!r.optString("TLUserCode").equals(q.user.optString("UCode"))) return StubServer.fail(2, "该项不是您的提交，只能编辑属于您的提交项");
        if (!r.optString("Status").equals("1") && !r.optString("Status").equals("2")) return StubServer.fail(5, "该完成项状态已改变，不可编辑");
        if (badItem(q) != null) return StubServer.fail(2, badItem(q));
        JSONArray photos = q.in.has("cameras") ? q.st.photos(q.s("cameras")) : r.optJSONArray("photos");
        if (photos == null || photos.length() == 0) return StubServer.fail(2, "照片不存在，请重新上传");
        fill(q, r, photos);
        if (!q.s("tladdress").trim().isEmpty()) r.put("Address", q.s("tladdress"));
        if (!q.s("tlname").trim().isEmpty()) r.put("TLName", q.s("tlname"));
        return StubServer.ok("修改成功");
    }

    /** A checklist point goes back to waiting; a free report is removed. */
    static JSONObject delete(Req q) throws Exception {
        JSONObject t = theTask(q), r = theRecord(q);
        if (t == null || r == null) return StubServer.fail(2, "记录不存在");
        if (!r.optString("TLUserCode").equals(q.user.optString("UCode"))) return StubServer.fail(2, "该项不是您的提交，只能删除属于您的提交项");
        if (!r.optString("Status").equals("1") && !r.optString("Status").equals("2")) return StubServer.fail(5, "该完成项状态已改变，不可删除");
        if (r.optString("TNCode").isEmpty()) {
            q.st.records.remove(r);
        } else {
            for (String k : new String[] {"TLUserCode", "TLVehCode", "TaskItemCode", "TLDesc", "FinishTime", "CTaLimitTime", "photos",
                    "CTaCode", "CTaName", "ChangeTime", "ChangeDesc", "changePhotos"}) r.remove(k);
            r.put("Status", "0");
        }
        return StubServer.ok("删除成功");
    }
}
