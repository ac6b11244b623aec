/*
 * Declares the app's HTTP endpoints for Retrofit. Each abstract method becomes a typed Call whose
 * response body is parsed into BaseBean, wrapping the model named in its generic type. Each String
 * constant holds the path that a method's annotation points to. Paths with a leading slash resolve
 * against the host of the Retrofit base URL, paths without one against that URL's path, and the OA
 * and login methods use full URLs that bypass the base URL. Login comes in three parallel sets
 * (test, production, dev), each made of a credential post, a user lookup by token and a
 * department-user lookup by id.
 */
package net.drarorel.okms.pages.api;

import java.util.List;
import java.util.Map;

import net.drarorel.okms.pages.gzt.oa.m.OAConfigModel;
import net.drarorel.okms.pages.gzt.oa.m.OAListCurrentModel;
import net.drarorel.okms.pages.gzt.search.searchResult.m.WorkSearchResultBean;
import net.drarorel.okms.pages.gzt.search.searchStore.bean.WorkGetNavigationBean;
import net.drarorel.okms.pages.gzt.search.searchStore.bean.WorkGetSearchFieldsBean;
import net.drarorel.okms.pages.gzt.search.searchStore.bean.WorkKnowLedgeBean;
import net.drarorel.okms.pages.home.Task.OAWaittingTaskModel;
import net.drarorel.okms.pages.home.home.bean.HomeOaTaskBean;
import net.drarorel.okms.pages.home.notice.NoticeBean;
import net.drarorel.okms.pages.login.bean.DepartmentUserModel;
import net.drarorel.okms.pages.login.bean.UserModel;
import net.drarorel.okms.pages.models.subscribe.LibModel;
import net.drarorel.okms.pages.models.subscribe.SubjectModel;
import net.drarorel.okms.pages.models.subscribe.SubscribeSubjectModel;
import net.drarorel.okms.pages.txl.chat.bean.GroupNoticeBean;
import net.drarorel.okms.pages.txl.chat.bean.ImMsgModel;
import net.drarorel.okms.pages.txl.chat.bean.SelfGroupInfoBean;
import net.drarorel.okms.pages.txl.chat.bean.WorkGroupInfoBean;
import net.drarorel.okms.pages.txl.contactlist.bean.Contact;
import net.drarorel.okms.pages.txl.contactlist.bean.Group;
import net.drarorel.okms.retrofitdemon.BaseBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Fields in an interface are implicitly public static final, and because each is built only from
 * literals and other constants it is a compile-time constant. That is what allows the annotations
 * to use it, even above the line that declares it. A value computed at run time could not appear
 * in an annotation and would stop the build.
 */
public interface JYFapis {

    /**
     * The test, production and dev sets use the same three path suffixes and differ only in scheme
     * and host. A changed path must therefore be edited in all three sets, and a caller picks an
     * environment by calling the matching loginTest, loginOA or loginDev methods.
     */
    String oaTestLoginBaseUrl = "http://signin.example:8040" ;
    String oaTestLoginUrl = oaTestLoginBaseUrl + "/api/credential/namepass";
    /**
     * The trailing slash matters because the annotation appends "{token}/withAccountType". For
     * example, a token abc gives a request path ending in
     * /api/user/accessToken/abc/withAccountType. Retrofit URL-encodes the token before it replaces
     * the placeholder.
     */
    String oaTestUserInfoUrl = oaTestLoginBaseUrl + "/api/user/accessToken/";
    /**
     * The id is appended directly after the trailing slash, so an id 42 gives
     * /api/deptuser/userid/42 followed by the timestamp, appid and sign query parameters.
     */
    String oaTestOrgInfoUrl = oaTestLoginBaseUrl + "/api/deptuser/userid/";

    /**
     * The production set feeds loginOAOauton, loginOAUserInfo and loginOAOrgInfo, and it sends the
     * same parameters as the test set.
     */
    String oaLoginBaseUrl = "https://signin.example:8040" ;
    String oaLoginUrl = oaLoginBaseUrl + "/api/credential/namepass";
    String oaUserInfoUrl = oaLoginBaseUrl + "/api/user/accessToken/";
    String oaOrgInfoUrl = oaLoginBaseUrl + "/api/deptuser/userid/";

