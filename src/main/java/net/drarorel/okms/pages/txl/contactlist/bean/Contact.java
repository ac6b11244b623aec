/*
 * Contact is one entry of the organisation address book: either a person or a non-person node such
 * as a department. It carries check and cancel flags and a level used for indentation.
 * OrgMembersHandle takes a flat server list and clears the shared allMembersArray and orgsArray.
 * It puts every person into allMembersArray and every node with an empty parent id into orgsArray
 * as a root. It then hangs the remaining entries under those roots through digui, which fills
 * subContacts. Entries are told apart only by user id: empty or at most 10 characters means a
 * node, longer means a person.
 */
package net.drarorel.okms.pages.txl.contactlist.bean;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.drarorel.okms.OKMSApp;

public class Contact {
    private boolean isAllCancledPerson;
    private boolean isCancleAble;
    private boolean isChecked;//用于判断是否被选择
    private String Phone,Department,RealName,UserId,UserName,Id,ParentId;
    /**
     * Children attached by digui. It starts empty and digui only appends to it.
     */
    private ArrayList<Contact> subContacts=new ArrayList<Contact>();
    public boolean isAllCancledPerson() {
        return isAllCancledPerson;
    }

    public void setAllCancledPerson(boolean allCancledPerson) {
        isAllCancledPerson = allCancledPerson;
    }

    public boolean isCancleAble() {
        return isCancleAble;
    }

    public void setCancleAble(boolean cancleAble) {
        isCancleAble = cancleAble;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    private int level=0;//用于判断缩进效果
    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getPhone() {
        return Phone;
    }

    public void setDepartment(String department) {
        Department = department;
    }

    public String getDepartment() {
        return Department;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public ArrayList<Contact> getSubContacts() {
        return subContacts;
    }

    public void setSubContacts(ArrayList<Contact> subContacts) {
        this.subContacts = subContacts;
    }

    //节点遍历算法
    public void OrgMembersHandle(List<Contact> arraywithout){
        // Example: A (empty user id, empty parent id) goes to orgsArray. B (empty user id, parent
        // A) goes to arrayList2. P (32-character user id, parent B) goes to arrayList and
        // allMembersArray. arrayList2 becomes [B, P], and the tree built is A, then B at level 1,
        // then P at level 2.
        ArrayList<Contact> arrayList;
        ArrayList<Contact> arrayList2;
        Log.e("OrgMembersHandle","start");
        // A null list returns before the shared lists are cleared, so the previous tree is kept.
        if (!(arraywithout != null)) {
            return;
        }
        OKMSApp.getInstance().allMembersArray.clear();
        OKMSApp.getInstance().orgsArray.clear();//更新或重加载通信录时，原来科室人员排序数据清空
        arrayList = new ArrayList<Contact>();
        arrayList2 = new ArrayList<Contact>();
        // An empty list still clears both shared lists but builds nothing.
        if (arraywithout.size() > 0) {
            for (Contact m : arraywithout) {
                if (m.getUserId().equals("") ||m.getUserId().length()<=10) {
                    arrayList2.add(m);
                    // Only a parent id that is exactly empty marks a root. A node with a null
                    // parent id stays in arrayList2 and can only become some other node's child.
                    if (m.getParentId() != null && m.getParentId().equals("")) {
                        arrayList2.remove(m);
                        OKMSApp.getInstance().orgsArray.add(m);
                    }
                } else {
                    arrayList.add(m);
                    OKMSApp.getInstance().allMembersArray.add(m);//将所有人员保存到全局变量
                }
            }
            // People are appended after nodes, and digui scans in list order. Within each parent,
            // nodes therefore come before people in subContacts.
            arrayList2.addAll(arrayList);
            for (int a = 0; a < OKMSApp.getInstance().orgsArray.size(); a++) {
                Contact m = OKMSApp.getInstance().orgsArray.get(a);
                Log.e("orgsArray","orgsArray");
                m.setLevel(0);
                digui(arrayList2,m);
            }
            ArrayList<Contact> temp=	OKMSApp.getInstance().orgsArray;
            Log.e("Contact",""+arrayList2.size());
            Log.e("OrgMembersHandle","end");
        }



    }
    /**
     * Attaches every remaining entry whose parent id equals parent's id, one level deeper than
     * parent, then recurses into each child. Because attached entries are removed from arrayList2,
     * each entry ends up under at most one parent. An entry whose parent id matches no reachable
     * node is never attached. Recursion depth equals tree depth.
     */
    private void digui(ArrayList<Contact> arrayList2,Contact parent){
        //以parent为基本节点，向下看一层，是否有适合的子节点，如果有就加入parent的子节点
        for (int b = 0; b < arrayList2.size(); b++){
            if (parent.getId().equals((arrayList2.get(b)).getParentId())){
                arrayList2.get(b).setLevel(parent.getLevel()+1);
                parent.getSubContacts().add(arrayList2.get(b));
            }
        }
        //从数据源中移除已加入的子节点，避免重复加入
        for (int b = 0; b < parent.getSubContacts().size(); b++){
            arrayList2.remove(parent.getSubContacts().get(b));
        }
        //遍历子节点，递归调用
        for (int b = 0; b < parent.getSubContacts().size(); b++){
            digui( arrayList2,parent.getSubContacts().get(b));
        }
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
