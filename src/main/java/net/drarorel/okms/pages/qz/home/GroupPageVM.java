/*
 * Wraps the group-related WYYapis endpoints in one view model that keeps a LiveData per request
 * type. Each public method enqueues a single asynchronous Retrofit call and, when it completes,
 * posts to its own MutableLiveData; screens such as GroupNoticeActivity observe that field instead
 * of receiving a return value. The methods differ in what they post on failure: some post an empty
 * BaseBean, some post null and some post nothing, so each observer must handle the cases its
 * method produces. getGroupScheduleMonth alone reads the raw body and builds its BaseBean by hand.
 */
package net.drarorel.okms.pages.qz.home;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.api.WYYapis;
import net.drarorel.okms.pages.models.qz.GroupCreatorModel;
import net.drarorel.okms.pages.models.qz.GroupDataItemModel;
import net.drarorel.okms.pages.models.qz.GroupDataLabelModel;
import net.drarorel.okms.pages.models.qz.GroupDynamicModel;
import net.drarorel.okms.pages.models.qz.GroupNoticeModel;
import net.drarorel.okms.pages.models.qz.GroupYTModel;
import net.drarorel.okms.pages.models.qz.ScheduleDetailModel;
import net.drarorel.okms.pages.models.qz.ScheduleItemModel;
import net.drarorel.okms.retrofitdemon.BaseBean;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupPageVM extends ViewModel {
    /**
     * Each of these fields is written only by its matching method below, so an observer of one
     * never sees another request's results.
     */
    public MutableLiveData<BaseBean> dynamicGroupVM;
    public MutableLiveData<BaseBean> noticeGroupVM;
    public MutableLiveData<BaseBean> dataLabelGroupVM;
    public MutableLiveData<BaseBean> dataItemGroupVM;
    public MutableLiveData<BaseBean> ytGroupVM;
    public MutableLiveData<BaseBean> dayScheduleVM;
    public MutableLiveData<BaseBean> createScheduleVM;
    public MutableLiveData<BaseBean> detailScheduleVM;
    public MutableLiveData<BaseBean> remindLaterScheduleVM;
    public MutableLiveData<BaseBean> remindCancelScheduleVM;
    public MutableLiveData<BaseBean> creatorGroupVM;
    public MutableLiveData<BaseBean> groupScheduleMonthVM;

    /**
     * All twelve holders are created up front so observers can attach before any request has been
     * made.
     */
    public GroupPageVM() {
        dynamicGroupVM = new MutableLiveData<>();
        noticeGroupVM = new MutableLiveData<>();
        dataLabelGroupVM = new MutableLiveData<>();
        dataItemGroupVM = new MutableLiveData<>();
        ytGroupVM = new MutableLiveData<>();
        dayScheduleVM = new MutableLiveData<>();
        createScheduleVM = new MutableLiveData<>();
        detailScheduleVM = new MutableLiveData<>();
        remindLaterScheduleVM = new MutableLiveData<>();
        remindCancelScheduleVM = new MutableLiveData<>();
        creatorGroupVM = new MutableLiveData<>();
        groupScheduleMonthVM = new MutableLiveData<>();
    }

    //动态
    public void getGroupDynamicList(String applicationCode) {
        RetrofitUtils.getInstance().createClass(WYYapis.class).getGroupDynamicList(applicationCode).enqueue(new Callback<BaseBean<List<GroupDynamicModel>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<GroupDynamicModel>>> call, Response<BaseBean<List<GroupDynamicModel>>> response) {
                // A non-2xx response posts nothing, so observers keep their last value; only a
                // transport failure posts an empty bean.
                if(!response.isSuccessful()) {
                    return;
                }
                // isSuccessful covers every 2xx code, so a 204 or any other non-200 success also
                // ends without posting, as does a 200 with a null body.
                if (response.code() == 200) {
                    BaseBean<List<GroupDynamicModel>> result = response.body();
                    if(result != null) {
                        dynamicGroupVM.setValue(result);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<GroupDynamicModel>>> call, Throwable t) {
                dynamicGroupVM.setValue(new BaseBean<List<GroupDynamicModel>>());
            }
        });
    }

    public void getGroupNoticeList(String applicationCode, String groupId, int pageNo) {
        // The page size is fixed at 10, which the activity's load-more arithmetic relies on, and
        // the last argument is sent as an empty string.
        RetrofitUtils.getInstance().createClass(WYYapis.class).getGroupNoticeList(applicationCode, groupId, pageNo, 10, "").enqueue(new Callback<BaseBean<List<GroupNoticeModel>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<GroupNoticeModel>>> call, Response<BaseBean<List<GroupNoticeModel>>> response) {
                // Every failure path in this method posts an empty BaseBean and never null, so a
                // failed load reaches the observer as a page without content.
                if(!response.isSuccessful()) {
                    noticeGroupVM.setValue(new BaseBean<List<GroupNoticeModel>>());
                    return;
                }
                if (response.code() == 200) {
                    BaseBean<List<GroupNoticeModel>> result = response.body();
                    if(result != null) {
                        noticeGroupVM.setValue(result);
                        return;
                    }
                }
                noticeGroupVM.setValue(new BaseBean<List<GroupNoticeModel>>());
            }

            @Override
            public void onFailure(Call<BaseBean<List<GroupNoticeModel>>> call, Throwable t) {
                noticeGroupVM.setValue(new BaseBean<List<GroupNoticeModel>>());
            }
        });
    }

    public void getGroupDataLabelList(String applicationCode) {
        RetrofitUtils.getInstance().createClass(WYYapis.class).getGroupDataLabelList(applicationCode, "ALL").enqueue(new Callback<BaseBean<List<GroupDataLabelModel>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<GroupDataLabelModel>>> call, Response<BaseBean<List<GroupDataLabelModel>>> response) {
                // As in getGroupDynamicList, a non-2xx response posts nothing and only a transport
                // failure posts an empty bean; the second argument is always "ALL".
                if(!response.isSuccessful()) {
                    return;
                }
                if (response.code() == 200) {
                    BaseBean<List<GroupDataLabelModel>> result = response.body();
                    if(result != null) {
                        dataLabelGroupVM.setValue(result);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<GroupDataLabelModel>>> call, Throwable t) {
                dataLabelGroupVM.setValue(new BaseBean<List<GroupDataLabelModel>>());
            }
        });
    }

    public void getGroupDataItemList(String groupId, int labelId, String keywords) {
        // The first argument is fixed to "app" and the count to 10. Here a non-2xx response posts
        // null while a transport failure posts an empty bean, so observers see two different
        // failure values.
        RetrofitUtils.getInstance().createClass(WYYapis.class).getGroupDataItemList("app", groupId, labelId, 10, keywords).enqueue(new Callback<BaseBean<List<GroupDataItemModel>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<GroupDataItemModel>>> call, Response<BaseBean<List<GroupDataItemModel>>> response) {
                if(!response.isSuccessful()) {
                    dataItemGroupVM.setValue(null);
                    return;
                }
                if (response.code() == 200) {
                    BaseBean<List<GroupDataItemModel>> result = response.body();
                    // A 200 with a null body, or a 2xx other than 200, posts nothing.
                    if(result != null) {
                        dataItemGroupVM.setValue(result);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<GroupDataItemModel>>> call, Throwable t) {
                dataItemGroupVM.setValue(new BaseBean<List<GroupDataItemModel>>());
            }
        });
    }

    public void getGroupYTList(String groupId, int pageNo, String keywords) {
        // Besides the group id, page and keywords, the call sends a page size of 10 and the fixed
        // values 0, 2 and "" in that order.
        RetrofitUtils.getInstance().createClass(WYYapis.class).getGroupYTList(groupId, pageNo, 10, keywords, 0, 2, "").enqueue(new Callback<BaseBean<List<GroupYTModel>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<GroupYTModel>>> call, Response<BaseBean<List<GroupYTModel>>> response) {
                if(!response.isSuccessful()) {
                    ytGroupVM.setValue(null);
                    return;
                }
                // Starting from null means any 2xx that is not 200 posts null, the same as an HTTP
                // error or transport failure; a 200 whose body is null also posts null.
                BaseBean<List<GroupYTModel>> result = null;
                if (response.code() == 200) {
                    result = response.body();
                }
                ytGroupVM.setValue(result);
            }

            @Override
            public void onFailure(Call<BaseBean<List<GroupYTModel>>> call, Throwable t) {
                ytGroupVM.setValue(null);
            }
        });
    }

    public void getScheduleDay(String workflowId, String applicationCode, String dateTime, int pageNo) {
        // Follows the same posting rules as getGroupYTList: the body on a 200 and null otherwise,
        // with a page size of 10.
        RetrofitUtils.getInstance().createClass(WYYapis.class).getGroupScheduleDay(workflowId, applicationCode, dateTime, pageNo, 10).enqueue(new Callback<BaseBean<List<ScheduleItemModel>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<ScheduleItemModel>>> call, Response<BaseBean<List<ScheduleItemModel>>> response) {
                if(!response.isSuccessful()) {
                    dayScheduleVM.setValue(null);
                    return;
                }
                BaseBean<List<ScheduleItemModel>> result = null;
                if (response.code() == 200) {
                    result = response.body();
                }
                dayScheduleVM.setValue(result);
            }

            @Override
            public void onFailure(Call<BaseBean<List<ScheduleItemModel>>> call, Throwable t) {
                dayScheduleVM.setValue(null);
            }
        });
    }

    public void createSchedule(Map<String, Object> params) {
        RetrofitUtils.getInstance().createClass(WYYapis.class).createSchedule(params).enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                // There is no status check. Retrofit gives a null body for non-2xx responses, so
                // an HTTP error posts null just like a transport failure, while any 2xx posts its
                // parsed body.
                BaseBean result = response.body();
                createScheduleVM.setValue(result);
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                createScheduleVM.setValue(null);
            }
        });
    }

    public void getScheduleDetail(String Id) {
        RetrofitUtils.getInstance().createClass(WYYapis.class).getScheduleDetai(Id).enqueue(new Callback<BaseBean<ScheduleDetailModel>>() {
            @Override
            public void onResponse(Call<BaseBean<ScheduleDetailModel>> call, Response<BaseBean<ScheduleDetailModel>> response) {
                // Same rule as createSchedule: the parsed body on 2xx, otherwise null.
                BaseBean<ScheduleDetailModel> result = response.body();
                detailScheduleVM.setValue(result);
            }

            @Override
            public void onFailure(Call<BaseBean<ScheduleDetailModel>> call, Throwable t) {
                detailScheduleVM.setValue(null);
            }
        });
    }

    public void scheduleRemindLater(Map<String, Object> params) {
        RetrofitUtils.getInstance().createClass(WYYapis.class).remindLater(params).enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                // Same rule as createSchedule, posted to remindLaterScheduleVM.
                BaseBean result = response.body();
                remindLaterScheduleVM.setValue(result);
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                remindLaterScheduleVM.setValue(null);
            }
        });
    }

    public void scheduleRemindCancel(Map<String, Object> params) {
        RetrofitUtils.getInstance().createClass(WYYapis.class).remindCancel(params).enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                // Same rule as createSchedule, posted to remindCancelScheduleVM.
                BaseBean result = response.body();
                remindCancelScheduleVM.setValue(result);
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                remindCancelScheduleVM.setValue(null);
            }
        });
    }

    public void getGroupCreator(String applicationCode) {
        RetrofitUtils.getInstance().createClass(WYYapis.class).getGroupCreator(applicationCode).enqueue(new Callback<BaseBean<GroupCreatorModel>>() {
            @Override
            public void onResponse(Call<BaseBean<GroupCreatorModel>> call, Response<BaseBean<GroupCreatorModel>> response) {
                // Only a 200 posts the body, which may itself be null; every other status and any
                // transport failure post null.
                if(response.isSuccessful() && response.code() == 200) {
                    BaseBean<GroupCreatorModel> result = response.body();
                    creatorGroupVM.setValue(result);
                } else {
                    creatorGroupVM.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<BaseBean<GroupCreatorModel>> call, Throwable t) {
                creatorGroupVM.setValue(null);
            }
        });
    }

    public void getGroupScheduleMonth(String applicationCode, String groupId, String datekey) {
        // The response is typed as a raw ResponseBody so the JSON can be reshaped into a map keyed
        // by date.
        RetrofitUtils.getInstance().createClass(WYYapis.class).getGroupScheduleMonth(applicationCode, groupId, datekey).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.code() == 200 && response.isSuccessful()) {
                    String result = null;
                    try {
                        // A response body can be read only once, and string() throws IOException
                        // on a broken stream; in that case null is posted and parsing is skipped.
                        result = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        groupScheduleMonthVM.setValue(null);
                        return;
                    }
                    // The success flag is set by hand because this bean is built locally instead
                    // of being deserialized from the response.
                    BaseBean<HashMap<String, Boolean>> resultBean = new BaseBean<>();
                    resultBean.setSuccess(true);

                    // Expects a top-level object with a "Content" array whose entries each carry a
                    // "datetime" string and a "haswork" boolean.
                    JsonArray content = new JsonParser().parse(result).getAsJsonObject().getAsJsonArray("Content");
                    HashMap<String, Boolean> data = new HashMap<>();
                    for (int i = 0; i < content.size(); i++) {
                        JsonObject temp = content.get(i).getAsJsonObject();
                        // The key is trimmed, each "/" becomes "-" and double quotes are dropped,
                        // so "yyyy/MM/dd" arrives as "yyyy-MM-dd". If two entries normalise to the
                        // same key, the later entry's flag wins.
                        String datetime = temp.get("datetime").getAsString().toString().trim().replaceAll("/", "-").replaceAll("\"", "");
                        //月份中如果有日程
                        if(temp.get("haswork").getAsBoolean()) {
                            // The stored value equals haswork, so a key mapped to false marks a
                            // listed day without work, while an absent key means the server did
                            // not list that day.
                            data.put(datetime, true);
                        } else {
                            data.put(datetime, false);
                        }
                    }
                    resultBean.setContent(data);
                    groupScheduleMonthVM.setValue(resultBean);
                } else {
                    // Any status other than 200 posts null here, as does a transport error in
                    // onFailure.
                    groupScheduleMonthVM.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                groupScheduleMonthVM.setValue(null);
            }
        });
    }
}