    /**
     * The dev set feeds loginDevOauton, loginDevUserInfo and loginDevOrgInfo. Because these hold
     * complete URLs, these calls ignore whatever base URL the Retrofit instance was built with.
     */
    String devLoginBaseUrl = "http://192.168.105.96:8040" ;
    String devLoginUrl = devLoginBaseUrl + "/api/credential/namepass";
    String devUserInfoUrl = devLoginBaseUrl + "/api/user/accessToken/";
    String devOrgInfoUrl = devLoginBaseUrl + "/api/deptuser/userid/";

    /**
     * getOAConfig, getWaittingTastList, getHomeWaittingTast and saveOaNavconfigs prefix their
     * paths with this constant. getNewOAConfig writes the host as a literal instead, so changing
     * this value does not move that call.
     */
    String oaBaseUrl = "http://office.example" ;

    //检查MD5的文件是否存在
    String checkMD5File = "/imwebapi/api/MainApi/CheckFileExistByMd5";

    //创建自组
    String createSelfGroup = "/imwebapi/api/MainApi/CreateSelfGroup";
    //退出自组
    String ExitSelfGroup = "/imwebapi/api/MainApi/ExitSelfGroup";
    //修改自组
    String ModifyGroupNameUrl = "/imwebapi/api/MainApi/EditSelfGroup";
    //查看自组成员
    String GetSelfGroupInfo = "/imwebapi/api/MainApi/GetSelfGroupInfo";
    //查看所有自组
    String getAllGroups = "/imwebapi/api/MainApi/GetAllGroups";

    //删除单条IM消息
    String deleteImOneHistory = "/imwebapi/api/ChatApi/DelMsg";

    //清空未读消息
    String getCleanUnreadNum = "/imwebapi/api/ChatApi/ClearUnreadMsg";

    //添加好友
    String addFirend = "/imwebapi/api/MainApi/AddToContact";
    //删除好友
    String deleteFirend = "/imwebapi/api/MainApi/DeleteToContact";
    //获取所有好友信息
    String getAllFriends = "/imwebapi/api/MainApi/GetMyFriends";
    //搜索人员
    String getsearchContacts = "/imwebapi/api/MainApi/SearchUser";
    //获取随机的用户
    String getRandomContacts = "/imwebapi/api/MainApi/GetAllOrgMembers";
    //获取同事列表
    String getOrgMembers = "/imwebapi/api/mainapi/GetOrgMembers";

    //IM相关
    String getGTidToServer = "/imwebapi/api/MainApi/SetAndroidUserDeviceToken";
    //获取IM好友对话记录
    @GET(getFriendImHistory)
    Call<BaseBean<List<ImMsgModel>>> getFriendImHistory(@Query("uid1") String myuid, @Query("uid0") String friend_id,
                                             @Query("keywords") String keywords, @Query("pageNo") int requestTime,
                                             @Query("pageSize") int requesCount, @Query("datetime") String datetime);
    String getFriendImHistory = "/imwebapi/api/MainApi/GetPersonalChatHistory";

    //获取IM群组对话记录
    @GET(getGroupImHistory)
    Call<BaseBean<List<ImMsgModel>>> getGroupImHistory(@Query("groupid") String friend_id, @Query("useId") String myuid ,
                                                       @Query("keywords") String keywords, @Query("pageNo") int requestTime,
                                                       @Query("pageSize") int requesCount, @Query("datetime") String datetime);
    /**
     * The group id goes under groupid and the user id under the key useId, spelled this way unlike
     * the userId used elsewhere. The server receives it under exactly this key.
     */
    String getGroupImHistory = "/imwebapi/api/MainApi/GetGroupChatHistory";

    /****************************************************************************/
    //新建工作组
    @FormUrlEncoded
    @POST(createWorkGroup)
    Call<BaseBean<Group>> createWorkGroup(@Field("createUserID") String creategroupUserid,
                                          @Field("name") String groupname, @Field("summary") String description,
                                          @Field("memberIdList") String memberIdList, @Field("unitID") String unitID);
    /**
     * memberIdList is a single form field, so the caller must pass all member ids already combined
     * into one string. The response data is parsed as one Group.
     */
    String createWorkGroup = "/pmcwebapi/api/Group/CreateGroup";


