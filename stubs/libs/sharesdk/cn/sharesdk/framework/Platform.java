/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework): a social network a share goes to.
 * Share sheets of social apps are not rebuilt; the stand-in share hands on to the system chooser,
 * so no platform object exists and callbacks receive null.
 */
package cn.sharesdk.framework;

public class Platform {
    /** Action code reported to PlatformActionListener for a share. */
    public static final int SHARE = 9;
}
