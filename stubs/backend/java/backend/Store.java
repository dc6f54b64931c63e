// Stand-in backend (stubs/): the data it holds in memory, seeded from seed.json, and its file store.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Store {
    static final int PAGE = 20;
    static final String USER = "id,username,nickname,name,mobile,email,sex#,age,birth,idcard,address,hometown,title,deptphone,"
            + "disease,remark,firstcontact,firstcontactmobile,txpic,areaid,areafullname,workunit,department,brief,checkstate#,"
            + "isenabled?,ispush?,pushid,version";
    static final String EXPERT = "id#,name,title,workunit,department,deptphone,disease,diseasedesc,curetime,brief,txpic,"
            + "doctorcode,expertbeiltype";

    final JSONObject db;
    final File files;
    final Map<String, String> codes = new HashMap<>();
    final Set<String> verified = new HashSet<>();
    private int uploads;

    Store(File files) throws IOException {
        this.files = files;
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            db = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
        for (JSONObject u : rows("users")) {
            u.put("pwd", md5(u.getString("password")));
            u.remove("password");
        }
        JSONObject seeded = db.getJSONObject("files");
        for (String path : seeded.keySet()) {
            String v = seeded.getString(path);
            write(path, v.startsWith("#") ? image(path, Integer.parseInt(v.substring(1), 16)) : v.getBytes(StandardCharsets.UTF_8));
        }
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static Fail fail(String message) {
        return new Fail(1, message);
    }

    List<JSONObject> rows(String table) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : db.getJSONArray(table)) list.add((JSONObject) o);
        return list;
    }

    List<JSONObject> find(String table, Predicate<JSONObject> p) {
        return rows(table).stream().filter(p).collect(Collectors.toList());
    }

    JSONObject first(String table, Predicate<JSONObject> p) {
        return rows(table).stream().filter(p).findFirst().orElse(null);
    }

    JSONObject row(String table, int id) {
        return first(table, r -> r.getIntValue("id") == id);
    }

    JSONObject need(String table, int id, String message) {
        JSONObject r = row(table, id);
        if (r == null) throw fail(message);
        return r;
    }

    JSONObject insert(String table, JSONObject r) {
        int id = 0;
        for (JSONObject o : rows(table)) id = Math.max(id, o.getIntValue("id"));
        r.put("id", id + 1);
        if (!r.containsKey("createdate")) r.put("createdate", now("yyyy-MM-dd HH:mm:ss"));
        db.getJSONArray(table).add(r);
        return r;
    }

    void remove(String table, JSONObject r) {
        db.getJSONArray(table).remove(r);
    }

    JSONObject user(int id) {
        return row("users", id);
    }

    JSONObject userByMobile(String mobile) {
        return first("users", u -> mobile != null && mobile.equals(u.getString("mobile")));
    }

    static String display(JSONObject u) {
        String name = u.getString("name");
        return name == null || name.isEmpty() ? u.getString("nickname") : name;
    }

    /** Whether an empty keyword, or one found in the row's name, nickname, title, workunit, department or disease. */
    static boolean matches(JSONObject r, String keyword) {
        if (keyword == null || keyword.isEmpty()) return true;
        for (String k : new String[]{"name", "nickname", "title", "workunit", "department", "disease"}) {
            if (r.getString(k) != null && r.getString(k).contains(keyword)) return true;
        }
        return false;
    }

    /** Copies the fields of spec: "k#" an int, "k?" a boolean, "k[" an array ([] when absent), else a string ("" when absent). */
    static JSONObject pick(JSONObject r, String spec) {
        JSONObject o = new JSONObject(true);
        for (String f : spec.split(",")) {
            char t = f.charAt(f.length() - 1);
            String k = "#?[".indexOf(t) >= 0 ? f.substring(0, f.length() - 1) : f;
            Object v = r.get(k);
            o.put(k, t == '#' ? (Object) r.getIntValue(k) : t == '?' ? (Object) r.getBooleanValue(k)
                    : t == '[' ? (v == null ? new JSONArray() : v) : v == null ? "" : v.toString());
        }
        return o;
    }

    /** A resultMap from key, value pairs. */
    static JSONObject map(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static <T> List<T> page(List<T> list, int pageIndex) {
        int from = Math.min(list.size(), (Math.max(pageIndex, 1) - 1) * PAGE);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + PAGE)));
    }

    static List<JSONObject> newestFirst(List<JSONObject> list) {
        list.sort((a, b) -> b.getIntValue("id") - a.getIntValue("id"));
        return list;
    }

    static String now(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores an uploaded file and returns its path relative to /resources/. */
    synchronized String upload(String folderType, String userId, String fileName, byte[] data) throws IOException {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String ext = dot < 0 ? "" : fileName.substring(dot).replaceAll("[^.A-Za-z0-9]", "");
        String path = "upload/" + folderType.replaceAll("\\W", "") + "/" + userId.replaceAll("\\W", "") + "/"
                + System.currentTimeMillis() + "_" + (++uploads) + ext;
        write(path, data);
        return path;
    }

    /** The stored file at a path below the file folder, or null. */
    File file(String path) throws IOException {
        File f = new File(files, path);
        return f.getCanonicalPath().startsWith(files.getCanonicalPath() + File.separator) && f.isFile() ? f : null;
    }

    private void write(String path, byte[] data) throws IOException {
        File f = new File(files, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
    }

    private static byte[] image(String path, int rgb) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, path.endsWith(".png") ? "png" : "jpeg", out);
        return out.toByteArray();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
