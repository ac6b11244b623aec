/*
 * Holds one sign record as plain mutable properties: a GUID, the user's id and name, an
 * access-unit message, an address, a coordinate, a post time and a sign image. The image is typed
 * as Object, so any value can be stored. Each field has a matching getter and setter with no
 * checks or conversion.
 */
package net.drarorel.okms.pages.qz.map;

public class SignRecordItemBean {

    private String GUID;
    private String UserId;
    private String UserName;
    private String AccessUnitMsg;
    private String Address;
    /**
     * Coordinate and PostTime are kept as raw strings, and nothing here parses them.
     */
    private String Coordinate;
    private String PostTime;
    private Object SignImg;

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getAccessUnitMsg() {
        return AccessUnitMsg;
    }

    public void setAccessUnitMsg(String accessUnitMsg) {
        AccessUnitMsg = accessUnitMsg;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getCoordinate() {
        return Coordinate;
    }

    public void setCoordinate(String coordinate) {
        Coordinate = coordinate;
    }

    public String getPostTime() {
        return PostTime;
    }

    public void setPostTime(String postTime) {
        PostTime = postTime;
    }

    public Object getSignImg() {
        return SignImg;
    }

    public void setSignImg(Object signImg) {
        SignImg = signImg;
    }
}
