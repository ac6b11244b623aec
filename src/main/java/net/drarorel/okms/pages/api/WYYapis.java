/*
 * Declares Retrofit endpoints for group notices, dynamics, knowledge labels and items, schedules,
 * discussions and attendance sign-in. Most methods name each query parameter with @Query, while
 * schedule changes post form fields. Several constants are not annotation paths but String.format
 * templates, whose placeholders a caller fills before requesting them outside Retrofit. Attendance
 * endpoints are absolute URLs built from BASE_OA_URL, so they bypass the Retrofit base URL, while
 * the relative paths resolve against it.
 */
package net.drarorel.okms.pages.api;

import java.util.List;
import java.util.Map;

import net.drarorel.okms.pages.models.qz.GroupCreatorModel;
import net.drarorel.okms.pages.models.qz.GroupDataItemModel;
import net.drarorel.okms.pages.models.qz.GroupDataLabelModel;
import net.drarorel.okms.pages.models.qz.GroupDynamicModel;
import net.drarorel.okms.pages.models.qz.GroupNoticeModel;
import net.drarorel.okms.pages.models.qz.GroupYTModel;
import net.drarorel.okms.pages.models.qz.ScheduleDetailModel;
import net.drarorel.okms.pages.models.qz.ScheduleItemModel;
import net.drarorel.okms.pages.models.qz.ScheduleMonthModel;
import net.drarorel.okms.pages.qz.map.SignRecordItemBean;
import net.drarorel.okms.retrofitdemon.BaseBean;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface WYYapis {

    String groupNoticeList="/pmcwebapi/api/Group/GetNoticeList";

    /**
     * Query names are sent exactly as written, including mixed casing such as unitID and groupID.
     * A null String argument omits that parameter, while the int page values are always sent.
     */
    @GET(groupNoticeList)
    Call<BaseBean<List<GroupNoticeModel>>> getGroupNoticeList(@Query("unitID") String unitId,
                                                              @Query("groupID") String groupId,
                                                              @Query("pageIndex") int pageIndex,
                                                              @Query("pageSize") int pageSize,
                                                              @Query("searchKey") String searchKey);

    String groupDynamicList="/pmcwebapi/api/Group/GetDynamicList";
    /**
     * Uses the "groupId" casing, unlike the notice and label calls, so renaming it to match would
     * change the request.
     */
    @GET(groupDynamicList)
    Call<BaseBean<List<GroupDynamicModel>>> getGroupDynamicList(@Query("groupId") String groupId);


    String groupDataLabelList="/pmcwebapi/api/Group/GetLabelList";

    @GET(groupDataLabelList)
    Call<BaseBean<List<GroupDataLabelModel>>> getGroupDataLabelList(@Query("groupID") String groupId,
                                                                    @Query("KID") String KID);

    String groupDataItemList="/pmcwebapi/api/Group/GetKnowledgeList";
    /**
     * Here the label filter is sent as "LabelId"; pageIndex and pageSize are primitive ints, so
     * paging can never be left out.
     */
    @GET(groupDataItemList)
    Call<BaseBean<List<GroupDataItemModel>>> getGroupDataItemList(@Query("source") String source,
                                                                  @Query("groupId") String groupId,
                                                                  @Query("pageIndex") int pageIndex,
                                                                  @Query("pageSize") int pageSize,
                                                                  @Query("LabelId") String labelId);

    //获取日程安排
    String groupScheduleDay="/imwebapi/api/ToDoListApi/GetGroupSchedule";
    /**
     * dt is passed through as a String, so the caller sets its date format, not this interface.
     */
    @GET(groupScheduleDay)
    Call<BaseBean<List<ScheduleItemModel>>>getGroupScheduleDay(@Query("groupid") String groupId,
                                                              @Query("userId") String userId,
                                                              @Query("dt") String dt,
                                                              @Query("pageNo") int pageNo,
                                                              @Query("pageSize") int pageSize);

    String groupScheduleDetail="/imwebapi/api/ToDoListApi/GetScheduleDetail";
    @GET(groupScheduleDetail)
    Call<BaseBean<ScheduleDetailModel>>getScheduleDetai(@Query("scheduleid") String scheduleId);

    //创建新的日程
    String groupScheduleCreate="/imwebapi/api/ToDoListApi/CreateSchedule";
    /**
     * Each map entry becomes a form field; a null value makes Retrofit throw
     * IllegalArgumentException when the request is built.
     */
    @FormUrlEncoded
    @POST(groupScheduleCreate)
    Call<BaseBean>createSchedule(@FieldMap Map<String, Object> params);

    //取消稍后提醒
    String groupScheduleQuartzCancel="/imwebapi/api/ToDoListApi/CancelQuartzSchedule";
    @FormUrlEncoded
    @POST(groupScheduleQuartzCancel)
    Call<BaseBean>remindCancel(@FieldMap Map<String, Object> params);

    //稍后提醒
    String groupScheduleQuartz="/imwebapi/api/ToDoListApi/QuartzSchedule";
    @FormUrlEncoded
    @POST(groupScheduleQuartz)
    Call<BaseBean>remindLater(@FieldMap Map<String, Object> params);


    //获取月统计的日程安排
    String groupScheduleMonthTotal="/imwebapi/api/ToDoListApi/GetGroupTimeSpanSchedule";
    /**
     * Returns the raw ResponseBody instead of a BaseBean, so the caller decodes the month data
     * itself and must close the body to release the connection.
     */
    @GET(groupScheduleMonthTotal)
    Call<ResponseBody>getGroupScheduleMonth(@Query("groupid") String groupId,
                                                               @Query("dt0") String dt0,
                                                               @Query("dt1") String dt1);


    /**
     * The constant shares its name with the method below; fields and methods live in separate
     * namespaces, so both compile.
     */
    String getGroupCreator="/imwebapi/api/MainApi/GetGroupCreator";
    @GET(getGroupCreator)
    Call<BaseBean<GroupCreatorModel>> getGroupCreator(@Query("groupid") String groupId);

    //讨论
    String groupYTList="/pmcwebapi/api/Group/GetDiscussList";
    @GET(groupYTList)
    Call<BaseBean<List<GroupYTModel>>> getGroupYTList(@Query("groupID") String groupId,
                                                      @Query("pageIndex") int pageIndex,
                                                      @Query("pageSize") int pageSize,
                                                      @Query("userID") String userId,
                                                      @Query("type") int type,
                                                      @Query("status") int status,
                                                      @Query("searchKey") String searchKey);

    /**
     * A format template, not a Retrofit path: String.format(groupCZList, "g1", 2, "u1") yields
     * groupID=g1&pageIndex=2&pageSize=10&userID=u1, with the page size fixed at 10. The %d slot
     * needs an integer argument, or format throws IllegalFormatConversionException.
     */
    String groupCZList="/pmcwebapi/api/Group/GetCreationList?groupID=%s&pageIndex=%d&pageSize=10&userID=%s&creationType=0&searchKey=";

    /**
     * Takes four arguments in order: group id, page index (an integer), user id and unit id;
     * projectState is fixed at -1.
     */
    String groupYJList="/pmcwebapi/api/Group/GetProjectList?groupID=%s&pageIndex=%d&pageSize=10&userID=%s&unitId=%s&projectState=-1&searchKey=";

    /**
     * Both RPMS templates take the unit id first and the project id second.
     */
    String groupYJSecondlist="/RPMSWebAPI/api/taskflow/GetInfo?unitId=%s&projectId=%s";

    String groupYJThirdlist="/RPMSWebAPI/api/Project/GetInfo?unitId=%s&projectId=%s";


    /**
     * 考勤管理
     */
    String BASE_OA_URL = "http://oa.example/api";
    String BASE_OA_TEST_URL = "http://192.168.100.170/api";

    /**
     * Concatenating two constants keeps the result a compile-time constant, so it can still be
     * used in the annotations below. Because it is absolute, it overrides the Retrofit base URL.
     */
    String oaFileUpload = BASE_OA_URL + "/file/File/Upload";

    String askLeaveRequest = BASE_OA_URL + "/hrmanage/AskForLeave/GetList";

    String mapSignList = BASE_OA_URL + "/hrmanage/UserSign/GetListForApp";

    String mapUploadImage = BASE_OA_URL + "/file/File/UploadLockYear";

    String mapSignStatus = BASE_OA_URL + "/hrmanage/UserSign/GetStatusForApp";

    /**
     * Multipart sends the given part as one section of a multipart request; the caller sets its
     * form name, file name and media type when building the Part.
     */
    @Multipart
    @POST(mapUploadImage)
    Call<BaseBean> mapUploadImage(@Part MultipartBody.Part file);

    String mapSign = BASE_OA_URL + "/hrmanage/UserSign/Create";

    /**
     * Every sign-in detail travels in the query string of a GET, and null arguments are left out
     * of the URL.
     */
    @GET(mapSign)
    Call<BaseBean> mapSign(@Query("userId") String userId,
                           @Query("userName") String userName,
                           @Query("accessUnitMsg") String accessUnitMsg,
                           @Query("address") String address,
                           @Query("coordinate") String coordinate,
                           @Query("fileId") String fileId);

    /**
     * startTime and endTime are passed as Strings, so the caller must match their format.
     */
    @GET(mapSignStatus)
    Call<BaseBean<List<ScheduleMonthModel>>> mapSignMonthStatus(
            @Query("userId") String userId,
            @Query("startTime") String startTime,
            @Query("endTime") String endTime);

    @GET(mapSignList)
    Call<BaseBean<List<SignRecordItemBean>>> mapSignList(
            @Query("userId") String userId,
            @Query("startTime") String startTime,
            @Query("endTime") String endTime);

    //文件上传接口
    @Multipart
    @POST(oaFileUpload)
    Call<BaseBean> oaFileUpload(@Part MultipartBody.Part file);

}