    //修改工作组信息
    @FormUrlEncoded
    @POST(ModifyWorkGroupInfoUrl)
    Call<BaseBean> getModefyWorkGroupInfo(@Field("groupID") String groupID, @Field("Name") String Name,
                                        @Field("Summary") String Summary, @Field("addMemberIds") String addMemberIds,
                                        @Field("removeMemberIds") String removeMemberIds);
    /**
     * Renaming, editing the summary, adding members and removing members all go in one post. The
     * form keys Name and Summary are capitalised, unlike the lower-case name and summary used by
     * createWorkGroup.
     */
    String ModifyWorkGroupInfoUrl = "/pmcwebapi/api/Group/EditGroupInfo";


    /**
     * 工作组信息
     * @param groupid
     * @param UserId
     */
    @GET(GetWorkGroupInfo)
    Call<BaseBean<WorkGroupInfoBean>> getWorkGroupInfo( @Query("groupid") String groupid , @Query("userId") String UserId);
    /**
     * The result depends on both the group id and the requesting user id, and it is parsed into
     * WorkGroupInfoBean.
     */
    String GetWorkGroupInfo = "/pmcwebapi/api/Group/GetGroupInfo";



    //工作组公告列表
    @GET(getNoticeList)
    Call<BaseBean<List<NoticeBean>>> getNoticeList(@Query("unitID") String unitID, @Query("pageIndex") int pageIndex,
                                                   @Query("pageSize") int pageSize, @Query("userId") String userID,
                                                   @Query("groupID") String groupID, @Query("searchKey") String searKey);

    /**
     * Pages are numbered through pageIndex. searchKey narrows the list, and a null searKey simply
     * omits the filter because Retrofit skips null query values.
     */
    String getNoticeList ="/pmcwebapi/api/Group/GetNoticeListNew";


    //解散工作组
    @GET(DissolveWorkGroup)
    Call<BaseBean> getDissolveWorkGroup(@Query("groupID") String groupid , @Query("userID") String UserId);

    /**
     * Dissolving is sent as a GET with the group and user ids as query parameters. It returns a
     * bare BaseBean with no typed payload, so only the wrapper's own fields carry the outcome.
     */
    String DissolveWorkGroup ="/pmcwebapi/api/Group/DissolveGroup";

    //退出工作组
    @GET(ExitWorkGroup)
    Call<BaseBean> getExitWorkGroup(@Query("groupID") String groupid , @Query("userID") String UserId);

    /**
     * Leaving takes the same two query keys as dissolving, groupID and userID, and also returns a
     * bare BaseBean.
     */
    String ExitWorkGroup ="/pmcwebapi/api/Group/QuitGroup";

    /****************************************************************************/


    //OA工作流专区
    @GET(oaBaseUrl + "/api/main/app/GetNavConfigs")
    Call<BaseBean<List<OAConfigModel>>> getOAConfig();

    //新版get，直接返回json真实对象
    @GET("http://office.example/api/main/app/GetNewNavConfigs")
    Call<BaseBean<List<OAConfigModel>>> getNewOAConfig();


    //OA接口post
    @FormUrlEncoded
    @POST(oaBaseUrl + "/api/hrmanage/AskForLeave/GetAllMyToDoList")
    Call<BaseBean<OAWaittingTaskModel>> getWaittingTastList(@Field("UserID") String userid, @Field("PageIndex") int PageIndex,
                                         @Field("PageSize") int PageSize);


    //首页代办
    @GET(oaBaseUrl + "/api/workflow2.0/task/todos?PageIndex=1&PageSize=1")
    Call<BaseBean<List<HomeOaTaskBean>>> getHomeWaittingTast();

    //oauton登录认证
    @FormUrlEncoded
    @POST(oaTestLoginUrl)
    Call<BaseBean> loginOATestOauton(@Query("timestamp") String timestamp, @Query("appid") String appid,
                                 @Query("sign") String sign, @FieldMap Map<String, Object> param);

    //user登录认证
    @GET(oaTestUserInfoUrl + "{token}/withAccountType")
    Call<BaseBean<UserModel> > loginOATestUserInfo(@Path("token") String token);

