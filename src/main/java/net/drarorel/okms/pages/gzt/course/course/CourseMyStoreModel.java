/*
 * Holds one course entry as Gson maps it from JSON: id, name, description, image and lecturer,
 * plus two date strings, AddDate and CreatTime, read from separate keys. Plain getters and setters
 * wrap the public fields, and Serializable lets the whole object be written by Java serialization,
 * because every field is a String or an int.
 */
package net.drarorel.okms.pages.gzt.course.course;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CourseMyStoreModel implements Serializable {

    @SerializedName(value = "CourseId")
    public int CourseId;
    @SerializedName(value = "CourseName")
    public String CourseName;
    @SerializedName(value = "CourseDes")
    public String CourseDes;
    @SerializedName(value = "CourseImage")
    public String CourseImage;
    /**
     * The dates stay as the received strings; nothing here parses or checks them.
     */
    @SerializedName(value = "AddDate")
    public String AddDate;
    @SerializedName(value = "CreatTime")
    public String CreatTime;
    @SerializedName(value = "Lecturer")
    public String Lecturer;



    public int getCourseId() {
        return CourseId;
    }

    public void setCourseId(int courseId) {
        CourseId = courseId;
    }

    public String getCourseName() {
        return CourseName;
    }

    public void setCourseName(String courseName) {
        CourseName = courseName;
    }

    public String getCourseDes() {
        return CourseDes;
    }

    public void setCourseDes(String courseDes) {
        CourseDes = courseDes;
    }

    public String getCourseImage() {
        return CourseImage;
    }

    public void setCourseImage(String courseImage) {
        CourseImage = courseImage;
    }

    public String getAddDate() {
        return AddDate;
    }

    public void setAddDate(String addDate) {
        AddDate = addDate;
    }

    public String getCreatTime() {
        return CreatTime;
    }

    public void setCreatTime(String creatTime) {
        CreatTime = creatTime;
    }

    public String getLecturer() {
        return Lecturer;
    }

    public void setLecturer(String lecturer) {
        Lecturer = lecturer;
    }
}
