/*
 * Declares the app's Retrofit HTTP endpoints for to-do tasks, work discussions and their
 * suggestions, home-page feeds, search, file lists, chat-group notices, notice switches and avatar
 * uploads. Each path is a constant field, because annotation values must be compile-time
 * constants; each method is then bound to one of them with an HTTP annotation. Paths that start
 * with a slash resolve against the host of the Retrofit base URL. The full URLs bypass it. GET
 * methods send their maps as query pairs, form POSTs send them as body fields, and multipart
 * methods send RequestBody parts plus file parts.
 */
package net.drarorel.okms.pages.api;

import java.util.List;
import java.util.Map;

import net.drarorel.okms.pages.home.Task.TaskOADataModel;
import net.drarorel.okms.pages.home.home.bean.BaseMsgModel;
import net.drarorel.okms.pages.home.home.bean.DiscussListModel;
import net.drarorel.okms.pages.home.home.bean.HomeDiscussModel;
import net.drarorel.okms.pages.home.home.bean.HomeFileModel;
import net.drarorel.okms.pages.home.home.bean.HomeFileTestModel;
import net.drarorel.okms.pages.home.home.bean.HomeGroupNewsModel;
import net.drarorel.okms.pages.home.home.bean.HomeNoticeModel;
import net.drarorel.okms.pages.home.home.bean.HomeSearchLessonModel;
import net.drarorel.okms.pages.home.home.bean.HomeSearchVideoModel;
import net.drarorel.okms.pages.home.home.bean.HomeSubScribeModel;
import net.drarorel.okms.pages.home.home.bean.NewTaskModel;
import net.drarorel.okms.pages.home.home.bean.SearchDiscussModel;
import net.drarorel.okms.pages.models.subscribe.WorkDiscussModel;
import net.drarorel.okms.pages.txl.chat.bean.BackMessageDetailBean;
import net.drarorel.okms.pages.txl.chat.bean.BackMessageReadBean;
import net.drarorel.okms.pages.txl.chat.bean.EditGroupPhotoBean;
import net.drarorel.okms.pages.txl.chat.bean.RabbitChatDiscussModel;
import net.drarorel.okms.pages.wo.noticeswitch.GetNoticeSwitchBean;
import net.drarorel.okms.pages.yt.DiscussSuggestionAddReplyBean;
import net.drarorel.okms.pages.yt.entity.CoordinateCreateBean;
import net.drarorel.okms.pages.yt.entity.DiscussSuggestionModel;
import net.drarorel.okms.pages.yt.entity.OutLineDiscussModelNew;
import net.drarorel.okms.retrofitdemon.BaseBean;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Interface fields are implicitly public static final. That lets every path here serve as an
 * annotation argument, and lets callers read the host constants as ZWJapis.oaBaseUrl.
 */
public interface ZWJapis {
    /**
     * A host-only constant with no path. None of the methods in this interface refer to it
     * directly.
     */
    String oaBaseUrl = "http://office.example";//公网OA地址
    String oaTestBaseUrl = "http://staging.example";//测试OA地址

    /**
     * A complete URL with its own port. Retrofit sends it exactly as written and ignores the base
     * URL the client was built with.
     */
    String getCoordinateCreatePath = "http://office.example:8080/creation/project/getMyProjects";

    /**
     * 获取创作中心待办任务
     */
    @GET(getCoordinateCreatePath)
    Call<CoordinateCreateBean> getCoordinateCreateData(@QueryMap Map<String, Object> data);

    /**
     * Also a complete URL, so it goes to this host whatever the base URL is. The method below it
     * takes no parameters.
     */
    String oaTodoTashPath = "http://workflow.example/api/workflow2.0/task/todosbypart";//公网OA待办地址

    /**
     * 获取OA生产环境首页待办列表
     */
    @GET(oaTodoTashPath)
    Call<BaseBean<List<TaskOADataModel>>> getOATodoTashkListData();

    String homeToDoTaskPath = "/PMCWebAPI/API/WorkFlow/GetTodoTask";//获取PMC环境首页待办列表

    /**
     * 获取PMC环境首页待办列表
     */
    @GET(homeToDoTaskPath)
    Call<BaseBean<List<NewTaskModel>>> getHomeToDoTaskData(@QueryMap Map<String, Object> data);

    /**
     * Has the same path as yanTaoSearchListPath. The two methods differ only in which model Gson
     * maps the list items to, so the query map decides what the server returns.
     */
    String workDiscussListPath = "/DiscussWebAPI/api/discussmobile/GetList";//讨论专用，工作讨论列表

