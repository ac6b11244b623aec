package net.drarorel.okms.util;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.Util;

public class AppUtil {

    /**
     * The access token of the signed-in user, as login stored it (empty when logged out).
     */
    public static String getOAuthAccessToken() {
        OKMSApp app = OKMSApp.getInstance();
        if (app == null || app.user == null) {
            return "";
        }
        return app.user.getToken();
    }

    /**
     * Lowercase hex SHA-1 of the text, used to sign the login requests.
     */
    public static String SHA1(String text) {
        return Util.SHA1(text);
    }

    /**
     * Current Unix time in seconds, as the login requests send it.
     */
    public static String getTimestap() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
