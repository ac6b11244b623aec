// Stand-in for the discussion service (DiscussWebAPI/discusswebapi: the discussions a user takes part in,
// their page, outline, suggestions, replies, pictures and voice notes, the home tab's newest-note
// lists) and the creation centre's project list on office.example:8080, from stubs/server/data.json
// and what the app writes while it runs.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class Discuss {
    private static final String API = "/discusswebapi/api/discussmobile/";
    private static final String FILES = "/discusswebapi/FileDownload/";
    /** Pictures and voice notes the app sent, by file code, with their content type. */
    private static final Map<String, byte[]> STORED = new HashMap<>();
    private static final Map<String, String> TYPES = new HashMap<>();

    private Discuss() {
    }

    static void register(StubServer s) {
        for (JsonElement e : s.array("discussFiles")) {
            JsonObject f = e.getAsJsonObject();
            STORED.put(str(f, "FileCode"), Base64.getDecoder().decode(str(f, "Base64")));
            TYPES.put(str(f, "FileCode"), str(f, "Type"));
        }
        s.route("GET", "/DiscussWebAPI/api/discussmobile/GetList", r -> list(s, r));
        s.route("GET", API + "GetAppNewestNoteDis", r -> newest(s, r));
        s.route("GET", API + "GetAppNewestNoteCount", r -> newestCount(s, r));
        s.route("GET", "/discuss/discussMobile/DiscussJump", r -> page(s, r));
        s.route("GET", API + "GetCataList", r -> outline(s, r));
        s.route("POST", API + "GetAllNoteList", r -> notes(s, r, null));
        s.route("POST", API + "GetReplyList", r -> notes(s, r, r.get("ParentId")));
        s.route("POST", FILES + "AddNoteNew", r -> addNote(s, r));
        s.route("POST", API + "DelCommentOrReply", r -> delete(s, r));
        s.route("GET", FILES + "GetAudio", r -> file(r.get("fileCode")));
        s.route("GET", FILES + "DownloadAttachment", r -> file(r.get("fileCode")));
        s.route("GET", "/creation/project/getMyProjects", r -> projects(s, r));
        s.route("GET", "/creation/project/download", r -> {
            JsonObject p = s.find("creationProjects", "Id", String.valueOf(r.get("id")));
            return p == null || userOf(s, r) == null ? null
                    : new StubServer.Reply(200, "application/octet-stream", str(p, "Body").getBytes(StandardCharsets.UTF_8));
        });
        s.route("GET", "/creation/project/share", r -> {
            JsonObject p = s.find("creationProjects", "Id", String.valueOf(r.get("id")));
            return p == null ? null : html(str(p, "Name"), "<p>" + esc(str(p, "Body")) + "</p>");
        });
    }

    // ---- discussions

    /** The discussions the user created or takes part in; status 1, 2 or 4 filters, anything else keeps all. */
    private static List<JsonObject> mine(StubServer s, String userId, String status, String search) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.array("discussions")) {
            JsonObject d = e.getAsJsonObject();
            boolean member = str(d, "CreateUserId").equals(userId) || contains(d.getAsJsonArray("Members"), userId);
            boolean shown = !Arrays.asList("1", "2", "4").contains(status) || str(d, "Status").equals(status);
            if (member && shown && (search == null || str(d, "Title").contains(search))) out.add(d);
        }
        out.sort((a, b) -> str(b, "PostTime").compareTo(str(a, "PostTime")));
        return out;
    }

    private static JsonObject discussion(StubServer s, JsonObject d) {
        JsonObject out = d.deepCopy();
        out.remove("Members");
        out.remove("Text");
        out.addProperty("CreatrRealName", realName(s, str(d, "CreateUserId")));
        out.addProperty("NoteCount", where(s.array("discussNotes"), n -> str(n, "DiscussId").equals(str(d, "Id"))).size());
        out.addProperty("ParticipantsCount", d.getAsJsonArray("Members").size());
        return out;
    }

    private static Object list(StubServer s, StubServer.Request r) {
        List<JsonObject> all = mine(s, String.valueOf(r.get("userId")), r.get("status"), r.get("searchText"));
        JsonArray out = new JsonArray();
        for (JsonObject d : page(all, r.get("pageindex"), r.get("pageNo"))) out.add(discussion(s, d));
        return StubServer.envelope(true, "", out, all.size());
    }

    /** The user's discussions with their newest note and how many notes of others came since the user last read them. */
    private static List<JsonObject> withNewest(StubServer s, String userId, String host) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : mine(s, userId, null, null)) {
            JsonObject o = discussion(s, d);
            List<JsonObject> notes = where(s.array("discussNotes"), n -> str(n, "DiscussId").equals(str(d, "Id")));
            notes.sort((a, b) -> str(b, "CreateTime").compareTo(str(a, "CreateTime")));
            String read = str(readTimes(s, userId), str(d, "Id"));
            int fresh = where(notes, n -> !str(n, "AuthorId").equals(userId) && str(n, "CreateTime").compareTo(read) > 0).size();
            JsonObject newest = notes.isEmpty() ? new JsonObject() : note(s, notes.get(0), host);
            if (!notes.isEmpty()) newest.addProperty("Author", realName(s, str(notes.get(0), "AuthorId")));
            o.add("NewestNote", newest);
            o.addProperty("NewCount", fresh);
            o.addProperty("OrderTime", notes.isEmpty() ? str(d, "PostTime") : str(notes.get(0), "CreateTime"));
            out.add(o);
        }
        out.sort((a, b) -> str(b, "OrderTime").compareTo(str(a, "OrderTime")));
        return out;
    }

    private static Object newest(StubServer s, StubServer.Request r) {
        List<JsonObject> all = withNewest(s, String.valueOf(r.get("userId")), host(r));
        JsonArray out = new JsonArray();
        for (JsonObject o : page(all, r.get("page"), r.get("pageCount"))) out.add(o);
        return StubServer.envelope(true, "", out, all.size());
    }

    /** The discussion with the newest note; Total counts the user's discussions that have new notes. */
    private static Object newestCount(StubServer s, StubServer.Request r) {
        List<JsonObject> all = withNewest(s, String.valueOf(r.get("userId")), host(r));
        int fresh = 0;
        for (JsonObject o : all) if (o.get("NewCount").getAsInt() > 0) fresh++;
        return StubServer.envelope(true, "", all.isEmpty() ? null : all.get(0), fresh);
    }

    /** The discussion's page for the web view: its literature, and app.markWord() handing the selection to the app. */
    private static Object page(StubServer s, StubServer.Request r) {
        if (userOf(s, r) == null) return html("研讨", "<p>请先登录</p>");
        JsonObject d = s.find("discussions", "Id", String.valueOf(r.get("did")));
        if (d == null || !str(d, "LiteratureId").equals(r.get("literatureId"))) return html("研讨", "<p>研讨不存在</p>");
        StringBuilder body = new StringBuilder("<h3>" + esc(str(d, "Title")) + "</h3><p>" + esc(str(d, "Summary")) + "</p>");
        for (JsonElement p : d.getAsJsonArray("Text")) body.append("<p>").append(esc(p.getAsString())).append("</p>");
        body.append("<script>var app={markWord:function(){window.android.openPage(location.href,String(window.getSelection()));}};</script>");
        return html(str(d, "Title"), body.toString());
    }

    private static Object outline(StubServer s, StubServer.Request r) {
        String lid = String.valueOf(r.get("LiteratureId"));
        List<JsonObject> top = children(s, lid, null);
        JsonArray out = new JsonArray();
        for (JsonObject c : page(top, r.get("PageIndex"), r.get("PageSize"))) out.add(c);
        return StubServer.envelope(true, "", out, top.size());
    }

    /** The outline entries under a parent (null = top level) with their own children, by OrderNum. */
    private static List<JsonObject> children(StubServer s, String lid, String parent) {
        List<JsonObject> out = where(s.array("discussCatalogs"), c -> str(c, "LiteratureId").equals(lid)
                && (parent == null ? str(c, "ParentId").isEmpty() : str(c, "ParentId").equals(parent)));
        out.sort((a, b) -> a.get("OrderNum").getAsInt() - b.get("OrderNum").getAsInt());
        List<JsonObject> built = new ArrayList<>();
        for (JsonObject c : out) {
            JsonObject o = c.deepCopy();
            o.remove("LiteratureId");
            JsonArray kids = new JsonArray();
            for (JsonObject k : children(s, lid, str(c, "Id"))) kids.add(k);
            o.add("Children", kids);
            o.addProperty("IsChild", kids.size() > 0 ? 1 : 0);
            built.add(o);
        }
        return built;
    }

    // ---- suggestions and replies

    /** When the user last read each discussion's suggestions (s.data "discussRead": user id -> discussion id -> time). */
    private static JsonObject readTimes(StubServer s, String userId) {
        return s.entry("discussRead", userId, JsonObject::new);
    }

    /** First-level suggestions of a discussion (parent null), or the replies under a parent; Order 1 = newest first. */
    private static Object notes(StubServer s, StubServer.Request r, String parent) {
        String did = String.valueOf(r.get("DiscussId"));
        List<JsonObject> found = where(s.array("discussNotes"), n -> str(n, "DiscussId").equals(did)
                && (parent == null ? str(n, "ParentId").isEmpty() : str(n, "ParentId").equals(parent)));
        boolean newestFirst = "1".equals(r.get("Order"));
        found.sort((a, b) -> newestFirst ? str(b, "CreateTime").compareTo(str(a, "CreateTime")) : str(a, "CreateTime").compareTo(str(b, "CreateTime")));
        String user = userOf(s, r);
        if (user != null && parent == null) readTimes(s, user).addProperty(did, now());
        JsonArray out = new JsonArray();
        for (JsonObject n : page(found, r.get("PageIndex"), r.get("PageSize"))) out.add(note(s, n, host(r)));
        return StubServer.envelope(true, "", out, found.size());
    }

    private static JsonObject note(StubServer s, JsonObject n, String host) {
        JsonObject out = n.deepCopy();
        out.addProperty("RealName", realName(s, str(n, "AuthorId")));
        out.addProperty("HeadImg", "http://" + host + "/sso/pic/" + str(n, "AuthorId"));
        out.addProperty("RepliesNum", where(s.array("discussNotes"), c -> str(c, "ParentId").equals(str(n, "Id"))).size());
        out.addProperty("Type", str(n, "ParentId").isEmpty() ? 0 : -1);
        return out;
    }

    /**
     * A suggestion (type "0") or a reply (type "-1", under parentId in threadId): as a form with text; or
     * multipart with the fields in the query and pictures photo_N, which the content then shows; or
     * multipart with the voice note "content" (sourceType 4, duration).
     */
    private static Object addNote(StubServer s, StubServer.Request r) {
        JsonObject reply = new JsonObject();
        JsonObject d = s.find("discussions", "Id", String.valueOf(r.get("discussId")));
        JsonObject author = s.find("users", "UserId", String.valueOf(r.get("userId")));
        boolean reply2 = "-1".equals(r.get("type"));
        JsonObject parent = reply2 ? s.find("discussNotes", "Id", String.valueOf(r.get("parentId"))) : null;
        if (d == null || author == null || !"2".equals(str(d, "Status")) || reply2 && parent == null) {
            reply.addProperty("Message", d == null || author == null ? "研讨不存在" : !"2".equals(str(d, "Status")) ? "研讨未开始或已截止" : "回复的意见不存在");
            reply.add("Data", JsonNull.INSTANCE);
            return reply;
        }
        String id = StubServer.newToken();
        int sourceType = "4".equals(r.get("sourceType")) ? 4 : 0;
        StringBuilder content = new StringBuilder(r.get("content") == null ? "" : esc(r.get("content")));
        int duration = 0;
        for (StubServer.Part p : StubServer.parts(r)) {
            if (p.fileName == null) continue;
            String code = StubServer.newToken();
            STORED.put(code, p.bytes);
            if (sourceType == 4 && "content".equals(p.name)) {
                TYPES.put(code, "audio/mp3");
                content = new StringBuilder(code);
                duration = Integer.parseInt(r.get("duration") == null ? "0" : r.get("duration"));
            } else {
                TYPES.put(code, "image/jpeg");
                content.append("<p><img src=\"").append(FILES).append("DownloadAttachment?action=img&amp;fileCode=").append(code)
                        .append("\" alt=\"").append(esc(p.fileName)).append("\"/></p>");
            }
        }
        if (content.length() == 0) {
            reply.addProperty("Message", "内容不能为空");
            reply.add("Data", JsonNull.INSTANCE);
            return reply;
        }
        JsonObject n = new JsonObject();
        n.addProperty("Id", id);
        n.addProperty("DiscussId", str(d, "Id"));
        n.addProperty("ThreadId", reply2 ? str(parent, "ThreadId") : id);
        if (reply2) n.addProperty("ParentId", str(parent, "Id"));
        else n.add("ParentId", JsonNull.INSTANCE);
        n.addProperty("AuthorId", str(author, "UserId"));
        n.addProperty("ParAuthId", reply2 ? str(parent, "AuthorId") : str(author, "UserId"));
        n.addProperty("CreateTime", now());
        n.addProperty("SourceType", sourceType);
        n.addProperty("Content", content.toString());
        n.addProperty("Duration", duration);
        s.array("discussNotes").add(n);
        reply.addProperty("Message", "");
        reply.add("Data", note(s, n, host(r)));
        return reply;
    }

    /** Deletes a suggestion or reply with all the replies under it; only its author or the discussion's creator may. */
    private static Object delete(StubServer s, StubServer.Request r) {
        JsonObject n = s.find("discussNotes", "Id", String.valueOf(r.get("NoteId")));
        if (n == null) return StubServer.fail("意见不存在");
        JsonObject d = s.find("discussions", "Id", str(n, "DiscussId"));
        String user = userOf(s, r);
        if (user == null || !user.equals(str(n, "AuthorId")) && !user.equals(str(d, "CreateUserId"))) return StubServer.fail("无权删除该意见");
        List<String> gone = new ArrayList<>();
        gone.add(str(n, "Id"));
        for (int i = 0; i < gone.size(); i++) {
            String id = gone.get(i);
            for (JsonObject c : where(s.array("discussNotes"), c -> str(c, "ParentId").equals(id))) gone.add(str(c, "Id"));
        }
        JsonArray notes = s.array("discussNotes");
        for (int i = notes.size() - 1; i >= 0; i--) {
            if (gone.contains(str(notes.get(i).getAsJsonObject(), "Id"))) notes.remove(i);
        }
        return StubServer.envelope(true, "删除成功", gone.size(), null);
    }

    private static Object file(String code) {
        byte[] bytes = code == null ? null : STORED.get(code);
        return bytes == null ? null : new StubServer.Reply(200, TYPES.get(code), bytes);
    }

    // ---- creation centre

    private static Object projects(StubServer s, StubServer.Request r) {
        String user = String.valueOf(r.get("userId"));
        String type = r.get("creationType") == null ? "0" : r.get("creationType");
        List<JsonObject> found = where(s.array("creationProjects"), p -> str(p, "CreationType").equals(type)
                && (str(p, "ChargeManId").equals(user) || contains(p.getAsJsonArray("Members"), user)));
        found.sort((a, b) -> str(b, "CreateTime").compareTo(str(a, "CreateTime")));
        JsonArray out = new JsonArray();
        String base = "http://" + host(r) + "/creation/project/";
        for (JsonObject p : page(found, r.get("pageIndex"), r.get("pageSize"))) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"Id", "Name", "CreateTime", "ProjectType"}) o.add(k, p.get(k));
            JsonObject man = new JsonObject();
            man.addProperty("Logo", "http://" + host(r) + "/sso/pic/" + str(p, "ChargeManId"));
            man.addProperty("RealName", realName(s, str(p, "ChargeManId")));
            o.add("ChargeMan", man);
            o.addProperty("DownLoadUrl", base + "download?id=" + str(p, "Id"));
            o.addProperty("ShareReadUrl", base + "share?id=" + str(p, "Id"));
            out.add(o);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("Success", true);
        reply.addProperty("Total", found.size());
        reply.add("Content", out);
        return reply;
    }

    // ---- helpers

    /** The user whose token comes in the accesstoken header or any cookie, or null. */
    private static String userOf(StubServer s, StubServer.Request r) {
        String user = s.tokens.get(r.headers.getOrDefault("accesstoken", ""));
        if (user != null) return user;
        for (String c : r.headers.getOrDefault("cookie", "").split(";")) {
            user = s.tokens.get(c.substring(c.indexOf('=') + 1).trim());
            if (user != null) return user;
        }
        for (String v : r.params.values()) {
            if (s.tokens.containsKey(v)) return s.tokens.get(v);
        }
        return null;
    }

    private static <T> List<T> page(List<T> all, String index, String size) {
        int n = Math.max(number(size, 10), 1), p = Math.max(number(index, 1), 1);
        return all.subList(Math.min((p - 1) * n, all.size()), Math.min(p * n, all.size()));
    }

    private static int number(String v, int otherwise) {
        try {
            return Integer.parseInt(v);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static List<JsonObject> where(Iterable<?> items, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (Object e : items) {
            JsonObject o = e instanceof JsonObject ? (JsonObject) e : ((JsonElement) e).getAsJsonObject();
            if (test.test(o)) out.add(o);
        }
        return out;
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) if (e.getAsString().equals(value)) return true;
        return false;
    }

    private static String str(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static String realName(StubServer s, String userId) {
        return str(s.find("users", "UserId", userId), "RealName");
    }

    private static String host(StubServer.Request r) {
        return r.headers.getOrDefault("host", "127.0.0.1");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static StubServer.Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
        return new StubServer.Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
