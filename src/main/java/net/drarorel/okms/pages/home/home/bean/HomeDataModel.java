/*
 * Models one entry of the home list and routes changes to it through the default EventBus.
 * postHomeDataModelToHomeFragment looks the entry up by id in OKMSApp's shared okmsappHomeMap. It
 * then posts a delete event, or builds and posts a new entry when none is stored, or edits the
 * stored entry in place and posts a refresh. The int constants are event codes carried by
 * EventBusUtil and operations applied to headerUnreadNum.
 */
package net.drarorel.okms.pages.home.home.bean;

import java.io.Serializable;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.Util;
import net.drarorel.okms.util.EventBusUtil;

import org.greenrobot.eventbus.EventBus;

public class HomeDataModel implements Serializable {
    /**
     * Only delete_HomeDataModel is tested in the method below; 102 or any other evenBusType takes
     * the add-or-refresh path.
     */
    public static final int refresh_HomeDataModel = 102;
    public static final int delete_HomeDataModel = 101;

    public String homeId ="";

    public String headerImageUrl ="";
    public int headerUnreadNum = 0;
    public String title ="";
    public String content="";
    public int type;
    public boolean isTop = false;
    public String time ="";

    public final static int refresh_otherFragment_data = 10101;


    /**
     * OA 通知 item
     */
    public final static String Notice_To_Home_Request_OA_Task_Item = "updateOaTask";


    /**
     * Home 通知
     */
    public final static int Notice_To_Home_Refresh_item = 0;
    /**
     * Event codes passed as the first EventBusUtil argument; the method below posts 0, 1 and 2.
     */
    public final static int Notice_To_Home_Add_item = 1;
    public final static int Notice_To_Home_delete_item = 2;
    public final static int Notice_To_Home_Request_Data = 3;
    public final static int Notice_To_Home_End_Header_Progress = 900;


    /**
     * Operations on headerUnreadNum; which of them take effect depends on the entry's type.
     */
    public static final int add = 1001;
    public static final int desc = 1002;
    public static final int exchange = 1003;
    public static final int keep = 1004;


    public String guid;


    public static void postHomeDataModelToHomeFragment(String homedModelId, String titles, String contents, int types, String headerImageUrls, String times, int headerUnreadNums, int operation,int evenBusType) {
        // With no map there is nothing to look up, so the call returns without posting anything.
        if (OKMSApp.getInstance().okmsappHomeMap==null) {
            return;
        }
        HomeDataModel homeDataModel = OKMSApp.getInstance().okmsappHomeMap.get(homedModelId);
        // The delete event carries whatever the lookup returned, which is null when no entry was
        // found for the id.
        if (evenBusType== delete_HomeDataModel) {
            EventBus.getDefault().post(new EventBusUtil(Notice_To_Home_delete_item, homeDataModel));
        } else {
            if (homeDataModel == null) {
                // The new entry is only posted, not put into okmsappHomeMap here, and its guid
                // stays null.
                HomeDataModel homeDataModelPost = new HomeDataModel();
                homeDataModelPost.homeId = Util.examineStringIsEmpty(homedModelId);
                homeDataModelPost.title = Util.examineStringIsEmpty(titles);
                homeDataModelPost.content = Util.examineStringIsEmpty(contents);
                homeDataModelPost.type = types;
                homeDataModelPost.headerImageUrl = Util.examineStringIsEmpty(headerImageUrls);
                homeDataModelPost.headerUnreadNum = headerUnreadNums;
                homeDataModelPost.time = Util.examineStringIsEmpty(times);

                homeDataModelPost.isTop = false;
                EventBus.getDefault().post(new EventBusUtil(HomeDataModel.Notice_To_Home_Add_item, homeDataModelPost));
            } else {
                // Type 6 replaces content and time, then adjusts the count. With 3 unread, add
                // with headerUnreadNums 2 gives 5, desc gives 2 whatever headerUnreadNums is,
                // exchange gives 0, and keep or any other operation leaves 3.
                if (types == 6) {
                    homeDataModel.content = Util.examineStringIsEmpty(contents);
                    homeDataModel.time = Util.examineStringIsEmpty(times);
                    if (operation == HomeDataModel.add) {
                        homeDataModel.headerUnreadNum += headerUnreadNums;
                    } else if (operation == HomeDataModel.desc) {
                        homeDataModel.headerUnreadNum--;
                    } else if (operation == HomeDataModel.exchange) {
                        homeDataModel.headerUnreadNum = 0;
                    }

                } else if (types == 7 || types == 8 || types == 9) {
                    // For types 7 to 9, an empty headerImageUrls keeps the stored image, title and
                    // time, while content is kept only when contents itself is empty. Both strings
                    // must be non-null, because equals is called on them.
                    homeDataModel.headerImageUrl = Util.examineStringIsEmpty(headerImageUrls.equals("") ? homeDataModel.headerImageUrl : headerImageUrls);
                    homeDataModel.title = Util.examineStringIsEmpty(headerImageUrls.equals("") ? homeDataModel.title : titles);
                    homeDataModel.content = Util.examineStringIsEmpty(contents.equals("") ? homeDataModel.content : contents);
                    homeDataModel.time = Util.examineStringIsEmpty(headerImageUrls.equals("") ? homeDataModel.time : times);

                    // Here add raises the count by exactly one, ignoring headerUnreadNums, while
                    // exchange copies headerUnreadNums in; entries of any other type are not
                    // modified.
                    if (operation == HomeDataModel.add) {
                        homeDataModel.headerUnreadNum++;
                    } else if (operation == HomeDataModel.keep) {
                        homeDataModel.headerUnreadNum = homeDataModel.headerUnreadNum;
                    } else if (operation == HomeDataModel.exchange) {
                        homeDataModel.headerUnreadNum = headerUnreadNums;
                    }
                }
                // A refresh is posted for every stored entry, including those whose type is
                // outside 6 to 9 and whose fields were left unchanged.
                EventBus.getDefault().post(new EventBusUtil(HomeDataModel.Notice_To_Home_Refresh_item, homeDataModel));
            }
        }

    }
}
