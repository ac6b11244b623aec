/*
 * Holds app-wide constants and server endpoint templates. The endpoint fields are plain static
 * strings that stay null until init builds them from the current user's serverIP and oaIP, held by
 * the OKMSApp singleton. Callers then fill the placeholders with String.format. Calling init again
 * after those addresses change rebuilds the templates.
 */
package net.drarorel.okms;

import android.os.Environment;

import java.io.File;
import java.util.Date;

public class Config {
    public static String CHANNELID = "my_notify_okms";
    public static final String TAG = "AppUpdater";
    public static final String RECOMMENT = "推荐";
    /**
     * Evaluated once at class load, so it reflects the external storage root at that moment; the
     * leading dot gives a hidden directory name.
     */
    public static final String DEFAULT_DIR_PATH = Environment.getExternalStorageDirectory() + File.separator + ".AppUpdater";
    public static final String DEFAULT_NOTIFICATION_CHANNEL_NAME = "AppUpdater";
    public static final String DEFAULT_NOTIFICATION_CHANNEL_ID = "0x66";
    public static final int DEFAULT_NOTIFICATION_ID = 102;

    public static final String HEADER_KEY = "url_name:oa";

    public static final int NONE = -1;
    public static final int RE_CODE_STORAGE_PERMISSION = 102;
    public static final String KEY_UPDATE_CONFIG = "app_update_config";
    public static final String KEY_RE_DOWNLOAD = "app_update_re_download";
    public static final String KEY_STOP_DOWNLOAD_SERVICE = "stop_download_service";

    /**
     * These stay null until init runs, and passing a null template to String.format throws a
     * NullPointerException.
     */
    public static String GROUP_LIST, GROUP_DETIAL_INFO, GROUP_CREATE, GROUP_QUIT,
            GROUP_DISSOLVE, GROUP_EDIT_INFO, GROUP_DYNAMIC_LIST, GROUP_SCHEDULE_MONTH,
            GROUP_SCHEDULE_DAY, GROUP_DATA_LABEL,GROUP_DATA_LIST, GROUP_BASE_URL,GROUP_SCHEDULE_BASE,
            PERSON_SCHEDULE_DAY,SCHEDULE_QUARTZ,SCHEDULE_CANCEL_QUARTZ,GROUP_SCHEDULE_NEW_LOG,
            GROUP_SCHEDULE_DEL_LOG,GROUP_SCHEDULE_FINISH,GROUP_SCHEDULE_UNFINISH,PERSON_SCHEDULE_MONTH;


    /**
     * The deprecated Date constructor also takes a zero-based month, so 12-1 selects index 11, the
     * twelfth month. It reads all fields in the device's local time zone.
     */
    public static Date  changeSkinStartDate = new Date(2019-1900, 12-1, 30, 23, 59, 59);  //年就是要自定义的值-1900 这里是2019-1900=119
    public static Date  changeSkinEndDate = new Date(2020-1900, 2-1, 22, 23, 59, 59);  //年就是要自定义的值-1900 这里是2020-1900=120

    /**
     * Month 0 is the first month; the same local-time rules as the dates above apply.
     */
    public static Date yuanDanEndDateDate = new Date(2020-1900, 0, 5, 23, 59, 59);

    public static String GROUP_SCHEDULE_DETAIL,GROUP_SCHEDULE_EDIT, GROUP_SCHEDULE_NEW, GROUP_SCHEDULE_DELETE;

    public static String GZT_MAP_SIGN;
    public static String GZT_MAP_UPLOAD_IMAGE;
    public static String GZT_MAP_SIGN_STATUS;
    public static String GZT_MAP_SIGN_LIST;

