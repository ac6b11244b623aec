/*
 * Public-field holder for a result: two counts, a success flag, message and error text, and a
 * MsgModel list.
 */
package net.drarorel.okms.pages.home.home.bean;

import java.util.ArrayList;

public class BaseMsgModel {

    public int Total;
    public int Count;
    public boolean Success;
    public String Message;
    public String Error;
    public ArrayList<MsgModel>  Content;

}
