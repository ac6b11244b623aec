/*
 * Builds a chat hub message with a hub name, a method, a list of string arguments and an optional
 * extra. Both argument-taking constructors fix the hub to "chatHub" and set notUseBase64 to true.
 * getHubDisMessage converts an IMMessage into an ImNoteModel, serialises it to JSON with Gson and
 * sends that JSON as the single argument. Plain setters can overwrite every field afterwards.
 */
package net.drarorel.okms.pages.txl.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.drarorel.okms.pages.txl.chat.bean.IMMessage;
import net.drarorel.okms.pages.txl.chat.bean.ImNoteModel;

public class HubMessage {

    private static final SimpleDateFormat sdf = new SimpleDateFormat(
            "yyyy/MM/dd HH:mm:ss", Locale.CHINA);

    /**
     * Defaults to false for the no-arg constructor and is set to true by the other two.
     */
    private boolean notUseBase64;
    // Field names form the serialized hub message keys
    private String H;
    private String M;
    private List<String> A;
    private String I;

    /**
     * Copies five IMMessage fields into the note model. Its JSON becomes args[0], and the extra
     * stays null.
     */
    public static HubMessage getHubDisMessage(String method,IMMessage skyTextMessage){
        Gson gson = new GsonBuilder().create();
        List<String> args = new ArrayList<>();
        ImNoteModel imNoteModel=new ImNoteModel();
        imNoteModel.CreateTime=skyTextMessage.getcTime();
        imNoteModel.Extension=skyTextMessage.getReceiverUid();
        imNoteModel.Content=skyTextMessage.getMsgContent();
        imNoteModel.RealName=skyTextMessage.getSenderName();
        imNoteModel.SourceId=skyTextMessage.getSenderUId();
        args.add(gson.toJson(imNoteModel));
        return new HubMessage(method, args);
    }

    /**
     * Leaves every field null and notUseBase64 false, so the caller has to fill them through the
     * setters.
     */
    public HubMessage() {

    }

    public HubMessage(String method, List<String> args) {
        this(method, args, null);
    }

    public HubMessage(String method, List<String> args, String extra) {
        // Every message built through this constructor targets the same hub, whatever the method
        // is.
        this.H = "chatHub";
        this.M = method;
        this.A = args;
        this.I = extra;
        this.notUseBase64 = true;
    }

    public boolean isNotUseBase64() {
        return notUseBase64;
    }

    public void setNotUseBase64(boolean notUseBase64) {
        this.notUseBase64 = notUseBase64;
    }

    public String getH() {
        return H;
    }

    public void setH(String hub) {
        this.H = hub;
    }

    public String getM() {
        return M;
    }

    public void setM(String method) {
        this.M = method;
    }

    public List<String> getA() {
        return A;
    }

    public void setA(List<String> args) {
        this.A = args;
    }

    public String getI() {
        return I;
    }

    public void setI(String extra) {
        this.I = extra;
    }
}
