/*
 * Saves the OA navigation configuration through the JYFapis saveOaNavconfigs call and reports the
 * outcome through saveOaNavconfigsVM, which an observer watches.
 */
package net.drarorel.okms.pages.gzt.oa.menumanage.model;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import net.drarorel.okms.pages.api.JYFapis;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.retrofitdemon.BaseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WorkMenuMannageVM extends ViewModel {

    /**
     * Receives the server's BaseBean on success, or a new BaseBean with success false on an HTTP
     * error or network failure.
     */
    public MutableLiveData<BaseBean> saveOaNavconfigsVM = new MutableLiveData<>();

    public void saveOaNavconfigs(String params) {
        RetrofitUtils.getInstance().createClass(JYFapis.class).saveOaNavconfigs(params).enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                if (response.isSuccessful()) {
                    BaseBean responseBody = response.body();
                    // A successful response with an empty body posts nothing, so an observer gets
                    // no value for that call.
                    if (responseBody != null) {
                        // setValue needs the main thread; Retrofit's Android callbacks are
                        // delivered there by default.
                        saveOaNavconfigsVM.setValue(responseBody);
                    }
                } else {
                    BaseBean baseBean = new BaseBean();
                    baseBean.setSuccess(false);
                    saveOaNavconfigsVM.setValue(baseBean);
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                BaseBean baseBean = new BaseBean();
                baseBean.setSuccess(false);
                saveOaNavconfigsVM.setValue(baseBean);
            }
        });
    }
}
