/*
 * Holds the ServerAppVertion and DownLoadUrl strings behind plain getters and setters, with no
 * validation; both stay null until set.
 */
package net.drarorel.okms.pages.home.home.bean;

public class AppUpdateModel {
    private String ServerAppVertion;
    private String DownLoadUrl;

    public String getServerAppVertion() {
        return ServerAppVertion;
    }

    public void setServerAppVertion(String serverAppVertion) {
        ServerAppVertion = serverAppVertion;
    }

    public String getDownLoadUrl() {
        return DownLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        DownLoadUrl = downLoadUrl;
    }
}
