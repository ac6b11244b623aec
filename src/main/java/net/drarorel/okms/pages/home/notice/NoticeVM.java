/*
 * Keeps a LiveData that NoticeActivity observes and fills it with one page of notices each time
 * getNoticeList is called.
 */
package net.drarorel.okms.pages.home.notice;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import java.util.List;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.pages.api.JYFapis;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.retrofitdemon.BaseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 描述:通知公告视图模型
 */
public class NoticeVM extends ViewModel {
    /**
     * Carries the checked response on success and null on request failure; each new request
     * replaces the previous value.
     */
    public MutableLiveData<BaseBean> noticeVM = new MutableLiveData<>();

    public void getNoticeList(int pageNo) {
        // Page size is fixed at 20, the same number NoticeActivity uses to decide whether more
        // pages remain; the organisation id and user id come from the app's current user.
        RetrofitUtils.getInstance().createClass(JYFapis.class)
                .getNoticeList(OKMSApp.getInstance().user.getOrgId(), pageNo,
                        20, OKMSApp.getInstance().user.getUserId(),"","")
                .enqueue(new Callback<BaseBean<List<NoticeBean>>>() {
                    @Override
                    public void onResponse(Call<BaseBean<List<NoticeBean>>> call, Response<BaseBean<List<NoticeBean>>> response) {
                        BaseBean data = RetrofitUtils.responseCheck((Response) response);
                        // setValue requires the main thread, where Retrofit on Android delivers
                        // enqueue callbacks.
                        noticeVM.setValue(data);
                    }

                    @Override
                    public void onFailure(Call<BaseBean<List<NoticeBean>>> call, Throwable t) {
                        // The activity reads null as a failed request.
                        noticeVM.setValue(null);
                    }
                });
    }
}
