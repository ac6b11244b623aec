/*
 * Wraps a paged result of SubscribeSubjectModel entries; Message, Error and Ext are typed Object
 * and accept any value.
 */
package net.drarorel.okms.pages.models.subscribe;

import java.util.ArrayList;

public class BaseSubscribeSubjectModel {

    public boolean Success;
    public int Total;
    public int Count;
    public Object Message;
    public Object Error;
    public Object Ext;
    public ArrayList<SubscribeSubjectModel> Content;

}
