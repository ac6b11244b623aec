// Stand-in for the sign-in service: checks the app's sign and the user's password, issues tokens,
// and answers the user and department of a token, from stubs/server/data.json.
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

final class Login {
    private Login() {
    }

    static void register(StubServer s) {
        s.route("POST", "/api/credential/namepass", r -> namepass(s, r));
        s.route("GET", "/api/user/accessToken/*", r -> {
            String userId = r.pathArgs.isEmpty() ? null : s.tokens.get(r.pathArgs.get(0));
            JsonObject user = userId == null ? null : s.find("users", "UserId", userId);
            return user == null ? StubServer.fail("无效的访问令牌") : StubServer.ok(publicUser(user));
        });
        s.route("GET", "/api/deptuser/userid/*", r -> {
            JsonObject user = r.pathArgs.isEmpty() ? null : s.find("users", "UserId", r.pathArgs.get(0));
            if (user == null) return StubServer.fail("用户不存在");
            JsonObject dept = s.find("depts", "DeptId", user.get("DeptId").getAsString());
            JsonObject org = s.find("orgs", "OrgId", dept.get("OrgId").getAsString());
            JsonObject out = publicUser(user);
            for (String k : dept.keySet()) out.add(k, dept.get(k));
            for (String k : org.keySet()) out.add(k, org.get(k));
            return StubServer.ok(out);
        });
        s.route("GET", "/sso/pic/*", r -> s.find("users", "UserId", r.pathArgs.isEmpty() ? "" : r.pathArgs.get(0)) == null
                ? null : new StubServer.Reply(200, "image/png", Avatar.PNG));
    }

    private static Object namepass(StubServer s, StubServer.Request r) {
        JsonObject app = s.data.getAsJsonObject("app");
        String timestamp = r.get("timestamp");
        String expected = sha1("timestamp=" + timestamp + "&appid=" + app.get("appId").getAsString()
                + "&appkey=" + app.get("appKey").getAsString());
        if (timestamp == null || !app.get("appId").getAsString().equals(r.get("appid")) || !expected.equals(r.get("sign"))) {
            return StubServer.fail("签名错误");
        }
        JsonObject user = s.find("users", "UserName", String.valueOf(r.get("username")));
        int key = Integer.parseInt(app.get("pkey").getAsString()) + Integer.parseInt(timestamp.substring(0, 6));
        if (user == null || r.get("password") == null
                || !user.get("Password").getAsString().equals(decrypt(r.get("password"), key))) {
            return StubServer.fail("用户名或密码错误");
        }
        String token = StubServer.newToken();
        s.tokens.put(token, user.get("UserId").getAsString());
        return StubServer.ok(token);
    }

    /** The user without the password. */
    static JsonObject publicUser(JsonObject user) {
        JsonObject out = user.deepCopy();
        out.remove("Password");
        return out;
    }

    /** Reverses the app's password rule (Util.SimpleCrypto): the key moves with each sent byte. */
    static String decrypt(String text, int key) {
        byte[] c;
        try {
            c = Base64.getDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
        byte[] a = new byte[c.length];
        for (int i = 0; i < c.length; i++) {
            int b = c[i] & 0xFF;
            a[i] = (byte) (b ^ key >>> 8);
            key = ((b + key) & 0xFF) * 52845 + 22719;
        }
        return new String(a, StandardCharsets.UTF_8);
    }

    static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
