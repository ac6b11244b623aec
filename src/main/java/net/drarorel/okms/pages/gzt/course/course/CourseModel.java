package net.drarorel.okms.pages.gzt.course.course;

/**
 * There are no SerializedName annotations, so Gson matches JSON keys to field names directly.
 * Renaming a field breaks its mapping.
 */
public class CourseModel {
    //"CourseName": "xxxxxxxx",
    public String CourseName;

    //"CreatTime": "xxxxxxxx",
    public String CreatTime;

    //"CourseDes": "xxxxxxxx",
    public String CourseDes;

    //"CommentNumber": 1,
    public int CommentNumber;

    //"Lecturer": "xxx",
    public String Lecturer;

    //"CourseId": 1,
    public int CourseId;

    //"LearnerCount": 5,
    public int LearnerCount;

    //"CourseImage": "xxxx/xxxxxxxx/xx.png",
    public String CourseImage;

    //"JudgeScore": "xxxxxxxx",
    public String JudgeScore;

    //"StoreNumber": 5
    public int StoreNumber;
}
