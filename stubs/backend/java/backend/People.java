// Stand-in backend (stubs/): accounts, the version, patient-doctor relations, messages and cases.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import static backend.Store.USER;
import static backend.Store.display;
import static backend.Store.fail;
import static backend.Store.map;
import static backend.Store.newestFirst;
import static backend.Store.page;
import static backend.Store.pick;

class People {
    private static final List<String> EDITABLE = Arrays.asList("sex", "nickname", "txpic", "name", "birth", "age", "idcard",
            "mobile", "deptphone", "disease", "title", "hometown", "address", "remark", "email", "firstcontact", "firstcontactmobile");
    private static final Random RANDOM = new Random();

    static JSONObject handle(String msgId, JSONObject q, Store s) {
        switch (msgId) {
            case "APP001": return register(q, s);
            case "APP002": {
                String name = q.getString("loginName");
                JSONObject u = s.first("users", r -> name != null && (name.equals(r.getString("mobile")) || name.equals(r.getString("username"))));
                if (u == null || !u.getString("pwd").equalsIgnoreCase(q.getString("password"))) throw fail("用户名或密码错误");
                if (q.containsKey("version")) u.put("version", q.getString("version"));
                if (q.containsKey("pushId")) u.put("pushid", q.getString("pushId"));
                return map("userInfo", pick(u, USER));
            }
            case "APP003": {
                String mobile = q.getString("mobile");
                if (mobile == null || mobile.isEmpty()) throw fail("请输入手机号");
                boolean taken = s.userByMobile(mobile) != null;
                // type 1 registers, 2 resets the password, 3 binds a new mobile
                if (taken && !"2".equals(q.getString("type"))) throw fail("该手机号已被注册");
                if (!taken && "2".equals(q.getString("type"))) throw fail("该手机号尚未注册");
                s.codes.put(mobile, String.format("%06d", RANDOM.nextInt(1000000)));
                return map();
            }
            case "APP004": {
                String mobile = q.getString("mobile");
                String code = s.codes.get(mobile);
                if (code == null || !code.equals(q.getString("captcha"))) throw fail("验证码错误");
                s.codes.remove(mobile);
                s.verified.add(mobile);
                return map();
            }
            case "APP005": {
                JSONObject u = s.userByMobile(q.getString("mobile"));
                if (u == null) throw fail("该手机号尚未注册");
                if (!s.verified.remove(q.getString("mobile"))) throw fail("请先验证手机号");
                u.put("pwd", q.getString("password"));
                return map();
            }
            case "APP006":
                return map("versionInfo", pick(s.db.getJSONObject("version"), "versionname,downloadaddr,content,isneed?"));
            case "APP011": {
                JSONObject u = s.userByMobile(q.getString("oldMobile"));
                String mobile = q.getString("newMobile");
                if (u == null) throw fail("原手机号不存在");
                if (!u.getString("pwd").equalsIgnoreCase(q.getString("password"))) throw fail("密码错误，请重新登录");
                if (s.userByMobile(mobile) != null) throw fail("该手机号已被注册");
                if (!s.verified.remove(mobile)) throw fail("请先验证新手机号");
                u.put("mobile", mobile);
                return map();
            }
            case "APP012": {
                JSONObject u = s.need("users", q.getIntValue("userId"), "用户不存在");
                JSONObject p = q.getJSONObject("paramMap");
                String mobile = p.getString("mobile");
                if (mobile == null || mobile.isEmpty()) p.remove("mobile");
                else if (s.first("users", o -> o != u && mobile.equals(o.getString("mobile"))) != null) throw fail("该手机号已被其他用户使用");
                for (String k : p.keySet()) if (EDITABLE.contains(k)) u.put(k, "sex".equals(k) ? (Object) p.getIntValue(k) : p.getString(k));
                return map();
            }
            case "APP019":
                return map("userInfo", pick(s.need("users", q.getIntValue("userId"), "用户不存在"), USER));
            case "APP083": {
                String name = q.getString("userName");
                JSONObject u = s.first("users", r -> r.getString("username").equals(name));
                if (u == null) throw fail("用户不存在");
                return map("userInfo", pick(u, USER));
            }
            case "APP007": {
                JSONObject patient = s.need("users", q.getIntValue("sendUserId"), "用户不存在");
                JSONObject doctor = s.need("users", q.getIntValue("receiveUserId"), "医生不存在");
                JSONObject rel = relation(s, patient.getIntValue("id"), doctor.getIntValue("id"));
                if (rel != null && rel.getIntValue("status") == 1) throw fail("该医生已是您的主治医生");
                if (rel == null) s.insert("relations", map("patientid", patient.getIntValue("id"), "doctorid", doctor.getIntValue("id"), "status", 0));
                JSONObject m = message(s, patient, doctor, q.getIntValue("msgType"), display(patient) + "申请将您关联为主治医生，请确认。");
                m.put("templatetype", q.getIntValue("templateType"));
                m.put("actiontype", q.getIntValue("actionType"));
                return map();
            }
            case "APP008": {
                JSONObject m = s.need("messages", q.getIntValue("userMsgId"), "消息不存在");
                m.put("isread", true);
                if (q.containsKey("isConfirm") && m.getIntValue("msgtype") == 3) {
                    boolean ok = q.getBooleanValue("isConfirm");
                    JSONObject patient = s.user(m.getIntValue("senduserid")), doctor = s.user(m.getIntValue("receiveuserid"));
                    JSONObject rel = relation(s, patient.getIntValue("id"), doctor.getIntValue("id"));
                    m.put("isconfirm", true);
                    if (ok && rel == null) rel = s.insert("relations", map("patientid", patient.getIntValue("id"), "doctorid", doctor.getIntValue("id")));
                    if (ok) rel.put("status", 1);
                    else if (rel != null) s.remove("relations", rel);
                    message(s, doctor, patient, 2, display(doctor) + "医生" + (ok ? "已同意" : "已拒绝") + "您的关联申请。");
                }
                return map();
            }
            case "APP009": {
                int uid = q.getIntValue("userId");
                List<JSONObject> list = newestFirst(s.find("messages", m -> m.getIntValue("receiveuserid") == uid && !m.getBooleanValue("deleted")));
                return map("myReceiveMessages", page(list, q.getIntValue("pageIndex")).stream()
                        .map(m -> pick(m, "id,msgtype#,content,isread?,isconfirm?,createdate")).collect(Collectors.toList()));
            }
            case "APP010": {
                int uid = q.getIntValue("userId");
                JSONArray ids = q.getJSONArray("ids");
                for (JSONObject m : s.find("messages", m -> m.getIntValue("receiveuserid") == uid && ids.stream().anyMatch(i -> m.getString("id").equals(String.valueOf(i))))) {
                    m.put("2".equals(q.getString("type")) ? "deleted" : "isread", true);
                }
                return map();
            }
            case "APP080": {
                int uid = q.getIntValue("userId");
                return map("noReadCount", s.find("messages", m -> m.getIntValue("receiveuserid") == uid
                        && !m.getBooleanValue("isread") && !m.getBooleanValue("deleted")).size());
            }
            case "APP020": {
                JSONObject rel = relation(s, q.getIntValue("patientId"), q.getIntValue("doctorId"));
                return map("result", rel != null && rel.getIntValue("status") == 1);
            }
            case "APP038":
                return map("num", related(s, q.getIntValue("userId")).size());
            case "APP046": {
                String kw = q.getString("keyword");
                List<JSONObject> users = q.getBooleanValue("isRelation") ? related(s, q.getIntValue("userId"))
                        : s.find("users", u -> u.getIntValue("usertype") == 1);
                return map("userLists", page(users.stream().filter(u -> Store.matches(u, kw)).map(u -> pick(u, USER))
                        .collect(Collectors.toList()), q.getIntValue("pageIndex")));
            }
            case "APP064": {
                s.insert("cases", map("userid", q.getIntValue("userId"), "doctorid", q.getIntValue("doctorId"), "type", q.getIntValue("type"),
                        "hospname", q.getString("hospName"), "startdate", q.getString("startDate"), "remark", q.getString("remark"),
                        "fileaddr", paths(q.get("fileAddr"))));
                return map();
            }
            case "APP065": {
                int uid = q.getIntValue("userId");
                return map("illnessList", page(newestFirst(s.find("cases", c -> c.getIntValue("userid") == uid)), q.getIntValue("pageIndex"))
                        .stream().map(c -> {
                            JSONObject doctor = s.user(c.getIntValue("doctorid"));
                            return pick(c, "id#,type#,remark,doctorid#,startdate,hospname,fileaddr[").fluentPut("doctorname", doctor == null ? "" : display(doctor));
                        }).collect(Collectors.toList()));
            }
            case "APP076": {
                JSONObject c = s.need("cases", q.getIntValue("id"), "病历不存在");
                JSONObject p = q.getJSONObject("paramMap");
                for (String k : new String[]{"hospName", "startDate", "remark"}) if (p.containsKey(k)) c.put(k.toLowerCase(), p.getString(k));
                if (p.containsKey("doctorId")) c.put("doctorid", p.getIntValue("doctorId"));
                if (p.containsKey("fileAddr")) c.put("fileaddr", paths(p.get("fileAddr")));
                return map();
            }
            default:
                return null;
        }
    }

