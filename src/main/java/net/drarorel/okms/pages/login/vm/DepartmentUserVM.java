/*
 * Fetches the signed-in user's organization info over Retrofit and publishes the response body
 * through LiveData. getDepartmentUser makes a timestamp and a SHA1 signature from it plus the app
 * id and key on OKMSApp's user, picks an org-info endpoint by testing the stored uid preference,
 * and enqueues the call. Successful responses with a non-null body are set on
 * departmentUserVMData; failures show a toast and publish nothing. OKMSApp's user must already
 * hold appId, appkey and a user id when the call is made.
 */
package net.drarorel.okms.pages.login.vm;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.pages.api.JYFapis;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.login.bean.DepartmentUserModel;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.AppUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DepartmentUserVM extends ViewModel {

    /**
     * Holds the last published body; it stays null until a first successful response, and a failed
     * call leaves the previous value in place.
     */
    public MutableLiveData<BaseBean> departmentUserVMData =new MutableLiveData<BaseBean>();

    public void getDepartmentUser(){
        // The timestamp is read once and reused for the signature and the request parameters, so
        // both carry the same value.
        String timestamp = AppUtil.getTimestap();
        String sign = getSign(timestamp, OKMSApp.getInstance().user.appId, OKMSApp.getInstance().user.appkey);
        // Endpoint choice is by the stored uid preference, not the user object; a uid containing
        // @dev goes to the dev org-info call.
        if (OKMSApp.getInstance().getPre("uid", "").contains("@dev")) {
            RetrofitUtils.getInstance().createClass(JYFapis.class)
                    .loginDevOrgInfo(OKMSApp.getInstance().user.getUserId(), timestamp, OKMSApp.getInstance().user.appId, sign) .enqueue(new Callback<BaseBean<DepartmentUserModel>>() {
                @Override
                public void onResponse(Call<BaseBean<DepartmentUserModel>> call, Response<BaseBean<DepartmentUserModel>> response) {
                    // Non-2xx responses are dropped with no toast and no LiveData update; in
                    // Retrofit only transport or conversion errors reach onFailure, so HTTP errors
                    // end here silently.
                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        BaseBean<DepartmentUserModel> body = response.body();
                        // A successful response can still carry a null body, for example an empty
                        // 204 reply, so it is checked before publishing.
                        if (body != null){

                            departmentUserVMData.setValue(body);
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseBean<DepartmentUserModel>> call, Throwable t) {
                    OKMSApp.getInstance().toast("");
                }
            });
        } else if(OKMSApp.getInstance().getPre("uid", "").contains("")) {
            RetrofitUtils.getInstance().createClass(JYFapis.class)
                    .loginOATestOrgInfo(OKMSApp.getInstance().user.getUserId(), timestamp, OKMSApp.getInstance().user.appId, sign)
                    .enqueue(new Callback<BaseBean<DepartmentUserModel>>() {
                        @Override
                        public void onResponse(Call<BaseBean<DepartmentUserModel>> call, Response<BaseBean<DepartmentUserModel>> response) {
                            if (!response.isSuccessful()) {
                                return;
                            }
                            if (response.isSuccessful()) {
                                BaseBean<DepartmentUserModel> body = response.body();
                                if(body!=null){
                                    departmentUserVMData.setValue(body);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseBean<DepartmentUserModel>> call, Throwable t) {
                            OKMSApp.getInstance().toast("");
                        }
                    });
        } else {
            RetrofitUtils.getInstance().createClass(JYFapis.class)
                    .loginOAOrgInfo(OKMSApp.getInstance().user.getUserId(), timestamp, OKMSApp.getInstance().user.appId, sign) .enqueue(new Callback<BaseBean<DepartmentUserModel>>() {
                @Override
                public void onResponse(Call<BaseBean<DepartmentUserModel>> call, Response<BaseBean<DepartmentUserModel>> response) {
                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        BaseBean<DepartmentUserModel> body = response.body();
                        if (body != null){
                            departmentUserVMData.setValue(body);
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseBean<DepartmentUserModel>> call, Throwable t) {
                    OKMSApp.getInstance().toast("");
                }
            });
        }
    }

    /**
     * Hashes the exact string timestamp=T&appid=A&appkey=K; with T=123, A=x, K=y the SHA1 input is
     * timestamp=123&appid=x&appkey=y, and any change to order or separators changes the hash.
     */
    public static String getSign(String timestamp, String appid,String appkey) {
        return AppUtil.SHA1("timestamp=" + timestamp + "&appid=" + appid + "&appkey=" + appkey);
    }

}
