/*
 * Declares the Retrofit endpoints for live sessions and courses. Each path constant feeds an HTTP
 * annotation, and Retrofit builds an implementation whose methods return an unexecuted Call, which
 * runs through execute() or enqueue(). Live endpoints mostly send parameters as a query string or
 * a JSON body, while course endpoints post form fields. Every response is wrapped in BaseBean:
 * typed with a model where the payload is decoded, and raw where only the envelope is read. Paths
 * begin with "/", so Retrofit resolves them against the host of the configured base URL and drops
 * any path that base URL carries.
 */
package net.drarorel.okms.pages.api;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import net.drarorel.okms.pages.gzt.course.course.CourseCommentModel;
import net.drarorel.okms.pages.gzt.course.course.CourseDetailModel;
import net.drarorel.okms.pages.gzt.course.course.CourseDocsModel;
import net.drarorel.okms.pages.gzt.course.course.CourseMyStoreModel;
import net.drarorel.okms.pages.gzt.course.course.CourseNavigationModel;
import net.drarorel.okms.pages.gzt.course.course.CourseRelatedModel;
import net.drarorel.okms.pages.gzt.live.livelist.model.LiveDetailModel;
import net.drarorel.okms.pages.gzt.live.livelist.model.LiveDiscussModel;
import net.drarorel.okms.pages.gzt.live.livelist.model.LiveGetMemberModel;
import net.drarorel.okms.pages.gzt.live.livelist.model.LiveRecordModel;
import net.drarorel.okms.pages.gzt.live.livelist.model.LiveSearchListModel;
import net.drarorel.okms.retrofitdemon.BaseBean;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Interface constants are implicitly static final compile-time values, which is what lets them
 * appear inside the annotations below.
 */
public interface WHYapis {
    /**********直播**********/
    String deleteLive="/Live/api/DeleteLive/DeleteLive";
    String liveDiscuss="/Live/api/LiveDiscuss/GetDiscuss";
    String discussCreate="/DiscussWebAPI/api/discuss/CreateDiscuss";
    String liveUrl="/Live/api/GetLiveCourse/Get";
    String liveDetail="/Live/api/LiveMessage/GetLiveDetail";
    String liveMember="/Live/api/LiveCourseUsers/GetLiveUsers";
    String insertDiscuss="/Live/api/LiveDiscuss/InsertDiscuss";
    String liveCreate="/Live/api/ModyLive/Post";
    String liveReview="/Live/api/LiveRecord/GetLiveRecord";
    String liveStream="/Live/api/LiveStream/GetLiveStream";
    /**
     * Each map entry becomes a query parameter; a null key or value in a QueryMap makes Retrofit
     * throw IllegalArgumentException when the request is built.
     */
    @GET(liveUrl)
    Call<BaseBean<List<LiveSearchListModel>>> getLiveSearchList(@QueryMap Map<String, Object> p);
    @GET(liveStream)
    Call<BaseBean> getLiveStream(@QueryMap Map<String, Object> p);
    @GET(liveReview)
    Call<BaseBean<List<LiveRecordModel>>> getLiveRecord(@QueryMap Map<String, Object> p);
    /**
     * The caller builds the RequestBody, so its content type and encoding come from that body
     * rather than from this declaration.
     */
    @POST(liveCreate)
    Call<BaseBean> createLive(@Body RequestBody body);
    /**
     * The header pins the JSON content type and UTF-8 charset for the converted JsonObject body.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST(insertDiscuss)
    Call<BaseBean> insertDiscuss(@Body JsonObject jsonObject);
    @GET(liveMember)
    Call<BaseBean<List<LiveGetMemberModel>>> getLiveMembers(@QueryMap Map<String,Object> params);
    @GET(liveDetail)
    Call<BaseBean<LiveDetailModel>> getLiveDetail(@QueryMap Map<String, Object> p);
    @GET(liveDiscuss)
    Call<BaseBean<List<LiveDiscussModel>>> getLiveDiscuss(@QueryMap Map<String, Object> p);
    @POST(discussCreate)
    Call<BaseBean> createDiscuss(@Body JsonObject jsonObject);
    /**
     * Deletion goes through GET, so its parameters travel in the URL like the other query-map
     * calls.
     */
    @GET(deleteLive)
    Call<BaseBean> deleteLive(@QueryMap Map<String,Object>params);

    /**********课程**********/
    String courseCategoryPath="/CourseCenterWebApi/api/GetCourseCategory";
    String courseDetail     ="/CourseCenterWebApi/api/GetCourseDetail";
    String courseRelated    ="/CourseCenterWebApi/api/CourseRelated";
    String courseDocs       ="/CourseCenterWebApi/api/CourseEduResource";
    String courseComment    ="/CourseCenterWebApi/api/CourseComment";
    String courseCommentSub ="/CourseCenterWebApi/api/CourseUserSubmitCom";
    String courseStore      ="/CourseCenterWebApi/API/CourseStore";
    String mycCourseStore   ="/CourseCenterWebApi/API/MyStoreCourse";
    String courseLearned    ="/CourseCenterWebApi/api/CourseRecordUserLearned";
    /**
     * No parameters or body are declared; for a POST, Retrofit then sends an empty request body.
     */
    @POST(courseCategoryPath)
    Call<BaseBean<List<CourseNavigationModel>>> getCourserCatrgory();
    /**
     * FormUrlEncoded makes each FieldMap entry a form field in the body; a null entry value makes
     * Retrofit throw when the request is built.
     */
    @FormUrlEncoded
    @POST(courseDetail)
    Call<BaseBean<CourseDetailModel>> getCourseDetail(@FieldMap Map<String,Object> params);
    @FormUrlEncoded
    @POST(courseRelated)
    Call<BaseBean<List<CourseRelatedModel>>> getCourseRelated(@FieldMap Map<String,Object> params);
    @FormUrlEncoded
    @POST(courseDocs)
    Call<BaseBean<List<CourseDocsModel>>> getCourseDocs(@FieldMap Map<String,Object>params);
    @FormUrlEncoded
    @POST(courseComment)
    Call<BaseBean<CourseCommentModel>> getCourseComment(@FieldMap Map<String,Object>params);
    /**
     * Submitting a comment, storing a course and recording progress return only the envelope, so
     * callers get no typed payload back.
     */
    @FormUrlEncoded
    @POST(courseCommentSub)
    Call<BaseBean> subCourseComments(@FieldMap Map<String,Object>params);
    @FormUrlEncoded
    @POST(courseStore)
    Call<BaseBean> storeCourse(@FieldMap Map<String,Object>params);
    @FormUrlEncoded
    @POST(mycCourseStore)
    Call<BaseBean<List<CourseMyStoreModel>>> getMyStoreCourse(@FieldMap Map<String,Object>params);
    @FormUrlEncoded
    @POST(courseLearned)
    Call<BaseBean> recordCourseLearned(@FieldMap Map<String,Object> params);



}
