/*
 * Holds the to-do task list returned by the server and fetches that list for the current user.
 * getOAWaittingTaskData enqueues a request for 20 tasks from the given lastTime value and reports
 * back through OAWaittingTaskCallBack. On success the callback gets a map with the total and, when
 * present, the task list. On an HTTP error or network failure it gets Boolean false. The nested
 * OAWaittingTask is a plain bean of task fields with one getter and one setter each and no logic.
 */
package net.drarorel.okms.pages.home.Task;

import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.pages.api.JYFapis;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.retrofitdemon.BaseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Content payload of the response. getOAWaittingTaskData reads only its list.
 */
public class OAWaittingTaskModel {

    /**
     * The field and the setter parameter share the name List with java.util.List. Java keeps type
     * names and variable names apart, so List<OAWaittingTask> still means the collection type
     * here.
     */
    private List<OAWaittingTask> List;
    /**
     * Kept as a string, while the fetch method takes lastTime as an int. Nothing in this class
     * converts between the two.
     */
    private String LastTime;


    public void setLastTime(String LastTime){this.LastTime = LastTime;}

    public void setList(List<OAWaittingTask> List){this.List = List;}
    public String getLastTime(){return  LastTime;}
    public List<OAWaittingTask> getList(){return  List;}

    /**
     * One task. Its getters and setters map one-to-one onto fields and do no validation, so every
     * String field is null and both int fields are 0 until set.
     */
    public static class OAWaittingTask{
        private String Status;
        private String SubTitle;
        private String Title;
        private String Icon;

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public void setSubTitle(String SubTitle) {
            this.SubTitle = SubTitle;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public void setIcon(String Icon) {
            this.Icon = Icon;
        }


        public String getSubTitle()
        {
            return SubTitle;
        }

        public String getTitle()
        {
            return Title;
        }

        public String getIcon()
        {
            return Icon;
        }

        public String getStatus()
        {
            return Status;
        }

        /**
         * The fields from here on are declared after the first four accessors but work the same
         * way: plain storage with one setter and one getter each.
         */
        private String DetailUrl;
        private String TaskStatusName;
        /**
         * CheckType and MessType are the only numeric fields, and both default to 0 when never
         * set.
         */
        private int CheckType;
        private String SchemeTypeName;
        private String SchemeTypeNum;
        private String StartCheckTime;
        private String NavigationID;
        private String AppPageUrl;
        private String PageUrl;
        private String SchemeShortName;
        private String SchemeName;
        private String SchemeID;
        private String BusinessDataID;
        private String DepNum;
        private String DepName;
        private String CreateTime;
        private String CreateManName;
        private String CreateManID;
        private String CheckUserName;
        private String CheckUserID;


        private String NodeName;
        private String TaskStatus;
        private String ThreadID;
        private String TaskName;
        private String TaskID;
        private int MessType;

        public void setDetailUrl(String DetailUrl) {
            this.DetailUrl = DetailUrl;
        }

        public void setTaskStatusName(String TaskStatusName) {
            this.TaskStatusName = TaskStatusName;
        }

        public void setCheckType(int CheckType) {
            this.CheckType = CheckType;
        }

        public void setSchemeTypeName(String SchemeTypeName) {
            this.SchemeTypeName = SchemeTypeName;
        }

        public void setSchemeTypeNum(String SchemeTypeNum) {
            this.SchemeTypeNum = SchemeTypeNum;
        }

        public void setStartCheckTime(String StartCheckTime) {
            this.StartCheckTime = StartCheckTime;
        }

        public void setNavigationID(String NavigationID) {
            this.NavigationID = NavigationID;
        }

        public void setAppPageUrl(String AppPageUrl) {
            this.AppPageUrl = AppPageUrl;
        }

        public void setPageUrl(String PageUrl) {
            this.PageUrl = PageUrl;
        }

        public void setSchemeShortName(String SchemeShortName) {
            this.SchemeShortName = SchemeShortName;
        }

        public void setSchemeName(String SchemeName) {
            this.SchemeName = SchemeName;
        }

        public void setSchemeID(String SchemeID) {
            this.SchemeID = SchemeID;
        }

        public void setBusinessDataID(String BusinessDataID) {
            this.BusinessDataID = BusinessDataID;
        }

        public void setDepNum(String DepNum) {
            this.DepNum = DepNum;
        }

        public void setDepName(String DepName) {
            this.DepName = DepName;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public void setCreateManName(String CreateManName) {
            this.CreateManName = CreateManName;
        }

        public void setCreateManID(String CreateManID) {
            this.CreateManID = CreateManID;
        }

        public void setCheckUserName(String CheckUserName) {
            this.CheckUserName = CheckUserName;
        }

        public void setCheckUserID(String CheckUserID) {
            this.CheckUserID = CheckUserID;
        }

        public void setNodeName(String NodeName) {
            this.NodeName = NodeName;
        }

        public void setTaskStatus(String TaskStatus) {
            this.TaskStatus = TaskStatus;
        }

        public void setThreadID(String ThreadID) {
            this.ThreadID = ThreadID;
        }

        public void setTaskName(String TaskName) {
            this.TaskName = TaskName;
        }

        public void setTaskID(String TaskID) {
            this.TaskID = TaskID;
        }

        public void setMessType(int MessType) {
            this.MessType = MessType;
        }

        public String getDetailUrl() {
            return DetailUrl;
        }

        public String getTaskStatusName() {
            return TaskStatusName;
        }

        public int getCheckType() {
            return CheckType;
        }

        public String getSchemeTypeName() {
            return SchemeTypeName;
        }

        public String getSchemeTypeNum() {
            return SchemeTypeNum;
        }

        public String getStartCheckTime() {
            return StartCheckTime;
        }

        public String getNavigationID() {
            return NavigationID;
        }

        public String getAppPageUrl() {
            return AppPageUrl;
        }

        public String getPageUrl() {
            return PageUrl;
        }

        public String getSchemeShortName() {
            return SchemeShortName;
        }

        public String getSchemeName() {
            return SchemeName;
        }

        public String getSchemeID() {
            return SchemeID;
        }

        public String getBusinessDataID() {
            return BusinessDataID;
        }

        public String getDepNum() {
            return DepNum;
        }

        public String getDepName() {
            return DepName;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public String getCreateManName() {
            return CreateManName;
        }

        public String getCreateManID() {
            return CreateManID;
        }

        public String getCheckUserName() {
            return CheckUserName;
        }

        public String getCheckUserID() {
            return CheckUserID;
        }

        public String getNodeName() {
            return NodeName;
        }

        public String getTaskStatus() {
            return TaskStatus;
        }

        public String getThreadID() {
            return ThreadID;
        }

        public String getTaskName() {
            return TaskName;
        }

        public String getTaskID() {
            return TaskID;
        }

        public int getMessType() {
            return MessType;
        }
    }

    /**
     * One callback for both outcomes: success receives a Map for a parsed response and Boolean
     * false for an HTTP error or network failure. Implementations must therefore check the runtime
     * type of the argument.
     */
    public interface OAWaittingTaskCallBack{

        void success(Object bean);
    }

    /**
     * 获取代办任务列表
     *
     * @param callBack 结果回调
     */
    public static void getOAWaittingTaskData(final int lastTime, final OAWaittingTaskCallBack callBack) {
        // Asks for the current user's tasks, 20 at a time, from lastTime. OKMSApp's user must be
        // set, because its id is read before the request is built.
        RetrofitUtils
                .getInstance()
                .createClass(JYFapis.class)
                .getWaittingTastList(OKMSApp.getInstance().user.getUserId(),lastTime,20)
                .enqueue(new Callback<BaseBean<OAWaittingTaskModel>>() {


                    @Override
                    public void onResponse(Call<BaseBean<OAWaittingTaskModel>> call, Response<BaseBean<OAWaittingTaskModel>> response) {
                        // isSuccessful covers only 2xx status codes. Any other code reports false
                        // without reading the body.
                        if (response.isSuccessful()) {
                            // A 2xx response with no body reaches neither branch, so the callback
                            // is never invoked in that case.
                            if (response.body() != null) {
                                Map<String, Object> map = new HashMap<>();
                                // The map always has "total". "data" is added only when the
                                // content is not null, so a missing content shows up as an absent
                                // key.
                                map.put("total", response.body().getTotal());

                                if (response.body().getContent() != null)
                                {
                                    // The stored list may itself be null if the content carried
                                    // none.
                                    map.put("data",response.body().getContent().getList());
                                }


                                // The interface types the map only as Object, so receivers must
                                // cast it to read total and data.
                                callBack.success(map);
                            }
                        } else {
                            // The same false value is used for an HTTP error here and for a
                            // network failure below, so the callback cannot tell the two apart.
                            callBack.success(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean<OAWaittingTaskModel>> call, Throwable t) {
                        // The callback runs before the log line, so the message is logged after
                        // any work the callback does synchronously.
                        callBack.success(false);
                        Log.e("Throwable", String.valueOf(t.getMessage()));
                    }
                });
    }


}
