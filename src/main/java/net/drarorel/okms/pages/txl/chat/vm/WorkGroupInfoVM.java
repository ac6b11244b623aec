/*
 * Exposes one LiveData per work-group request: loading details, leaving, editing, dissolving and
 * creating a group. Each method enqueues one Retrofit call through the RetrofitUtils singleton.
 * When the HTTP status is a success and the body is not null, it sets that body on its own field,
 * which callers observe in place of a return value. Loading, leaving, dissolving and creating read
 * the current user's id from the app singleton, and creating also reads the org id. Editing sends
 * only the values passed in. Only leaving and dissolving tell the user about a failed call,
 * through a short toast.
 */
package net.drarorel.okms.pages.txl.chat.vm;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.widget.Toast;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.pages.api.JYFapis;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.txl.chat.bean.WorkGroupInfoBean;
import net.drarorel.okms.pages.txl.contactlist.bean.Group;
import net.drarorel.okms.retrofitdemon.BaseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//获取群基本信息
public class WorkGroupInfoVM extends ViewModel {
    /**
     * Set by getworkGourpInfo with a BaseBean<WorkGroupInfoBean>. The raw field type does not
     * carry that payload type.
     */
    public MutableLiveData<BaseBean> workGroupInfoVM = new MutableLiveData<>();
    public MutableLiveData<BaseBean> exitWorkGroupInfoVM = new MutableLiveData<>();
    public MutableLiveData<BaseBean> editWorkGroupInfoVM = new MutableLiveData<>();
    /**
     * Set by dissolveWorkGroup with the server's BaseBean.
     */
    public MutableLiveData<BaseBean> dissolveWorkGroupInfoVM = new MutableLiveData<>();
    /**
     * Set by createWorkGroup with a BaseBean<Group>.
     */
    public MutableLiveData<BaseBean> createWorlGroupInfoVM = new MutableLiveData<>();

    public void getworkGourpInfo(String groupId) {
        RetrofitUtils.getInstance().createClass(JYFapis.class).
                getWorkGroupInfo(groupId, OKMSApp.getInstance().user.getUserId())
                .enqueue(new Callback<BaseBean<WorkGroupInfoBean>>() {
                    @Override
                    public void onResponse(Call<BaseBean<WorkGroupInfoBean>> call, Response<BaseBean<WorkGroupInfoBean>> response) {
                        // A non-2xx status returns here, leaving the previous value for observers.
                        if (!response.isSuccessful()) return;
                        if (response.isSuccessful()) {
                            BaseBean<WorkGroupInfoBean> body = response.body();
                            if (body != null) {
                                // setValue needs the main thread. This relies on the Retrofit
                                // callback being delivered there.
                                workGroupInfoVM.setValue(body);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean<WorkGroupInfoBean>> call, Throwable t) {

                    }
                });
    }

    public void exitWorkGroup(String groupId) {
        // Leaving sends the group id and the current user's id. The HTTP status only tells whether
        // the request was answered, not what the server decided.
        RetrofitUtils.getInstance().createClass(JYFapis.class).getExitWorkGroup(groupId, OKMSApp.getInstance().user.getUserId())
                .enqueue(new Callback<BaseBean>() {
                    @Override
                    public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                        if (!response.isSuccessful()) return;
                        if (response.isSuccessful()) {
                            BaseBean body = response.body();
                            if (body != null) {
                                exitWorkGroupInfoVM.setValue(body);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        // The toast uses the application context from the app singleton, so it
                        // does not depend on the calling screen still being alive.
                        Toast.makeText(OKMSApp.getInstance(), "退出群组失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void editWorkGroup(String groupId, String gitImage, String grounName, String noticeContent, String isAllowWorkerAdd) {
        // Editing sends no user id. The five values go through in the order groupId, gitImage,
        // grounName, noticeContent, isAllowWorkerAdd, matching getModefyWorkGroupInfo.
        RetrofitUtils.getInstance().createClass(JYFapis.class).getModefyWorkGroupInfo(groupId, gitImage, grounName, noticeContent, isAllowWorkerAdd)
                .enqueue(new Callback<BaseBean>() {
                    @Override
                    public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                        if (!response.isSuccessful()) return;
                        if (response.isSuccessful()) {
                            BaseBean body = response.body();
                            if (body != null) {
                                editWorkGroupInfoVM.setValue(body);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {

                    }
                });
    }

    public void dissolveWorkGroup(String groupId) {
        // Dissolving sends the group id and the current user's id. Any successful HTTP response
        // with a body is passed on, so the observer must read the body to learn the outcome.
        RetrofitUtils.getInstance().createClass(JYFapis.class).getDissolveWorkGroup(groupId, OKMSApp.getInstance().user.getUserId())
                .enqueue(new Callback<BaseBean>() {
                    @Override
                    public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                        if (!response.isSuccessful()) return;
                        if (response.isSuccessful()) {
                            BaseBean body = response.body();
                            if (body != null) {
                                dissolveWorkGroupInfoVM.setValue(body);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        // The failure toast is shown directly, and dissolveWorkGroupInfoVM keeps
                        // its earlier value.
                        Toast.makeText(OKMSApp.getInstance(), "解散群组失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void createWorkGroup(String groupName, String groupNotice, String authentication) {
        RetrofitUtils.getInstance().createClass(JYFapis.class)
                .createWorkGroup(OKMSApp.getInstance().user.getUserId(), groupName, groupNotice, authentication, OKMSApp.getInstance().user.getOrgId())
                .enqueue(new Callback<BaseBean<Group>>() {
                    @Override
                    public void onResponse(Call<BaseBean<Group>> call, Response<BaseBean<Group>> response) {
                        if (!response.isSuccessful()) return;
                        if (response.isSuccessful()) {
                            BaseBean<Group> body = response.body();
                            if (body != null) {
                                // The created group reaches the observer inside the BaseBean,
                                // wrapped as Group.
                                createWorlGroupInfoVM.setValue(body);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean<Group>> call, Throwable t) {

                    }
                });
    }

}
