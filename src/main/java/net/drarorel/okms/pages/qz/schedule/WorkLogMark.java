/*
 * Holds a list of WorkLogModel entries behind a plain getter and setter, with no copying or null
 * checks.
 */
package net.drarorel.okms.pages.qz.schedule;

import java.util.ArrayList;

public class WorkLogMark {
    private ArrayList<WorkLogModel> list;

    public ArrayList<WorkLogModel> getList() {
        return list;
    }

    public void setList(ArrayList<WorkLogModel> list) {
        this.list = list;
    }
}
