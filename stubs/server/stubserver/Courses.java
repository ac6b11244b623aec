// Stand-in for the course centre (/CourseCenterWebApi: categories, courses, catalogues, documents,
// favourites, reviews, learning records) and the video-meeting service (/Live: meetings, streams,
// recordings, members, meeting chat), from stubs/server/data.json and what the app writes while it
// runs. Media files are small stand-in bytes: no real video or stream is served.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Serves the course-centre and video-meeting routes from arrays in the StubServer data store,
 * through small helpers over Gson objects. Reads build reply rows by copying chosen fields and
 * turning stored paths into addresses on the Host the app used. Writes append to or remove from
 * the same arrays, so later reads see them. A meeting is shown only when canSee allows it, and its
 * status is worked out from the clock on each request.
 */
final class Courses {
    private Courses() {
    }

    static void register(StubServer s) {
        s.route("POST", "/CourseCenterWebApi/api/GetCourseCategory", r -> StubServer.ok(s.array("courseCategories")));
        s.route("POST", "/CourseCenterWebApi/api/GetCouseList", r -> courseList(s, r));
        s.route("POST", "/CourseCenterWebApi/api/GetCourseDetail", r -> courseDetail(s, r));
        s.route("POST", "/CourseCenterWebApi/api/CourseRelated", r -> related(s, r));
        s.route("POST", "/CourseCenterWebApi/api/CourseEduResource", r -> {
            JsonObject c = course(s, r.get("courseid"));
            if (c == null) return StubServer.fail("课程不存在");
            JsonArray docs = new JsonArray();
            for (JsonElement e : c.getAsJsonArray("Docs")) {
                JsonObject d = e.getAsJsonObject().deepCopy();
                d.addProperty("Url", url(r, str(d, "Url")));
                docs.add(d);
            }
            return StubServer.ok(docs);
        });
        s.route("POST", "/CourseCenterWebApi/api/CourseComment", r -> comments(s, r));
        s.route("POST", "/CourseCenterWebApi/api/CourseUserSubmitCom", r -> submitComment(s, r));
        s.route("POST", "/CourseCenterWebApi/api/CourseStore", r -> store(s, r));
        s.route("POST", "/CourseCenterWebApi/api/MyStoreCourse", r -> myStore(s, r));
        s.route("POST", "/CourseCenterWebApi/api/CourseRecordUserLearned", r -> learned(s, r));
        s.route("GET", "/CourseCenterWebApi/files/*", r -> file(s, r));

        s.route("GET", "/Live/api/GetLiveCourse/Get", r -> liveList(s, r));
        s.route("GET", "/Live/api/LiveStream/GetLiveStream", r -> {
            JsonObject live = visibleLive(s, r.get("cid"), r.get("UserName"));
            return live == null ? StubServer.fail("会议不存在") : StubServer.ok("rtmp://" + host(r) + "/live/live" + str(live, "ID"));
        });
        s.route("GET", "/Live/api/LiveMessage/GetLiveDetail", r -> {
            JsonObject live = visibleLive(s, r.get("cid"), r.get("userName"));
            if (live == null) return StubServer.fail("会议不存在");
            JsonObject out = liveRow(s, live, user(s, r.get("userName")));
            out.addProperty("Livepath", url(r, "/Live/media/live" + str(live, "ID") + ".mp4"));
            out.addProperty("SharePath", url(r, "/Live/share/" + str(live, "ID")));
            return StubServer.ok(out);
        });
        s.route("GET", "/Live/api/LiveRecord/GetLiveRecord", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject rec : where(s.array("liveRecords"), o -> str(o, "LiveId").equals(r.get("cid")))) {
                JsonObject row = rec.deepCopy();
                row.remove("LiveId");
                row.add("CourseID", rec.get("LiveId"));
                row.addProperty("VideoPath", url(r, str(rec, "VideoPath")));
                out.add(row);
            }
            return StubServer.envelope(true, "", out, out.size());
        });
        s.route("GET", "/Live/api/LiveDiscuss/GetDiscuss", r -> {
            List<JsonObject> all = where(s.array("liveDiscuss"), o -> str(o, "LiveId").equals(r.get("cid")));
            JsonArray out = new JsonArray();
            for (JsonObject m : page(all, intOf(r.get("pageNo"), 0), intOf(r.get("pageSize"), 20))) {
                JsonObject u = user(s, str(m, "UserName"));
                JsonObject row = new JsonObject();
                row.addProperty("UserName", str(m, "UserName"));
                row.addProperty("CreatorTrueName", u == null ? str(m, "UserName") : str(u, "RealName"));
                row.addProperty("PhotoUrl", u == null ? null : url(r, "/sso/pic/" + str(u, "UserId")));
                row.addProperty("Contents", str(m, "Contents"));
                row.addProperty("CreateDate", str(m, "CreateDate"));
                out.add(row);
            }
            return StubServer.envelope(true, "", out, all.size());
        });
        s.route("POST", "/Live/api/LiveDiscuss/InsertDiscuss", r -> {
            JsonObject body = json(r.body);
            JsonObject live = body == null ? null : visibleLive(s, str(body, "ID"), str(body, "UserName"));
            if (live == null || str(body, "Contents").isEmpty()) return StubServer.fail("发送失败");
            JsonObject m = new JsonObject();
            m.add("LiveId", live.get("ID"));
            m.addProperty("UserName", str(body, "UserName"));
            m.addProperty("Contents", str(body, "Contents"));
            m.addProperty("CreateDate", now("yyyy-MM-dd HH:mm:ss"));
            s.array("liveDiscuss").add(m);
            return StubServer.ok(null);
        });
        s.route("GET", "/Live/api/LiveCourseUsers/GetLiveUsers", r -> members(s, r));
        s.route("GET", "/Live/api/DeleteLive/DeleteLive", r -> {
            JsonObject live = find(s.array("lives"), "ID", r.get("cid"));
            if (live == null) return StubServer.fail("会议不存在");
            if (!str(live, "UserName").equalsIgnoreCase(String.valueOf(r.get("userName")))) {
                return StubServer.fail("只能删除自己创建的会议");
            }
            s.array("lives").remove(live);
            removeWhere(s.array("liveRecords"), o -> str(o, "LiveId").equals(str(live, "ID")));
            removeWhere(s.array("liveDiscuss"), o -> str(o, "LiveId").equals(str(live, "ID")));
            return StubServer.ok(null);
        });
        s.route("POST", "/Live/api/ModyLive/Post", r -> createLive(s, r));
        s.route("GET", "/Live/media/*", r -> file(s, r));
    }

    // ---- courses ----

    private static Object courseList(StubServer s, StubServer.Request r) {
        String kw = nz(r.get("kw")).toLowerCase();
        String cls = nz(r.get("cls"));
        List<JsonObject> hits = where(s.array("courses"), c -> str(c, "CourseName").toLowerCase().contains(kw)
                && (cls.isEmpty() || inCategory(s, str(c, "Category"), cls)));
        hits.sort((a, b) -> str(b, "CreatTime").compareTo(str(a, "CreatTime")));
        JsonArray out = new JsonArray();
        // The course routes take pageNo from 1, so one is subtracted before calling page. The
        // meeting routes pass pageNo unchanged, as 0-based.
        for (JsonObject c : page(hits, intOf(r.get("pageNo"), 1) - 1, intOf(r.get("pageSize"), 20))) {
            out.add(courseRow(r, c));
        }
        return StubServer.envelope(true, "", out, hits.size());
    }

    private static JsonObject courseRow(StubServer.Request r, JsonObject c) {
        JsonObject row = new JsonObject();
        for (String k : new String[]{"CourseId", "CourseName", "Lecturer", "CreatTime", "CourseDes"}) row.add(k, c.get(k));
        row.addProperty("CourseImage", url(r, str(c, "CourseImage")));
        return row;
    }

    /** True when the category or one of its ancestors is the one asked for. */
    private static boolean inCategory(StubServer s, String category, String wanted) {
        // The walk ends at the root id "0", at a category missing from courseCategories, or after
        // ten steps, so a loop in the ParentId links cannot hang the request.
        for (int hops = 0; !category.equals("0") && hops < 10; hops++) {
            if (category.equals(wanted)) return true;
            JsonObject cat = find(s.array("courseCategories"), "Id", category);
            if (cat == null) return false;
            category = str(cat, "ParentId");
        }
        return false;
    }

    private static String topCategory(StubServer s, String category) {
        JsonObject cat;
        while ((cat = find(s.array("courseCategories"), "Id", category)) != null && !str(cat, "ParentId").equals("0")) {
            category = str(cat, "ParentId");
        }
        return category;
    }

    private static Object courseDetail(StubServer s, StubServer.Request r) {
        JsonObject c = course(s, r.get("courseid"));
        if (c == null) return StubServer.fail("课程不存在");
        JsonObject out = courseRow(r, c);
        out.addProperty("CreateDate", str(c, "CreatTime").substring(0, 10));
        out.addProperty("IsStore", stored(s, r.get("username"), str(c, "CourseId")) == null ? "0" : "1");
        JsonArray catalogs = c.getAsJsonArray("CatalogList").deepCopy();
        for (JsonElement cat : catalogs) {
            for (JsonElement l : cat.getAsJsonObject().getAsJsonArray("Lectures")) {
                l.getAsJsonObject().addProperty("FilePath", url(r, str(l.getAsJsonObject(), "FilePath")));
            }
        }
        out.add("CatalogList", catalogs);
        return StubServer.ok(out);
    }

    /** Courses under the same top category, the course itself left out. */
    private static Object related(StubServer s, StubServer.Request r) {
        JsonObject c = course(s, r.get("courseid"));
        if (c == null) return StubServer.fail("课程不存在");
        String top = topCategory(s, str(c, "Category"));
        JsonArray out = new JsonArray();
        for (JsonObject o : where(s.array("courses"), o -> o != c && topCategory(s, str(o, "Category")).equals(top))) {
            out.add(courseRow(r, o));
        }
        return StubServer.ok(out);
    }

    private static Object comments(StubServer s, StubServer.Request r) {
        JsonObject c = course(s, r.get("courseid"));
        if (c == null) return StubServer.fail("课程不存在");
        List<JsonObject> all = where(s.array("courseComments"), o -> str(o, "CourseId").equals(str(c, "CourseId")));
        all.sort((a, b) -> str(b, "CreateTime").compareTo(str(a, "CreateTime")));
        double sum = 0;
        JsonArray result = new JsonArray();
        for (JsonObject o : all) {
            sum += Double.parseDouble(str(o, "UserScore"));
            // Every comment adds to the score sum, but only the first pageSize (default 50) newest
            // rows are returned. Scores of 4, 5 and 5 give a Score of "4.7".
            if (result.size() >= intOf(r.get("pageSize"), 50)) continue;
            JsonObject row = o.deepCopy();
            row.remove("CourseId");
            row.addProperty("Photo", url(r, "/sso/pic/" + str(o, "UserId")));
            result.add(row);
        }
        JsonObject out = new JsonObject();
        out.addProperty("Score", all.isEmpty() ? "0" : String.format("%.1f", sum / all.size()));
        out.add("CommentList", c.get("Labels"));
        out.addProperty("PageSize", result.size());
        out.add("result", result);
        return StubServer.ok(out);
    }

    /** The app signs these requests with MD5(user name + salt); a wrong sign is refused. */
    private static boolean signed(StubServer s, StubServer.Request r) {
        // The token must equal the lowercase hex MD5 of the user name (empty when missing) joined
        // with the data's elSalt, and that user must exist. A refusal replies with HTTP 403 and
        // the fail envelope as the body.
        return md5(nz(r.get("username")) + s.data.get("elSalt").getAsString()).equals(r.get("token"))
                && user(s, r.get("username")) != null;
    }

    private static Object submitComment(StubServer s, StubServer.Request r) {
        if (!signed(s, r)) return refused("签名错误");
        JsonObject c = course(s, r.get("courseid"));
        double score = Double.parseDouble(nz(r.get("score")).isEmpty() ? "0" : r.get("score"));
        if (c == null || score <= 0) return refused("评价无效");
        JsonObject o = new JsonObject();
        o.add("CourseId", c.get("CourseId"));
        o.addProperty("UserName", r.get("username"));
        o.addProperty("UserId", r.get("userId"));
        o.addProperty("TrueName", r.get("TrueName"));
        o.addProperty("CreateTime", now("yyyy-MM-dd HH:mm:ss"));
        o.addProperty("UserScore", String.valueOf(score));
        o.addProperty("Content", nz(r.get("content")));
        o.addProperty("CommonLabel", nz(r.get("pj")));
        s.array("courseComments").add(o);
        return StubServer.ok(null);
    }

    private static Object store(StubServer s, StubServer.Request r) {
        JsonObject c = course(s, r.get("courseid"));
        if (c == null || user(s, r.get("username")) == null) return StubServer.fail("课程不存在");
        JsonObject old = stored(s, r.get("username"), str(c, "CourseId"));
        if ("1".equals(r.get("isStore"))) {
            if (old == null) {
                JsonObject o = new JsonObject();
                o.addProperty("UserName", r.get("username"));
                o.add("CourseId", c.get("CourseId"));
                o.addProperty("AddDate", now("yyyy-MM-dd HH:mm:ss"));
                s.array("courseStores").add(o);
            }
        } else if (old != null) {
            s.array("courseStores").remove(old);
        }
        return StubServer.ok(null);
    }

    private static JsonObject stored(StubServer s, String userName, String courseId) {
        List<JsonObject> hit = where(s.array("courseStores"),
                o -> str(o, "UserName").equalsIgnoreCase(nz(userName)) && str(o, "CourseId").equals(courseId));
        return hit.isEmpty() ? null : hit.get(0);
    }

    private static Object myStore(StubServer s, StubServer.Request r) {
        List<JsonObject> mine = where(s.array("courseStores"), o -> str(o, "UserName").equalsIgnoreCase(nz(r.get("username"))));
        mine.sort((a, b) -> str(b, "AddDate").compareTo(str(a, "AddDate")));
        JsonArray out = new JsonArray();
        for (JsonObject o : page(mine, intOf(r.get("pageNo"), 1) - 1, intOf(r.get("pageSize"), 20))) {
            JsonObject c = course(s, str(o, "CourseId"));
            if (c == null) continue;
            JsonObject row = courseRow(r, c);
            row.add("AddDate", o.get("AddDate"));
            out.add(row);
        }
        return StubServer.envelope(true, "", out, mine.size());
    }

    private static Object learned(StubServer s, StubServer.Request r) {
        if (!signed(s, r)) return refused("签名错误");
        if (course(s, r.get("courseid")) == null) return StubServer.fail("课程不存在");
        JsonObject o = new JsonObject();
        for (String k : new String[]{"username", "courseid", "lectureid", "userId", "TrueName", "OrgId"}) {
            o.addProperty(k, r.get(k));
        }
        o.addProperty("Time", now("yyyy-MM-dd HH:mm:ss"));
        s.array("courseLearned").add(o);
        return StubServer.ok(null);
    }

    private static JsonObject course(StubServer s, String id) {
        return find(s.array("courses"), "CourseId", id);
    }

    // ---- video meetings ----

    private static Object liveList(StubServer s, StubServer.Request r) {
        JsonObject me = user(s, r.get("userName"));
        if (me == null) return StubServer.envelope(true, "", new JsonArray(), 0);
        String key = nz(r.get("key")).toLowerCase();
        List<JsonObject> hits = where(s.array("lives"), l -> canSee(l, me) && str(l, "Name").toLowerCase().contains(key));
        hits.sort((a, b) -> str(b, "CreateDate").compareTo(str(a, "CreateDate")));
        JsonArray out = new JsonArray();
        for (JsonObject l : page(hits, intOf(r.get("pageNo"), 0), intOf(r.get("pageSize"), 20))) {
            out.add(liveRow(s, l, me));
        }
        return StubServer.envelope(true, "", out, hits.size());
    }

    /** Public meetings are open to everyone, the others to their creator and invited members. */
    private static boolean canSee(JsonObject live, JsonObject me) {
        return str(live, "IsPublic").equals("1") || str(live, "UserName").equalsIgnoreCase(str(me, "UserName"))
                || memberIds(live).contains(str(me, "UserId"));
    }

    private static JsonObject visibleLive(StubServer s, String cid, String userName) {
        JsonObject live = find(s.array("lives"), "ID", cid);
        JsonObject me = user(s, userName);
        return live != null && me != null && canSee(live, me) ? live : null;
    }

    private static JsonObject liveRow(StubServer s, JsonObject l, JsonObject me) {
        JsonObject row = new JsonObject();
        for (String k : new String[]{"ID", "Name", "Creator", "CreateDate", "Des", "StartDate", "EndDate", "IsPublic", "UserName"}) {
            row.add(k, l.get(k));
        }
        // No picture of its own: the service's bare media address, which the app shows as the default background.
        row.addProperty("ImagePath", "http://media.example/Live");
        row.addProperty("Steam", "live" + str(l, "ID"));
        int status = status(l);
        row.addProperty("Status", status);
        row.addProperty("IsMember", str(l, "UserName").equalsIgnoreCase(str(me, "UserName")) ? 2
                : memberIds(l).contains(str(me, "UserId")) ? 1 : 0);
        row.addProperty("ExistStream", status == 1 && str(l, "ExistStream").equals("1") ? 1 : 0);
        return row;
    }

    /** 0 not started, 1 under way, 2 ended, from the meeting's times and the clock. */
    private static int status(JsonObject l) {
        // Times are compared as text cut to minutes. A meeting from 10:00 to 10:30 on the same day
        // gives 0 before 10:00, 1 up to and including 10:30, and 2 from 10:31.
        String now = now("yyyy-MM-dd HH:mm");
        if (now.compareTo(minutes(str(l, "StartDate"))) < 0) return 0;
        return now.compareTo(minutes(str(l, "EndDate"))) <= 0 ? 1 : 2;
    }

    private static String minutes(String date) {
        return date.length() > 16 ? date.substring(0, 16) : date;
    }

    private static List<String> memberIds(JsonObject l) {
        List<String> ids = new ArrayList<>();
        for (String id : (str(l, "Members") + "," + str(l, "Joined")).split(",")) {
            if (!id.trim().isEmpty() && !ids.contains(id.trim())) ids.add(id.trim());
        }
        return ids;
    }

    /** The creator, the invited members and whoever has joined; the asking user (uID) joins. */
    private static Object members(StubServer s, StubServer.Request r) {
        JsonObject live = find(s.array("lives"), "ID", r.get("cid"));
        if (live == null) return StubServer.fail("会议不存在");
        JsonObject asking = find(s.array("users"), "UserId", nz(r.get("uID")));
        JsonObject creator = user(s, str(live, "UserName"));
        if (asking != null && asking != creator && canSee(live, asking) && !memberIds(live).contains(str(asking, "UserId"))) {
            // With Joined empty, appending ",7" leaves "7" once the leading comma is removed. The
            // asking user is recorded only when they may see the meeting, are not its creator and
            // are not already listed.
            live.addProperty("Joined", (str(live, "Joined") + "," + str(asking, "UserId")).replaceAll("^,", ""));
        }
        List<JsonObject> people = new ArrayList<>();
        if (creator != null) people.add(creator);
        for (String id : memberIds(live)) {
            JsonObject u = find(s.array("users"), "UserId", id);
            if (u != null && u != creator) people.add(u);
        }
        JsonArray out = new JsonArray();
        for (JsonObject u : page(people, intOf(r.get("pageNo"), 0), intOf(r.get("pageSize"), 20))) {
            JsonObject row = new JsonObject();
            row.add("UserID", u.get("UserId"));
            row.add("UserName", u.get("UserName"));
            row.add("TrueName", u.get("RealName"));
            row.addProperty("Photo", url(r, "/sso/pic/" + str(u, "UserId")));
            row.addProperty("isHost", u == creator ? 1 : 0);
            out.add(row);
        }
        return StubServer.envelope(true, "", out, people.size());
    }

    private static Object createLive(StubServer s, StubServer.Request r) {
        JsonObject body = json(r.body);
        JsonObject creator = body == null ? null : user(s, str(body, "UserName"));
        if (creator == null) return StubServer.fail("用户不存在");
        if (str(body, "Name").trim().isEmpty()) return StubServer.fail("请输入会议名称");
        if (minutes(str(body, "EndDate")).compareTo(minutes(str(body, "StartDate"))) < 0) {
            return StubServer.fail("结束时间不能早于开始时间");
        }
        int id = 0;
        // The new ID is one more than the largest existing ID, so an empty list gives 1.
        for (JsonElement e : s.array("lives")) id = Math.max(id, e.getAsJsonObject().get("ID").getAsInt());
        JsonObject live = new JsonObject();
        live.addProperty("ID", id + 1);
        live.addProperty("Name", str(body, "Name").trim());
        live.addProperty("UserName", str(creator, "UserName"));
        live.addProperty("Creator", str(creator, "RealName"));
        live.addProperty("CreateDate", now("yyyy-MM-dd HH:mm"));
        live.addProperty("Des", str(body, "Des"));
        live.addProperty("StartDate", str(body, "StartDate"));
        live.addProperty("EndDate", str(body, "EndDate"));
        live.add("IsPublic", body.get("IsPublic"));
        live.addProperty("Members", str(body, "Members"));
        s.array("lives").add(live);
        return StubServer.ok(id + 1);
    }

    // ---- files ----

    /** Serves the media and documents that the store names, as small stand-in bytes of their type. */
    private static Object file(StubServer s, StubServer.Request r) {
        String path = r.path;
        // A path is served when it appears as a quoted string anywhere in the data JSON. Meeting
        // media is also served when its digits name an existing meeting: "/Live/media/live3.mp4"
        // gives liveId "3".
        boolean known = s.data.toString().contains("\"" + path + "\"");
        String liveId = path.matches("(?i)/Live/media/live\\d+\\.mp4") ? path.replaceAll("\\D", "") : null;
        if (!known && (liveId == null || find(s.array("lives"), "ID", liveId) == null)) return null;
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.endsWith(".png")) return new StubServer.Reply(200, "image/png", Avatar.PNG);
        String type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
        return new StubServer.Reply(200, type, ("stand-in content of " + name + "\n").getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers ----

    private static StubServer.Reply refused(String message) {
        return new StubServer.Reply(403, "application/json; charset=utf-8",
                StubServer.fail(message).toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject user(StubServer s, String userName) {
        List<JsonObject> hit = where(s.array("users"), u -> str(u, "UserName").equalsIgnoreCase(nz(userName)));
        return hit.isEmpty() ? null : hit.get(0);
    }

    private static JsonObject find(JsonArray array, String field, String value) {
        List<JsonObject> hit = where(array, o -> str(o, field).equals(nz(value)));
        return hit.isEmpty() ? null : hit.get(0);
    }

    private static List<JsonObject> where(JsonArray array, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) {
            if (test.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static void removeWhere(JsonArray array, Predicate<JsonObject> test) {
        for (Iterator<JsonElement> it = array.iterator(); it.hasNext(); ) {
            if (test.test(it.next().getAsJsonObject())) it.remove();
        }
    }

    /** Page number 0-based. */
    private static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
        // A negative pageNo counts as 0. pageNo 2 with pageSize 20 returns items 40 to 59, as a
        // subList view of all.
        int from = Math.max(pageNo, 0) * pageSize;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + pageSize));
    }

    private static String str(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static int intOf(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static JsonObject json(String body) {
        try {
            return JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String host(StubServer.Request r) {
        return r.headers.getOrDefault("host", "127.0.0.1").replaceAll(":\\d+$", "");
    }

    /** An address of this server as the app reached it. */
    private static String url(StubServer.Request r, String path) {
        return path.isEmpty() || path.startsWith("http") ? path : "http://" + r.headers.getOrDefault("host", "127.0.0.1") + path;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
