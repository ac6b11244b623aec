/*
 * Fetches and updates the current user's notification switch settings over Retrofit and publishes
 * each outcome through LiveData. getNoticeSwitchData sends the user id and hands the checked
 * response to userNoticeSwitchData. goSetNoticeSwitch posts a uid/type/isOpen map and hands the
 * result to setNoticeSwitchData. On a network failure, each method publishes a fresh BaseBean with
 * success set to false, so observers receive a value in both outcomes.
 */
package net.drarorel.okms.pages.wo.noticeswitch;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import java.util.HashMap;
import java.util.Map;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.api.ZWJapis;
import net.drarorel.okms.retrofitdemon.BaseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 通知开关
 * */
public class NoticeSwitchVm extends ViewModel {
    /**
     * Receives the result of each fetch; observers read the success flag on the bean to tell a
     * failure from a real answer.
     */
    public MutableLiveData<BaseBean> userNoticeSwitchData = new MutableLiveData<>();
    /**
     * Receives the result of each update call, whether it succeeded or failed.
     */
    public MutableLiveData<BaseBean> setNoticeSwitchData = new MutableLiveData<>();

    /**
     * 获取通知开关数据
     * */
    public void getNoticeSwitchData() {
        // The user id is read from the app's current user when the call is made, so a user must be
        // logged in first.
        RetrofitUtils.getInstance().createClass(ZWJapis.class).getNoticeSwitchData(OKMSApp.getInstance().user.getUserId())
                .enqueue(new Callback<BaseBean<GetNoticeSwitchBean>>() {
                    @Override
                    public void onResponse(Call<BaseBean<GetNoticeSwitchBean>> call, Response<BaseBean<GetNoticeSwitchBean>> response) {
                        // The raw cast lets the generic response be passed to responseCheck;
                        // observers receive the value it returns, not the raw body.
                        BaseBean responseCheck = RetrofitUtils.responseCheck((Response) response);

                        // setValue must run on the main thread, so this relies on the callback
                        // being delivered there.
                        userNoticeSwitchData.setValue(responseCheck);
                    }

                    @Override
                    public void onFailure(Call<BaseBean<GetNoticeSwitchBean>> call, Throwable t) {
                        // A failure is reported as an empty bean with success false instead of
                        // leaving the LiveData unchanged, so a waiting observer still fires.
                        BaseBean<GetNoticeSwitchBean> isFailBean = new BaseBean<>();
                        isFailBean.setSuccess(false);
                        userNoticeSwitchData.setValue(isFailBean);
                    }
                });
    }



    /**
     * 设置通知开关
     * */
    public void goSetNoticeSwitch(int type,int isOpen) {
        // The map is the whole request payload: uid comes from the logged-in user, while type and
        // isOpen are passed through unchanged.
        Map<String, Object> map = new HashMap<>();

        map.put("uid",OKMSApp.getInstance().user.getUserId());//用户ID
        map.put("type",type);
        map.put("isOpen",isOpen);

        RetrofitUtils.getInstance().createClass(ZWJapis.class).setNoticeSwitchData(map).enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                BaseBean responseCheck = RetrofitUtils.responseCheck(response);

                setNoticeSwitchData.setValue(responseCheck);
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                // Uses the same failure convention as the fetch, so observers of both LiveData
                // fields can handle errors the same way.
                BaseBean isFailBean = new BaseBean();
                isFailBean.setSuccess(false);
                setNoticeSwitchData.setValue(isFailBean);

            }
        });
    }
}
