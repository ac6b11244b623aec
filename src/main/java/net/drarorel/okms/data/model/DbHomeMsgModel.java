package net.drarorel.okms.data.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * 主页消息数据
 */
public class DbHomeMsgModel extends BaseModel {
    /**
     * Filled in by SQLite on insert; stays 0 until then, and exists() treats 0 as not yet stored.
     */
    public long pId;//主键
    public String pKey;//服务器key
    public String id;//id
    public String groupId;//分组Id
    public String date;//时间
    public int newCount;//新消息数目
    public String title;//标题
    public String user;//用户
    public String content;//内容
    public int type;//类别
    public boolean isDelete;//标志是否被删除
    public boolean isTop;//标志是否被置顶
    public String imgUrl;//图片链接
    public String sourceId;
}
