/*
 * Loads the current user's profile with the token held on OKMSApp's user and publishes the
 * response body on userVMData. getUser picks a user-info endpoint by testing the stored uid
 * preference, and every branch uses the same callback handling. Only successful responses with a
 * non-null body are published; a network failure shows a toast with the exception message and
 * publishes nothing.
 */
package net.drarorel.okms.pages.login.vm;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.pages.api.JYFapis;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.login.bean.UserModel;
import net.drarorel.okms.retrofitdemon.BaseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserVM extends ViewModel {

    /**
     * Carries a BaseBean wrapping UserModel, as the callbacks show, but is typed raw, so observers
     * must cast; it stays null until the first published body.
     */
    public MutableLiveData<BaseBean> userVMData =new MutableLiveData<BaseBean>();

    public void getUser(){
        // A uid containing @dev selects the dev user-info call; each call sends only the token, so
        // it carries whatever token the user object holds at this moment.
        if(OKMSApp.getInstance().getPre("uid","").contains("@dev")){
            RetrofitUtils.getInstance().createClass(JYFapis.class)
                    .loginDevUserInfo(OKMSApp.getInstance().user.getToken())
                    .enqueue(new Callback<BaseBean<UserModel>>() {
                        @Override
                        public void onResponse(Call<BaseBean<UserModel>> call, Response<BaseBean<UserModel>> response) {
                            // HTTP error statuses end here with neither a LiveData update nor a
                            // toast.
                            if (!response.isSuccessful()) {
                                return;
                            }if (response.isSuccessful()) {
                                BaseBean<UserModel> body = response.body();
                                // A null body, possible on a successful empty reply, is skipped
                                // rather than published, so observers never get null from this
                                // path.
                                if (body!=null){
                                    userVMData.setValue(body);
                                }
                            }
                        }
                        @Override
                        public void onFailure(Call<BaseBean<UserModel>> call, Throwable t) {
                            // Concatenating with an empty string turns a null message into the
                            // text null instead of passing null to toast.
                            OKMSApp.getInstance().toast("" + t.getMessage());
                        }
                    });
        }
        else if(OKMSApp.getInstance().getPre("uid","").contains("")){
            RetrofitUtils.getInstance().createClass(JYFapis.class)
                    .loginOATestUserInfo(OKMSApp.getInstance().user.getToken())
                    .enqueue(new Callback<BaseBean<UserModel>>() {
                        @Override
                        public void onResponse(Call<BaseBean<UserModel>> call, Response<BaseBean<UserModel>> response) {
                            if (!response.isSuccessful()) {
                                return;
                            }if (response.isSuccessful()) {
                                BaseBean<UserModel> body = response.body();
                                if (body!=null){
                                    userVMData.setValue(body);
                                }
                            }
                        }
                        @Override
                        public void onFailure(Call<BaseBean<UserModel>> call, Throwable t) {
                            OKMSApp.getInstance().toast("" + t.getMessage());
                        }
                    });
        }
        else {
            RetrofitUtils.getInstance().createClass(JYFapis.class)
                    .loginOAUserInfo(OKMSApp.getInstance().user.getToken())
                    .enqueue(new Callback<BaseBean<UserModel>>() {
                        @Override
                        public void onResponse(Call<BaseBean<UserModel>> call, Response<BaseBean<UserModel>> response) {
                            if (!response.isSuccessful()) {
                                return;
                            }if (response.isSuccessful()) {
                                BaseBean<UserModel> body = response.body();
                                if (body!=null){
                                    userVMData.setValue(body);
                                }
                            }
                        }
                        @Override
                        public void onFailure(Call<BaseBean<UserModel>> call, Throwable t) {
                            OKMSApp.getInstance().toast("" + t.getMessage());
                        }
                    });
        }
    }
}
