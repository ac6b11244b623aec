/*
 * Holds three strings that are set once in the constructor and only read back through getters;
 * nothing in this class changes them afterwards.
 */
package net.drarorel.okms.pages.base;

/**
 * EventBus 事件：type 事件类型，message 附带内容，tag 事件标记
 */
public class MessageEvent {
    private String type;
    private String message;
    private String tag;

    public MessageEvent(String type, String message, String tag) {
        this.type = type;
        this.message = message;
        this.tag = tag;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getTag() {
        return tag;
    }
}
