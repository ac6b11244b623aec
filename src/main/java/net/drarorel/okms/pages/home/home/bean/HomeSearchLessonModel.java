/*
 * Holds one course entry with an int id, name, image and lecturer strings, a score kept as text,
 * three int counts, a description typed Object and a creation time string, each read and written
 * directly with no checks.
 */
package net.drarorel.okms.pages.home.home.bean;

//公开课搜索
public class HomeSearchLessonModel {

    private int CourseId;
    private String CourseName;
    private String CourseImage;
    private String Lecturer;
    /**
     * JudgeScore is a String, so sorting or averaging scores needs an explicit parse, and
     * Integer.parseInt or Double.parseDouble throws NumberFormatException on text that is not a
     * number.
     */
    private String JudgeScore;
    /**
     * LearnerCount, CommentNumber and StoreNumber default to 0 and accept any int, negatives
     * included.
     */
    private int LearnerCount;
    private int CommentNumber;
    private int StoreNumber;
    /**
     * Typed Object, so a caller must check its type before using it as text.
     */
    private Object CourseDes;
    private String CreatTime;

    public int getCourseId() {
        return CourseId;
    }

    public void setCourseId(int CourseId) {
        this.CourseId = CourseId;
    }

    public String getCourseName() {
        return CourseName;
    }

    public void setCourseName(String CourseName) {
        this.CourseName = CourseName;
    }

    public String getCourseImage() {
        return CourseImage;
    }

    public void setCourseImage(String CourseImage) {
        this.CourseImage = CourseImage;
    }

    public String getLecturer() {
        return Lecturer;
    }

    public void setLecturer(String Lecturer) {
        this.Lecturer = Lecturer;
    }

    public String getJudgeScore() {
        return JudgeScore;
    }

    public void setJudgeScore(String JudgeScore) {
        this.JudgeScore = JudgeScore;
    }

    public int getLearnerCount() {
        return LearnerCount;
    }

    public void setLearnerCount(int LearnerCount) {
        this.LearnerCount = LearnerCount;
    }

    public int getCommentNumber() {
        return CommentNumber;
    }

    public void setCommentNumber(int CommentNumber) {
        this.CommentNumber = CommentNumber;
    }

    public int getStoreNumber() {
        return StoreNumber;
    }

    public void setStoreNumber(int StoreNumber) {
        this.StoreNumber = StoreNumber;
    }

    public Object getCourseDes() {
        return CourseDes;
    }

    public void setCourseDes(Object CourseDes) {
        this.CourseDes = CourseDes;
    }

    public String getCreatTime() {
        return CreatTime;
    }

    public void setCreatTime(String creatTime) {
        CreatTime = creatTime;
    }
}