    //organ登录认证
    @GET(oaTestOrgInfoUrl + "{id}")
    Call<BaseBean<DepartmentUserModel> > loginOATestOrgInfo(@Path("id") String id, @Query("timestamp") String timestamp, @Query("appid") String appid,
                                  @Query("sign") String sign);


    //oauton登录认证
    @FormUrlEncoded
    @POST(oaLoginUrl)
    Call<BaseBean> loginOAOauton(@Query("timestamp") String timestamp, @Query("appid") String appid,
                                 @Query("sign") String sign, @FieldMap Map<String, Object> param);

    //user登录认证
    @GET(oaUserInfoUrl + "{token}/withAccountType")
    Call<BaseBean<UserModel> > loginOAUserInfo(@Path("token") String token);

    //organ登录认证
    @GET(oaOrgInfoUrl + "{id}")
    Call<BaseBean<DepartmentUserModel> > loginOAOrgInfo(@Path("id") String id, @Query("timestamp") String timestamp, @Query("appid") String appid,
                                  @Query("sign") String sign);


    //oauton登录认证
    @FormUrlEncoded
    @POST(devLoginUrl)
    Call<BaseBean> loginDevOauton(@Query("timestamp") String timestamp, @Query("appid") String appid,
                                 @Query("sign") String sign, @FieldMap Map<String, Object> param);

    //user登录认证
    @GET(devUserInfoUrl + "{token}/withAccountType")
    Call<BaseBean<UserModel> > loginDevUserInfo(@Path("token") String token);

    //organ登录认证
    @GET(devOrgInfoUrl + "{id}")
    Call<BaseBean<DepartmentUserModel> > loginDevOrgInfo(@Path("id") String id, @Query("timestamp") String timestamp, @Query("appid") String appid,
                                  @Query("sign") String sign);




    /**new api*/

    /**删除订阅*/
    @FormUrlEncoded
    @POST(deleteSubscribeWord)
    Call<BaseBean> deleteSubscribeWord(@Field("id") String id);
    /**
     * A subscription is deleted by its id alone, sent as the single form field id.
     */
    String deleteSubscribeWord = "/pmcwebapi/api/Subscribe/Delete";


    /**推送订阅
     用户订阅对应的内容：包括专题动态、期刊/类目
     *
     * @param mUserId
     * @param orgid
     * @param depID
     * @param currentPageNo
     * @param pageSize*/
    @GET(pushSubscribe)
    Call<BaseBean<List<SubjectModel>>> getpushSubscribe(@Query("userID") String mUserId, @Query("orgId") String orgid,
                                                      @Query("depId") String depID,
                                                      @Query("currentpageno") int currentPageNo,
                                                      @Query("length") int pageSize);

    /**
     * This and the other /krd paths resolve from the host root of the base URL. Paging uses
     * currentpageno for the page number and length for the page size.
     */
    String pushSubscribe = "/krd/api/Areas/Api/Data/GetPushMessage";

    /**更新订阅读取时间
     *
     * @param userid*/
    @FormUrlEncoded
    @POST(updateReadTime)
    Call<BaseBean> updateReadTime(@Field("id") String userid);
    /**
     * Although the parameter is named userid, its value is posted under the form key id.
     */
    String updateReadTime = "/pmcwebapi/api/Subscribe/UpdateReadTime";


    /**专题标记为不感兴趣
     *
     * @param userid
     * @param Id*/
    @GET(setSubjectDisincline)
    Call<BaseBean> setSubjectDisincline(@Query("userID") String userid, @Query("Id") String Id);

    /**
     * The Id query value names the item being marked, and userID scopes the mark to one user.
     */
    String setSubjectDisincline = "/krd/api/Areas/Api/Data/SetDisincline";


    /**删除订阅专题
     *
     * @param uId
     * @param Id*/
    @GET(deleteSubjectItem)
    Call<BaseBean> deleteSubjectItem(@Query("userID") String uId, @Query("Id") String Id);

    /**
     * This path sends the same userID and Id pair as SetDisincline but points to a different
     * server action.
     */
    String deleteSubjectItem = "/krd/api/Areas/Api/Data/DeletePushKnowledge";

