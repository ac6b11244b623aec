/*
 * Read-only holder for a self-built group's creator, name, description, photo, creation time and
 * member list. There are no setters, and members reuses the contact list's Contact type.
 */
package net.drarorel.okms.pages.txl.chat.bean;

import java.util.List;

import net.drarorel.okms.pages.txl.contactlist.bean.Contact;

//自建群信息
public class SelfGroupInfoBean {

    private String creatorid;
    private String creatorrealname;
    private String name;
    private String des;
    private String photo;
    private String createtime;
    private List<Contact> members;

    public String getCreatorid() {
        return creatorid;
    }

    public String getCreatorrealname() {
        return creatorrealname;
    }

    public String getName() {
        return name;
    }

    public String getDes() {
        return des;
    }

    public String getPhoto() {
        return photo;
    }

    public String getCreatetime() {
        return createtime;
    }

    public List<Contact> getMembers() {
        return members;
    }
}
