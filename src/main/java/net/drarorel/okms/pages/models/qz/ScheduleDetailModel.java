/*
 * Plain data holder for one schedule task's full details: creator, managers, assignee, dates,
 * progress and a list of plan logs. Each plan log carries its own list of attached files.
 */
package net.drarorel.okms.pages.models.qz;

import java.util.ArrayList;

public class ScheduleDetailModel {
    public String ID;
    public String Creator;
    public String CreatorTrueName;
    public String CreatorPhoto;
    /**
     * Each manager entry holds a user ID, real name and photo. The list stays null until assigned.
     */
    public ArrayList<DetailManager> ManagerPerson;
    public String DoUser;
    public String DoUserTrueName;
    public String DoUserPhoto;

    public String Title;
    public String Priority;
    public String Address;
    public String Content;
    public String Completing;
    public String CreateDate;
    public String StartDate;
    public String EndDate;
    public String CallDate;
    public String FatherTitle;//父节点标签
    public String Tag;//发布 审批
    public ArrayList<PlanLog> PlanLogs;

    /**
     * DetailManager, PlanLog and LogFile are non-static inner classes, so instantiating any of
     * them with new needs an enclosing ScheduleDetailModel.
     */
    public class DetailManager{
        public String UserId;
        public String RealName;
        public String Photo;
    }

    public class PlanLog{
        public String Guid;
        public String Content;
        public String Creator;
        public String CreateDate;
        public ArrayList<LogFile> LogFiles;
        public String CurProgress;//完成率
    }

    public class LogFile{
        public String Guid;
        public String NewFileName;
        public String FileExtension;
        public String FileName;
        public String CreateDate;
        public String Creator;
    }

}
