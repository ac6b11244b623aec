/*
 * Holds a reply with a success flag, a message, string content and two counts.
 */
package net.drarorel.okms.pages.models.login;

/**
 * token返回数据模型
 */
public class TokenModel {

    public boolean Success;
    public String Message;

    public String Content;
    public int Total;
    public int Count;
}