    /**站内获取 我订阅的所有库
     *
     *
     * @param uId*/
    @GET(getNavigations)
    Call<BaseBean<List<LibModel>>> getNavigations(@Query("orgId") String orgId, @Query("userId") String uId,@Query("pagesize") String pagesize);
    /**
     * The page size is passed as a String under the key pagesize. GET_NAVIGATIONS below uses an
     * Integer under pageSize, and its path is written in a different case with no leading slash.
     */
    String getNavigations = "/krd/api/Areas/Api/Data/GetNavigations";

    /**站内获取 我订阅的所有专题
     *
     *
     * @param uId
     * @param orgid*/
    @GET(getSubscribeList)
    Call<BaseBean<List<SubjectModel>>> getSubscribeList
    (@Query("userID") String uId, @Query("orgId") String orgid,@Query("depId") String depId,@Query("orword") String orword,@Query("dbs") String dbs,
     @Query("currentpageno") int currentPageNo, @Query("length") int pageSize);
    /**
     * orword and dbs are forwarded unchanged. Paging uses the same currentpageno and length keys
     * as pushSubscribe.
     */
    String getSubscribeList = "/krd/api/Areas/Api/Data/GetSubscribeList";

////////////////////////////////////////////////////////////////////////////////////////
    /**订阅我的列表*/
    @GET(subscribeList)
    Call<BaseBean<List<SubscribeSubjectModel>>> subscribeList(@Query("keyword") String keyword, @Query("userId") String userId,@Query("pageIndex") int pageIndex,@Query("pageSize") int pageSize);
    /**
     * Results are filtered by keyword and paged by pageIndex and pageSize, and each item is parsed
     * into SubscribeSubjectModel.
     */
    String subscribeList = "/pmcwebapi/api/Subscribe/GetList";
    /////////////////////////////////////////////////////////////////
    //清空未读消息
    @FormUrlEncoded
    @POST(getCleanUnreadNum)
    Call<BaseBean> getCleanUnreadNum(@Field("uid") String userid, @Field("touid") String touserid, @Field("isgroup") int isGroup);


    /**保存OA导航设置
     * @param str*/
    @FormUrlEncoded
    @POST(oaBaseUrl + "/api/main/app/savenavconfigs")
    Call<BaseBean> saveOaNavconfigs(@Field("Data") String str);


    /**上传个推设备id
     * @param deviceid
     * @param deviceToken
     * @param userId*/
    @FormUrlEncoded
    @POST(getGTidToServer)
    Call<BaseBean> getGTidToServer(@Field("deviceid")String deviceid, @Field("devicetoken") String deviceToken, @Field("userId") String userId);

    //创建自组
    @FormUrlEncoded
    @POST(createSelfGroup)
    Call<BaseBean<Group>> createSelfGroup(@Field("createUserID") String creategroupUserid, @Field("name") String groupname,
                                        @Field("summary") String summary, @Field("memberIdList") String memberIdList,
                                        @Field("unitID") String unitID);

    /**
     * Posts to the EditSelfGroup path held by ModifyGroupNameUrl. A single request can carry the
     * new name, the description under des, and the members to add and remove under addlist and
     * removelist.
     */
    @FormUrlEncoded
    @POST(ModifyGroupNameUrl)
    Call<BaseBean> postModelGroupName
    (@Field("userId") String userId, @Field("groupid") String mGroupId, @Field("groupname") String newGroupName,
     @Field("des") String des, @Field("addlist") String addlist, @Field("removelist") String removelist);

    /**
     * Leaving a self group needs only the group id and the leaving user's id.
     */
    @FormUrlEncoded
    @POST(ExitSelfGroup)
    Call<BaseBean> postExitSelfGroup(@Field("groupid") String groupid, @Field("userId") String userId);

    /**
     * Self-group details are fetched by group id alone, without a user id, unlike
     * getWorkGroupInfo.
     */
    @GET(GetSelfGroupInfo)
    Call<BaseBean<SelfGroupInfoBean>> getSelfGroupInfo(@Query("groupid") String groupid);

    /**
     * requestTime and requesCount are sent as pageNo and pageSize, the same mapping used by the IM
     * history and contact calls.
     */
    @GET(getAllGroups)
    Call<BaseBean<List<Group>>> getAllGroups(@Query("userId") String userId, @Query("pageNo") int requestTime, @Query("pageSize") int requesCount);

