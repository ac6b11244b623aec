package net.drarorel.okms.pages.wo.noticeswitch;

/**
 * 通知开关：Type1 IM 消息，Type2 公告，Type3 OA 待办；1 开启，0 关闭
 */
public class GetNoticeSwitchBean {
    private int Type1;
    private int Type2;
    private int Type3;

    public int getType1() {
        return Type1;
    }

    public int getType2() {
        return Type2;
    }

    public int getType3() {
        return Type3;
    }
}
