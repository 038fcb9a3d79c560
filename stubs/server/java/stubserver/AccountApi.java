// Part of the server replacement (a stand-in for the app's backend, which can't be had):
// log-in, password change and reset by SMS code, version check.
package stubserver;

import java.security.SecureRandom;
import java.util.Map;

import org.json.JSONObject;

import stubserver.StubServer.Api;
import stubserver.StubServer.Req;

class AccountApi {
    static final int SMS_MINUTES = 5;
    static final SecureRandom RANDOM = new SecureRandom();

    static void register(Map<String, Api> m) {
        m.put("VerifUser", AccountApi::verifUser);
        m.put("ModifyPwd", AccountApi::modifyPwd);
        m.put("SmsCodeRetrievePwd", AccountApi::smsCode);
        m.put("RetrievePwdByPhone", AccountApi::retrievePwd);
        m.put("VersionUpdate", AccountApi::version);
    }

    static JSONObject verifUser(Req q) throws Exception {
        JSONObject u = q.user, out = StubServer.ok("登录成功");
        JSONObject st = State.find(q.st.streets, "STCode", q.stcode());
        if (st == null) return StubServer.fail(2, "该账户未分配街道");
        for (String k : new String[] {"UCode", "USName", "STCode"}) out.put(k, u.optString(k));
        for (String k : new String[] {"STName", "CTelephone", "TechTelephone", "STLat", "STLng", "STScal",
                "STLeftUpLat", "STLeftUpLng", "STRightDownLat", "STRightDownLng"}) out.put(k, st.optString(k));
        JSONObject sign = q.st.openSign(u.optString("UCode"));
        String v = sign == null ? "" : sign.optString("VehCode");
        return out.put("IsSign", sign == null ? "0" : "1").put("VCode", v)
                .put("VName", State.name(q.st.vehicles, "VehCode", v, "VehName"));
    }

    static JSONObject modifyPwd(Req q) throws Exception {
        if (q.s("newpass").isEmpty()) return StubServer.fail(2, "新密码不能为空");
        q.user.put("password", q.s("newpass"));
        return StubServer.ok("密码修改成功");
    }

    static JSONObject smsCode(Req q) throws Exception {
        JSONObject u = byPhone(q);
        if (u == null || u.optString("phone").isEmpty()) return StubServer.fail(2, "该手机号未绑定账户");
        String code = String.format("%06d", RANDOM.nextInt(1000000)), phone = u.optString("phone");
        q.st.smsCodes.put(u.optString("username"), new String[] {code, State.TIME.format(q.st.now().plusMinutes(SMS_MINUTES))});
        q.st.lastSms = "验证码" + code + "，用于重置密码，" + SMS_MINUTES + "分钟内有效。";
        // The code only goes to standard output and to lastSms; no text message is sent, though
        // the reply reports it as sent.
        System.out.println("[SMS to " + phone + "] " + q.st.lastSms);
        return StubServer.ok("验证码已发送").put("SendPhone", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
    }

    static JSONObject retrievePwd(Req q) throws Exception {
        JSONObject u = byPhone(q);
        if (u == null) return StubServer.fail(2, "该手机号未绑定账户");
        String[] c = q.st.smsCodes.get(u.optString("username"));
        if (c == null || !c[0].equals(q.s("vercode")) || q.st.nowText().compareTo(c[1]) > 0) return StubServer.fail(3, "验证码错误或已过期");
        if (q.s("newpass").isEmpty()) return StubServer.fail(2, "新密码不能为空");
        q.st.smsCodes.remove(u.optString("username"));
        u.put("password", q.s("newpass"));
        return StubServer.ok("密码重置成功");
    }

    private static JSONObject byPhone(Req q) {
        JSONObject u = q.st.user(q.s("username"));
        return u != null || q.s("username").isEmpty() ? u : State.find(q.st.users, "phone", q.s("username"));
    }

    static JSONObject version(Req q) throws Exception {
        JSONObject v = q.st.version, out = StubServer.ok("获取成功");
        for (String k : new String[] {"VerCode", "Version", "VersionText"}) out.put(k, v.optString(k));
        // the package offered is served from there: a small placeholder file
        q.st.files.putIfAbsent(v.optString("DownLoad"), ("package " + v.optString("Version")).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return out.put("DownLoad", q.base + v.optString("DownLoad"));
    }
}
