package net.drarorel.okms.data.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * IM消息表
 */
public class DbImModel extends BaseModel {
    /**
     * Filled in by SQLite on insert and written back here. 0 means the message is not yet stored.
     */
    public long id;//主键

    public String fromUid;//消息发送人id

    public String toUid;//消息接收人id

    /**
     * Kept as text, like success, so checks must compare the stored string values.
     */
    public String isGroup;//是否是群

    public String fromRealName;//消息发送人名字

    public String toRealName;//消息接收人名字

    public String id0;

    public String id1;

    public String msgTime;//消息发送时间
    public String msgType;//消息类型
    public String msg;//消息内容
    public String roomId;

    public String fileName;//文件名

    public String duration;//时长

    public String imgList;//图片列表

    public String success;//消息是否成功发送
}