    /**
     * Friends are paged with the same pageNo and pageSize mapping, and each item is parsed into
     * Contact.
     */
    @GET(getAllFriends)
    Call<BaseBean<List<Contact>>> getAllFriends(@Query("userId") String userId, @Query("pageNo") int requestTime, @Query("pageSize") int requesCount);


    /**
     * Calls the GetAllOrgMembers path with orgid and uid. It is not paged, so the full response
     * list comes back in one call.
     */
    @GET(getRandomContacts)
    Call<BaseBean<List<Contact>>> getRandomContactsOrMembers
            (@Query("orgid") String orgid, @Query("uid") String uid);


    /**
     * Takes the same orgid and uid as getRandomContactsOrMembers but targets the GetOrgMembers
     * path, whose mainapi segment is lower-case.
     */
    @GET(getOrgMembers)
    Call<BaseBean<List<Contact>>> getOrgMembers
    (@Query("orgid") String orgid, @Query("uid") String uid);



    /**
     * Searches users by keyword with the same pageNo and pageSize paging as the friend list.
     */
    @GET(getsearchContacts)
    Call<BaseBean<List<Contact>>> getSearchContact
            (@Query("userId") String userId, @Query("keyword") String keyword, @Query("pageNo") int requestTime, @Query("pageSize") int requesCount);


    /**
     * Adding and deleting a friend post the same two fields, userId and touid, and differ only in
     * their path.
     */
    @FormUrlEncoded
    @POST(addFirend)
    Call<BaseBean> postAddFriend(@Field("userId") String mUid, @Field("touid") String mToUid);

    /**
     * Uses the DeleteToContact path with the same userId and touid pair as postAddFriend.
     */
    @FormUrlEncoded
    @POST(deleteFirend)
    Call<BaseBean> postDeleteFriend(@Field("userId") String mUid, @Field("touid") String mToUid);



    /**
     * Sends the file's MD5 and name as query parameters. The answer comes back only in the bare
     * BaseBean wrapper.
     */
    @GET(checkMD5File)
    Call<BaseBean> checkMD5File(@Query("md5") String md5, @Query("filename") String filename);


    /**
     * isgroup is an int flag, as in getCleanUnreadNum. touid and msgid pick the conversation and
     * the message to remove for uid.
     */
    @FormUrlEncoded
    @POST(deleteImOneHistory)
    Call<BaseBean> deleteImOneHistory(@Field("uid") String uid, @Field("touid") String touid , @Field("msgid") String msgid , @Field("isgroup") int isgroup);


    @FormUrlEncoded
    @POST
    Call<BaseBean<List<OAListCurrentModel>>> getOACurrentList(@Url String url, @Field("PageIndex") int PageIndex,
                                                              @Field("PageSize" ) int PageSize , @Field("Title") String Title);

    //获取工作组公告
    @GET(getGroupNotice)
    Call<BaseBean<List<GroupNoticeBean>>> getGroupNotice(@Query("groupId") String groupId, @Query("userId") String userId);

    /**
     * Returns the group's notices that this user has not yet read, and readGroupNotice records
     * them as read.
     */
    String getGroupNotice = "/pmcwebapi/api/notice/GetNoticeWithoutReadList";


    //设置公告已读
    @FormUrlEncoded
    @POST(readGroupNotice)
    Call<BaseBean> readGroupNotice(@Field("id") String N_id, @Field("userId") String U_id, @Field("groupId") String groupId);

    /**
     * Marks one notice as read for one user in one group, all three sent as form fields.
     */
    String readGroupNotice = "/pmcwebapi/api/notice/AddNoticeReaded";

    /**
     * Takes only the user id and returns the count data as a list of SubscribeSubjectModel.
     */
    @GET(subscribeWordCount)
    Call<BaseBean<List<SubscribeSubjectModel>>> subscribeWordCount(@Query("userID") String userID);

    /**
     * GetNewCount sits beside Add, Delete, GetList and UpdateReadTime under the Subscribe path.
     */
    String subscribeWordCount = "/pmcwebapi/api/Subscribe/GetNewCount";