    /**
     * 根据用户id，获取工作讨论列表
     */
    @GET(workDiscussListPath)
    Call<BaseBean<List<WorkDiscussModel>>> getWorkDiscussListData(@QueryMap Map<String, Object> data);

    String yanTaoSearchListPath = "/DiscussWebAPI/api/discussmobile/GetList";//讨论专用，研讨搜索列表

    /**
     * 根据工作讨论有关信息，获取搜索讨论列表
     */
    @GET(yanTaoSearchListPath)
    Call<BaseBean<List<SearchDiscussModel>>> getSearchDiscussListData(@QueryMap Map<String, Object> data);

    String yanTaoListPath = "/DiscussWebAPI/api/discussmobile/GetAppNewestNoteDis";//首页专用，研讨列表

    /**
     * 根据用户id，获取集体研讨列表
     */
    @GET(yanTaoListPath)
    Call<BaseBean<List<DiscussListModel>>> getDiscussListData(@Query("userId") String userId, @Query("page") Integer page
    , @Query("pageCount") Integer pageCount);

    String homesubscribePath = "/pmcwebapi/api/Subscribe/GetNewKnowledgeForApp";//获取首页知识订阅

    /**
     * Every map entry becomes name=value, with the value taken from toString(). A null key or null
     * value makes Retrofit throw IllegalArgumentException when the request is built.
     */
    @GET(homesubscribePath)
    Call<BaseBean<HomeSubScribeModel>> getHomeSubscribeData(@QueryMap Map<String, Object> data);

    String homeYanTaoPath = "/DiscussWebAPI/api/discussmobile/GetAppNewestNoteCount";//首页最新研讨

    /**
     * 根据用户id，获取首页最新研讨
     */
    @GET(homeYanTaoPath)
    Call<BaseBean<HomeDiscussModel>> getHomeYanTaoData(@Query("userId") String userId);

    /**
     * The user id goes out under the query name uid, not userId.
     */
    String homeGroupNewsPath = "/imwebapi/api/MainApi/GetRecentlyChatGroupSingle";//首页最新群聊消息

    /**
     * 根据用户id，获取首页最新群聊
     */
    @GET(homeGroupNewsPath)
    Call<BaseBean<List<HomeGroupNewsModel>>> getHomeGroupNewsData(@Query("uid") String userId);

    /**
     * The response is parsed straight into BaseMsgModel, without the BaseBean wrapper used by most
     * endpoints. The same is true for homeNewMsgPath below.
     */
    String homeGroupNewMsgPath = "/imwebapi/api/MainApi/GetRecentlyChatGroupsNew";//首页最新群聊消息数目

    /**
     * 根据infor请求参数，获取首页最新群聊消息数目
     */
    @GET(homeGroupNewMsgPath)
    Call<BaseMsgModel> getHomeGroupNewMsgData(@QueryMap Map<String, Object> data);

    String homeNewMsgPath = "/imwebapi/api/mainapi/GetRecentlyChatUsersNew";//首页最新消息列表

    /**
     * 根据infor请求参数，获取首页最新消息列表
     */
    @GET(homeNewMsgPath)
    Call<BaseMsgModel> getHomeNewMsgData(@QueryMap Map<String, Object> data);

    /**
     * The only query map here typed Map<String, String>, so callers must convert numbers to
     * strings before putting them in.
     */
    String videoSearchListPath = "/Live/api/GetLiveCourse/Get";//视频搜索列表

    /**
     * 根据参数，获取视频搜索列表
     */
    @GET(videoSearchListPath)
    Call<BaseBean<List<HomeSearchVideoModel>>> getSearchVideoListData(@QueryMap Map<String, String> data);

    String lessonSearchListPath = "/CourseCenterWebApi/api/GetCouseList";//课程搜索列表

    /**
     * 根据参数，获取课程搜索列表
     */
    @FormUrlEncoded
    @POST(lessonSearchListPath)
    Call<BaseBean<List<HomeSearchLessonModel>>> getSearchLessonListData(@FieldMap Map<String, Object> data);

    /**
     * Has the same path as homeGetFilePath. This variant maps the whole response to
     * HomeFileTestModel, while the other maps a BaseBean list of HomeFileModel.
     */
    String homePostAndGetFilePath = "/imwebapi/api/mainapi/GetReceiveFiles";//获取收到的、发出的文件

    /**
     * 根据参数，获取收到的、发出的文件
     */
    @GET(homePostAndGetFilePath)
    Call<HomeFileTestModel> getHomeGetAndPostFileData(@QueryMap Map<String, Object> data);

