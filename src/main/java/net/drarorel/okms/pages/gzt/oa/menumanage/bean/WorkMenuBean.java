/*
 * Holds one entry for the work menu management screen: the OA model item it wraps plus its
 * position, group, group size, title text and two flags, all reached through plain getters and
 * setters.
 */
package net.drarorel.okms.pages.gzt.oa.menumanage.bean;

import java.io.Serializable;

import net.drarorel.okms.pages.gzt.oa.m.OAConfigModel;

public class WorkMenuBean implements Serializable {
    private OAConfigModel.OAModelBean mOAModelBean;

    /**
     * Index, group and groupSize are boxed Integers, so they read as null until set.
     */
    private Integer index;
    private Integer group;
    private Integer groupSize;
    private String title;
    private boolean isHide;

    /**
     * Separate from the title string: setTitle is overloaded, and the boolean form sets this flag
     * while the String form sets title.
     */
    private boolean isTitle;

    public OAConfigModel.OAModelBean getOAModelBean() {
        return mOAModelBean;
    }

    public void setOAModelBean(OAConfigModel.OAModelBean OAModelBean) {
        mOAModelBean = OAModelBean;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Integer getGroup() {
        return group;
    }

    public void setGroup(Integer group) {
        this.group = group;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }

    public Integer getGroupSize() {
        return groupSize;
    }

    public void setGroupSize(Integer groupSize) {
        this.groupSize = groupSize;
    }
}
