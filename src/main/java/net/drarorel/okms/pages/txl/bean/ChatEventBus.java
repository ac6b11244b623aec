/*
 * An event object with an integer type code from the constants below, plus an optional message and
 * an optional payload. Each constructor fills only the fields it takes and leaves the others null.
 */
package net.drarorel.okms.pages.txl.bean;

public class ChatEventBus {
    public static final int TYPE_CLOSE_PAGE = 1;
    public static final int TYPE_BACK_PAGE = 2;//返回前页
    public static final int TYPE_ADD_MEMBER_OK = 3;
    public static final int TYPE_TODO_TASK = 4;//添加到待办
    public static final int TYPE_FILE_PAGE = 5;
    public static final int TYPE_SEMINAR_PAGE = 6;
    public static final int TYPE_MODIFY_GROUP_NAME = 7;
    public static final int TYPE_POST_SELECT_PICTURE = 8;
    public static final int TYPE_REFRESH_DISCUSSLIST = 9;
    public static final int TYPE_BACK_MSG_REMIND = 10;//返回消息提醒


    /**
     * Expected to match one of the TYPE_ constants. Nothing checks that it does.
     */
    public int type;
    public String msg;
    /**
     * An untyped payload. Receivers must cast it according to the type.
     */
    public Object obj;

    public ChatEventBus(int type) {
        this.type = type;
    }

    public ChatEventBus(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public ChatEventBus(int type, Object obj) {
        this.type = type;
        this.obj = obj;
    }

    public ChatEventBus(int type, String msg, Object object) {
        this.type = type;
        this.msg = msg;
        this.obj = object;
    }
}
