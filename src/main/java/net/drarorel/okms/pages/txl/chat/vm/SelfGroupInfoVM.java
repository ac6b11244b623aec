/*
 * Exposes one LiveData per group request: loading group details, leaving, editing and creating a
 * group. Each public method builds the API interface through the RetrofitUtils singleton and
 * enqueues one asynchronous call. When the HTTP status is a success and the body is not null, the
 * method sets the whole wrapped body on its own field. Callers observe that field, since no method
 * returns a value. The last three methods read the current user's id from the app singleton at
 * call time, and creation also reads the org id, so a user must be set before they are called.
 */
package net.drarorel.okms.pages.txl.chat.vm;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.pages.api.JYFapis;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.txl.chat.bean.SelfGroupInfoBean;
import net.drarorel.okms.pages.txl.contactlist.bean.Group;
import net.drarorel.okms.retrofitdemon.BaseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//获取群基本信息
public class SelfGroupInfoVM extends ViewModel {
    /**
     * Set by getSelfGourpInfo with a BaseBean<SelfGroupInfoBean>. The raw field type does not
     * carry that payload type.
     */
    public MutableLiveData<BaseBean> selfGroupInfoVM = new MutableLiveData<>();
    /**
     * Set by exitSelfGroup with the server's BaseBean.
     */
    public MutableLiveData<BaseBean> exitSelfGroupInfoVM = new MutableLiveData<>();
    public MutableLiveData<BaseBean> editSelfGroupInfoVM = new MutableLiveData<>();
    /**
     * Set by createSelfGroup with a BaseBean<Group>, not a SelfGroupInfoBean.
     */
    public MutableLiveData<BaseBean> createSelfGroupInfoVM = new MutableLiveData<>();

    public void getSelfGourpInfo(String groupId) {
        RetrofitUtils.getInstance().createClass(JYFapis.class).getSelfGroupInfo(groupId)
                .enqueue(new Callback<BaseBean<SelfGroupInfoBean>>() {
                    @Override
                    public void onResponse(Call<BaseBean<SelfGroupInfoBean>> call, Response<BaseBean<SelfGroupInfoBean>> response) {
                        // A non-2xx status returns here and leaves the LiveData's previous value
                        // in place.
                        if (!response.isSuccessful()) return;
                        if (response.isSuccessful()) {
                            BaseBean<SelfGroupInfoBean> body = response.body();
                            if (body != null) {
                                // setValue must run on the main thread. This relies on Retrofit
                                // delivering the enqueue callback there.
                                selfGroupInfoVM.setValue(body);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean<SelfGroupInfoBean>> call, Throwable t) {

                    }
                });
    }

    public void exitSelfGroup(String groupId) {
        RetrofitUtils.getInstance().createClass(JYFapis.class)
                .postExitSelfGroup(groupId, OKMSApp.getInstance().user.getUserId())
                .enqueue(new Callback<BaseBean>() {
                    @Override
                    public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                        if (!response.isSuccessful()) return;
                        if (response.isSuccessful()) {
                            BaseBean body = response.body();
                            if (body != null) {
                                // Any HTTP success with a body reaches the observer, whatever
                                // result the body itself reports.
                                exitSelfGroupInfoVM.setValue(body);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        // Of the four requests here, only leaving a group reports a failure, and
                        // it does so through the app's toast helper.
                        OKMSApp.getInstance().toast("退出群组失败，请检查网络");
                    }
                });
    }


    public void editSelfGroup(String groupId, String dataContent, String dataTitle, String type, String groupName) {
        RetrofitUtils.getInstance().createClass(JYFapis.class)
                .postModelGroupName(OKMSApp.getInstance().user.getUserId(),
                        groupId, dataContent, dataTitle, type, groupName)
                .enqueue(new Callback<BaseBean>() {
                    @Override
                    public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                        if (!response.isSuccessful()) return;
                        if (response.isSuccessful()) {
                            BaseBean body = response.body();
                            if (body != null) {
                                editSelfGroupInfoVM.setValue(body);
                            }
                        }
                    }

                    // A failed edit sets nothing and shows nothing.
                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {

                    }
                });
    }

    public void createSelfGroup(String groupName, String groupNotice, String authentication) {
        RetrofitUtils.getInstance().createClass(JYFapis.class)
                .createSelfGroup(OKMSApp.getInstance().user.getUserId(),
                        groupName, groupNotice, authentication, OKMSApp.getInstance().user.getOrgId())
                .enqueue(new Callback<BaseBean<Group>>() {
                    @Override
                    public void onResponse(Call<BaseBean<Group>> call, Response<BaseBean<Group>> response) {
                        if (!response.isSuccessful()) return;
                        if (response.isSuccessful()) {
                            BaseBean<Group> body = response.body();
                            if (body != null) {
                                createSelfGroupInfoVM.setValue(body);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean<Group>> call, Throwable t) {

                    }
                });
    }

}
