/*
 * Public fields with no accessors. Content holds ImMsgModel entries and stays null until assigned.
 */
package net.drarorel.okms.pages.txl.chat.bean;

import java.util.ArrayList;

public class ChatHistoryModel {

    public String Error;
    public String Message;
    public boolean Success;
    public int Count;
    public int Total;
    public ArrayList<ImMsgModel> Content;
}
