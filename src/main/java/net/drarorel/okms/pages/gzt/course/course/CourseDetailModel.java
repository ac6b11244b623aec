/*
 * Holds the detail of one course as Gson maps it from JSON: id, name, image, dates, lecturer,
 * description, a store flag kept as text, and a catalog of sections, each holding its lecture
 * items. Every class in this tree implements Serializable, so the course and its nested items can
 * be written by Java serialization, provided the list instances can be serialized too. The
 * toString methods nest, so printing the course prints every section and every lecture item in it.
 */
package net.drarorel.okms.pages.gzt.course.course;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CourseDetailModel implements Serializable{

    @SerializedName(value = "CourseId")
    public int CourseId;
    @SerializedName(value = "CourseName")
    public String CourseName;
    @SerializedName(value = "CourseImage")
    public String CourseImage;
    /**
     * CreateDate and CreatTime map to two different JSON keys and are filled independently of each
     * other.
     */
    @SerializedName(value = "CreateDate")
    public String CreateDate;
    @SerializedName(value = "Lecturer")
    public String Lecturer;
    @SerializedName(value = "CatalogList")
    public List<CatalogListItem> CatalogList;
    @SerializedName(value = "CourseDes")
    public String CourseDes;
    @SerializedName(value = "CreatTime")
    public String CreatTime;
    /**
     * Kept as a String, so callers compare its text rather than test a boolean.
     */
    @SerializedName(value = "IsStore")
    public String IsStore;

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

    public String getCourseImage() {
        return CourseImage;
    }

    public void setCourseImage(String courseImage) {
        CourseImage = courseImage;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getLecturer() {
        return Lecturer;
    }

    public void setLecturer(String lecturer) {
        Lecturer = lecturer;
    }

    public List<CatalogListItem> getCatalogList() {
        return CatalogList;
    }

    public void setCatalogList(List<CatalogListItem> catalogList) {
        CatalogList = catalogList;
    }

    public String getCourseDes() {
        return CourseDes;
    }

    public void setCourseDes(String courseDes) {
        CourseDes = courseDes;
    }

    public String getCreatTime() {
        return CreatTime;
    }

    public void setCreatTime(String creatTime) {
        CreatTime = creatTime;
    }

    public String getIsStore() {
        return IsStore;
    }

    public void setIsStore(String isStore) {
        IsStore = isStore;
    }

    /**
     * Serializable as well, because serializing CourseDetailModel also serializes each element of
     * its CatalogList.
     */
    public static class CatalogListItem implements Serializable {
        @SerializedName(value = "Name")
        public String Name;
        @SerializedName(value = "ID")
        public int ID;
        /**
         * The Java field CatalogList holds the JSON "Lectures" array of LecturersItem, and its
         * getter and setter follow the field name.
         */
        @SerializedName(value = "Lectures")
        public List<LecturersItem> CatalogList;


        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public List<LecturersItem> getCatalogList() {
            return CatalogList;
        }

        public void setCatalogList(List<LecturersItem> catalogList) {
            CatalogList = catalogList;
        }

        @Override
        public String toString() {
            // Prints the lecture list through each LecturersItem's own toString.
            return "CatalogListItem{" +
                    "ID=" + ID +
                    ", Name='" + Name + '\'' +
                    ", CatalogList=" + CatalogList +
                    '}';
        }

        /**
         * In Java the fields carry a LecturersItem prefix, while their JSON keys are the short
         * names such as ID, Name or FilePath; ReType keeps the same name in both.
         */
        public static class LecturersItem implements Serializable {
            @SerializedName(value = "ID")
            public int LecturersItemID;
            @SerializedName(value = "Name")
            public String LecturersItemName;
            @SerializedName(value = "FilePath")
            public String LecturersItemFilePath;
            @SerializedName(value = "ImagePath")
            public String LecturersItemImagePath;
            @SerializedName(value = "Format")
            public String LecturersItemFormat;
            @SerializedName(value = "ReType")
            public int ReType;

            public int getLecturersItemID() {
                return LecturersItemID;
            }

            public void setLecturersItemID(int lecturersItemID) {
                LecturersItemID = lecturersItemID;
            }

            public String getLecturersItemName() {
                return LecturersItemName;
            }

            public void setLecturersItemName(String lecturersItemName) {
                LecturersItemName = lecturersItemName;
            }

            public String getLecturersItemFilePath() {
                return LecturersItemFilePath;
            }

            public void setLecturersItemFilePath(String lecturersItemFilePath) {
                LecturersItemFilePath = lecturersItemFilePath;
            }

            public String getLecturersItemImagePath() {
                return LecturersItemImagePath;
            }

            public void setLecturersItemImagePath(String lecturersItemImagePath) {
                LecturersItemImagePath = lecturersItemImagePath;
            }

            public String getLecturersItemFormat() {
                return LecturersItemFormat;
            }

            public void setLecturersItemFormat(String lecturersItemFormat) {
                LecturersItemFormat = lecturersItemFormat;
            }

            public int getReType() {
                return ReType;
            }

            public void setReType(int reType) {
                ReType = reType;
            }

            @Override
            public String toString() {
                return "LecturersItem{" +
                        "LecturersItemID=" + LecturersItemID +
                        ", LecturersItemName='" + LecturersItemName + '\'' +
                        ", LecturersItemFilePath='" + LecturersItemFilePath + '\'' +
                        ", LecturersItemImagePath='" + LecturersItemImagePath + '\'' +
                        ", LecturersItemFormat='" + LecturersItemFormat + '\'' +
                        ", ReType=" + ReType +
                        '}';
            }
        }

    }

    @Override
    public String toString() {
        // Includes CatalogList, so the output grows with every section and lecture item.
        return "CourseDetailModel{" +
                "CourseId=" + CourseId +
                ", CourseName='" + CourseName + '\'' +
                ", CourseImage='" + CourseImage + '\'' +
                ", CreateDate='" + CreateDate + '\'' +
                ", Lecturer='" + Lecturer + '\'' +
                ", CatalogList=" + CatalogList +
                ", CourseDes='" + CourseDes + '\'' +
                ", CreatTime='" + CreatTime + '\'' +
                ", IsStore='" + IsStore + '\'' +
                '}';
    }
}
