/*
 * Plain data holder for one schedule task in a list, with permission flags, a display level and a
 * nested SubSchedules list of the same type, which lets tasks form a tree.
 */
package net.drarorel.okms.pages.models.qz;

import java.util.ArrayList;

public class ScheduleItemModel {
    //任务基本信息
    public String ID;
    public String Creator;
    public String CreatorTrueName;

    public ArrayList<Manager> ManagerPerson;
    public String DoUser;
    public String DoUserTrueName;

    public String Title;
    /**
     * Priority is a String, so any comparison must use string values such as "1" rather than ints.
     */
    public String Priority;//重要不重要 1表示重要 0不重要

    public String Address;
    public String Content;
    //完成率
    public String Completing;

    public String CreateDate;
    public String StartDate;
    public String EndDate;
    public String CallDate;
    /**
     * Fid and the SubSchedules list both express parent links. No code here sets either one from
     * the other.
     */
    public String Fid;//父节点的ID

    //日程计划详情
    public ArrayList<ScheduleItemModel> SubSchedules;

    public boolean CanTop;
    public boolean CanEdit;
    public boolean CanDelete;
    public boolean CanCreateSub;
    public boolean CanCreateWorkLog;

    //0:普通 1:置顶 2:重要 3:置顶重要
    public int Level;
    public boolean IsTop;
    public String TopDateTime;
    //标签信息
    public String Tag;

    public class Manager{
        public String UserId;
        public String RealName;
        public String Photo;
    }
}
