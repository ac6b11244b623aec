// Stand-in for the backend of the work tab: the OA app menu per user (nav configs, saving the common
// apps), the OA business lists, the knowledge store (stores, databases, search fields, plain and
// grouped search over the documents), the field sign-in (photo upload, sign-ins, month marks) and the
// nearby places that the map's place search asks for, from stubs/server/data.json and what the app writes while it runs.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Work {
    private static final String KRD = "/krd/api/areas/api/data/";

    private Work() {
    }

    static void register(StubServer s) {
        s.route("GET", "/api/main/app/GetNewNavConfigs", r -> navConfigs(s, r));
        s.route("GET", "/api/main/app/GetNavConfigs", r -> navConfigs(s, r));
        s.route("POST", "/api/main/app/savenavconfigs", r -> saveCommon(s, r));
        s.route("POST", "/api/main/oalist/*", r -> oaList(s, r));
        s.route("GET", "/oa/page/*", r -> page("OA " + String.join("/", r.pathArgs)));
        s.route("GET", KRD + "GetNavigations", r -> stores(s, r));
        s.route("GET", KRD + "GetNavigation", r -> {
            JsonObject store = store(s, r.get("navigationid"));
            return store == null ? StubServer.fail("知识库不存在") : StubServer.ok(store);
        });
        s.route("GET", KRD + "GetSearchFields", r -> fields(s, r));
        s.route("GET", KRD + "GetSearchResult", r -> search(s, r, false));
        s.route("GET", KRD + "GetAdvancedSearchResult", r -> search(s, r, true));
        s.route("GET", "/krd/doc", r -> {
            JsonObject doc = s.find("kDocs", "Id", String.valueOf(r.get("id")));
            if (doc == null) return null;
            doc.addProperty("ViewTimes", doc.get("ViewTimes").getAsInt() + 1);
            return page(doc.get("Title").getAsString());
        });
        s.route("POST", "/api/file/File/UploadLockYear", r -> upload(s, r));
        s.route("GET", "/api/file/File/Download", Work::photo);
        s.route("GET", "/place/around", r -> places(s, r));
        s.route("GET", "/api/hrmanage/UserSign/Create", r -> sign(s, r));
        s.route("GET", "/api/hrmanage/UserSign/GetListForApp", r -> signs(s, r));
        s.route("GET", "/api/hrmanage/UserSign/GetStatusForApp", r -> signMarks(s, r));
    }

    /** The user of the request's access token, or null. */
    static String user(StubServer s, StubServer.Request r) {
        String token = r.headers.get("accesstoken");
        return token == null ? null : s.tokens.get(token);
    }

    private static StubServer.Reply page(String title) {
        String html = "<html><head><title>" + title + "</title></head><body><h3>" + title + "</h3></body></html>";
        return new StubServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    // ---- OA menu --------------------------------------------------------------------------------

    /** The user's common app ids: what the user saved, else the seed's defaults. */
    private static List<String> common(StubServer s, String user) {
        JsonObject saved = s.data.getAsJsonObject("workCommon");
        JsonArray ids = saved.has(user) ? saved.getAsJsonArray(user) : saved.getAsJsonArray("default");
        List<String> out = new ArrayList<>();
        for (JsonElement e : ids) out.add(e.getAsString());
        return out;
    }

    /** "常用应用" first, holding the user's common apps; each app stays out of its own group meanwhile. */
    private static Object navConfigs(StubServer s, StubServer.Request r) {
        String user = user(s, r);
        if (user == null) return StubServer.fail("未登录");
        List<String> ids = common(s, user);
        JsonObject[] picked = new JsonObject[ids.size()];
        JsonArray groups = new JsonArray();
        for (JsonElement g : s.array("workMenu")) {
            JsonObject group = g.getAsJsonObject();
            JsonArray apps = new JsonArray();
            for (JsonElement a : group.getAsJsonArray("OAModel")) {
                JsonObject app = a.getAsJsonObject().deepCopy();
                app.addProperty("OriginGroup", text(group, "Title"));
                if (!app.has("List")) app.add("List", new JsonArray());
                if (!app.has("OpenH5")) app.addProperty("OpenH5", false);
                int at = ids.indexOf(text(app, "ID"));
                if (at >= 0) picked[at] = app;
                else apps.add(app);
            }
            JsonObject out = new JsonObject();
            out.addProperty("Title", text(group, "Title"));
            out.add("OAModel", apps);
            groups.add(out);
        }
        JsonArray commonApps = new JsonArray();
        for (JsonObject app : picked) if (app != null) commonApps.add(app);
        JsonObject first = new JsonObject();
        first.addProperty("Title", "常用应用");
        first.add("OAModel", commonApps);
        JsonArray content = new JsonArray();
        content.add(first);
        content.addAll(groups);
        return StubServer.ok(content);
    }

    private static Object saveCommon(StubServer s, StubServer.Request r) {
        String user = user(s, r);
        if (user == null) return StubServer.fail("未登录");
        List<String> known = new ArrayList<>();
        for (JsonElement g : s.array("workMenu")) {
            for (JsonElement a : g.getAsJsonObject().getAsJsonArray("OAModel")) known.add(text(a.getAsJsonObject(), "ID"));
        }
        JsonArray ids = new JsonArray();
        String data = r.get("Data") == null ? "" : r.get("Data");
        for (String id : data.split(",")) {
            if (id.isEmpty()) continue;
            if (!known.contains(id)) return StubServer.fail("应用不存在: " + id);
            ids.add(id);
        }
        s.data.getAsJsonObject("workCommon").add(user, ids);
        return StubServer.envelope(true, "保存成功", null, null);
    }

    /** One OA business list: the user's items of the list, filtered by title, a page of them. */
    private static Object oaList(StubServer s, StubServer.Request r) {
        String user = user(s, r);
        if (user == null) return StubServer.fail("未登录");
        String list = r.pathArgs.isEmpty() ? "" : r.pathArgs.get(0);
        String key = r.get("Title") == null ? "" : r.get("Title");
        JsonArray found = new JsonArray();
        for (JsonElement e : s.array("oaItems")) {
            JsonObject item = e.getAsJsonObject();
            if (text(item, "List").equals(list) && text(item, "UserId").equals(user) && text(item, "Title").contains(key)) {
                found.add(item);
            }
        }
        int size = Math.max(1, number(r.get("PageSize"), 20));
        int from = (Math.max(1, number(r.get("PageIndex"), 1)) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < found.size() && i < from + size; i++) page.add(found.get(i));
        return StubServer.envelope(true, "", page, found.size());
    }

    // ---- knowledge --------------------------------------------------------------------------------

    /** A store with its databases ("全部" holds every database of the org), or null. */
    private static JsonObject store(StubServer s, String id) {
        JsonObject seed = s.find("kStores", "Id", String.valueOf(id));
        if (seed == null) return null;
        JsonObject store = seed.deepCopy();
        store.remove("Fields");
        JsonArray dbs = new JsonArray();
        JsonArray codes = new JsonArray();
        for (JsonElement e : s.array("kDbs")) {
            JsonObject db = e.getAsJsonObject();
            if (text(seed, "All").equals("true") || text(db, "Store").equals(text(seed, "Id"))) {
                dbs.add(db);
                codes.add(text(db, "Code"));
            }
        }
        store.remove("All");
        store.add("DbInfoList", dbs);
        store.add("DbList", codes);
        List<String> joined = new ArrayList<>();
        for (JsonElement c : codes) joined.add(c.getAsString());
        store.addProperty("DbCodes", String.join(",", joined));
        return store;
    }

    private static Object stores(StubServer s, StubServer.Request r) {
        String org = r.get("orgId");
        int size = number(r.get("pageSize"), 0);
        JsonArray out = new JsonArray();
        for (JsonElement e : s.array("kStores")) {
            JsonObject seed = e.getAsJsonObject();
            if (!text(seed, "OrgId").equals(org)) continue;
            if (size > 0 && out.size() == size) break;
            out.add(store(s, text(seed, "Id")));
        }
        return StubServer.envelope(true, "", out, out.size());
    }

    /** The search fields of a store, or of the store of a database (by its ShowNameCode); Message echoes the id. */
    private static Object fields(StubServer s, StubServer.Request r) {
        String id = String.valueOf(r.get("navigationid"));
        JsonObject store = s.find("kStores", "Id", id);
        if (store == null) {
            JsonObject db = s.find("kDbs", "ShowNameCode", id);
            store = db == null ? null : s.find("kStores", "Id", text(db, "Store"));
        }
        if (store == null) return StubServer.envelope(false, id, new JsonArray(), 0);
        JsonArray wanted = store.getAsJsonArray("Fields");
        JsonArray out = new JsonArray();
        for (JsonElement e : s.array("kFields")) {
            JsonObject field = e.getAsJsonObject();
            if (wanted == null || wanted.contains(field.get("FieldName"))) out.add(field);
        }
        return StubServer.envelope(true, id, out, out.size());
    }

    /** The text of a document that a search field covers. */
    private static String fieldText(JsonObject doc, String field) {
        switch (field == null ? "" : field) {
            case "Subject":
                return text(doc, "Title") + " " + text(doc, "KeyWords") + " " + text(doc, "Summary");
            case "FullText":
                return text(doc, "Title") + " " + text(doc, "Summary") + " " + text(doc, "Body");
            default:
                return text(doc, field);
        }
    }

    /** How often the word stands in the text (0 = no match). */
    private static int matches(String text, String word) {
        if (word.isEmpty()) return 0;
        int count = 0;
        String lower = text.toLowerCase(Locale.ROOT), w = word.toLowerCase(Locale.ROOT);
        for (int at = lower.indexOf(w); at >= 0; at = lower.indexOf(w, at + w.length())) count++;
        return count;
    }

    /**
     * Plain search (word in field) or grouped search (rows of logic#field#text, combined in order by
     * and/or), within the given databases; sorted by matches or by date; a page of results.
     */
    private static Object search(StubServer s, StubServer.Request r, boolean grouped) {
        String dbs = r.get("dbs") == null ? "" : r.get("dbs");
        List<String> inDbs = new ArrayList<>();
        for (String code : dbs.split(",")) if (!code.trim().isEmpty()) inDbs.add(code.trim());
        String[] logic, fields, words;
        if (grouped) {
            logic = String.valueOf(r.get("q_text_logic_0")).split("#", -1);
            fields = String.valueOf(r.get("q_field_0")).split("#", -1);
            words = String.valueOf(r.get("q_text_0")).split("#", -1);
        } else {
            logic = new String[]{"and"};
            fields = new String[]{r.get("field") == null ? "Subject" : r.get("field")};
            words = new String[]{r.get("word") == null ? "" : r.get("word").trim()};
        }
        List<JsonObject> found = new ArrayList<>();
        List<Integer> scores = new ArrayList<>();
        for (JsonElement e : s.array("kDocs")) {
            JsonObject doc = e.getAsJsonObject();
            if (!inDbs.isEmpty() && !inDbs.contains(text(doc, "Db"))) continue;
            Boolean hit = null;
            int score = 0;
            for (int i = 0; i < words.length && i < fields.length; i++) {
                if (words[i].isEmpty()) continue;
                int n = matches(fieldText(doc, fields[i]), words[i]);
                score += n;
                boolean or = i < logic.length && logic[i].equals("or");
                hit = hit == null ? n > 0 : or ? hit || n > 0 : hit && n > 0;
            }
            if (hit != null && hit) {
                found.add(doc);
                scores.add(score);
            }
        }
        if (found.isEmpty()) return StubServer.fail("没有检索到相关内容");
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < found.size(); i++) order.add(i);
        boolean byDate = String.valueOf(r.get("orderby")).startsWith("date");
        order.sort((a, b) -> {
            int c = byDate ? 0 : scores.get(b) - scores.get(a);
            return c != 0 ? c : text(found.get(b), "Date").compareTo(text(found.get(a), "Date"));
        });
        int size = Math.max(1, number(r.get("pagesize"), 20));
        int from = (Math.max(1, number(r.get("currentpageno"), 1)) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < order.size() && i < from + size; i++) {
            JsonObject doc = found.get(order.get(i)).deepCopy();
            doc.remove("Body");
            doc.addProperty("ResourceUrl", "http://127.0.0.1/krd/doc?id=" + text(doc, "Id"));
            page.add(doc);
        }
        return StubServer.envelope(true, "", page, found.size());
    }

    // ---- field sign-in ------------------------------------------------------------------------------

    /** Uploaded sign-in photos by file id. */
    private static final Map<String, byte[]> PHOTOS = new HashMap<>();

    /** Keeps the multipart's file part; its id comes back as FileID and names its download URL. */
    private static Object upload(StubServer s, StubServer.Request r) {
        if (user(s, r) == null) return StubServer.fail("未登录");
        String raw = new String(r.raw, StandardCharsets.ISO_8859_1);
        int part = raw.indexOf("filename=");
        int start = part < 0 ? -1 : raw.indexOf("\r\n\r\n", part);
        String type = r.headers.getOrDefault("content-type", "");
        int end = start < 0 || !type.contains("boundary=") ? -1
                : raw.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), start);
        if (end < 0) return StubServer.fail("没有文件");
        String id = StubServer.newToken();
        PHOTOS.put(id, Arrays.copyOfRange(r.raw, start + 4, end));
        JsonObject file = new JsonObject();
        file.addProperty("FileID", id);
        return StubServer.ok(file);
    }

    private static Object photo(StubServer.Request r) {
        byte[] bytes = PHOTOS.get(String.valueOf(r.get("fileId")));
        return bytes == null ? null : new StubServer.Reply(200, "image/png", bytes);
    }

    /** Places of the seed within the radius (metres) around "lat,lng", nearest first, filtered by keyword. */
    private static Object places(StubServer s, StubServer.Request r) {
        String[] at = String.valueOf(r.get("location")).split(",");
        if (at.length != 2) return StubServer.fail("位置格式错误");
        double lat = Double.parseDouble(at[0]), lng = Double.parseDouble(at[1]);
        int radius = number(r.get("radius"), 1000);
        String keyword = r.get("keywords") == null ? "" : r.get("keywords");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.array("places")) {
            JsonObject place = e.getAsJsonObject().deepCopy();
            double d = distance(lat, lng, place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
            if (d > radius || !text(place, "name").contains(keyword)) continue;
            place.addProperty("distance", Math.round(d));
            found.add(place);
        }
        found.sort((a, b) -> Long.compare(a.get("distance").getAsLong(), b.get("distance").getAsLong()));
        int size = Math.max(1, number(r.get("offset"), 20));
        int from = Math.max(0, number(r.get("page"), 0)) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < found.size() && i < from + size; i++) page.add(found.get(i));
        return StubServer.envelope(true, "", page, found.size());
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private static Object sign(StubServer s, StubServer.Request r) {
        String user = user(s, r);
        if (user == null || !user.equals(r.get("userId"))) return StubServer.fail("未登录");
        String reason = r.get("accessUnitMsg");
        if (reason == null || reason.trim().isEmpty()) return StubServer.fail("请填写外出理由");
        JsonObject me = s.find("users", "UserId", user);
        JsonObject sign = new JsonObject();
        sign.addProperty("GUID", StubServer.newToken());
        sign.addProperty("UserId", user);
        sign.addProperty("UserName", text(me, "RealName"));
        sign.addProperty("AccessUnitMsg", reason);
        sign.addProperty("Address", String.valueOf(r.get("address")));
        sign.addProperty("Coordinate", String.valueOf(r.get("coordinate")));
        String fileId = r.get("fileId");
        sign.addProperty("SignImg", fileId == null || !PHOTOS.containsKey(fileId) ? ""
                : "http://oa.example/api/file/File/Download?fileId=" + fileId);
        sign.addProperty("PostTime", new SimpleDateFormat(TIME, Locale.US).format(new Date()));
        s.array("signs").add(sign);
        return StubServer.envelope(true, "签到成功", null, null);
    }

    /** The user's sign-ins with PostTime in [startTime, endTime]. */
    private static List<JsonObject> signsBetween(StubServer s, StubServer.Request r) {
        List<JsonObject> out = new ArrayList<>();
        if (!s.data.has("signs")) return out;
        String from = normal(r.get("startTime")), to = normal(r.get("endTime"));
        for (JsonElement e : s.array("signs")) {
            JsonObject sign = e.getAsJsonObject();
            String at = text(sign, "PostTime");
            if (text(sign, "UserId").equals(r.get("userId")) && at.compareTo(from) >= 0 && at.compareTo(to) <= 0) out.add(sign);
        }
        return out;
    }

    /** "2026-1-5 0:00:00" as "2026-01-05 00:00:00", so times compare as text. */
    private static String normal(String time) {
        try {
            return new SimpleDateFormat(TIME, Locale.US).format(new SimpleDateFormat("y-M-d H:m:s", Locale.US).parse(time));
        } catch (Exception e) {
            return "";
        }
    }

    private static Object signs(StubServer s, StubServer.Request r) {
        if (user(s, r) == null) return StubServer.fail("未登录");
        List<JsonObject> found = signsBetween(s, r);
        JsonArray out = new JsonArray();
        for (JsonObject sign : found) out.add(sign);
        return StubServer.envelope(true, "", out, out.size());
    }

    /** One entry per day of the asked range: whether the user signed in that day. */
    private static Object signMarks(StubServer s, StubServer.Request r) {
        if (user(s, r) == null) return StubServer.fail("未登录");
        List<JsonObject> found = signsBetween(s, r);
        JsonArray out = new JsonArray();
        try {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Calendar at = Calendar.getInstance();
            at.setTime(day.parse(normal(r.get("startTime"))));
            String end = normal(r.get("endTime"));
            for (int i = 0; i < 31 && day.format(at.getTime()).compareTo(end) <= 0; i++) {
                String date = day.format(at.getTime());
                boolean signed = false;
                for (JsonObject sign : found) signed |= text(sign, "PostTime").startsWith(date);
                JsonObject mark = new JsonObject();
                mark.addProperty("datetime", date);
                mark.addProperty("haswork", signed);
                out.add(mark);
                at.add(Calendar.DATE, 1);
            }
        } catch (Exception e) {
            return StubServer.fail("时间格式错误");
        }
        return StubServer.envelope(true, "", out, out.size());
    }
}
