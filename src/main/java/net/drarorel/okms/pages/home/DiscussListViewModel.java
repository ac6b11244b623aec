/*
 * Fetches one page of a user's discussion list and publishes the result through a LiveData for
 * observers to render. On a network failure it publishes a bean it builds itself and marks as
 * unsuccessful.
 */
package net.drarorel.okms.pages.home;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import java.util.List;

import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.api.ZWJapis;
import net.drarorel.okms.pages.home.home.bean.DiscussListModel;
import net.drarorel.okms.retrofitdemon.BaseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiscussListViewModel extends ViewModel {
    /**
     * Package-visible. Holds the latest response body, or null when the HTTP response carried
     * none.
     */
    MutableLiveData<BaseBean<List<DiscussListModel>>> discussMutableLiveData = new MutableLiveData<>();

    public void getDiscussListData(String userId, int pagerNo, int pagerSize) {
        RetrofitUtils
                .getInstance()
                .createClass(ZWJapis.class)
                .getDiscussListData(userId, pagerNo, pagerSize)
                .enqueue(new Callback<BaseBean<List<DiscussListModel>>>() {
                    @Override
                    public void onResponse(Call<BaseBean<List<DiscussListModel>>> call, Response<BaseBean<List<DiscussListModel>>> response) {
                        BaseBean<List<DiscussListModel>> body = response.body();
                        // setValue can be used here because Retrofit's enqueue delivers its
                        // callbacks on the Android main thread.
                        discussMutableLiveData.setValue(body);
                    }

                    @Override
                    public void onFailure(Call<BaseBean<List<DiscussListModel>>> call, Throwable t) {
                        Log.e("discussContent", String.valueOf(t.getMessage()));
                        // Turns a network failure into a bean marked unsuccessful with a fixed
                        // message, so observers handle it like a server-side failure.
                        BaseBean<List<DiscussListModel>> baseBean = new BaseBean<>();
                        baseBean.setSuccess(false);
                        baseBean.setMessage("请求失败");
                        discussMutableLiveData.setValue(baseBean);
                    }
                });
    }
}
