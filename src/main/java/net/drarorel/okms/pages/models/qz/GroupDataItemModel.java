/*
 * Plain data holder for one group resource entry, with descriptive strings, download and
 * conversion status fields, and a list of labels.
 */
package net.drarorel.okms.pages.models.qz;

import java.util.ArrayList;

/**
 * 群组资源item模型
 */
public class GroupDataItemModel {

    public String KID;
    public String Date;
    public String Description;
    public String Format;
    public String Title;
    public String UnitID;
    public String Summary;
    public String Source;
    /**
     * Stays null until assigned, because nothing here creates the list.
     */
    public ArrayList<DataLabel> groupLabels;
    public String Publisher;
    public String Creator;
    public String PostTime;
    public String ResourceID;
    public String DownUrl;
    public String FileCode;
    public String SourceType;
    public String Contributor;
    public String ConvertedType;//PDF或文档
    public String ConvertTaskID;
    public String ConvertStatus;//转换的状态
    public String Reason;//转换失败的原因

    public String Language;
    public String Type;
    public String TableName;
    public String DBCode;

    public String LastNum;//个人文献 资源ID
    /**
     * This is not a static nested class, so creating a DataLabel with new needs an enclosing
     * GroupDataItemModel instance.
     */
    public class DataLabel{
        public String Name;
    }
}
