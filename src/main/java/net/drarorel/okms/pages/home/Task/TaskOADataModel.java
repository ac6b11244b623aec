/*
 * Data holders for the to-do list: TaskOADataModel is one titled group of tasks and OAModelBean is
 * one task. Both are built from the list request's response body and are Serializable, so a task
 * list can be put in an Intent extra.
 */
package net.drarorel.okms.pages.home.Task;

import java.io.Serializable;
import java.util.List;

/**
 * One group; the list screen expands it only when OAModel is non-null and holds at least one task.
 */
public class TaskOADataModel implements Serializable{

    private String Title;
    /**
     * May be null or empty, so the list screen checks both before expanding a group or reading its
     * first task.
     */
    private List<OAModelBean> OAModel;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public List<OAModelBean> getOAModel() {
        return OAModel;
    }

    public void setOAModel(List<OAModelBean> OAModel) {
        this.OAModel = OAModel;
    }

    /**
     * One task row. The row adapter reads TaskName, CreateTime, SchemeShortName and DetailUrl, and
     * the list screen also uses TaskName and CreateTime of the first task for the home summary.
     */
    public static class OAModelBean implements Serializable{

        private String TaskID;
        /**
         * A null value makes a row click do nothing; an empty string still shows the layout's text
         * but lets the click go through.
         */
        private String TaskName;
        private String ThreadID;
        private String TaskStatus;
        private String NodeName;
        private String CreateManID;
        private String CreateManName;
        /**
         * Shown on the row as the received string, with no date parsing.
         */
        private String CreateTime;
        private String DepName;
        private String DepNum;
        private String BusinessDataID;
        private String SchemeName;
        /**
         * Set in the row's image caption view when non-empty.
         */
        private String SchemeShortName;
        private String TaskStatusName;
        /**
         * Base page for the task; the row adapter appends the access token and app name before
         * opening it, and a null value disables the row's click.
         */
        private String DetailUrl;
        /**
         * A primitive, so it reads 0 when never set, unlike the String fields, which read null.
         */
        private int MessType;
        public int getMessType() {
            return MessType;
        }

        public void setMessType(int messType) {
            MessType = messType;
        }

        public String getTaskID() {
            return TaskID;
        }

        public void setTaskID(String TaskID) {
            this.TaskID = TaskID;
        }

        public String getTaskName() {
            return TaskName;
        }

        public void setTaskName(String TaskName) {
            this.TaskName = TaskName;
        }

        public String getThreadID() {
            return ThreadID;
        }

        public void setThreadID(String ThreadID) {
            this.ThreadID = ThreadID;
        }

        public String getTaskStatus() {
            return TaskStatus;
        }

        public void setTaskStatus(String TaskStatus) {
            this.TaskStatus = TaskStatus;
        }

        public String getNodeName() {
            return NodeName;
        }

        public void setNodeName(String NodeName) {
            this.NodeName = NodeName;
        }


        public String getCreateManID() {
            return CreateManID;
        }

        public void setCreateManID(String CreateManID) {
            this.CreateManID = CreateManID;
        }

        public String getCreateManName() {
            return CreateManName;
        }

        public void setCreateManName(String CreateManName) {
            this.CreateManName = CreateManName;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public String getDepName() {
            return DepName;
        }

        public void setDepName(String DepName) {
            this.DepName = DepName;
        }

        public String getDepNum() {
            return DepNum;
        }

        public void setDepNum(String DepNum) {
            this.DepNum = DepNum;
        }

        public String getBusinessDataID() {
            return BusinessDataID;
        }

        public void setBusinessDataID(String BusinessDataID) {
            this.BusinessDataID = BusinessDataID;
        }

        public String getSchemeName() {
            return SchemeName;
        }

        public void setSchemeName(String SchemeName) {
            this.SchemeName = SchemeName;
        }

        public String getSchemeShortName() {
            return SchemeShortName;
        }

        public void setSchemeShortName(String SchemeShortName) {
            this.SchemeShortName = SchemeShortName;
        }

        public String getTaskStatusName() {
            return TaskStatusName;
        }

        public void setTaskStatusName(String taskStatusName) {
            TaskStatusName = taskStatusName;
        }

        public String getDetailUrl() {
            return DetailUrl;
        }

        public void setDetailUrl(String detailUrl) {
            DetailUrl = detailUrl;
        }
    }
}
