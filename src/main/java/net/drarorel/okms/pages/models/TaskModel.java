/*
 * Holds one pending-task entry shown to a user and makes it Parcelable so it can be passed between
 * Android components. The field order used in writeToParcel is mirrored by the protected Parcel
 * constructor that CREATOR calls.
 */
package net.drarorel.okms.pages.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskModel implements Parcelable {
    //用户代办
    public String Name;//项目名称
    public String StageName;//节点名称
    public String ProjectName;//任务名称
    public String Source;//任务负责人
    public String CreateTime;//生成时间时间

    public String JumpUrl;//页面跳转地址
    public String Status;//当前状态
    public String StatusName;//状态名称
    public String StageId;//阶段id

    public int ApprovalType;//审批类型 0计划审批  1文档审批 背景审批
    public String ApprovalMessageId;//审批消息id
    public int FlowId;//0：个人提交审批，1：个人提交审批自动培训完毕，2：小组提交审批  3：文档提交审批 4：背景提交审批
    // 5：个人提交的审批   6：微服务提交的项目审批，

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nine strings, then ApprovalType, ApprovalMessageId and finally FlowId. Any new field
     * must be added at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Name);
        dest.writeString(this.StageName);
        dest.writeString(this.ProjectName);
        dest.writeString(this.Source);
        dest.writeString(this.CreateTime);
        dest.writeString(this.JumpUrl);
        dest.writeString(this.Status);
        dest.writeString(this.StatusName);
        dest.writeString(this.StageId);
        dest.writeInt(this.ApprovalType);
        dest.writeString(this.ApprovalMessageId);
        dest.writeInt(this.FlowId);
    }

    /**
     * This is the only constructor, so code outside this package and its subclasses can obtain
     * instances only through CREATOR. Reads must follow the write order exactly.
     */
    protected TaskModel(Parcel in) {
        this.Name = in.readString();
        this.StageName = in.readString();
        this.ProjectName = in.readString();
        this.Source = in.readString();
        this.CreateTime = in.readString();
        this.JumpUrl = in.readString();
        this.Status = in.readString();
        this.StatusName = in.readString();
        this.StageId = in.readString();
        this.ApprovalType = in.readInt();
        this.ApprovalMessageId = in.readString();
        this.FlowId=in.readInt();
    }

    /**
     * createFromParcel wraps the protected constructor, and newArray returns an array of nulls of
     * the given size.
     */
    public static final Creator<TaskModel> CREATOR = new Creator<TaskModel>() {
        @Override
        public TaskModel createFromParcel(Parcel source) {
            return new TaskModel(source);
        }

        @Override
        public TaskModel[] newArray(int size) {
            return new TaskModel[size];
        }
    };

}
