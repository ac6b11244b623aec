/*
 * A mutable holder with no serialization annotations. functionId and parentId can be set but have
 * no getters here, so only id, name, level, the expand flag and the child list can be read back.
 */
package net.drarorel.okms.pages.gzt.course.course;

import java.util.List;

/**
 * A second-level category row of the navigation screen, with its own children and whether they
 * are shown.
 */
public class CourseNaviLevelModel {

    private int id;
    private String name;
    private String functionId;
    private int parentId;
    private int level;
    /**
     * Defaults to false, so a new row starts collapsed until setExpend(true).
     */
    private boolean expend;
    /**
     * Null until setChildNavigations is called, so readers must handle a null list.
     */
    private List<CourseNavigationModel> childNavigations;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isExpend() {
        return expend;
    }

    public void setExpend(boolean expend) {
        this.expend = expend;
    }

    public List<CourseNavigationModel> getChildNavigations() {
        return childNavigations;
    }

    public void setChildNavigations(List<CourseNavigationModel> childNavigations) {
        this.childNavigations = childNavigations;
    }
}
