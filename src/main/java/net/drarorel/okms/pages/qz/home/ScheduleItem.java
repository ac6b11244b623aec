/*
 * Flat, mutable record of one schedule with getters and setters. It is Serializable, and so are
 * its nested ManagerPerson list and its list of child ScheduleItems. Writing one item into a
 * Bundle therefore carries its whole tree of sub-schedules and shared people. Dates, priority and
 * progress are kept as strings exactly as set; nothing here parses or checks them.
 */
package net.drarorel.okms.pages.qz.home;

import java.io.Serializable;
import java.util.ArrayList;

import net.drarorel.okms.pages.qz.schedule.ManagerPerson;

/**
 * One schedule of a group as the screens pass it between each other (Bundle "item"). sync is
 * null until the device calendar has been checked for it.
 */
public class ScheduleItem implements Serializable {
    /**
     * Every String field is null until its setter is called.
     */
    private String id;
    private String fid;
    /**
     * An int, so it reads 0 when never set.
     */
    private int level;
    private String title;
    /**
     * All date fields are plain strings; any format is up to whoever sets and reads them.
     */
    private String createDate;
    private String startDate;
    private String endDate;
    private String priority;
    private String completing;
    private String doUser;
    private String doUserTrueName;
    private String creator;
    private String creatorTrueName;
    private String tag;
    /**
     * The boolean permission and top flags default to false when never set.
     */
    private boolean canEdit;
    private boolean canCreateWorkLog;
    private boolean canCreateSub;
    private boolean canDelete;
    private boolean canTop;
    private boolean top;
    private String content;
    private String callDate;
    private String address;
    /**
     * Null until set; the getter returns this same list, so changes made through it change the
     * item.
     */
    private ArrayList<ManagerPerson> managerPerson;
    /**
     * Holds more ScheduleItems, so items nest; serializing an item also serializes every
     * sub-schedule below it.
     */
    private ArrayList<ScheduleItem> subSchedules;
    /**
     * A Boolean rather than a boolean, so it has three states. Unboxing it, as in if
     * (item.getSync()), throws a NullPointerException while it is null; use
     * Boolean.TRUE.equals(item.getSync()) instead.
     */
    private Boolean sync;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getCompleting() {
        return completing;
    }

    public void setCompleting(String completing) {
        this.completing = completing;
    }

    public String getDoUser() {
        return doUser;
    }

    public void setDoUser(String doUser) {
        this.doUser = doUser;
    }

    public String getDoUserTrueName() {
        return doUserTrueName;
    }

    public void setDoUserTrueName(String doUserTrueName) {
        this.doUserTrueName = doUserTrueName;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreatorTrueName() {
        return creatorTrueName;
    }

    public void setCreatorTrueName(String creatorTrueName) {
        this.creatorTrueName = creatorTrueName;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setCanCreateWorkLog(boolean canCreateWorkLog) {
        this.canCreateWorkLog = canCreateWorkLog;
    }

    public void setCanCreateSub(boolean canCreateSub) {
        this.canCreateSub = canCreateSub;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public void setCanTop(boolean canTop) {
        this.canTop = canTop;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCallDate() {
        return callDate;
    }

    public void setCallDate(String callDate) {
        this.callDate = callDate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public ArrayList<ManagerPerson> getManagerPerson() {
        return managerPerson;
    }

    public void setManagerPerson(ArrayList<ManagerPerson> managerPerson) {
        this.managerPerson = managerPerson;
    }

    public void setSubSchedules(ArrayList<ScheduleItem> subSchedules) {
        this.subSchedules = subSchedules;
    }

    public Boolean getSync() {
        return sync;
    }

    public void setSync(Boolean sync) {
        this.sync = sync;
    }
}