    String homeGetFilePath = "/imwebapi/api/mainapi/GetReceiveFiles";//获取收到的文件

    /**
     * 根据参数，获取收到的文件
     */
    @GET(homeGetFilePath)
    Call<BaseBean<List<HomeFileModel>>> getHomeGetFileData(@QueryMap Map<String, Object> data);

    /**
     * Returns the same item model as the received-files call, so one list model can show either
     * direction.
     */
    String postFilePath = "/imwebapi/api/mainapi/GetSendFiles";//获取发出的文件

    /**
     * 根据参数，获取发出的文件
     */
    @GET(postFilePath)
    Call<BaseBean<List<HomeFileModel>>> getPostFileData(@QueryMap Map<String, Object> data);

    String addRabbitChatDiscussPath = "/pmcwebapi/api/Group/GetAppNewestNoteDisByGroup";//根据groupid，获取对应的会议

    /**
     * 根据参数，获取群对应的会议
     */
    @GET(addRabbitChatDiscussPath)
    Call<BaseBean<List<RabbitChatDiscussModel>>> getAddRabbitChatDiscussData(@QueryMap Map<String, Object> data);

    String homeNoticePath = "/pmcwebapi/api/notice/GetNoticeWithoutReadCount";//获取未读消息的数目

    /**
     * 根据参数，获取未读消息的数目
     */
    @GET(homeNoticePath)
    Call<BaseBean<HomeNoticeModel>> getHomeNoticeData(@QueryMap Map<String, Object> data);

    /**
     * Returns a raw ResponseBody, so the caller must parse it itself and close it, or the
     * connection is not released.
     */
    String addDiscussJsPath = "/discusswebapi/FileDownload/AddNote";//讨论建议接口

    /**
     * 根据参数，讨论添加建议
     */
    @FormUrlEncoded
    @POST(addDiscussJsPath)
    Call<ResponseBody> postAddDiscussData(@FieldMap Map<String, Object> data);

    String discussSuggestionPath = "/discusswebapi/api/discussmobile/GetAllNoteList";//根据讨论id，获取讨论对应建议列表

    /**
     * 根据参数，讨论获取建议列表
     */
    @FormUrlEncoded
    @POST(discussSuggestionPath)
    Call<BaseBean<List<DiscussSuggestionModel>>> postDiscussSuggestionData(@FieldMap Map<String, Object> data);

    String discussSuggestionReplyPath = "/discusswebapi/FileDownload/AddNoteNew";//建议回复接口

    /**
     * 根据参数，讨论的建议回复
     */
    @FormUrlEncoded
    @POST(discussSuggestionReplyPath)
    Call<DiscussSuggestionAddReplyBean> postDiscussSuggestionReplyData(@FieldMap Map<String, Object> data);

    /**
     * Second-level replies come back in the same DiscussSuggestionModel list shape as top-level
     * suggestions.
     */
    String discussSuggestionSecondReplyPath = "/discusswebapi/api/discussmobile/GetReplyList";//二级回复根据id，获取回复列表

    /**
     * 根据参数，获取二级回复列表
     */
    @FormUrlEncoded
    @POST(discussSuggestionSecondReplyPath)
    Call<BaseBean<List<DiscussSuggestionModel>>> postDiscussSecondReplySuggestionData(@FieldMap Map<String, Object> data);

    /**
     * Uses the raw BaseBean type with no type argument, so the data field is deserialized without
     * a declared element type.
     */
    String discussSuggestionDeleteOrReplyPath = "/discusswebapi/api/discussmobile/DelCommentOrReply";//删除建议或者回复

    /**
     * 根据参数，删除建议或者回复
     */
    @FormUrlEncoded
    @POST(discussSuggestionDeleteOrReplyPath)
    Call<BaseBean> postDiscussSuggestionDeleteOrReplyData(@FieldMap Map<String, Object> data);

    String getDiscussVoicePath = "/discusswebapi/FileDownload/GetAudio?";//获取语音

    /**
     * 根据语音参数，下载语音
     */
    @GET(getDiscussVoicePath)
    Call<ResponseBody> getSuggestionVoiceData(@Query("fileCode") String userId);

    String getNoticSwitchPath = "/imwebapi/api/MainApi/GetNoticeSwitch";//获取通知开闭接口

    /**
     * 获取通知开闭状态
     */
    @GET(getNoticSwitchPath)
    Call<BaseBean<GetNoticeSwitchBean>> getNoticeSwitchData(@Query("uid") String uid);

