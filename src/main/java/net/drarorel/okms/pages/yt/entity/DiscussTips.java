package net.drarorel.okms.pages.yt.entity;

/**
 * One explanation shown in the tips popup: a heading and its text.
 */
public class DiscussTips {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
