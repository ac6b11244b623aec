// Stand-in for the backend's group services: group info, editing, members, exit and dissolve on the
// group store that Contacts keeps (s.data "groups"), the group photos, and each work group's tools:
// notices ("groupNotices", with their readers), activity feed ("groupDynamics", also written here as
// the app edits a group or creates a schedule), file labels and files ("groupLabels", "groupFiles"),
// collaborative discussions ("groupDiscussions") and the schedules of the to-do service ("schedules").
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Groups {
    private static final String GROUP = "/pmcwebapi/api/Group/", MAIN = "/imwebapi/api/MainApi/", TODO = "/imwebapi/api/ToDoListApi/";
    /** Uploaded group photos by group id. */
    private static final Map<String, byte[]> PHOTOS = new HashMap<>();

    private Groups() {
    }

    static void register(StubServer s) {
        s.route("GET", MAIN + "GetSelfGroupInfo", r -> {
            JsonObject g = Contacts.group(s, r.get("groupid"));
            return g == null ? StubServer.fail("群组不存在") : StubServer.ok(selfInfo(s, g, r));
        });
        s.route("GET", GROUP + "GetGroupInfo", r -> {
            JsonObject g = Contacts.group(s, r.get("groupid"));
            return g == null ? StubServer.fail("群组不存在") : StubServer.ok(workInfo(s, g, r, r.get("userId")));
        });
        s.route("POST", MAIN + "EditSelfGroup", r -> edit(s, r.get("groupid"), r.get("userId"), r.get("groupname"),
                r.get("des"), r.get("addlist"), r.get("removelist")));
        for (String method : new String[]{"POST", "GET"}) {
            s.route(method, GROUP + "EditGroupInfo", r -> edit(s, r.get("groupID"), null, r.get("Name"),
                    r.get("Summary"), r.get("addMemberIds"), r.get("removeMemberIds")));
        }
        s.route("POST", MAIN + "ExitSelfGroup", r -> {
            JsonObject g = Contacts.group(s, r.get("groupid"));
            if (g == null || !Contacts.isMember(g, r.get("userId"))) return StubServer.fail("不在群组中");
            if (text(g, "CreateUserID").equals(r.get("userId"))) Contacts.groups(s).remove(g);
            else g.getAsJsonArray("Members").remove(new JsonPrimitive(r.get("userId")));
            return StubServer.envelope(true, "已退出", null, null);
        });
        s.route("GET", GROUP + "QuitGroup", r -> {
            JsonObject g = Contacts.group(s, r.get("groupID"));
            if (g == null || !Contacts.isMember(g, r.get("userID"))) return StubServer.fail("不在群组中");
            if (text(g, "CreateUserID").equals(r.get("userID"))) return StubServer.fail("群组创建者不能退出");
            g.getAsJsonArray("Members").remove(new JsonPrimitive(r.get("userID")));
            dynamic(s, text(g, "ID"), 2, r.get("userID"), 24, "", members(s, r.get("userID")), null);
            return StubServer.envelope(true, "已退出", null, null);
        });
        s.route("GET", GROUP + "DissolveGroup", r -> {
            JsonObject g = Contacts.group(s, r.get("groupID"));
            if (g == null) return StubServer.fail("群组不存在");
            String user = r.get("userID") != null ? r.get("userID") : s.tokens.get(r.headers.get("accesstoken"));
            if (!text(g, "CreateUserID").equals(user)) return StubServer.fail("只有创建者可以解散群组");
            Contacts.groups(s).remove(g);
            return StubServer.envelope(true, "已解散", null, null);
        });
        s.route("POST", MAIN + "EditSelfGroupPhoto", r -> {
            String url = photo(s, r);
            return url == null ? StubServer.fail("上传失败") : StubServer.ok(url);
        });
        s.route("POST", "/pmcwebapi/fileupload/EditGroupLogo", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("Code", 0);
            o.addProperty("Data", photo(s, r) != null);
            return o;
        });
        s.route("GET", MAIN + "GetGroupCreator", r -> {
            JsonObject g = Contacts.group(s, r.get("groupid"));
            if (g == null) return StubServer.fail("群组不存在");
            JsonObject o = new JsonObject();
            o.addProperty("creator", text(g, "CreateUserID"));
            o.addProperty("realName", realName(s, text(g, "CreateUserID")));
            return StubServer.ok(o);
        });

        s.route("GET", GROUP + "GetNoticeList", r -> {
            JsonArray list = new JsonArray();
            String key = r.get("searchKey") == null ? "" : r.get("searchKey");
            for (JsonObject n : of(s, "groupNotices", r.get("groupID"))) {
                if (text(n, "Title").contains(key)) list.add(notice(n, r));
            }
            return page(sortDesc(list, "CreateTime"), r.get("pageIndex"), r.get("pageSize"));
        });
        s.route("GET", "/pmcwebapi/api/notice/GetNoticeWithoutReadList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject n : of(s, "groupNotices", r.get("groupId"))) {
                if (!readers(n).contains(new JsonPrimitive(String.valueOf(r.get("userId"))))) list.add(notice(n, r));
            }
            return StubServer.envelope(true, "", sortDesc(list, "CreateTime"), list.size());
        });
        s.route("POST", "/pmcwebapi/api/notice/AddNoticeReaded", r -> {
            JsonObject n = s.data.has("groupNotices") ? s.find("groupNotices", "ID", String.valueOf(r.get("id"))) : null;
            if (n == null || !text(n, "GroupId").equals(r.get("groupId"))) return StubServer.fail("公告不存在");
            if (!readers(n).contains(new JsonPrimitive(r.get("userId")))) readers(n).add(r.get("userId"));
            return StubServer.envelope(true, "已读", null, null);
        });
        s.route("GET", "/pmcwebapi/notice/Read", r -> {
            JsonObject n = s.data.has("groupNotices") ? s.find("groupNotices", "ID", String.valueOf(r.get("id"))) : null;
            return n == null ? null : html(text(n, "Title"), text(n, "Content"));
        });
        s.route("GET", GROUP + "GetDynamicList", r -> {
            JsonArray list = new JsonArray();
            JsonObject g = Contacts.group(s, r.get("groupId"));
            if (g == null) return StubServer.fail("群组不存在");
            JsonObject created = new JsonObject();
            created.addProperty("Creator", realName(s, text(g, "CreateUserID")));
            created.addProperty("Action", 7);
            created.addProperty("Title", text(g, "Name"));
            list.add(entry(text(g, "ID"), 7, text(g, "CreateUserID"), created, text(g, "PostTime")));
            for (JsonObject d : of(s, "groupDynamics", text(g, "ID"))) list.add(d);
            return StubServer.ok(sortDesc(list, "PostTime"));
        });
        s.route("GET", GROUP + "GetLabelList", r -> StubServer.ok(toArray(of(s, "groupLabels", r.get("groupID")))));
        s.route("GET", GROUP + "GetKnowledgeList", r -> {
            JsonArray list = new JsonArray();
            String label = r.get("LabelId") == null ? "" : r.get("LabelId");
            for (JsonObject f : of(s, "groupFiles", r.get("groupId"))) {
                if (label.isEmpty() || text(f, "LabelId").equals(label)) {
                    JsonObject o = f.deepCopy();
                    o.addProperty("Description", host(r) + GROUP + "ReadFile?id=" + text(f, "ID"));
                    list.add(o);
                }
            }
            return page(sortDesc(list, "PostTime"), r.get("pageIndex"), r.get("pageSize"));
        });
        s.route("GET", GROUP + "ReadFile", r -> {
            JsonObject f = s.data.has("groupFiles") ? s.find("groupFiles", "ID", String.valueOf(r.get("id"))) : null;
            return f == null ? null : html(text(f, "Title"), text(f, "Summary"));
        });
        s.route("GET", GROUP + "GetDiscussList", r -> {
            JsonArray list = new JsonArray();
            String key = r.get("searchKey") == null ? "" : r.get("searchKey");
            for (JsonObject d : of(s, "groupDiscussions", r.get("groupID"))) {
                if (!text(d, "Title").contains(key)) continue;
                JsonObject o = d.deepCopy();
                JsonArray people = new JsonArray();
                for (JsonElement id : d.getAsJsonArray("Members")) {
                    JsonObject p = new JsonObject();
                    p.addProperty("UserID", id.getAsString());
                    p.addProperty("RealName", realName(s, id.getAsString()));
                    people.add(p);
                }
                o.add("Members", people);
                o.addProperty("IsCreator", text(d, "Creator").equals(r.get("userID")));
                list.add(o);
            }
            return page(sortDesc(list, "PostTime"), r.get("pageIndex"), r.get("pageSize"));
        });

        s.route("POST", TODO + "CreateSchedule", r -> createSchedule(s, r));
        s.route("POST", TODO + "EditSchedule", r -> {
            JsonObject item = s.data.has("schedules") ? s.find("schedules", "ID", String.valueOf(r.get("sid"))) : null;
            Date start = parse(r.get("startdate")), end = parse(r.get("enddate"));
            if (item == null) return StubServer.fail("日程不存在");
            if (r.get("title") == null || r.get("title").trim().isEmpty()) return StubServer.fail("标题不能为空");
            if (start == null || end == null || end.before(start)) return StubServer.fail("时间不正确");
            item.addProperty("Title", r.get("title").trim());
            item.addProperty("StartDate", format(start));
            item.addProperty("EndDate", format(end));
            for (String[] k : new String[][]{{"priority", "Priority"}, {"calldate", "CallDate"}, {"person0", "Copy"}, {"person1", "DoUser"}, {"content", "Content"}}) {
                if (r.get(k[0]) != null) item.addProperty(k[1], r.get(k[0]));
            }
            return StubServer.envelope(true, "修改成功", null, null);
        });
        s.route("POST", TODO + "CreateScheduleLog", r -> {
            JsonObject item = s.data.has("schedules") ? s.find("schedules", "ID", String.valueOf(r.get("planid"))) : null;
            if (item == null) return StubServer.fail("日程不存在");
            JsonObject log = new JsonObject();
            log.addProperty("Guid", UUID.randomUUID().toString());
            log.addProperty("Content", r.get("content") == null ? "" : r.get("content"));
            log.addProperty("Creator", r.get("creator"));
            log.addProperty("CreateDate", format(new Date()));
            log.addProperty("CurProgress", String.valueOf(number(r.get("curprogress"), 0)));
            log.add("LogFiles", new JsonArray());
            if (!item.has("PlanLogs")) item.add("PlanLogs", new JsonArray());
            item.getAsJsonArray("PlanLogs").add(log);
            item.addProperty("Completing", String.valueOf(number(r.get("curprogress"), 0)));
            JsonObject content = new JsonObject();
            content.addProperty("Creator", realName(s, r.get("creator")));
            content.addProperty("Action", 62);
            content.addProperty("Title", text(item, "Title"));
            content.addProperty("Progress", text(item, "Completing") + "%");
            s.array("groupDynamics").add(entry(text(item, "GroupId"), 6, r.get("creator"), content, format(new Date())));
            return StubServer.envelope(true, "提交成功", null, null);
        });
        s.route("GET", TODO + "GetGroupSchedule", r -> {
            String day = day(r.get("dt"));
            if (day == null) return StubServer.fail("日期格式不正确");
            JsonArray list = new JsonArray();
            for (JsonObject item : of(s, "schedules", r.get("groupid"))) {
                if (covers(item, day)) list.add(schedule(s, item, r.get("userId")));
            }
            return page(sortAsc(list, "StartDate"), r.get("pageNo"), r.get("pageSize"));
        });
        s.route("GET", TODO + "GetScheduleDetail", r -> {
            JsonObject item = s.data.has("schedules") ? s.find("schedules", "ID", String.valueOf(r.get("scheduleid"))) : null;
            if (item == null) return StubServer.fail("日程不存在");
            JsonObject o = schedule(s, item, null);
            if (!o.has("PlanLogs")) o.add("PlanLogs", new JsonArray());
            return StubServer.ok(o);
        });
        s.route("GET", TODO + "GetGroupTimeSpanSchedule", r -> {
            String from = day(r.get("dt0")), to = day(r.get("dt1"));
            if (from == null || to == null) return StubServer.fail("日期格式不正确");
            List<JsonObject> items = of(s, "schedules", r.get("groupid"));
            JsonArray days = new JsonArray();
            Calendar c = Calendar.getInstance();
            c.setTime(parse(from + " 00:00:00"));
            for (String d = from; d.compareTo(to) <= 0; c.add(Calendar.DAY_OF_MONTH, 1), d = format(c.getTime()).substring(0, 10)) {
                boolean has = false;
                for (JsonObject item : items) has |= covers(item, d);
                JsonObject o = new JsonObject();
                o.addProperty("datetime", d);
                o.addProperty("haswork", has);
                days.add(o);
            }
            return StubServer.ok(days);
        });
    }

    /** SelfGroupInfoBean: the creator, name, description, photo, creation time and the other members. */
    private static JsonObject selfInfo(StubServer s, JsonObject g, StubServer.Request r) {
        JsonObject o = new JsonObject();
        String creator = text(g, "CreateUserID");
        o.addProperty("creatorid", creator);
        o.addProperty("creatorrealname", realName(s, creator));
        o.addProperty("name", text(g, "Name"));
        o.addProperty("des", text(g, "Summary"));
        o.addProperty("photo", host(r) + "/imwebapi/api/mainapi/Pic?id=" + text(g, "ID"));
        o.addProperty("createtime", text(g, "PostTime"));
        JsonArray members = new JsonArray();
        for (JsonElement id : g.getAsJsonArray("Members")) {
            JsonObject user = s.find("users", "UserId", id.getAsString());
            if (user != null && !id.getAsString().equals(creator)) members.add(Contacts.person(s, user));
        }
        o.add("members", members);
        return o;
    }

    /** WorkGroupInfoBean: the group, its leader (LeaderID, else the creator) and the other members. */
    private static JsonObject workInfo(StubServer s, JsonObject g, StubServer.Request r, String userId) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"ID", "Name", "Summary", "CreateUserID", "UnitID", "PostTime"}) o.addProperty(k, text(g, k));
        o.addProperty("Logo", host(r) + GROUP + "ShowPic?groupId=" + text(g, "ID"));
        String leader = g.has("LeaderID") ? text(g, "LeaderID") : text(g, "CreateUserID");
        JsonObject lead = member(s, leader);
        lead.addProperty("Logo", host(r) + "/sso/pic/" + leader);
        o.add("Leader", lead);
        JsonArray members = new JsonArray();
        for (JsonElement id : g.getAsJsonArray("Members")) {
            if (!id.getAsString().equals(leader)) members.add(member(s, id.getAsString()));
        }
        o.add("Members", members);
        o.addProperty("MembersCount", g.getAsJsonArray("Members").size());
        boolean manager = leader.equals(userId) || text(g, "CreateUserID").equals(userId);
        o.addProperty("CanManage", manager);
        o.addProperty("CanExit", !text(g, "CreateUserID").equals(userId));
        o.addProperty("IsMemember", Contacts.isMember(g, userId) ? 1 : 0);
        return o;
    }

    private static JsonObject member(StubServer s, String userId) {
        JsonObject o = new JsonObject();
        JsonObject user = s.find("users", "UserId", userId);
        o.addProperty("UserID", userId);
        o.addProperty("RealName", realName(s, userId));
        JsonObject dept = user == null ? null : s.find("depts", "DeptId", text(user, "DeptId"));
        o.addProperty("DeptName", dept == null ? "" : text(dept, "DeptName"));
        return o;
    }

    /** Applies the non-empty fields of an edit: name, summary, members to add ("a;b") and to remove. */
    private static Object edit(StubServer s, String groupId, String userId, String name, String summary, String add, String remove) {
        JsonObject g = Contacts.group(s, groupId);
        if (g == null) return StubServer.fail("群组不存在");
        if (userId != null && !Contacts.isMember(g, userId)) return StubServer.fail("不在群组中");
        String by = userId != null ? userId : g.has("LeaderID") ? text(g, "LeaderID") : text(g, "CreateUserID");
        if (name != null && !name.isEmpty() && !name.equals(text(g, "Name"))) {
            g.addProperty("Name", name);
            dynamic(s, groupId, 1, by, 11, name, null, null);
        }
        if (summary != null && !summary.isEmpty() && !summary.equals(text(g, "Summary"))) {
            g.addProperty("Summary", summary);
            dynamic(s, groupId, 1, by, 12, "", null, null);
        }
        JsonArray members = g.getAsJsonArray("Members");
        List<String> added = new ArrayList<>(), removed = new ArrayList<>();
        for (String id : split(add)) {
            if (s.find("users", "UserId", id) != null && !members.contains(new JsonPrimitive(id))) {
                members.add(id);
                added.add(id);
            }
        }
        for (String id : split(remove)) {
            if (!id.equals(text(g, "CreateUserID")) && members.remove(new JsonPrimitive(id))) removed.add(id);
        }
        if (!added.isEmpty()) dynamic(s, groupId, 2, by, 21, "", members(s, added.toArray(new String[0])), null);
        if (!removed.isEmpty()) dynamic(s, groupId, 2, by, 22, "", members(s, removed.toArray(new String[0])), null);
        return StubServer.envelope(true, "修改成功", null, null);
    }

    /** Stores the multipart part "file" as the photo of the group in part "groupid"; returns its URL. */
    private static String photo(StubServer s, StubServer.Request r) {
        String groupId = null;
        byte[] file = null;
        for (StubServer.Part p : StubServer.parts(r)) {
            if ("groupid".equals(p.name)) groupId = p.text();
            if ("file".equals(p.name)) file = p.bytes;
        }
        JsonObject g = Contacts.group(s, groupId);
        if (g == null || file == null || file.length == 0) return null;
        PHOTOS.put(groupId, file);
        g.addProperty("PhotoMd5", Chat.md5(file));
        return text(g, "GroupType").equals("0") ? host(r) + GROUP + "ShowPic?groupId=" + groupId
                : host(r) + "/imwebapi/api/mainapi/Pic?id=" + groupId;
    }

    /** The uploaded photo of a group, or null for the plain one. */
    static byte[] photo(String groupId) {
        return PHOTOS.get(groupId);
    }

    private static Object createSchedule(StubServer s, StubServer.Request r) {
        JsonObject g = Contacts.group(s, r.get("groupid"));
        String title = r.get("title") == null ? "" : r.get("title").trim();
        Date start = parse(r.get("startdate")), end = parse(r.get("enddate"));
        if (g == null) return StubServer.fail("群组不存在");
        if (title.isEmpty()) return StubServer.fail("标题不能为空");
        if (start == null || end == null || end.before(start)) return StubServer.fail("时间不正确");
        JsonObject item = new JsonObject();
        item.addProperty("ID", UUID.randomUUID().toString());
        item.addProperty("GroupId", text(g, "ID"));
        item.addProperty("Fid", r.get("parentid") == null ? "0" : r.get("parentid"));
        item.addProperty("Title", title);
        item.addProperty("StartDate", format(start));
        item.addProperty("EndDate", format(end));
        item.addProperty("CreateDate", format(new Date()));
        item.addProperty("Priority", r.get("priority") == null ? "0" : r.get("priority"));
        item.addProperty("CallDate", r.get("calldate") == null ? "0" : r.get("calldate"));
        item.addProperty("Creator", r.get("creator"));
        item.addProperty("DoUser", r.get("person1"));
        item.addProperty("Copy", r.get("person0"));
        item.addProperty("Content", r.get("content") == null ? "" : r.get("content"));
        item.addProperty("Address", r.get("address") == null ? "" : r.get("address"));
        item.addProperty("Completing", "0");
        s.array("schedules").add(item);
        dynamic(s, text(g, "ID"), 6, r.get("creator"), 61, title, null, null);
        return StubServer.envelope(true, "创建成功", text(item, "ID"), null);
    }

    /** A schedule as ScheduleItemModel / ScheduleDetailModel read it. */
    private static JsonObject schedule(StubServer s, JsonObject item, String userId) {
        JsonObject o = item.deepCopy();
        o.remove("Copy");
        o.addProperty("CreatorTrueName", realName(s, text(item, "Creator")));
        o.addProperty("DoUserTrueName", realName(s, text(item, "DoUser")));
        JsonArray copy = new JsonArray();
        for (String id : split(text(item, "Copy"))) {
            JsonObject p = new JsonObject();
            p.addProperty("UserId", id);
            p.addProperty("RealName", realName(s, id));
            p.addProperty("Photo", "/sso/pic/" + id);
            copy.add(p);
        }
        o.add("ManagerPerson", copy);
        o.add("SubSchedules", new JsonArray());
        o.addProperty("Level", 0);
        boolean mine = text(item, "Creator").equals(userId);
        for (String k : new String[]{"CanEdit", "CanDelete", "CanCreateSub", "CanTop"}) o.addProperty(k, mine);
        o.addProperty("CanCreateWorkLog", mine || text(item, "DoUser").equals(userId));
        o.addProperty("IsTop", false);
        o.addProperty("Tag", "");
        return o;
    }

    private static boolean covers(JsonObject item, String day) {
        return text(item, "StartDate").substring(0, 10).compareTo(day) <= 0 && text(item, "EndDate").substring(0, 10).compareTo(day) >= 0;
    }

    /** Adds an activity entry: Type 1 info, 2 members, 3 notice, 6 task; its Content a JSON text. */
    private static void dynamic(StubServer s, String groupId, int type, String by, int action, String title, JsonArray member, JsonArray docs) {
        JsonObject content = new JsonObject();
        content.addProperty("Creator", realName(s, by));
        content.addProperty("Action", action);
        content.addProperty("Title", title);
        if (member != null) content.add("member", member);
        if (docs != null) content.add("Content", docs);
        s.array("groupDynamics").add(entry(groupId, type, by, content, format(new Date())));
    }

    private static JsonObject entry(String groupId, int type, String by, JsonObject content, String time) {
        JsonObject o = new JsonObject();
        o.addProperty("ID", UUID.randomUUID().toString());
        o.addProperty("GroupId", groupId);
        o.addProperty("Type", type);
        o.addProperty("Creator", by);
        o.addProperty("PostTime", time);
        o.addProperty("Content", content.toString());
        return o;
    }

    private static JsonArray members(StubServer s, String... ids) {
        JsonArray out = new JsonArray();
        for (String id : ids) {
            JsonObject o = new JsonObject();
            o.addProperty("name", realName(s, id));
            out.add(o);
        }
        return out;
    }

    private static JsonObject notice(JsonObject n, StubServer.Request r) {
        JsonObject o = n.deepCopy();
        o.remove("Readers");
        o.addProperty("Content", text(n, "Content").replace("src=\"/", "src=\"" + host(r) + "/"));
        o.addProperty("ReadUrl", host(r) + "/pmcwebapi/notice/Read?id=" + text(n, "ID"));
        return o;
    }

    private static JsonArray readers(JsonObject notice) {
        if (!notice.has("Readers")) notice.add("Readers", new JsonArray());
        return notice.getAsJsonArray("Readers");
    }

    /** The entries of one of this file's lists that belong to a group. */
    private static List<JsonObject> of(StubServer s, String list, String groupId) {
        List<JsonObject> out = new ArrayList<>();
        if (!s.data.has(list)) return out;
        for (JsonElement e : s.array(list)) {
            if (text(e.getAsJsonObject(), "GroupId").equals(groupId)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) out.add(o);
        return out;
    }

    private static JsonArray sortDesc(JsonArray list, String key) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : list) items.add(e.getAsJsonObject());
        items.sort((a, b) -> text(b, key).compareTo(text(a, key)));
        return toArray(items);
    }

    private static JsonArray sortAsc(JsonArray list, String key) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : list) items.add(e.getAsJsonObject());
        items.sort((a, b) -> text(a, key).compareTo(text(b, key)));
        return toArray(items);
    }

    /** One page (page numbers from 1) with the whole count as Total. */
    private static Object page(JsonArray list, String pageNo, String pageSize) {
        int size = number(pageSize, 10), no = Math.max(1, number(pageNo, 1));
        JsonArray out = new JsonArray();
        for (int i = (no - 1) * size; i < Math.min(list.size(), no * size); i++) out.add(list.get(i));
        return StubServer.envelope(true, "", out, list.size());
    }

    private static StubServer.Reply html(String title, String body) {
        String page = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3>" + body + "</body></html>";
        return new StubServer.Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** Dates as the app sends them ("yyyy-M-d HH:mm:ss", "yyyy/MM/dd HH:mm", ...), or null. */
    private static Date parse(String text) {
        if (text == null) return null;
        String t = text.trim().replace('/', '-');
        for (String pattern : new String[]{"yyyy-M-d H:m:s", "yyyy-M-d H:m", "yyyy-M-d"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern);
                f.setLenient(false);
                return f.parse(t);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /** A day as "yyyy-MM-dd", from any form parse reads. */
    private static String day(String text) {
        Date d = parse(text);
        return d == null ? null : format(d).substring(0, 10);
    }

    private static String realName(StubServer s, String userId) {
        JsonObject user = userId == null ? null : s.find("users", "UserId", userId);
        return user == null ? "" : text(user, "RealName");
    }

    private static String host(StubServer.Request r) {
        return "http://" + r.headers.getOrDefault("host", "127.0.0.1");
    }

    private static List<String> split(String ids) {
        List<String> out = new ArrayList<>();
        if (ids == null) return out;
        for (String id : ids.split("[;,]")) if (!id.trim().isEmpty()) out.add(id.trim());
        return out;
    }

    private static String text(JsonObject o, String key) {
        return Relay.text(o, key);
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
