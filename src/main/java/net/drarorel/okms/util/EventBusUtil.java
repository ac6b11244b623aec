package net.drarorel.okms.util;

/**
 * The event posted over EventBus between screens: a type code with either a text or an object.
 * Codes: 0/1/2 refresh/add/delete a home list item (obj = HomeDataModel), 3 app came to the
 * foreground, 900 header progress done, 10101 home entered and data requested.
 */
public class EventBusUtil {
    public int type;
    public String msg;
    public Object obj;

    public EventBusUtil(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public EventBusUtil(int type, Object obj) {
        this.type = type;
        this.obj = obj;
    }
}
