// Stand-in backend (stubs/): areas, hospitals, diseases and doctors, and the province/city XML.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.stream.Collectors;

import static backend.Store.EXPERT;
import static backend.Store.map;
import static backend.Store.page;
import static backend.Store.pick;

class Places {
    static JSONObject handle(String msgId, JSONObject q, Store s) {
        switch (msgId) {
            case "APP014":
                return map("diseaseLists", s.rows("diseases").stream().map(d -> pick(d, "id#,diseasename")).collect(Collectors.toList()));
            case "APP016": {
                // the cities of priovinceId (sic), the districts of cityId, else the provinces
                int parent = q.containsKey("cityId") ? q.getIntValue("cityId") : q.getIntValue("priovinceId");
                boolean withHospitals = q.getBooleanValue("getHospital");
                return map("areaLists", s.find("areas", a -> a.getIntValue("parentid") == parent).stream().map(a -> pick(a, "id#,name,fullname")
                        .fluentPut("hospitallist", withHospitals ? hospitals(s, a.getIntValue("id")) : new Object[0])).collect(Collectors.toList()));
            }
            case "APP017": {
                List<JSONObject> list = hospitals(s, q.getIntValue("areaId"));
                return map("hospitalLists", q.getBooleanValue("isPage") ? page(list, q.getIntValue("pageIndex")) : list);
            }
            case "APP015": {
                // expertBeilType 1 case, 2 pathology, 3 (or none) every doctor
                String kw = q.getString("keyword"), type = q.getString("expertBeilType");
                return map("expertLists", page(doctors(s, d -> Store.matches(d, kw)
                        && (type == null || "3".equals(type) || type.equals(d.getString("expertbeiltype")))), q.getIntValue("pageIndex")));
            }
            case "APP040": {
                JSONObject d = s.user(q.getIntValue("expertId"));
                if (d == null || d.getIntValue("usertype") != 1) throw Store.fail("医生不存在");
                return map("expert", pick(d, EXPERT));
            }
            case "APP048":
                return map("userLists", page(doctors(s, d -> d.getIntValue("hospid") == q.getIntValue("hospId")), q.getIntValue("pageIndex")));
            case "APP049": {
                String disease = q.getString("diseaseName");
                return map("userLists", page(doctors(s, d -> disease != null && d.getString("disease").contains(disease)), q.getIntValue("pageIndex")));
            }
            default:
                return null;
        }
    }

    private static List<JSONObject> doctors(Store s, java.util.function.Predicate<JSONObject> p) {
        return s.find("users", u -> u.getIntValue("usertype") == 1 && p.test(u)).stream().map(u -> pick(u, EXPERT)).collect(Collectors.toList());
    }

    /** The hospitals in an area or in any area below it. */
    private static List<JSONObject> hospitals(Store s, int areaId) {
        return s.find("hospitals", h -> {
            for (JSONObject a = s.row("areas", h.getIntValue("areaid")); a != null; a = s.row("areas", a.getIntValue("parentid"))) {
                if (a.getIntValue("id") == areaId) return true;
            }
            return false;
        }).stream().map(h -> pick(h, "id#,hospitalname,fullname,areaid,hospitallogo")).collect(Collectors.toList());
    }

    /** china.xml lists the provinces (quName, pyName); <pyName>.xml lists that province's cities (cityname, pyName). */
    static String xml(Store s, String name) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + name + " dn=\"day\">\n");
        if (name.equals("china")) {
            for (JSONObject p : s.find("areas", a -> a.getIntValue("parentid") == 0)) {
                sb.append("<city quName=\"").append(p.getString("name")).append("\" pyName=\"").append(p.getString("py")).append("\"/>\n");
            }
        } else {
            JSONObject p = s.first("areas", a -> a.getIntValue("parentid") == 0 && name.equals(a.getString("py")));
            if (p == null) return null;
            for (JSONObject c : s.find("areas", a -> a.getIntValue("parentid") == p.getIntValue("id"))) {
                sb.append("<city cityname=\"").append(c.getString("name")).append("\" pyName=\"").append(c.getString("py")).append("\"/>\n");
            }
        }
        return sb.append("</").append(name).append(">\n").toString();
    }
}