    /**
     * Form POST. The map keys must match the field names the server reads, because Retrofit sends
     * them as they are.
     */
    String setSwitchPath = "/imwebapi/api/MainApi/SetNoticeSwitch";//设置通知开闭接口

    /**
     * 设置通知开闭状态
     */
    @FormUrlEncoded
    @POST(setSwitchPath)
    Call<BaseBean> setNoticeSwitchData(@FieldMap Map<String, Object> data);

    String editSelfGroupPhotoPath = "/imwebapi/api/MainApi/EditSelfGroupPhoto";//修改用户头像

    /**
     * 根据参数，修改用户头像
     */
    @Multipart
    @POST(editSelfGroupPhotoPath)
    Call<BaseBean> postEditSelfGroupPhotoData(@PartMap() Map<String, RequestBody> params, @Part MultipartBody.Part file);

    /**
     * Same request layout as the user-avatar upload, but the reply is mapped to EditGroupPhotoBean
     * instead of BaseBean.
     */
    String editGroupLogoPath = "/pmcwebapi/fileupload/EditGroupLogo";//修改群头像

    /**
     * 根据参数，修改群头像
     */
    @Multipart
    @POST(editGroupLogoPath)
    Call<EditGroupPhotoBean> postEditGroupLogoData(@PartMap() Map<String, RequestBody> params, @Part MultipartBody.Part file);

    /**
     * Fetches feedback statistics for a notice. The detail call below takes a similar query map
     * and returns per-person entries.
     */
    String getBackMessageReadPath = "/imwebapi/api/MainApi/GetNoticeFeedback";//获取回执统计

    /**
     * 获取消息回执
     */
    @GET(getBackMessageReadPath)
    Call<BaseBean<BackMessageReadBean>> getBackMessageReadPerson(@QueryMap Map<String, Object> data);

    String getBackMessageReadDetailPath = "/imwebapi/api/MainApi/GetGroupNoticeMessage";//获取回执详情

    /**
     * 根据参数，获取消息回执
     */
    @GET(getBackMessageReadDetailPath)
    Call<BaseBean<List<BackMessageDetailBean>>> getBackMessageReadDeatilPerson(@QueryMap Map<String, Object> data);

    /**
     * Form POST that marks a notice as read for the parameters given. The result comes back as raw
     * BaseBean.
     */
    String postReadBackMessagePath = "/imwebapi/api/MainApi/ReadNotice";//阅读消息

    /**
     * 阅读消息
     */
    @FormUrlEncoded
    @POST(postReadBackMessagePath)
    Call<BaseBean> postReadBackMessageData(@FieldMap Map<String, Object> data);

    /**
     * Form POST that deletes a file the user sent earlier, one of those returned by postFilePath.
     */
    String deleteMyPostFilePath = "/imwebapi/api/mainapi/DeleteMyFile";//删除之前发的文件

    /**
     * 删除之前发的文件
     */
    @FormUrlEncoded
    @POST(deleteMyPostFilePath)
    Call<BaseBean> postDeleteMyPostFileData(@FieldMap Map<String, Object> data);

    /**
     * 根据参数，讨论的图片建议回复
     */
    @Multipart
    @POST(discussSuggestionReplyPath)
    Call<ResponseBody> postDiscussSuggestionReplyImgData(@QueryMap Map<String, Object> data, @Part List<MultipartBody.Part> imgFiles);

    /**
     * 根据参数，讨论的建议回复语音
     */
    @Multipart
    @POST(discussSuggestionReplyPath)
    Call<ResponseBody> postDiscussSuggestionVoiceData(@QueryMap Map<String, Object> data, @Part MultipartBody.Part voiceFiles);

    /**
     * Outline items are mapped to OutLineDiscussModelNew. The query map selects which discussion's
     * outline is returned.
     */
    String getDiscussOutlinePath = "/discusswebapi/api/discussmobile/GetCataList";//获取讨论的纲目

    /**
     * 根据参数，获取讨论纲目列表
     */
    @GET(getDiscussOutlinePath)
    Call<BaseBean<List<OutLineDiscussModelNew>>> getDiscussOutlineData(@QueryMap Map<String, Object> data);

    /**
     * Returns a raw ResponseBody holding the server's version data. The caller parses and closes
     * it.
     */
    String updateAppPath = "/pmcwebapi/api/AppVertion/GetServerVertion";//关于，获取服务器版本号

    /**
     * 获取服务器版本信息
     */
    @GET(updateAppPath)
    Call<ResponseBody> getUpdateAppData();

}
