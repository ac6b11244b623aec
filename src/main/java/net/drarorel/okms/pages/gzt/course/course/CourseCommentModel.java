/*
 * Maps a comment page from JSON using Gson's SerializedName keys: the page size, a plain list of
 * comment strings, an overall score, and a result list of per-user CommentsResult entries. The
 * accessors read and write the public fields directly, and getCommonLabel is the only one that
 * changes data as it reads.
 */
package net.drarorel.okms.pages.gzt.course.course;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CourseCommentModel {
    @SerializedName(value = "PageSize")
    public int PageSize;

    @SerializedName(value = "CommentList")
    public List<String> CommentList;

    @SerializedName(value = "Score")
    public String Score;

    @SerializedName(value = "result")
    public List<CommentsResult> results;

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public List<String> getCommentList() {
        return CommentList;
    }

    public void setCommentList(List<String> commentList) {
        CommentList = commentList;
    }

    public List<CommentsResult> getResults() {
        return results;
    }

    public void setResults(List<CommentsResult> results) {
        this.results = results;
    }

    public String getScore() {
        return Score;
    }

    public void setScore(String score) {
        Score = score;
    }

    /**
     * One comment: author name, photo, true name, time, score, text and label string, each kept as
     * the received text.
     */
    public static class CommentsResult {

        @SerializedName(value = "UserName")
        public String UserName;
        @SerializedName(value = "Photo")
        public String Photo;
        @SerializedName(value = "TrueName")
        public String TrueName;
        @SerializedName(value = "CreateTime")
        public String CreateTime;
        @SerializedName(value = "UserScore")
        public String UserScore;
        @SerializedName(value = "Content")
        public String Content;
        @SerializedName(value = "CommonLabel")
        public String CommonLabel;

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String userName) {
            UserName = userName;
        }

        public String getPhoto() {
            return Photo;
        }

        public void setPhoto(String photo) {
            Photo = photo;
        }

        public String getTrueName() {
            return TrueName;
        }

        public void setTrueName(String trueName) {
            TrueName = trueName;
        }


        public String getContent() {
            return Content;
        }

        public void setContent(String content) {
            Content = content;
        }
        //去掉首尾多余的逗号
        public String getCommonLabel() {
            // A null label is returned at once, before any string call is made on it.
            if (CommonLabel == null) {
                return null;
            }
            // Whitespace is trimmed only after a comma is removed, and the result is written back
            // to the field, so later reads see the stripped value. Example: ", a,b ," becomes "a,b
            // ," and then "a,b". Inner commas stay, ",,," ends as an empty string, and " ,a" is
            // left unchanged because it does not start with a comma.
            while (CommonLabel.startsWith(",")){
                CommonLabel=CommonLabel.substring(1,CommonLabel.length()).trim();
            }
            while (CommonLabel.endsWith(",")){
                CommonLabel=CommonLabel.substring(0,CommonLabel.length()-1).trim();
            }
            return CommonLabel;
        }

        public void setCommonLabel(String commonLabel) {
            CommonLabel = commonLabel;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        public String getUserScore() {
            return UserScore;
        }

        public void setUserScore(String userScore) {
            UserScore = userScore;
        }
    }
}
