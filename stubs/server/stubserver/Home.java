// Stand-in for the backend services behind the app's home tab: the recent 1:1 and group chats (built from
// the messages and unread counts that Relay stores and the groups that Contacts keeps), the unit's notices
// (the work groups' notices that Groups keeps, "groupNotices", for the groups of the unit), the files sent
// between users ("homeFiles"), the OA to-dos of the workflow service ("oaTodos") and the knowledge
// subscriptions with their pushed items ("subscriptions", "pushItems", with each user's hidden items in
// "pushHidden"), from stubs/server/data.json and what the app writes while it runs.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class Home {
    private static final String MAIN = "/imwebapi/api/MainApi/", SUB = "/pmcwebapi/api/Subscribe/", KRD = "/krd/api/Areas/Api/Data/";

    private Home() {
    }

    static void register(StubServer s) {
        s.route("GET", MAIN + "GetRecentlyChatUsersNew", r -> recentChats(s, r, String.valueOf(r.get("uid"))));
        s.route("GET", MAIN + "GetRecentlyChatGroupsNew", r -> recentGroups(s, r, String.valueOf(r.get("uid"))));

        s.route("GET", "/pmcwebapi/api/notice/GetNoticeWithoutReadCount", r -> {
            List<JsonObject> notices = unitNotices(s, r.get("unitId"));
            int unread = 0;
            for (JsonObject n : notices) if (!readBy(n, r.get("userId"))) unread++;
            JsonObject out = StubServer.ok(notices.isEmpty() ? null : notices.get(0));
            out.addProperty("Count", unread);
            return out;
        });
        s.route("GET", "/pmcwebapi/api/Group/GetNoticeListNew", r -> {
            JsonArray list = new JsonArray();
            String key = r.get("searchKey") == null ? "" : r.get("searchKey");
            for (JsonObject n : unitNotices(s, r.get("unitID"))) {
                if (!text(n, "Title").contains(key)) continue;
                JsonObject o = n.deepCopy();
                o.remove("Readers");
                o.add("GroupID", n.get("GroupId"));
                o.addProperty("IsRead", readBy(n, r.get("userId")));
                o.addProperty("Content", text(n, "Content").replace("src=\"/", "src=\"" + host(r) + "/"));
                o.addProperty("ReadUrl", host(r) + "/pmcwebapi/notice/Read?id=" + text(n, "ID"));
                list.add(o);
            }
            return page(list, r.get("pageIndex"), r.get("pageSize"));
        });

        s.route("GET", MAIN + "GetReceiveFiles", r -> page(files(s, r, f -> text(f, "touid").equals(r.get("uid"))), r.get("pageNo"), r.get("pageSize")));
        s.route("GET", MAIN + "GetSendFiles", r -> page(files(s, r, f -> text(f, "fromuid").equals(r.get("uid"))), r.get("pageNo"), r.get("pageSize")));
        s.route("POST", MAIN + "DeleteMyFile", r -> {
            JsonObject f = s.find("homeFiles", "id", String.valueOf(r.get("fileid")));
            if (f == null || !text(f, "fromuid").equals(r.get("uid"))) return StubServer.fail("文件不存在");
            s.array("homeFiles").remove(f);
            return StubServer.envelope(true, "删除成功", null, null);
        });
        s.route("GET", "/imwebapi/files/*", r -> {
            JsonObject f = r.pathArgs.isEmpty() ? null : s.find("homeFiles", "id", r.pathArgs.get(0));
            return f == null ? null : new StubServer.Reply(200, "application/octet-stream", text(f, "Text").getBytes(StandardCharsets.UTF_8));
        });

        s.route("GET", "/api/workflow2.0/task/todos", r -> {
            List<JsonObject> todos = todos(s, r);
            int size = number(r.get("PageSize"), 10), no = Math.max(1, number(r.get("PageIndex"), 1));
            JsonArray out = new JsonArray();
            for (int i = (no - 1) * size; i < Math.min(todos.size(), no * size); i++) out.add(todos.get(i));
            return StubServer.envelope(true, "", out, todos.size());
        });
        s.route("GET", "/api/workflow2.0/task/todosbypart", r -> {
            Map<String, JsonArray> parts = new LinkedHashMap<>();
            List<JsonObject> todos = todos(s, r);
            for (JsonObject t : todos) parts.computeIfAbsent(text(t, "Title"), k -> new JsonArray()).add(t);
            JsonArray out = new JsonArray();
            parts.forEach((title, tasks) -> {
                JsonObject part = new JsonObject();
                part.addProperty("Title", title);
                part.add("OAModel", tasks);
                out.add(part);
            });
            return StubServer.envelope(true, "", out, todos.size());
        });
        // A to-do's page: its "办理" link completes it and tells the app through the $OARefresh$ marker.
        s.route("GET", "/api/workflow2.0/task/detail", r -> {
            JsonObject t = s.find("oaTodos", "TaskID", String.valueOf(r.get("id")));
            if (t == null) return null;
            if ("1".equals(r.get("done"))) {
                s.array("oaTodos").remove(t);
                return html("已办理", "<a href=\"/$OARefresh$\">返回</a>");
            }
            return html(text(t, "TaskName"), "<a href=\"?id=" + text(t, "TaskID") + "&done=1\">办理</a>");
        });

        s.route("GET", SUB + "GetNewKnowledgeForApp", r -> {
            List<JsonObject> items = pushed(s, r.get("userId"), "");
            return StubServer.ok(items.isEmpty() ? null : item(items.get(0), r));
        });
        s.route("GET", SUB + "GetList", r -> {
            JsonArray list = new JsonArray();
            String key = r.get("keyword") == null ? "" : r.get("keyword");
            for (JsonObject sub : subscriptions(s, r.get("userId"))) {
                if (text(sub, "Subject").contains(key)) list.add(sub);
            }
            return page(list, r.get("pageIndex"), r.get("pageSize"));
        });
        s.route("GET", SUB + "GetNewCount", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject sub : subscriptions(s, r.get("userID"))) {
                int count = 0;
                for (JsonObject p : pushed(s, r.get("userID"), text(sub, "Keyword"))) {
                    if (matchesDbs(p, text(sub, "TableName")) && text(p, "Date").compareTo(text(sub, "ReadTime")) > 0) count++;
                }
                JsonObject o = new JsonObject();
                o.addProperty("Id", text(sub, "Id"));
                o.addProperty("NewCount", count);
                list.add(o);
            }
            return StubServer.ok(list);
        });
        s.route("POST", SUB + "UpdateReadTime", r -> {
            JsonObject sub = r.get("id") == null ? null : s.find("subscriptions", "Id", r.get("id"));
            if (sub != null) sub.addProperty("ReadTime", now());
            return StubServer.envelope(true, "", null, null);
        });
        s.route("POST", SUB + "Add", r -> {
            String subject = r.get("Subject");
            if (subject == null || subject.trim().isEmpty()) return StubServer.fail("主题不能为空");
            if (s.find("users", "UserId", String.valueOf(r.get("userId"))) == null) return StubServer.fail("用户不存在");
            JsonObject sub = new JsonObject();
            int seq = s.data.has("subscriptionSeq") ? s.data.get("subscriptionSeq").getAsInt() : 100;
            s.data.addProperty("subscriptionSeq", ++seq);
            sub.addProperty("Id", "s" + seq);
            sub.addProperty("UserId", r.get("userId"));
            sub.addProperty("Subject", subject);
            sub.addProperty("Keyword", r.get("Keyword") == null ? "" : r.get("Keyword"));
            sub.addProperty("TableName", r.get("TableName") == null ? "" : r.get("TableName"));
            sub.addProperty("PostTime", now());
            sub.addProperty("ReadTime", now());
            s.array("subscriptions").add(sub);
            return StubServer.envelope(true, "添加成功", sub, null);
        });
        s.route("POST", SUB + "Delete", r -> {
            JsonObject sub = s.find("subscriptions", "Id", String.valueOf(r.get("id")));
            if (sub == null) return StubServer.fail("订阅不存在");
            s.array("subscriptions").remove(sub);
            return StubServer.envelope(true, "删除成功", null, null);
        });
        s.route("GET", KRD + "GetPushMessage", r -> pushPage(s, r, pushed(s, r.get("userID"), "")));
        s.route("GET", KRD + "GetSubscribeList", r -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject p : pushed(s, r.get("userID"), String.valueOf(r.get("orword")))) {
                if (matchesDbs(p, r.get("dbs"))) items.add(p);
            }
            return pushPage(s, r, items);
        });
        s.route("GET", KRD + "SetDisincline", r -> hide(s, r, "disincline"));
        s.route("GET", KRD + "DeletePushKnowledge", r -> hide(s, r, "deleted"));
        s.route("GET", KRD + "ReadPush", r -> {
            JsonObject p = s.find("pushItems", "Id", String.valueOf(r.get("id")));
            return p == null ? null : html(text(p, "Title"), "<p>" + text(p, "Source") + " " + text(p, "Date") + "</p>");
        });
    }

    /**
     * One entry per 1:1 conversation of uid with messages that uid hasn't read: the last message, the
     * unread count and the unread messages. The app keeps the conversations it has already listed.
     */
    private static Object recentChats(StubServer s, StubServer.Request r, String uid) {
        Map<String, List<JsonObject>> chats = new LinkedHashMap<>();
        for (JsonElement e : Relay.messages(s)) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("isgroup").getAsInt() != 0) continue;
            String from = Relay.text(m, "fromuid"), to = Relay.text(m, "touid");
            if (from.equals(uid) || to.equals(uid)) chats.computeIfAbsent(from.equals(uid) ? to : from, k -> new ArrayList<>()).add(m);
        }
        JsonArray out = new JsonArray();
        chats.forEach((partner, messages) -> {
            JsonObject user = s.find("users", "UserId", partner);
            JsonObject o = summary(s, uid, partner, messages, partner);
            if (o.get("unreadmsgcount").getAsInt() == 0) return;
            o.addProperty("userid", partner);
            o.addProperty("username", user == null ? partner : text(user, "UserName"));
            o.addProperty("realname", user == null ? partner : text(user, "RealName"));
            o.addProperty("photo", host(r) + "/sso/pic/" + partner);
            out.add(o);
        });
        return raw(sortDesc(out, "msgtime"));
    }

    /** The same for the groups of uid that have messages that uid hasn't read. */
    private static Object recentGroups(StubServer s, StubServer.Request r, String uid) {
        Map<String, List<JsonObject>> chats = new LinkedHashMap<>();
        for (JsonElement e : Relay.messages(s)) {
            JsonObject m = e.getAsJsonObject();
            String to = Relay.text(m, "touid");
            if (m.get("isgroup").getAsInt() == 1 && Relay.groupMembers(s, to).contains(uid)) chats.computeIfAbsent(to, k -> new ArrayList<>()).add(m);
        }
        JsonArray out = new JsonArray();
        chats.forEach((groupId, messages) -> {
            JsonObject group = s.find("groups", "ID", groupId);
            JsonObject o = summary(s, uid, groupId, messages, null);
            if (o.get("unreadmsgcount").getAsInt() == 0) return;
            o.addProperty("groupid", groupId);
            o.addProperty("groupname", group == null ? groupId : text(group, "Name"));
            out.add(o);
        });
        return raw(sortDesc(out, "msgtime"));
    }

    /** Last message, unread count of the reader and its unread messages (the newest ones from others). */
    private static JsonObject summary(StubServer s, String uid, String chat, List<JsonObject> messages, String from) {
        messages.sort((a, b) -> Relay.text(a, "msgtime").compareTo(Relay.text(b, "msgtime")));
        JsonObject last = messages.get(messages.size() - 1);
        JsonObject unreadCounts = Relay.unread(s, uid);
        int unread = unreadCounts.has(chat) ? unreadCounts.get(chat).getAsInt() : 0;
        JsonArray unreadList = new JsonArray();
        for (int i = messages.size() - 1; i >= 0 && unreadList.size() < unread; i--) {
            JsonObject m = messages.get(i);
            if (!Relay.text(m, "fromuid").equals(uid) && (from == null || Relay.text(m, "fromuid").equals(from))) unreadList.add(m);
        }
        JsonObject sender = s.find("users", "UserId", Relay.text(last, "fromuid"));
        JsonObject o = new JsonObject();
        o.addProperty("msg", Relay.text(last, "msg"));
        o.add("msgtype", last.get("msgtype"));
        o.addProperty("msgtime", Relay.text(last, "msgtime"));
        o.addProperty("msgtruename", sender == null ? Relay.text(last, "fromrealname") : text(sender, "RealName"));
        o.addProperty("unreadmsgcount", unread);
        o.add("msglist", unreadList);
        return o;
    }

    /** BaseMsgModel: the envelope without Total. */
    private static JsonObject raw(JsonArray content) {
        return StubServer.envelope(true, "", content, null);
    }

    /** The notices of the unit's work groups, newest first. */
    private static List<JsonObject> unitNotices(StubServer s, String unitId) {
        List<JsonObject> out = new ArrayList<>();
        if (!s.data.has("groupNotices")) return out;
        for (JsonElement e : s.array("groupNotices")) {
            JsonObject n = e.getAsJsonObject();
            JsonObject group = s.find("groups", "ID", text(n, "GroupId"));
            if (group != null && text(group, "UnitID").equals(unitId)) out.add(n);
        }
        out.sort((a, b) -> text(b, "CreateTime").compareTo(text(a, "CreateTime")));
        return out;
    }

    private static boolean readBy(JsonObject notice, String userId) {
        return notice.has("Readers") && notice.getAsJsonArray("Readers").contains(new JsonPrimitive(String.valueOf(userId)));
    }

    /** The files that pass the test, newest first, with their download URL and the names of both sides. */
    private static JsonArray files(StubServer s, StubServer.Request r, Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.array("homeFiles")) {
            JsonObject f = e.getAsJsonObject();
            if (!test.test(f)) continue;
            JsonObject o = f.deepCopy();
            o.remove("Text");
            o.addProperty("filesize", text(f, "Text").getBytes(StandardCharsets.UTF_8).length);
            o.addProperty("fileurl", host(r) + "/imwebapi/files/" + text(f, "id") + "/" + text(f, "filename"));
            o.addProperty("fromrealname", realName(s, text(f, "fromuid")));
            o.addProperty("torealname", realName(s, text(f, "touid")));
            out.add(o);
        }
        return sortDesc(out, "createtime");
    }

    /** The to-dos of the user of the request's access token, newest first, with their page's address. */
    private static List<JsonObject> todos(StubServer s, StubServer.Request r) {
        String userId = s.tokens.get(r.headers.getOrDefault("accesstoken", ""));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.array("oaTodos")) {
            JsonObject t = e.getAsJsonObject();
            if (!text(t, "UserId").equals(userId)) continue;
            JsonObject o = t.deepCopy();
            o.addProperty("DetailUrl", host(r) + "/api/workflow2.0/task/detail?id=" + text(t, "TaskID"));
            out.add(o);
        }
        out.sort((a, b) -> text(b, "CreateTime").compareTo(text(a, "CreateTime")));
        return out;
    }

    private static List<JsonObject> subscriptions(StubServer s, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.array("subscriptions")) {
            if (text(e.getAsJsonObject(), "UserId").equals(userId)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** Pushed items the user has not hidden that match one of the comma-separated words (all when none), newest first. */
    private static List<JsonObject> pushed(StubServer s, String userId, String words) {
        JsonArray hidden = hidden(s, userId);
        List<String> keys = new ArrayList<>();
        for (String w : words.split(",")) if (!w.trim().isEmpty()) keys.add(w.trim());
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.array("pushItems")) {
            JsonObject p = e.getAsJsonObject();
            if (hidden.contains(p.get("Id"))) continue;
            boolean match = keys.isEmpty();
            for (String k : keys) match |= text(p, "Title").contains(k);
            if (match) out.add(p);
        }
        out.sort((a, b) -> text(b, "Date").compareTo(text(a, "Date")));
        return out;
    }

    private static boolean matchesDbs(JsonObject item, String dbs) {
        return dbs == null || dbs.isEmpty() || Arrays.asList(dbs.split(",")).contains(text(item, "Db"));
    }

    private static JsonObject item(JsonObject p, StubServer.Request r) {
        JsonObject o = p.deepCopy();
        o.addProperty("ResourceUrl", host(r) + KRD + "ReadPush?id=" + text(p, "Id"));
        o.addProperty("UploadUserImg", host(r) + "/sso/pic/" + text(p, "UploadUserId"));
        return o;
    }

    private static Object pushPage(StubServer s, StubServer.Request r, List<JsonObject> items) {
        int size = number(r.get("length"), 20), no = Math.max(1, number(r.get("currentpageno"), 1));
        JsonArray out = new JsonArray();
        for (int i = (no - 1) * size; i < Math.min(items.size(), no * size); i++) out.add(item(items.get(i), r));
        return StubServer.envelope(true, "", out, items.size());
    }

    private static JsonArray hidden(StubServer s, String userId) {
        return s.entry("pushHidden", String.valueOf(userId), JsonArray::new);
    }

    /** "Not interested" and "delete" both hide the item from the user's lists; each is kept under its kind. */
    private static Object hide(StubServer s, StubServer.Request r, String kind) {
        JsonObject p = s.find("pushItems", "Id", String.valueOf(r.get("Id")));
        if (p == null || s.find("users", "UserId", String.valueOf(r.get("userID"))) == null) return StubServer.fail("设置失败");
        if (!hidden(s, r.get("userID")).contains(p.get("Id"))) hidden(s, r.get("userID")).add(p.get("Id"));
        if (!p.has(kind)) p.add(kind, new JsonArray());
        p.getAsJsonArray(kind).add(r.get("userID"));
        return StubServer.envelope(true, "设置成功", null, null);
    }

    private static Object page(JsonArray list, String pageNo, String pageSize) {
        int size = number(pageSize, 10), no = Math.max(1, number(pageNo, 1));
        JsonArray out = new JsonArray();
        for (int i = (no - 1) * size; i < Math.min(list.size(), no * size); i++) out.add(list.get(i));
        JsonObject reply = StubServer.envelope(true, "", out, list.size());
        reply.addProperty("Count", list.size());
        return reply;
    }

    private static JsonArray sortDesc(JsonArray list, String key) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : list) items.add(e.getAsJsonObject());
        items.sort((a, b) -> text(b, key).compareTo(text(a, key)));
        JsonArray out = new JsonArray();
        for (JsonObject o : items) out.add(o);
        return out;
    }

    private static StubServer.Reply html(String title, String body) {
        String page = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3>" + body + "</body></html>";
        return new StubServer.Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String realName(StubServer s, String userId) {
        JsonObject u = s.find("users", "UserId", userId);
        return u == null ? "" : text(u, "RealName");
    }

    private static String host(StubServer.Request r) {
        return "http://" + r.headers.getOrDefault("host", "127.0.0.1");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
