/*
 * Fetches the list of searchable fields for one navigation and publishes it through
 * workGetNavigationBeanVM. getAbleSearchNavigation sends the org id, user id and navigationId in
 * one asynchronous call. A successful response with a non-null body replaces the LiveData value,
 * while errors and failures post nothing, so an observer waiting on it sees no change.
 */
package net.drarorel.okms.pages.gzt.search.searchStore.vm;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import java.util.List;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.pages.api.JYFapis;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.gzt.search.searchStore.bean.WorkGetSearchFieldsBean;
import net.drarorel.okms.retrofitdemon.BaseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WorkGetNavigationBeanVM extends ViewModel {
    /**
     * Raw BaseBean whose payload is a List<WorkGetSearchFieldsBean> that observers must cast to.
     * The value is null before any success.
     */
    public MutableLiveData<BaseBean> workGetNavigationBeanVM = new MutableLiveData<>();

    public void getAbleSearchNavigation(int navigationId) {
        // user must already be set on the application singleton. Nothing is cached, so every
        // invocation sends a new request.
        RetrofitUtils.getInstance().createClass(JYFapis.class).getSearchItemResult(OKMSApp.getInstance().user.getOrgId(), OKMSApp.getInstance().user.getUserId(), navigationId).enqueue(new Callback<BaseBean<List<WorkGetSearchFieldsBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<WorkGetSearchFieldsBean>>> call, Response<BaseBean<List<WorkGetSearchFieldsBean>>> response) {
                if (response.isSuccessful()) {
                    if (response != null) {
                        BaseBean<List<WorkGetSearchFieldsBean>> body = response.body();
                        if (body != null) {
                            workGetNavigationBeanVM.setValue(body);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<WorkGetSearchFieldsBean>>> call, Throwable t) {

            }
        });
    }
}
