package net.drarorel.okms.pages.gzt.course.course;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One course category of the flat tree from GetCourseCategory. Level 0 is a top category, the
 * others hang under the category whose id is their ParentId.
 */
public class CourseNavigationModel implements Serializable {

    @SerializedName(value = "Id")
    private int Id;
    @SerializedName(value = "Name")
    private String Name;
    @SerializedName(value = "ParentId")
    private int ParentId;
    @SerializedName(value = "Level")
    private int Level;
    @SerializedName(value = "FunctionId")
    private String FunctionId;

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public int getParentId() {
        return ParentId;
    }

    public int getLevel() {
        return Level;
    }

    public String getFunctionId() {
        return FunctionId;
    }

    @Override
    public String toString() {
        return "CourseNavigationModel{Id=" + Id + ", Name='" + Name + "', ParentId=" + ParentId
                + ", Level=" + Level + ", FunctionId='" + FunctionId + "'}";
    }
}
