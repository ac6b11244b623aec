/*
 * Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare), the one-key share sheet of social
 * apps. That sheet is not rebuilt: show() hands title, text and link to Android's own share
 * chooser and reports the hand-over to the callback.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
    private final HashMap<String, Object> params = new HashMap<>();
    private PlatformActionListener callback;

    public void disableSSOWhenAuthorize() {
        params.put("disableSSO", true);
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    /**
     * Like the comment, site, siteUrl and SSO settings, kept only for the map given to onComplete
     * and never put into the shared intent, while ShareSDK passes them on to the platforms.
     */
    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        StringBuilder body = new StringBuilder();
        if (params.get("text") != null) {
            body.append(params.get("text"));
        }
        if (params.get("url") != null) {
            body.append(body.length() > 0 ? "\n" : "").append(params.get("url"));
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, (String) params.get("title"));
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        Intent chooser = Intent.createChooser(send, (String) params.get("title"));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // onCancel is never called in this stub, because the chooser gives no answer back; a
            // share the user backs out of still ends in onComplete.
            context.startActivity(chooser);
            if (callback != null) {
                callback.onComplete(null, Platform.SHARE, new HashMap<>(params));
            }
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onError(null, Platform.SHARE, e);
            }
        }
    }
}
