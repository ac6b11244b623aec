/*
 * Carries a status code, a message, paging numbers and the CourseModel list for one result page.
 */
package net.drarorel.okms.pages.gzt.course.course;

import java.util.ArrayList;

public class BaseCourseModel {
    public int state;
    public String info;
    public int PageNo;
    public int PageCount;
    public int PageSize;
    public int RecordCount;
    public ArrayList<CourseModel> result;
}
