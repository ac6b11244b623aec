/*
 * Builds the preview text for a chat message from its raw content and numeric type code, then
 * replaces #word# emoticon codes with a fixed marker.
 */
package net.drarorel.okms.pages.txl.chat.tool;

import java.util.regex.Pattern;

public class ChatTool {
    public static String getChatContent(String content, int contentType) {
        // A null content gets a placeholder first, so the types that keep or wrap the text (0, 3,
        // 6, 8) and the emoticon matcher below never see null.
        if (content == null) {
            content = "暂无消息";
        }
        switch (contentType) {
            case 0:
                break;
            case 1:
                content = "[图片]";
                break;
            case 2:
                content = "[文件]";
                break;
            case 3:
                // Type 3 keeps the text and swaps each [$PICTURE$] token in place; "hi[$PICTURE$]"
                // becomes "hi[图片]".
                content = content.replace("[$PICTURE$]", "[图片]");
                break;
            case 4:
                content = "[语音]";
                break;
            case 5:
                content = "[位置]";
                break;
            case 6:
                content = "[" + content + "]";
                break;
            case 7:
                content = "[视频]";
                break;
            case 8:
                break;
            default:
                // Any other code, including negative ones, yields an empty string, which the
                // emoticon step leaves empty.
                content = "";
                break;
        }
        //表情
        Pattern pattern = Pattern.compile("#[\\u4e00-\\u9fa5a-zA-Z]+#", Pattern.CASE_INSENSITIVE);
        content = pattern.matcher(content).replaceAll("[表情]");
        return content;
    }
}
