/*
 * Loads one navigation entry, selected by id, for the current user's organization and user, and
 * hands it to observers of moreNavigationModel. Only a 2xx response with a body sets the LiveData;
 * failures and error statuses leave it unchanged and send no signal to observers.
 */
package net.drarorel.okms.pages.gzt.search.searchStore.vm;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.pages.api.JYFapis;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.gzt.search.searchStore.bean.WorkGetNavigationBean;
import net.drarorel.okms.retrofitdemon.BaseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoreNavigationModel extends ViewModel {
    /**
     * Raw BaseBean type, so observers must cast to reach the WorkGetNavigationBean. It holds null
     * until the first successful answer.
     */
    public MutableLiveData<BaseBean> moreNavigationModel = new MutableLiveData<>();

    public void getMoreNavigation(int id) {
        // id is passed through unchecked. If this is called again with another id before the first
        // answer arrives, the later-arriving response wins, whichever id it was for.
        RetrofitUtils.getInstance().createClass(JYFapis.class).getWorkKnowLedgeNavigation(OKMSApp.getInstance().user.getOrgId(), OKMSApp.getInstance().user.getUserId(), id).enqueue(new Callback<BaseBean<WorkGetNavigationBean>>() {
            @Override
            public void onResponse(Call<BaseBean<WorkGetNavigationBean>> call, Response<BaseBean<WorkGetNavigationBean>> response) {
                if (response.isSuccessful()) {
                    if (response != null) {
                        BaseBean<WorkGetNavigationBean> body = response.body();
                        if (body != null) {
                            moreNavigationModel.setValue(body);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<WorkGetNavigationBean>> call, Throwable t) {

            }
        });
    }
}
