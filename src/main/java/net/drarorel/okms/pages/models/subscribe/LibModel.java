/*
 * Holds one navigation entry whose DbList and DbInfoList are separate lists; nothing here keeps
 * them in step with each other or with the DbCodes string.
 */
package net.drarorel.okms.pages.models.subscribe;

import java.util.ArrayList;

public class LibModel {

    public int Id;
    public String OrgId;
    public String NavigationName;
    public String Descript;
    public String DbCodes;
    public String PostTime;
    public int IsUse;
    public int Sort;
    public Object DBPrex;
    public ArrayList<String> DbList;
    public ArrayList<LibInfoModel> DbInfoList;

}
