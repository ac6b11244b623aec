/*
 * Holds one course entry as Gson maps it from JSON: id, name, description, image, lecturer,
 * learner count and creation time, with plain getters and setters over public fields. Unlike
 * CourseDetailModel and CourseMyStoreModel, it does not implement Serializable, so Java
 * serialization of it fails.
 */
package net.drarorel.okms.pages.gzt.course.course;

import com.google.gson.annotations.SerializedName;

public class CourseRelatedModel {

    @SerializedName(value = "CourseId")
    public int CourseId;
    @SerializedName(value = "CourseName")
    public String CourseName;
    @SerializedName(value = "CourseDes")
    public String CourseDes;
    @SerializedName(value = "CourseImage")
    public String CourseImage;
    @SerializedName(value = "Lecturer")
    public String Lecturer;
    /**
     * An int, so when the JSON has no LearnerCount key, Gson leaves it at its default of 0.
     */
    @SerializedName(value = "LearnerCount")
    public int LearnerCount;
    @SerializedName(value = "CreatTime")
    public String CreatTime;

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

    public String getLecturer() {
        return Lecturer;
    }

    public void setLecturer(String lecturer) {
        Lecturer = lecturer;
    }

    public int getLearnerCount() {
        return LearnerCount;
    }

    public void setLearnerCount(int learnerCount) {
        LearnerCount = learnerCount;
    }

    public String getCreatTime() {
        return CreatTime;
    }

    public void setCreatTime(String creatTime) {
        CreatTime = creatTime;
    }
}
