// Stand-in for the contacts service of the app's backend: the organisation tree (organisation,
// departments, people) from stubs/server/data.json, each user's frequent contacts ("friends": user id ->
// friend ids) and the groups ("groups": work groups with 36-character ids, self-built groups with short
// ids, each with its "Members"), kept in memory as the app changes them.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Serves the contacts and group routes over the StubServer data store. The organisation tree is
 * flattened into an org node, department nodes and person nodes. Friend lists are created on first
 * use under "friends". Groups are appended to the shared "groups" array and echoed through
 * groupReply, which drops Members and adds a Logo that points at this server's own picture routes.
 */
final class Contacts {
    private Contacts() {
    }

    static void register(StubServer s) {
        s.route("GET", "/imwebapi/api/MainApi/GetOrgMembers", r -> StubServer.ok(orgMembers(s, r.get("orgid"))));
        s.route("GET", "/imwebapi/api/MainApi/GetMyFriends", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement id : friendsOf(s, r.get("userId"))) {
                JsonObject user = s.find("users", "UserId", id.getAsString());
                if (user != null) list.add(person(s, user));
            }
            return page(list, r);
        });
        s.route("POST", "/imwebapi/api/MainApi/AddToContact", r -> {
            String userId = r.get("userId"), toUid = r.get("touid");
            if (s.find("users", "UserId", String.valueOf(userId)) == null || s.find("users", "UserId", String.valueOf(toUid)) == null) {
                return StubServer.fail("用户不存在");
            }
            JsonArray friends = friendsOf(s, userId);
            if (!friends.contains(new JsonPrimitive(toUid))) friends.add(toUid);
            return StubServer.envelope(true, "添加成功", null, null);
        });
        s.route("POST", "/imwebapi/api/MainApi/DeleteToContact", r ->
                friendsOf(s, r.get("userId")).remove(new JsonPrimitive(String.valueOf(r.get("touid"))))
                        ? StubServer.envelope(true, "删除成功", null, null) : StubServer.fail("不是常用联系人"));
        s.route("GET", "/imwebapi/api/MainApi/GetAllGroups", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : groups(s)) {
                JsonObject g = e.getAsJsonObject();
                if (isMember(g, r.get("userId"))) list.add(groupReply(g, r, r.get("userId")));
            }
            return page(list, r);
        });
        s.route("POST", "/pmcwebapi/api/Group/CreateGroup", r -> createGroup(s, r, UUID.randomUUID().toString(), 0));
        s.route("POST", "/imwebapi/api/MainApi/CreateSelfGroup", r -> createGroup(s, r, "sg" + System.currentTimeMillis(), 1));
        s.route("GET", "/pmcwebapi/api/Group/ShowPic", r -> group(s, r.get("groupId")) == null ? null
                : new StubServer.Reply(200, "image/png", Groups.photo(r.get("groupId")) != null ? Groups.photo(r.get("groupId")) : Avatar.PNG));
        s.route("GET", "/imwebapi/api/mainapi/Pic", r -> group(s, r.get("id")) == null ? null
                : new StubServer.Reply(200, "image/png", Groups.photo(r.get("id")) != null ? Groups.photo(r.get("id")) : Avatar.PNG));
    }

    /** The flat tree the app builds its organisation from: the organisation (root, ParentId ""), its
     * departments (UserId "") and their people (UserId = the user's id). */
    private static JsonArray orgMembers(StubServer s, String orgId) {
        JsonArray list = new JsonArray();
        JsonObject org = s.find("orgs", "OrgId", String.valueOf(orgId));
        if (org == null) return list;
        list.add(node(orgId, "", "", org.get("OrgName").getAsString()));
        for (JsonElement d : s.array("depts")) {
            JsonObject dept = d.getAsJsonObject();
            if (!dept.get("OrgId").getAsString().equals(orgId)) continue;
            String deptId = dept.get("DeptId").getAsString();
            String parent = dept.has("ParentId") ? dept.get("ParentId").getAsString() : orgId;
            list.add(node(deptId, parent, "", dept.get("DeptName").getAsString()));
            for (JsonElement u : s.array("users")) {
                if (u.getAsJsonObject().get("DeptId").getAsString().equals(deptId)) list.add(person(s, u.getAsJsonObject()));
            }
        }
        return list;
    }

    private static JsonObject node(String id, String parentId, String userId, String realName) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", id);
        o.addProperty("ParentId", parentId);
        o.addProperty("UserId", userId);
        o.addProperty("RealName", realName);
        return o;
    }

    /** A person as the app's Contact reads one. */
    static JsonObject person(StubServer s, JsonObject user) {
        String userId = user.get("UserId").getAsString();
        String deptId = user.get("DeptId").getAsString();
        JsonObject o = node(userId, deptId, userId, user.get("RealName").getAsString());
        o.addProperty("UserName", user.get("UserName").getAsString());
        JsonObject dept = s.find("depts", "DeptId", deptId);
        o.addProperty("Department", dept == null ? "" : dept.get("DeptName").getAsString());
        o.addProperty("Phone", user.has("Mobile") ? user.get("Mobile").getAsString() : "");
        return o;
    }

    /** The friend ids of a user, stored under "friends" (created on first use). */
    private static JsonArray friendsOf(StubServer s, String userId) {
        return s.entry("friends", String.valueOf(userId), JsonArray::new);
    }

    /** The group store shared by the contacts, chat and group stand-ins: s.data "groups". */
    static JsonArray groups(StubServer s) {
        return s.array("groups");
    }

    static JsonObject group(StubServer s, String id) {
        groups(s);
        return id == null ? null : s.find("groups", "ID", id);
    }

    static boolean isMember(JsonObject group, String userId) {
        return group.getAsJsonArray("Members").contains(new JsonPrimitive(String.valueOf(userId)));
    }

    /** A group as the app's Group reads one; the logo is the group picture on the address asked. */
    private static JsonObject groupReply(JsonObject g, StubServer.Request r, String userId) {
        JsonObject o = g.deepCopy();
        o.remove("Members");
        String id = g.get("ID").getAsString();
        String host = "http://" + r.headers.getOrDefault("host", "127.0.0.1");
        o.addProperty("Logo", g.get("GroupType").getAsInt() == 0 ? host + "/pmcwebapi/api/Group/ShowPic?groupId=" + id
                : host + "/imwebapi/api/mainapi/Pic?id=" + id);
        o.addProperty("CanManage", g.get("CreateUserID").getAsString().equals(userId));
        return o;
    }

    /** Creates a group of the creator and the members in memberIdList ("a;b"). */
    private static Object createGroup(StubServer s, StubServer.Request r, String id, int type) {
        String creator = r.get("createUserID");
        if (s.find("users", "UserId", String.valueOf(creator)) == null) return StubServer.fail("用户不存在");
        JsonArray members = new JsonArray();
        members.add(creator);
        // Unknown ids and duplicates are skipped, and the creator is the first member. With
        // memberIdList "a;a;zz", where only a exists, the group ends up with two members and
        // passes the size check.
        for (String m : String.valueOf(r.get("memberIdList")).split(";")) {
            if (s.find("users", "UserId", m) != null && !members.contains(new JsonPrimitive(m))) members.add(m);
        }
        if (members.size() < 2) return StubServer.fail("成员不能为空");
        JsonObject g = new JsonObject();
        g.addProperty("ID", id);
        g.addProperty("Name", r.get("name") == null ? "" : r.get("name"));
        g.addProperty("Summary", r.get("summary") == null ? "" : r.get("summary"));
        g.addProperty("CreateUserID", creator);
        g.addProperty("PostTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        g.addProperty("GroupType", type);
        g.addProperty("UnitID", r.get("unitID") == null ? "" : r.get("unitID"));
        g.add("Members", members);
        groups(s).add(g);
        return StubServer.ok(groupReply(g, r, creator));
    }

    /** pageNo from 1 and pageSize; pageSize 0 gives all. */
    private static Object page(JsonArray list, StubServer.Request r) {
        // A missing or unparsable pageSize parses to 0, and the whole list is returned. A pageNo
        // of 3 with a pageSize of 10 returns items 20 to 29.
        int size = parse(r.get("pageSize")), no = Math.max(1, parse(r.get("pageNo")));
        if (size <= 0) return StubServer.envelope(true, "", list, list.size());
        JsonArray out = new JsonArray();
        for (int i = (no - 1) * size; i < Math.min(list.size(), no * size); i++) out.add(list.get(i));
        return StubServer.envelope(true, "", out, list.size());
    }

    private static int parse(String n) {
        try {
            return Integer.parseInt(n);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
