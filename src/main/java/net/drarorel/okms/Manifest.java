/*
 * Groups three permission name strings as constants under the nested permission class, for code
 * that checks or declares those permissions.
 */
package net.drarorel.okms;

public final class Manifest {
  public static final class permission {
    public static final String okms="getui.permission.GetuiService.net.cnki.okms";
    public static final String MIPUSH_RECEIVE="net.drarorel.okms.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG="net.drarorel.okms.permission.PROCESS_PUSH_MSG";
  }
}
