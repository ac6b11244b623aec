/*
 * Carries one chat message and lets Android pass it between components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, because
 * a parcel holds no field names. showTime and mapString are not written, so a copy rebuilt from a
 * parcel has them null.
 */
package net.drarorel.okms.pages.txl.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ImMsgModel implements Parcelable {
    public String fromuid;
    public String touid;
    public String fromrealname;
    public String torealname;
    public String id0;
    public String id1;
    public int msgtype;
    public int isgroup;
    public List<String> imglist;//图片传list
    public String imglistStr;
    public String msgtime;
    public String msg;
    public String filename;
    public int duration; // 语音时长
    public int success;
    public String showTime;
    public Boolean playing = false;
    public boolean isTransfer; // 是否为转发的消息

    public String mapString;

    public void setPlaying(Boolean playing) {
        this.playing = playing;
    }

    public Boolean getPlaying() {
        return this.playing;
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them. Adding or moving a line on
     * only one side shifts every later value.
     */
    protected ImMsgModel(Parcel in) {
        fromuid = in.readString();
        touid = in.readString();
        fromrealname = in.readString();
        torealname = in.readString();
        id0 = in.readString();
        id1 = in.readString();
        imglist = in.createStringArrayList();
        imglistStr = in.readString();
        msgtime = in.readString();
        msg = in.readString();
        filename = in.readString();
        isgroup = in.readInt();
        msgtype = in.readInt();
        duration = in.readInt();
        success = in.readInt();
        isTransfer = in.readByte() != 0;
        // 0 = null, 1 = true, 2 = false
        byte tmpPlaying = in.readByte();
        // Example: playing false is written as 2 and read back as 2, and 2 == 1 gives false; only
        // a 0 restores null.
        playing = tmpPlaying == 0 ? null : tmpPlaying == 1;
    }

    /**
     * Android uses this to rebuild messages from a parcel, and uses newArray to build arrays of
     * them.
     */
    public static final Creator<ImMsgModel> CREATOR = new Creator<ImMsgModel>() {
        @Override
        public ImMsgModel createFromParcel(Parcel in) {
            return new ImMsgModel(in);
        }

        @Override
        public ImMsgModel[] newArray(int size) {
            return new ImMsgModel[size];
        }
    };

    /**
     * Leaves every field at its default, with playing false rather than null.
     */
    public ImMsgModel() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fromuid);
        dest.writeString(touid);
        dest.writeString(fromrealname);
        dest.writeString(torealname);
        dest.writeString(id0);
        dest.writeString(id1);
        dest.writeStringList(imglist);
        dest.writeString(imglistStr);
        dest.writeString(msgtime);
        dest.writeString(msg);
        dest.writeString(filename);
        dest.writeInt(isgroup);
        dest.writeInt(msgtype);
        dest.writeInt(duration);
        dest.writeInt(success);
        dest.writeByte((byte) (isTransfer ? 1 : 0));
        // Writes playing as one byte so that a null value survives the trip, unlike isTransfer
        // above, which needs only 0 or 1.
        dest.writeByte((byte) (playing == null ? 0 : playing ? 1 : 2));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
