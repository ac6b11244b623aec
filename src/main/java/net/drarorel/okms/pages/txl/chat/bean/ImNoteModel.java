/*
 * Holds one note as public fields with no methods. PId and ParentRealName are Object, so they may
 * hold any kind of value.
 */
package net.drarorel.okms.pages.txl.chat.bean;

import java.util.List;

public class ImNoteModel {

    public String Content;
    public String Extension;
    public String Id;
    public Object PId;
    public Object ParentRealName;
    public String RealName;
    public String SourceId;
    public int SourceType;
    public String CreateTime;
    public String Title;
    public List<String> MembersList;

}