    public static void init(){
        // Both bases must be set before the lines below, which concatenate them; if they were
        // assigned later, those templates would begin with the text null.
        GROUP_BASE_URL = OKMSApp.getInstance().user.serverIP + "/pmcwebapi/api/Group";
        GROUP_SCHEDULE_BASE = OKMSApp.getInstance().user.serverIP + "/imwebapi/api/ToDoListApi";
        // Example: String.format(GROUP_LIST, "u1", "p1", 2) ends in
        // GetGroupList?unitID=u1&userID=p1&pageIndex=2&pageSize=100; pageIndex needs an integer
        // for %d, and String.format does not URL-encode the values.
        GROUP_LIST = GROUP_BASE_URL + "/GetGroupList?unitID=%s&userID=%s&pageIndex=%d&pageSize=100";
        GROUP_DETIAL_INFO = GROUP_BASE_URL + "/GetGroupInfo?groupID=%s&userID=%s";
        GROUP_CREATE = GROUP_BASE_URL + "/CreateGroup?name=%s&createUserID=%s&unitID=%s&summary=%s&memberIdList=%s";
        GROUP_QUIT = GROUP_BASE_URL + "/QuitGroup?groupID=%s&userID=%s";
        GROUP_DISSOLVE = GROUP_BASE_URL + "/DissolveGroup?groupID=%s";
        GROUP_EDIT_INFO = GROUP_BASE_URL + "/EditGroupInfo?groupID=%s&Name=%s&Summary=%s&addMemberIds=%s&removeMemberIds=%s";
        GROUP_DYNAMIC_LIST = GROUP_BASE_URL + "/GetDynamicList?groupId=%s";


        GROUP_SCHEDULE_MONTH = GROUP_SCHEDULE_BASE + "/GetGroupTimeSpanSchedule?groupid=%s&dt0=%s&dt1=%s";
        // %S makes String.format upper-case the date argument, unlike the %s used elsewhere; the
        // page size is fixed at 10.
        GROUP_SCHEDULE_DAY = GROUP_SCHEDULE_BASE + "/GetGroupSchedule?groupid=%s&userId=%s&dt=%S&pageNo=%d&pageSize=10";
        GROUP_SCHEDULE_DETAIL = GROUP_SCHEDULE_BASE + "/GetScheduleDetail?scheduleid=%s";
        // These have no placeholders, so they are used as they stand, without formatting.
        GROUP_SCHEDULE_EDIT = GROUP_SCHEDULE_BASE + "/EditSchedule";
        GROUP_SCHEDULE_NEW = GROUP_SCHEDULE_BASE + "/CreateSchedule";
        GROUP_SCHEDULE_DELETE = GROUP_SCHEDULE_BASE + "/DeleteSchedule";
        GROUP_SCHEDULE_NEW_LOG = GROUP_SCHEDULE_BASE + "/CreateScheduleLog";
        GROUP_SCHEDULE_DEL_LOG = GROUP_SCHEDULE_BASE + "/DeleteScheduleLog";
        GROUP_SCHEDULE_FINISH =GROUP_SCHEDULE_BASE + "/SetScheduleFinished";
        GROUP_SCHEDULE_UNFINISH =GROUP_SCHEDULE_BASE + "/SetScheduleUnFinished";
        PERSON_SCHEDULE_DAY = GROUP_SCHEDULE_BASE + "/GetPersonalSchedule?&userId=%s&dt=%S&pageNo=%d&pageSize=10";
        PERSON_SCHEDULE_MONTH = GROUP_SCHEDULE_BASE + "/GetPersonalTimeSpanSchedule?userId=%s&dt0=%s&dt1=%s";
        SCHEDULE_QUARTZ = GROUP_SCHEDULE_BASE + "/QuartzSchedule";
        SCHEDULE_CANCEL_QUARTZ = GROUP_SCHEDULE_BASE + "/CancelQuartzSchedule";

        GROUP_DATA_LABEL =  GROUP_BASE_URL + "/GetLabelList?groupID=%s&KID=ALL";
        GROUP_DATA_LIST =  GROUP_BASE_URL + "/GetKnowledgeList?source=app&groupId=%s&pageIndex=%d&pageSize=10&LabelId=%s";

        // These four use the user's oaIP rather than serverIP, so they can point to a different
        // host.
        GZT_MAP_SIGN = OKMSApp.getInstance().user.oaIP + "/hrmanage/UserSign/Create?userId=%s&userName=%s&accessUnitMsg=%s&address=%s&coordinate=%s&fileId=%s";
        GZT_MAP_UPLOAD_IMAGE = OKMSApp.getInstance().user.oaIP + "/file/File/UploadLockYear";
        GZT_MAP_SIGN_STATUS = OKMSApp.getInstance().user.oaIP + "/hrmanage/UserSign/GetStatusForApp?userId=%s&startTime=%s&endTime=%s";
        GZT_MAP_SIGN_LIST = OKMSApp.getInstance().user.oaIP + "/hrmanage/UserSign/GetListForApp?userId=%s&startTime=%s&endTime=%s";
    }

}
