package net.drarorel.okms.pages.qz.clander;

/**
 * The date picked on the sign-record calendar, unpadded ("2019", "3", "7"); empty when nothing is
 * picked.
 */
public class Constants {
    public static String zYear = "";
    public static String zMonth = "";
    public static String zDay = "";
}
