// Stand-in for the backend's chat service: history of the messages that Relay stores, unread
// counts, deleting a message, uploads of chat files (kept in memory, found again by MD5), receipts
// (msgtype 8) read state, a work group's discussions (the "groupDiscussions" that Groups keeps) and
// the push device token.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the chat routes from the shared StubServer data: message history, deletion and receipts
 * read the list that Relay keeps, uploads go to the FILES map (held only in memory) plus a "files"
 * list used for the MD5 lookup, receipt readers are kept under "noticeReads", and device tokens
 * under "deviceTokens". Filtering, sorting and paging run over the whole message list on every
 * request.
 */
final class Chat {
    private static final String API = "/imwebapi/api/";
    /** Uploaded files by file code. */
    private static final Map<String, byte[]> FILES = new HashMap<>();

    private Chat() {
    }

    static void register(StubServer s) {
        s.route("GET", API + "MainApi/GetPersonalChatHistory", r -> history(s, r, false));
        s.route("GET", API + "MainApi/GetGroupChatHistory", r -> history(s, r, true));
        s.route("POST", API + "ChatApi/ClearUnreadMsg", r -> {
            Relay.unread(s, String.valueOf(r.get("uid"))).addProperty(String.valueOf(r.get("touid")), 0);
            return StubServer.ok(null);
        });
        s.route("POST", API + "ChatApi/DelMsg", r -> {
            JsonArray messages = Relay.messages(s);
            for (int i = 0; i < messages.size(); i++) {
                JsonObject m = messages.get(i).getAsJsonObject();
                String uid = String.valueOf(r.get("uid"));
                if (Relay.text(m, "id0").equals(r.get("msgid"))
                        && (uid.equals(Relay.text(m, "fromuid")) || uid.equals(Relay.text(m, "touid"))
                        || Relay.groupMembers(s, Relay.text(m, "touid")).contains(uid))) {
                    messages.remove(i);
                    return StubServer.envelope(true, "删除成功", null, null);
                }
            }
            return StubServer.fail("消息不存在");
        });
        for (String kind : new String[]{"ChatApi/SendImgMsg", "ChatApi/SendAudioMsg", "ChatApi/SendFileMsg", "MainApi/UploadFileForShare"}) {
            s.route("POST", API + kind, r -> upload(s, r));
        }
        s.route("GET", API + "ChatApi/Download", r -> {
            byte[] bytes = FILES.get(String.valueOf(r.get("fileCode")));
            return bytes == null ? null : new StubServer.Reply(200, "application/octet-stream", bytes);
        });
        s.route("GET", API + "MainApi/CheckFileExistByMd5", r -> {
            JsonObject file = s.data.has("files") ? s.find("files", "md5", String.valueOf(r.get("md5"))) : null;
            return file == null ? StubServer.fail("文件不存在") : StubServer.ok(url(r, Relay.text(file, "fileCode")));
        });
        s.route("GET", API + "MainApi/GetGroupNoticeMessage", r -> {
            JsonArray out = new JsonArray();
            String datetime = r.get("datetime") == null ? "" : r.get("datetime");
            for (JsonElement e : Relay.messages(s)) {
                JsonObject m = e.getAsJsonObject();
                if (Relay.text(m, "touid").equals(r.get("groupid")) && m.get("msgtype").getAsInt() == 8
                        && (datetime.isEmpty() || Relay.text(m, "msgtime").compareTo(datetime) < 0)) {
                    JsonObject item = feedback(s, m);
                    JsonObject msg = new JsonObject();
                    for (String k : new String[]{"id0", "fromuid", "fromrealname", "msg", "msgtime"}) msg.add(k, m.get(k));
                    item.add("msg", msg);
                    out.add(item);
                }
            }
            return StubServer.ok(out);
        });
        s.route("GET", API + "MainApi/GetNoticeFeedback", r -> {
            JsonObject m = receipt(s, r.get("msgid"));
            return m == null ? StubServer.fail("消息不存在") : StubServer.ok(feedback(s, m));
        });
        s.route("POST", API + "MainApi/ReadNotice", r -> {
            JsonObject m = receipt(s, r.get("msgid"));
            if (m == null) return StubServer.fail("消息不存在");
            JsonArray readers = reads(s, Relay.text(m, "id0"));
            if (!readers.contains(new com.google.gson.JsonPrimitive(r.get("uid")))) readers.add(r.get("uid"));
            return StubServer.envelope(true, "已读", null, null);
        });
        s.route("GET", "/pmcwebapi/api/Group/GetAppNewestNoteDisByGroup", r -> {
            JsonArray out = new JsonArray();
            if (!s.data.has("groupDiscussions")) return StubServer.ok(out);
            for (JsonElement e : s.array("groupDiscussions")) {
                JsonObject d = e.getAsJsonObject();
                if (!Relay.text(d, "GroupId").equals(r.get("groupId"))
                        || !d.getAsJsonArray("Members").contains(new com.google.gson.JsonPrimitive(String.valueOf(r.get("userId"))))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("Id", Relay.text(d, "Id"));
                o.addProperty("Title", Relay.text(d, "Title"));
                o.add("NewestNote", new JsonObject());
                o.add("NoteCount", d.get("NoteCount"));
                // NewCount is always 0 and NewestNote an empty object here; only the stored
                // discussion fields are echoed back.
                o.addProperty("NewCount", 0);
                o.addProperty("OrderTime", Relay.text(d, "PostTime"));
                o.addProperty("CreateUserId", Relay.text(d, "Creator"));
                o.addProperty("EndTime", Relay.text(d, "EndTime"));
                out.add(o);
            }
            return StubServer.envelope(true, "", out, out.size());
        });
        s.route("POST", API + "MainApi/SetAndroidUserDeviceToken", r -> {
            if (!s.data.has("deviceTokens")) s.data.add("deviceTokens", new JsonObject());
            s.data.getAsJsonObject("deviceTokens").addProperty(String.valueOf(r.get("userId")), r.get("devicetoken"));
            return StubServer.ok(null);
        });
    }

    /** One page of a chat, newest first, older than datetime, filtered by keywords. */
    private static Object history(StubServer s, StubServer.Request r, boolean group) {
        String me = group ? r.get("useId") : r.get("uid0"), other = group ? r.get("groupid") : r.get("uid1");
        if (group && !Relay.groupMembers(s, String.valueOf(other)).contains(me)) return StubServer.fail("不在群组中");
        // An empty or missing datetime becomes "9999", which sorts after any stored msgtime that
        // begins with a year, so the first page starts from the newest message.
        String datetime = r.get("datetime") == null || r.get("datetime").isEmpty() ? "9999" : r.get("datetime");
        String keywords = r.get("keywords") == null ? "" : r.get("keywords");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : Relay.messages(s)) {
            JsonObject m = e.getAsJsonObject();
            String from = Relay.text(m, "fromuid"), to = Relay.text(m, "touid");
            boolean mine = group ? m.get("isgroup").getAsInt() == 1 && to.equals(other)
                    : m.get("isgroup").getAsInt() == 0 && (from.equals(me) && to.equals(other) || from.equals(other) && to.equals(me));
            if (mine && Relay.text(m, "msgtime").compareTo(datetime) < 0 && Relay.text(m, "msg").contains(keywords)) found.add(m);
        }
        found.sort((a, b) -> {
            int c = Relay.text(b, "msgtime").compareTo(Relay.text(a, "msgtime"));
            return c != 0 ? c : Relay.text(b, "id0").compareTo(Relay.text(a, "id0"));
        });
        int size = number(r.get("pageSize"), 10), page = Math.max(number(r.get("pageNo"), 1), 1);
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) out.add(found.get(i));
        return StubServer.envelope(true, "", out, found.size());
    }

    /** Stores the multipart part "file" and answers its download URL. */
    private static Object upload(StubServer s, StubServer.Request r) {
        Map<String, String> fields = new HashMap<>();
        String fileName = null;
        byte[] file = null;
        for (StubServer.Part p : StubServer.parts(r)) {
            if (p.fileName != null) {
                fileName = p.fileName;
                file = p.bytes;
            } else if (p.name != null) {
                fields.put(p.name, p.text());
            }
        }
        if (file == null) return StubServer.fail("没有文件");
        String code = StubServer.newToken();
        FILES.put(code, file);
        JsonObject meta = new JsonObject();
        meta.addProperty("fileCode", code);
        meta.addProperty("name", fileName);
        meta.addProperty("size", file.length);
        meta.addProperty("md5", md5(file));
        meta.addProperty("fromuid", fields.containsKey("userId") ? fields.get("userId") : s.tokens.get(r.headers.get("accesstoken")));
        meta.addProperty("touid", fields.get("touid"));
        s.array("files").add(meta);
        return StubServer.ok(url(r, code));
    }

    private static String url(StubServer.Request r, String code) {
        return "http://" + r.headers.getOrDefault("host", "127.0.0.1") + API + "ChatApi/Download?fileCode=" + code;
    }

    /** The stored receipt message with this id0, or null. */
    private static JsonObject receipt(StubServer s, String id0) {
        for (JsonElement e : Relay.messages(s)) {
            JsonObject m = e.getAsJsonObject();
            if (Relay.text(m, "id0").equals(id0) && m.get("msgtype").getAsInt() == 8) return m;
        }
        return null;
    }

    /** The readers of a receipt, by id0. */
    private static JsonArray reads(StubServer s, String id0) {
        return s.entry("noticeReads", id0, JsonArray::new);
    }

    /** readList and unReadList of a receipt: the group's members other than the sender. */
    private static JsonObject feedback(StubServer s, JsonObject m) {
        JsonArray read = new JsonArray(), unread = new JsonArray();
        JsonArray readers = reads(s, Relay.text(m, "id0"));
        for (String id : Relay.groupMembers(s, Relay.text(m, "touid"))) {
            if (id.equals(Relay.text(m, "fromuid"))) continue;
            JsonObject user = s.find("users", "UserId", id);
            JsonObject person = new JsonObject();
            person.addProperty("userId", id);
            person.addProperty("realName", user == null ? id : Relay.text(user, "RealName"));
            (readers.contains(new com.google.gson.JsonPrimitive(id)) ? read : unread).add(person);
        }
        JsonObject out = new JsonObject();
        out.add("readList", read);
        out.add("unReadList", unread);
        return out;
    }

    /** MD5 in hex as the app writes it (leading zeros dropped). */
    static String md5(byte[] bytes) {
        try {
            return new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)).toString(16);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