    /**
     * Adds a subscription from a subject, a keyword and a table name. The form keys are
     * capitalised except userId.
     */
    @FormUrlEncoded
    @POST(addSubscribe)
    Call<BaseBean> postSubscribe(@Field("userId") String userid, @Field("Subject") String Subject,
                                 @Field("Keyword") String Keyword, @Field("TableName") String TableName);

    /**
     * Posts to the same Subscribe controller that deleteSubscribeWord and updateReadTime use.
     */
    String addSubscribe = "/pmcwebapi/api/Subscribe/Add";


    /**
     * navigationid is an Integer rather than an int, so passing null omits it from the query.
     */
    @GET(GET_GENEERAL_SEARCH_RESULT)
    Call<BaseBean<List<WorkGetSearchFieldsBean> >> getSearchItemResult(@Query("orgId") String orgId,
                                                                       @Query("userid") String userid,
                                                                       @Query("navigationid") Integer navigationid);
    /**
     * With no leading slash, this path is appended to the path part of the base URL instead of
     * replacing it.
     */
    String GET_GENEERAL_SEARCH_RESULT = "krd/api/areas/api/data/GetSearchFields";


    /**
     * Takes the same three query keys as getSearchItemResult but returns a single
     * WorkGetNavigationBean rather than a list.
     */
    @GET(GET_NAVIGATION)
    Call<BaseBean<WorkGetNavigationBean>> getWorkKnowLedgeNavigation(@Query("orgId") String orgId,
                                                                          @Query("userid") String userid,
                                                                          @Query("navigationid") Integer navigationid);
    /**
     * Also relative to the base URL's path, like the other krd constants written without a leading
     * slash.
     */
    String GET_NAVIGATION = "krd/api/areas/api/data/GetNavigation";



    /**
     * word is the search text and field names which field it is matched against. The boxed paging
     * values let a caller omit either page parameter by passing null.
     */
    @GET(GetSearchResult)
    Call<BaseBean<List<WorkSearchResultBean>>> getWorkSearchResult(@Query("dbs") String dbs,
                                                                 @Query("orderby") String orderby,
                                                                 @Query("depId") String depId,
                                                                 @Query("orgId") String orgId,
                                                                 @Query("userId") String userId,
                                                                 @Query("word") String word,
                                                                 @Query("currentpageno") Integer currentpageno,
                                                                 @Query("pagesize") Integer pagesize,
                                                                 @Query("field") String field);
    String GetSearchResult = "krd/api/Areas/Api/Data/GetSearchResult";


    /**
     * Paging here is only a pageSize, with no page number, and each library is parsed into
     * WorkKnowLedgeBean.
     */
    @GET(GET_NAVIGATIONS)
    Call<BaseBean<List<WorkKnowLedgeBean>>> getWorkKnowLedgeStore(@Query("orgId") String orgId, @Query("userid") String userid, @Query("pageSize") Integer pageSize);
    String GET_NAVIGATIONS = "krd/api/areas/api/data/GetNavigations";

    /**
     * 多字段结果
     * @param dbs
     * @param orderby
     * @param depId
     * @param orgId
     * @param userId
     * @param currentpageno
     * @param pagesize
     */
    @GET(GetGradeSearchResult)
    Call<BaseBean<List<WorkSearchResultBean>>> getWorkGradeSearchResult(@Query("dbs") String dbs,
                                                                   @Query("orderby") String orderby,
                                                                   @Query("depId") String depId,
                                                                   @Query("orgId") String orgId,
                                                                   @Query("userId") String userId,
                                                                   @Query("currentpageno") Integer currentpageno,
                                                                   @Query("pagesize") Integer pagesize,
                                                                   @Query("q_text_logic_0") String q_text_logic_0,
                                                                   @Query("q_field_0") String q_field_0,
                                                                   @Query("q_text_0") String q_text_0);
    /**
     * Sends one advanced condition at index 0, made of a logic operator, a field and a text value.
     * The query keys carry that 0 suffix, and the other parameters match getWorkSearchResult
     * except that word and field are absent.
     */
    String GetGradeSearchResult = "krd/api/areas/api/data/GetAdvancedSearchResult";



}
