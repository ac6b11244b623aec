package net.drarorel.okms.pages.gzt.course.course;

import com.google.gson.annotations.SerializedName;

/**
 * A document of a course (CourseEduResource): its name, download URL and file format.
 */
public class CourseDocsModel {

    @SerializedName(value = "Name")
    private String Name;
    @SerializedName(value = "Url")
    private String Url;
    @SerializedName(value = "Format")
    private String Format;

    public String getName() {
        return Name;
    }

    public String getUrl() {
        return Url;
    }

    public String getFormat() {
        return Format;
    }
}
