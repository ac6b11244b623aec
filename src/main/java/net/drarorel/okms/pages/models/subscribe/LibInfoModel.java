/*
 * Plain record of one entry's descriptive and sorting fields, all public with no logic; the
 * Object-typed fields accept any value, and the ints read 0 until set.
 */
package net.drarorel.okms.pages.models.subscribe;

public class LibInfoModel {

    public String ShowName;
    public int ShowNameCode;
    public String DbCategory;
    public String Code;
    public String Url;
    public int Sort;
    public String DbType;
    public String IndexTable;
    public int IsRelease;
    public String IndustryCode;
    public Object IndustryName;
    public Object ProductCode;
    public Object DbCode;
    public Object DbShowName;

}