    private static JSONObject register(JSONObject q, Store s) {
        String mobile = q.getString("mobile");
        if (mobile == null || mobile.isEmpty()) throw fail("请输入手机号");
        if (s.userByMobile(mobile) != null) throw fail("该手机号已被注册");
        if (!s.verified.remove(mobile)) throw fail("请先验证手机号");
        JSONObject u = map("usertype", q.getIntValue("userType"), "mobile", mobile, "pwd", q.getString("password"),
                "nickname", q.getString("nickName"), "name", q.getString("name"), "regoption", q.getString("regOption"),
                "radius", q.getIntValue("radius"), "longitude", q.getDoubleValue("longitude"), "latitude", q.getDoubleValue("latitude"),
                "workunit", q.getString("workunit"), "hospid", q.getIntValue("hospId"), "deptphone", q.getString("deptPhone"),
                "doctorcode", q.getString("doctorCode"), "isenabled", true);
        s.insert("users", u).put("username", "u" + u.getIntValue("id"));
        return map();
    }

    private static JSONObject relation(Store s, int patientId, int doctorId) {
        return s.first("relations", r -> r.getIntValue("patientid") == patientId && r.getIntValue("doctorid") == doctorId);
    }

    /** The users linked to this one by confirmed relations: a patient's doctors, a doctor's patients. */
    private static List<JSONObject> related(Store s, int uid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : s.find("relations", r -> r.getIntValue("status") == 1)) {
            if (r.getIntValue("patientid") == uid) list.add(s.user(r.getIntValue("doctorid")));
            else if (r.getIntValue("doctorid") == uid) list.add(s.user(r.getIntValue("patientid")));
        }
        return list;
    }

    private static JSONObject message(Store s, JSONObject from, JSONObject to, int msgType, String content) {
        return s.insert("messages", map("senduserid", from.getIntValue("id"), "receiveuserid", to.getIntValue("id"), "msgtype", msgType,
                "content", content, "isread", false, "isconfirm", false, "deleted", false, "createdate", Store.now("yyyy-MM-dd")));
    }

    /** Uploaded paths sent as a JSON array or as a string holding one. */
    private static JSONArray paths(Object v) {
        if (v instanceof JSONArray) return (JSONArray) v;
        return v instanceof String && ((String) v).startsWith("[") ? JSON.parseArray((String) v) : new JSONArray();
    }
}
