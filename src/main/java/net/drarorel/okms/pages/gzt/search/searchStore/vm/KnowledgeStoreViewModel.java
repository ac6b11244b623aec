/*
 * Fetches the knowledge-store list for the current user's organization and publishes it through a
 * LiveData for observers. getKnowledgeStoreData starts an asynchronous Retrofit call, and only a
 * successful response with a non-null body reaches knowledgeStoreViewModel. On failure or a
 * non-2xx status the LiveData keeps its old value and observers hear nothing.
 */
package net.drarorel.okms.pages.gzt.search.searchStore.vm;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import java.util.List;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.pages.api.JYFapis;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.gzt.search.searchStore.bean.WorkKnowLedgeBean;
import net.drarorel.okms.retrofitdemon.BaseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KnowledgeStoreViewModel extends ViewModel {

    /**
     * Typed with raw BaseBean, so observers get no element type and must cast. It stays null until
     * the first successful response.
     */
    public MutableLiveData<BaseBean> knowledgeStoreViewModel = new MutableLiveData<>();

    public void getKnowledgeStoreData() {
        // Reads user from the application singleton at call time, so a user must be set before
        // this runs. Each call enqueues a new request, and if several overlap, whichever answers
        // last sets the value.
        RetrofitUtils.getInstance().createClass(JYFapis.class).getWorkKnowLedgeStore(OKMSApp.getInstance().user.getOrgId(), OKMSApp.getInstance().user.getOrgId(), 0).enqueue(new Callback<BaseBean<List<WorkKnowLedgeBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<WorkKnowLedgeBean>>> call, Response<BaseBean<List<WorkKnowLedgeBean>>> response) {
                if (response.isSuccessful()) {
                    if (response != null) {
                        BaseBean<List<WorkKnowLedgeBean>> body = response.body();
                        if (body != null)
                            knowledgeStoreViewModel.setValue(body);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<WorkKnowLedgeBean>>> call, Throwable t) {

            }
        });
    }
}
