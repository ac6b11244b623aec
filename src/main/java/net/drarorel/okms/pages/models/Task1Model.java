/*
 * Carries one task record of two dozen public fields between Android components by implementing
 * Parcelable. writeToParcel flattens the fields in a fixed sequence, and the protected Parcel
 * constructor, reached through CREATOR, reads them back in exactly that sequence, so the two lists
 * must change together. The public no-argument constructor leaves every field at its default for
 * callers that fill fields directly. toString renders every field as one string.
 */
package net.drarorel.okms.pages.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Fields are public and mutable with no validation. Any String may be null, and Parcel.writeString
 * and readString carry a null through as null.
 */
public class Task1Model implements Parcelable {
    public int    OprationType;
    public String BusinessTemplateID;
    public String WorkflowID;
    public String ApproveComment;
    public int                                          ApproveType;
    public boolean                                      IsStartNode;
    public int                                          NodeType;
    public String                                       FileCode;
    public int                                          BookType;
    public String                                       FromDepartent;
    public String                                       Sponsorer;
    public String                                       BusinessItemName;
    public String                                       Url;
    public String                                       ID;
    public String                                       TaskId;
    public String                                       Name;
    public int                                          Type;
    public int                                          State;
    public String                                       FromUserID;
    public String                                       ToUserID;
    public String                                       PostTime;
    public String                                       StartTime;
    public String                                       EndTime;
    public String                                       Extend;

    /**
     * Returns 0 because no field is a file descriptor, so no special-object flag applies.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ints, strings and one byte in field declaration order and ignores the flags argument.
     * A new field must be added here and in the Parcel constructor at the same position. Otherwise
     * every later read is shifted, and fields receive the wrong values or fail on a type mismatch.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.OprationType);
        dest.writeString(this.BusinessTemplateID);
        dest.writeString(this.WorkflowID);
        dest.writeString(this.ApproveComment);
        dest.writeInt(this.ApproveType);
        // The flag is stored as a byte, 1 for true and 0 for false, and is read back by comparing
        // against zero.
        dest.writeByte(this.IsStartNode ? (byte) 1 : (byte) 0);
        dest.writeInt(this.NodeType);
        dest.writeString(this.FileCode);
        dest.writeInt(this.BookType);
        dest.writeString(this.FromDepartent);
        dest.writeString(this.Sponsorer);
        dest.writeString(this.BusinessItemName);
        dest.writeString(this.Url);
        dest.writeString(this.ID);
        dest.writeString(this.TaskId);
        dest.writeString(this.Name);
        dest.writeInt(this.Type);
        dest.writeInt(this.State);
        dest.writeString(this.FromUserID);
        dest.writeString(this.ToUserID);
        dest.writeString(this.PostTime);
        dest.writeString(this.StartTime);
        dest.writeString(this.EndTime);
        dest.writeString(this.Extend);
    }

    /**
     * Leaves ints at 0, the boolean false and strings null until callers assign fields afterwards.
     */
    public Task1Model() {
    }

    /**
     * Reads values in the same order writeToParcel wrote them. A Parcel stores no field names, so
     * position alone decides which value lands in which field.
     */
    protected Task1Model(Parcel in) {
        this.OprationType = in.readInt();
        this.BusinessTemplateID = in.readString();
        this.WorkflowID = in.readString();
        this.ApproveComment = in.readString();
        this.ApproveType = in.readInt();
        // Any nonzero byte reads as true, which matches the 1 written for true.
        this.IsStartNode = in.readByte() != 0;
        this.NodeType = in.readInt();
        this.FileCode = in.readString();
        this.BookType = in.readInt();
        this.FromDepartent = in.readString();
        this.Sponsorer = in.readString();
        this.BusinessItemName = in.readString();
        this.Url = in.readString();
        this.ID = in.readString();
        this.TaskId = in.readString();
        this.Name = in.readString();
        this.Type = in.readInt();
        this.State = in.readInt();
        this.FromUserID = in.readString();
        this.ToUserID = in.readString();
        this.PostTime = in.readString();
        this.StartTime = in.readString();
        this.EndTime = in.readString();
        this.Extend = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances, for example from a Bundle
     * or Intent extra. createFromParcel delegates to the protected constructor.
     */
    public static final Parcelable.Creator<Task1Model> CREATOR = new Parcelable.Creator<Task1Model>() {
        @Override
        public Task1Model createFromParcel(Parcel source) {
            return new Task1Model(source);
        }

        @Override
        public Task1Model[] newArray(int size) {
            // Returns an array of nulls of the requested size, which is then filled when an array
            // of these objects is unparcelled.
            return new Task1Model[size];
        }
    };

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers and booleans are not. A null
        // string therefore prints as 'null' inside the quotes.
        return "Task1Model{" +
                "OprationType=" + OprationType +
                ", BusinessTemplateID='" + BusinessTemplateID + '\'' +
                ", WorkflowID='" + WorkflowID + '\'' +
                ", ApproveComment='" + ApproveComment + '\'' +
                ", ApproveType=" + ApproveType +
                ", IsStartNode=" + IsStartNode +
                ", NodeType=" + NodeType +
                ", FileCode='" + FileCode + '\'' +
                ", BookType=" + BookType +
                ", FromDepartent='" + FromDepartent + '\'' +
                ", Sponsorer='" + Sponsorer + '\'' +
                ", BusinessItemName='" + BusinessItemName + '\'' +
                ", Url='" + Url + '\'' +
                ", ID='" + ID + '\'' +
                ", TaskId='" + TaskId + '\'' +
                ", Name='" + Name + '\'' +
                ", Type=" + Type +
                ", State=" + State +
                ", FromUserID='" + FromUserID + '\'' +
                ", ToUserID='" + ToUserID + '\'' +
                ", PostTime='" + PostTime + '\'' +
                ", StartTime='" + StartTime + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", Extend='" + Extend + '\'' +
                '}';
    }
}
