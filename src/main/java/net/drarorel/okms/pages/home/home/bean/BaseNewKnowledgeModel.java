/*
 * Public-field holder whose Content is one NewKnowledgeModel; every field except Success and
 * Content is an untyped Object.
 */
package net.drarorel.okms.pages.home.home.bean;

public class BaseNewKnowledgeModel {
    public boolean Success;
    public Object Message;
    public NewKnowledgeModel  Content;
    public Object Error;
    public Object Ext;
    public Object Total;
    public Object Count;
}
