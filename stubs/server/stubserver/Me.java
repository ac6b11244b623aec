// Stand-in for the "me" part of the backend: each user's notification switches (/imwebapi MainApi),
// the profile save of the sign-in service (PUT /sso/api/user) and the app version check
// (/pmcwebapi AppVertion) with the download of that version's package, from stubs/server/data.json
// and what the app writes while it runs.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

final class Me {
    /** The profile fields the app's form sends, by their form names, and the user's fields they set. */
    private static final String[][] PROFILE = {{"Mobile", "Mobile"}, {"Tel", "Tel"}, {"QQ", "QQ"}, {"WeChat", "WeChat"},
            {"Email", "Email"}, {"IdType", "IdType"}, {"IdNo", "IdNo"}, {"realName", "RealName"}};

    private Me() {
    }

    static void register(StubServer s) {
        s.route("GET", "/imwebapi/api/MainApi/GetNoticeSwitch", r -> {
            JsonObject switches = switches(s, r.get("uid"));
            return switches == null ? StubServer.fail("用户不存在") : StubServer.ok(switches);
        });
        s.route("POST", "/imwebapi/api/MainApi/SetNoticeSwitch", r -> {
            JsonObject switches = switches(s, r.get("uid"));
            String type = r.get("type");
            if (switches == null) return StubServer.fail("用户不存在");
            if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) return StubServer.fail("开关类型错误");
            switches.addProperty("Type" + type, "1".equals(r.get("isOpen")) ? 1 : 0);
            return StubServer.ok(switches);
        });
        s.route("PUT", "/sso/api/user", r -> {
            String userId = s.tokens.get(r.headers.getOrDefault("accesstoken", ""));
            if (userId == null || !userId.equals(r.get("userId"))) return new StubServer.Reply(401, "text/plain", new byte[0]);
            JsonObject user = s.find("users", "UserId", userId);
            for (String[] field : PROFILE) {
                String value = r.get(field[0]);
                if (value != null) user.addProperty(field[1], value);
            }
            return StubServer.ok(Login.publicUser(user));
        });
        s.route("GET", "/pmcwebapi/api/AppVertion/GetServerVertion", r -> {
            // "-1009": the access token is unknown (expired); the app signs in again.
            if (!s.tokens.containsKey(r.headers.getOrDefault("accesstoken", ""))) return StubServer.fail("-1009");
            JsonObject version = s.data.getAsJsonObject("appVersion").deepCopy();
            version.addProperty("DownLoadUrl", "http://" + r.headers.getOrDefault("host", "127.0.0.1")
                    + version.get("DownLoadUrl").getAsString());
            return StubServer.ok(version);
        });
        // The package of the server's version: stand-in bytes, no real app.
        s.route("GET", "/download/*", r -> {
            JsonObject version = s.data.getAsJsonObject("appVersion");
            if (!r.path.equalsIgnoreCase(version.get("DownLoadUrl").getAsString())) return null;
            return new StubServer.Reply(200, "application/vnd.android.package-archive",
                    ("OKMS " + version.get("ServerAppVertion").getAsString()).getBytes(StandardCharsets.UTF_8));
        });
    }

    /** The stored switches of a user (Type1 chat, Type2 notices, Type3 OA tasks; 1 on), all on at first. */
    private static JsonObject switches(StubServer s, String uid) {
        if (uid == null || s.find("users", "UserId", uid) == null) return null;
        for (JsonElement e : s.array("noticeSwitches")) {
            if (uid.equals(e.getAsJsonObject().get("UserId").getAsString())) return e.getAsJsonObject();
        }
        JsonObject switches = new JsonObject();
        switches.addProperty("UserId", uid);
        for (int type = 1; type <= 3; type++) switches.addProperty("Type" + type, 1);
        s.array("noticeSwitches").add(switches);
        return switches;
    }
}
