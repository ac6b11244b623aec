/*
 * Holds one subscription record as public fields and is Serializable; with no declared
 * serialVersionUID, the runtime derives one from the class shape, so adding or changing fields
 * alters it.
 */
package net.drarorel.okms.pages.models.subscribe;

import java.io.Serializable;

//订阅研讨实体类
public class SubscribeSubjectModel implements Serializable {

    public String Id;
    public String UserId;
    public String UserName;
    public String Subject;
    public String TableName;
    public String PostTime;
    public String ReadTime;
    public int NewCount;
    public String Keyword;
}
