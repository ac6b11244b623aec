/*
 * Loads the data for each section of the home screen and hands it to observers through public
 * MutableLiveData fields. Each getXxxData method builds its request parameters from the logged-in
 * user held by OKMSApp, creates a service through RetrofitUtils and enqueues the call. The
 * callback sets the section's LiveData on success or shows a toast otherwise. Every section loader
 * posts a Notice_To_Home_End_Header_Progress event on EventBus when its request finishes, whether
 * it succeeded or failed, while getAppUpdateData reports only through appUpdateMutableLiveData. No
 * loader depends on another having run first, so a refresh may start any subset, and each finished
 * request posts its own event.
 */
package net.drarorel.okms.pages.home.home.vm;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.pages.api.JYFapis;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.api.WHYapis;
import net.drarorel.okms.pages.api.ZWJapis;
import net.drarorel.okms.pages.gzt.live.livelist.model.LiveSearchListModel;
import net.drarorel.okms.pages.home.home.bean.BaseMsgModel;
import net.drarorel.okms.pages.home.home.bean.HomeDataModel;
import net.drarorel.okms.pages.home.home.bean.HomeDiscussModel;
import net.drarorel.okms.pages.home.home.bean.HomeFileModel;
import net.drarorel.okms.pages.home.home.bean.HomeNoticeModel;
import net.drarorel.okms.pages.home.home.bean.HomeOaTaskBean;
import net.drarorel.okms.pages.home.home.bean.HomeSubScribeModel;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.AppUpdateUtil;
import net.drarorel.okms.util.EventBusUtil;
import net.drarorel.okms.util.SharedPreferencedManager;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeViewModel extends ViewModel {


    /**
     * Page number sent by getFileData; nothing in this class changes it after the initial 1.
     */
    private int pageNo = 1;
    /**
     * Page size sent by getFileData, so each call asks for one entry.
     */
    private int pageSize = 1;

    /**
     * Carries the update result as a string: the server's download URL when the server version is
     * newer, "1" when it is not, or "-1009" when the server reports that Message with Success
     * false.
     */
    public MutableLiveData<String> appUpdateMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<BaseBean<HomeDiscussModel>> discussMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<BaseBean<List<HomeFileModel>>> getFileMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<BaseBean<HomeNoticeModel>> getNoticeMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<BaseBean<HomeSubScribeModel>> getsubscribeMutableLiveData= new MutableLiveData<>();
    /**
     * These two hold BaseMsgModel directly rather than a BaseBean, so their callbacks read its
     * public Success and Message fields instead of isSuccess and getMessage.
     */
    public MutableLiveData<BaseMsgModel> getChatMutableLiveData= new MutableLiveData<>();
    public MutableLiveData<BaseMsgModel> getGroupChatMutableLiveData= new MutableLiveData<>();
    public MutableLiveData<BaseBean<List<HomeOaTaskBean>>> getTaskData= new MutableLiveData<>();
    public MutableLiveData<BaseBean<List<LiveSearchListModel>>> liveData= new MutableLiveData<>();



    /**
     *   获取群聊
     */
    public void getGroupChatData(){
        // Sends the user id with datetime set to an empty string.
        Map<String,Object> map = new HashMap<>();
        map.put("uid",OKMSApp.getInstance().user.getUserId());
        map.put("datetime","");

        // setValue in the callback needs the main thread, which is where Retrofit's default
        // Android setup runs callbacks.
        RetrofitUtils.getInstance().createClass(ZWJapis.class)
                .getHomeGroupNewMsgData(map).enqueue(new Callback<BaseMsgModel>() {
            @Override
            public void onResponse(Call<BaseMsgModel> call, Response<BaseMsgModel> response) {
                // A non-200 HTTP code gets the generic error toast, while a 200 with Success false
                // shows the server's Message. In neither case is the LiveData touched, so
                // observers keep the previous value.
                if (response.code() == 200) {
                    if (response.body().Success) {
                        BaseMsgModel bean = response.body();
                        if (bean != null) {
                            getGroupChatMutableLiveData.setValue(bean);
                        }
                    } else {
                        OKMSApp.getInstance().toast(response.body().Message);
                    }
                } else {
                    OKMSApp.getInstance().toast("发生错误！");
                }

                // Posted after every response whatever its outcome, and again in onFailure, so the
                // header's progress indicator is told to stop once for each finished request.
                EventBus.getDefault().post(new EventBusUtil(HomeDataModel.Notice_To_Home_End_Header_Progress,""));

            }

            @Override
            public void onFailure(Call<BaseMsgModel> call, Throwable t) {
                // Network or conversion failures show no toast; they only end the progress
                // indicator.
                EventBus.getDefault().post(new EventBusUtil(HomeDataModel.Notice_To_Home_End_Header_Progress,""));
            }
        });
    }


    /**
     * 获取消息
     */
    public void getChatData(){
        // Same parameters as getGroupChatData; only the endpoint and the target LiveData differ.
        Map<String,Object> map = new HashMap<>();
        map.put("uid",OKMSApp.getInstance().user.getUserId());
        map.put("datetime","");
        RetrofitUtils.getInstance().createClass(ZWJapis.class)
                .getHomeNewMsgData(map).enqueue(new Callback<BaseMsgModel>() {
            @Override
            public void onResponse(Call<BaseMsgModel> call, Response<BaseMsgModel> response) {
                if (response.code() == 200) {
                    if (response.body().Success) {
                        BaseMsgModel bean = response.body();
                        if (bean != null) {
                            getChatMutableLiveData.setValue(bean);
                        }
                    } else {
                        OKMSApp.getInstance().toast(response.body().Message);
                    }
                } else {
                    OKMSApp.getInstance().toast("发生错误！");
                }

                EventBus.getDefault().post(new EventBusUtil(HomeDataModel.Notice_To_Home_End_Header_Progress,""));

            }

            @Override
            public void onFailure(Call<BaseMsgModel> call, Throwable t) {
                EventBus.getDefault().post(new EventBusUtil(HomeDataModel.Notice_To_Home_End_Header_Progress,""));
            }
        });


    }


    /**
     * 成员动态
     */
    public void getSubscribeData(){
        // Only the user id is sent; a successful result goes to getsubscribeMutableLiveData.
        Map<String,Object> params = new HashMap<>();
        params.put("userId", OKMSApp.getInstance().user.getUserId());
        RetrofitUtils.getInstance().createClass(ZWJapis.class)
                    .getHomeSubscribeData(params)
                    .enqueue(new Callback<BaseBean<HomeSubScribeModel>>() {
                        @Override
                        public void onResponse(Call<BaseBean<HomeSubScribeModel>> call, Response<BaseBean<HomeSubScribeModel>> response) {
                            if (response.code() == 200) {
                                if (response.body().isSuccess()) {
                                    BaseBean<HomeSubScribeModel> bean = response.body();
                                    if (bean != null) {
                                        getsubscribeMutableLiveData.setValue(bean);
                                    }
                                } else {
                                    OKMSApp.getInstance().toast(response.body().getMessage());
                                }
                            } else {
                                OKMSApp.getInstance().toast("发生错误！");
                            }

                            EventBus.getDefault().post(new EventBusUtil(HomeDataModel.Notice_To_Home_End_Header_Progress,""));

                        }

                        @Override
                        public void onFailure(Call<BaseBean<HomeSubScribeModel>> call, Throwable t) {
                            EventBus.getDefault().post(new EventBusUtil(HomeDataModel.Notice_To_Home_End_Header_Progress,""));
                        }
                    });

    }


    /**
     * 获取通知
     */
    public void getNoticeData() {
        // Reads a value stored under a key built from "timeNot", the server IP and the user id, so
        // each server and user pair has its own entry, with "" when none is stored.
        String timeNot=SharedPreferencedManager.getInstance().getString("timeNot"+OKMSApp.getInstance().user.serverIP+OKMSApp.getInstance().user.getUserId(), "");
        Map<String,Object> params = new HashMap<>();
        params.put("userId", OKMSApp.getInstance().user.getUserId());
        // The unit id is taken from the user's org id.
        params.put("unitId", OKMSApp.getInstance().user.getOrgId());
        RetrofitUtils.getInstance().createClass(ZWJapis.class)
                    .getHomeNoticeData(params).enqueue(new Callback<BaseBean<HomeNoticeModel>>() {
                        @Override
                        public void onResponse(Call<BaseBean<HomeNoticeModel>> call, Response<BaseBean<HomeNoticeModel>> response) {
                            if (response.code() == 200) {
                                if (response.body().isSuccess()) {
                                    BaseBean<HomeNoticeModel> bean = response.body();
                                    if (bean != null) {
                                        getNoticeMutableLiveData.setValue(bean);
                                    }
                                } else {
                                    OKMSApp.getInstance().toast(response.body().getMessage());
                                }
                            } else {
                                OKMSApp.getInstance().toast("发生错误！");
                            }
                            EventBus.getDefault().post(new EventBusUtil(HomeDataModel.Notice_To_Home_End_Header_Progress,""));

                        }

                        @Override
                        public void onFailure(Call<BaseBean<HomeNoticeModel>> call, Throwable t) {
                            EventBus.getDefault().post(new EventBusUtil(HomeDataModel.Notice_To_Home_End_Header_Progress,""));
                        }
                    });

    }


    /**
     * 成员发送的文件
     */
    public void getFileData(){
        Map<String,Object> params = new HashMap<>();
        params.put("uid", OKMSApp.getInstance().user.getUserId());
        Log.e("getFile",""+OKMSApp.getInstance().user.getUserId());
        // Paging values go in as boxed integers here, unlike getLiveData, which sends its paging
        // values as strings.
        params.put("pageNo", this.pageNo);
        params.put("pageSize", this.pageSize);
        RetrofitUtils.getInstance().createClass(ZWJapis.class)
                        .getHomeGetFileData(params).enqueue(new Callback<BaseBean<List<HomeFileModel>>>() {
                            @Override
                            public void onResponse(Call<BaseBean<List<HomeFileModel>>> call, Response<BaseBean<List<HomeFileModel>>> response) {
                                if (response.code() == 200) {
                                    if (response.body().isSuccess()) {
                                        BaseBean<List<HomeFileModel>> bean = response.body();
                                        if (bean != null) {
                                            getFileMutableLiveData.setValue(bean);
                                        }
                                    } else {
                                        OKMSApp.getInstance().toast(response.body().getMessage());
                                    }
                                } else {
                                    OKMSApp.getInstance().toast("发生错误！");
                                }
                                EventBus.getDefault().post(new EventBusUtil(HomeDataModel.Notice_To_Home_End_Header_Progress,""));
                            }

                            @Override
                            public void onFailure(Call<BaseBean<List<HomeFileModel>>> call, Throwable t) {
                                // Failures are logged under the tag getFile but not shown to the
                                // user.
                                Log.e("getFile",""+t.getMessage());
                                EventBus.getDefault().post(new EventBusUtil(HomeDataModel.Notice_To_Home_End_Header_Progress,""));
                            }
                        });

    }


    /**
     *  请求讨论
     */
     public void getDiscussData() {
        // This endpoint takes the user id as a direct argument rather than as a parameter map.
        RetrofitUtils.getInstance().createClass(ZWJapis.class).
                getHomeYanTaoData(OKMSApp.getInstance().user.getUserId())
                .enqueue(new Callback<BaseBean<HomeDiscussModel>>() {
                    @Override
                    public void onResponse(Call<BaseBean<HomeDiscussModel>> call, Response<BaseBean<HomeDiscussModel>> response) {
                        if (response.code() == 200) {
                            if (response.body().isSuccess()) {
                                BaseBean<HomeDiscussModel> bean = response.body();
                                if (bean != null) {
                                    discussMutableLiveData.setValue(bean);
                                }
                            } else {
                                OKMSApp.getInstance().toast(response.body().getMessage());
                            }
                        } else {
                            OKMSApp.getInstance().toast("发生错误！");
                        }
                        EventBus.getDefault().post(new EventBusUtil(HomeDataModel.Notice_To_Home_End_Header_Progress,""));
                    }

                    @Override
                    public void onFailure(Call<BaseBean<HomeDiscussModel>> call, Throwable t) {
                        Log.e("testdiscuss",",,,研讨数据"+t.getMessage());
                        EventBus.getDefault().post(new EventBusUtil(HomeDataModel.Notice_To_Home_End_Header_Progress,""));
                    }
                });

    }

    /**
     * 请求oa待办
     */
    public void getTaskData(){
        // Called without parameters; a successful result list goes to getTaskData.
        RetrofitUtils.getInstance().createClass(JYFapis.class)
                .getHomeWaittingTast()
                .enqueue(new Callback<BaseBean<List<HomeOaTaskBean>>>() {
                    @Override
                    public void onResponse(Call<BaseBean<List<HomeOaTaskBean>>> call, Response<BaseBean<List<HomeOaTaskBean>>> response) {
                        // Unlike the other loaders, this also checks for a null body, so a 200
                        // with no body falls to the generic error toast.
                        if (response.code() == 200&&response.body()!=null) {
                            if (response.body().isSuccess()) {
                                BaseBean<List<HomeOaTaskBean>> bean = response.body();
                                if (bean != null) {
                                    getTaskData.setValue(bean);
                                }
                            } else {
                                OKMSApp.getInstance().toast(response.body().getMessage());
                            }
                        } else {
                            OKMSApp.getInstance().toast("发生错误！");
                        }
                        EventBus.getDefault().post(new EventBusUtil(HomeDataModel.Notice_To_Home_End_Header_Progress,""));
                    }

                    @Override
                    public void onFailure(Call<BaseBean<List<HomeOaTaskBean>>> call, Throwable t) {
                        Log.e("testdiscuss",",,,研讨数据"+t.getMessage());
                        EventBus.getDefault().post(new EventBusUtil(HomeDataModel.Notice_To_Home_End_Header_Progress,""));
                    }
                });

    }



    /**
     * 当前version  以及服务器上的version，开启异步线程判断是否需要更新
     */
    public void    getAppUpdateData(){

        // Unlike the other loaders, this reads the raw ResponseBody and parses the JSON itself,
        // and it posts no progress event.
        RetrofitUtils.getInstance().createClass(ZWJapis.class)
                .getUpdateAppData()
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call,
                                           Response<ResponseBody> response) {
                        try {
                            // An empty body ends silently, with no LiveData update and no toast.
                            if (response.body() == null)
                                return;
                            // string() consumes the body, which OkHttp allows only once, so the
                            // text is kept in json and parsed from there.
                            String json = response.body().string();
                            JSONObject jsonObj = new JSONObject(json);
                            Log.e("getAppUpdateData","call----"+json+"----"+jsonObj);
                            // optBoolean yields false when Success is absent or not a boolean,
                            // which sends the flow to the Message branch.
                            boolean success = jsonObj.optBoolean( "Success");
                            if (success) {

                                // optString turns a nested object into its JSON text, so Content
                                // parses the same whether it arrives as an object or as a string
                                // holding JSON.
                                String rowsArray = jsonObj.optString("Content");
                                if(rowsArray==null)
                                    return;
                                JSONObject arrayObj = new JSONObject(rowsArray);
                                String downloadUrl = arrayObj.optString("DownLoadUrl");
                                String serverVersion = arrayObj.optString("ServerAppVertion");
								if (downloadUrl == null
										&& serverVersion == null) {
									return;
								}
								String  localVersion = null;
								// Any failure reading the installed version is printed and leaves
								// localVersion null.
								try {
									localVersion = AppUpdateUtil.getVersionName(OKMSApp.getInstance());
								} catch (Exception e) {
									e.printStackTrace();
								}
								// The versions are compared part by part, numerically between
								// the dots. For example, "1.2" against "1.3" gives a negative
								// result and posts downloadUrl, and equal versions post "1".
								if(compareVersions(localVersion, serverVersion)<0){
                                 appUpdateMutableLiveData.setValue(downloadUrl);
                                }else {
                                    appUpdateMutableLiveData.setValue("1");
                                }
                            } else {
								String message = jsonObj.optString("Message");
								// Only a Message equal to "-1009" is forwarded; any other failure
								// message leaves the LiveData unchanged and shows no toast.
								if (message.equals("-1009")) {
									appUpdateMutableLiveData.setValue("-1009");
								}
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            OKMSApp.getInstance().toast("发生错误");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            OKMSApp.getInstance().toast("发生错误");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network failures are only logged, and observers get no value.
                        Log.e("getAppUpdateData","出错了"+t.getMessage());
                    }
                });

    }



    /**
     * Returns a negative, zero or positive value as a is below, equal to or above b, comparing
     * dot-separated parts from the left and stopping at the first difference.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        // Runs to the longer length and treats a missing part as "0", so "1.2" and "1.2.0" compare
        // equal.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i].trim() : "0";
            String y = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                // Numeric parts compare as numbers: "1.10" against "1.9" compares 10 with 9 and is
                // positive, where a text comparison would put "10" before "9".
                c = Long.valueOf(x).compareTo(Long.valueOf(y));
            } catch (NumberFormatException e) {
                // If either part isn't a plain integer, both are compared as text, so "2a" against
                // "2b" is negative.
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Sends the user name with paging values as strings, pageNo "0" and pageSize "1".
     */
    public void getLiveData(){
        Map<String,Object> map=new HashMap<>();
        map.put("userName",OKMSApp.getInstance().user.getUserName());
        map.put("pageNo","0");
        map.put("pageSize","1");
        RetrofitUtils.getInstance().createClass(WHYapis.class)
                .getLiveSearchList(map)
                .enqueue(new Callback<BaseBean<List<LiveSearchListModel>>>() {
                    @Override
                    public void onResponse(Call<BaseBean<List<LiveSearchListModel>>> call, Response<BaseBean<List<LiveSearchListModel>>> response) {
                        // The code and Success checks used by the other loaders are left to
                        // RetrofitUtils.responseCheck, whose result is set directly, so this
                        // method shows no toasts of its own.
                        liveData.setValue(RetrofitUtils.responseCheck(response));
                        EventBus.getDefault().post(new EventBusUtil(HomeDataModel.Notice_To_Home_End_Header_Progress,""));
                    }
                    @Override
                    public void onFailure(Call<BaseBean<List<LiveSearchListModel>>> call, Throwable t) {
                        EventBus.getDefault().post(new EventBusUtil(HomeDataModel.Notice_To_Home_End_Header_Progress,""));
                    }
                });

    }


}
