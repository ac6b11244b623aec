/*
 * Wraps the subscription-related server requests in a ViewModel and hands each result to the
 * screen through its own LiveData field. Every public method gets the API interface from
 * RetrofitUtils, and most fill in the user, organisation or department id from the user held by
 * the OKMSApp singleton, so that user must be set before they are called. Each call is enqueued
 * asynchronously. Its callback may hide the shared progress dialog through CommonUtil, then calls
 * setValue on the field that belongs to that request, so observers of one request never receive
 * another's result. Some methods publish only successful bodies, while others also publish a new
 * BaseBean with success set to false so an observer can react to failure.
 */
package net.drarorel.okms.pages.home.subscribe;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import java.util.List;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.pages.api.JYFapis;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.models.subscribe.LibModel;
import net.drarorel.okms.pages.models.subscribe.SubjectModel;
import net.drarorel.okms.pages.models.subscribe.SubscribeSubjectModel;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.CommonUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscribeVM extends ViewModel {
    /**
     * Written only by subscribeList, and only when the server reports success, so an observer sees
     * nothing when a search fails.
     */
    public MutableLiveData<BaseBean> subscribeVM = new MutableLiveData<>();//请求首页数据
    /**
     * Written only by subscribeWordCount after a successful response.
     */
    public MutableLiveData<BaseBean> subscribeWordCountVM = new MutableLiveData<>();//请求首页数据
    /**
     * Written only by updateReadTime after a successful response; rejections reach the user as a
     * toast instead.
     */
    public MutableLiveData<BaseBean> updateReadTimeVM = new MutableLiveData<>();//更新阅读时间
    /**
     * Filled by getNavigations with a list of LibModel, on success only.
     */
    public MutableLiveData<BaseBean> getNavigationsVM = new MutableLiveData<>();//推推例表浏览
    /**
     * Receives addSubscribe's result on every completed outcome: the server body on success,
     * otherwise a fresh BaseBean whose success flag is false.
     */
    public MutableLiveData<BaseBean> addSubscribeVM = new MutableLiveData<>();//添加主题
    /**
     * Receives pushSubscribe's page on success, or a bean with success false after a rejection, a
     * non-200 status or a transport failure.
     */
    public MutableLiveData<BaseBean> pushSubscribeVM = new MutableLiveData<>();
    /**
     * Follows the same success-or-failure-bean pattern as the field above, fed by
     * getSubscribeList.
     */
    public MutableLiveData<BaseBean> getSubscribeListVM = new MutableLiveData<>();
    /**
     * This field and the two below always get a value once their request finishes, either the
     * server body or a new BaseBean with success false, so observers can rely on checking
     * isSuccess.
     */
    public MutableLiveData<BaseBean> setSubjectDisinclineVM = new MutableLiveData<>();
    public MutableLiveData<BaseBean> deleteSubjectItemVM = new MutableLiveData<>();
    public MutableLiveData<BaseBean> deleteSubscribeWordVM = new MutableLiveData<>();//主题词库主题


    /**
     * Requests one page of up to 20 subscribed subjects matching key for the current user; the
     * dialog closes on every outcome, but subscribeVM changes only on success.
     */
    public void subscribeList(String key, int pageIndex) {
        // Replaces a null key with an empty string so null is never passed to the API; for example
        // subscribeList(null, 1) sends key "" for page 1.
        if (key == null)
            key = "";

        JYFapis jyFapis = RetrofitUtils.getInstance().createClass(JYFapis.class);
        // The last argument is the fixed page size of 20; pageIndex is forwarded unchanged, so the
        // caller must use the numbering the server expects.
        Call<BaseBean<List<SubscribeSubjectModel>>> call = jyFapis.subscribeList(key, OKMSApp.getInstance().user.getUserId(), pageIndex, 20);
        call.enqueue(new Callback<BaseBean<List<SubscribeSubjectModel>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<SubscribeSubjectModel>>> call, Response<BaseBean<List<SubscribeSubjectModel>>> response) {
                // The body is read only for HTTP 200 with a non-null body; any other status falls
                // through to the dialog dismissal with nothing published.
                if (response.code() == 200 && response.body() != null) {
                    if (response.body().isSuccess()) {
                        BaseBean<List<SubscribeSubjectModel>> accountBaseBean = response.body();

                        if (accountBaseBean != null)
                            subscribeVM.setValue(accountBaseBean);
                    }
                }
                // Sits outside both checks, so it runs after success, rejection and non-200
                // responses alike.
                CommonUtil.MissProgressDialog();
            }

            @Override
            public void onFailure(Call<BaseBean<List<SubscribeSubjectModel>>> call, Throwable t) {
                // A transport error or a body that could not be converted ends here; the dialog
                // closes and no LiveData value is set.
                CommonUtil.MissProgressDialog();
            }
        });
    }

    //主题词库列表
    public void subscribeWordCount() {
        JYFapis jyFapis = RetrofitUtils.getInstance().createClass(JYFapis.class);
        // Only the user id is sent, and the response uses the same SubscribeSubjectModel list type
        // as subscribeList.
        Call<BaseBean<List<SubscribeSubjectModel>>> call = jyFapis.subscribeWordCount(OKMSApp.getInstance().user.getUserId());
        call.enqueue(new Callback<BaseBean<List<SubscribeSubjectModel>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<SubscribeSubjectModel>>> call, Response<BaseBean<List<SubscribeSubjectModel>>> response) {
                // On success this method leaves the progress dialog open; it is closed only on the
                // rejected, non-200 and failure paths.
                if (response.code() == 200 && response.body() != null) {
                    if (response.body().isSuccess()) {
                        BaseBean<List<SubscribeSubjectModel>> accountBaseBean = response.body();

                        if (accountBaseBean != null)
                            subscribeWordCountVM.setValue(accountBaseBean);
                    } else {
                        CommonUtil.MissProgressDialog();
                    }
                } else {
                    CommonUtil.MissProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<SubscribeSubjectModel>>> call, Throwable t) {
                CommonUtil.MissProgressDialog();
            }
        });
    }

    //更新阅读时间
    public void updateReadTime(String subjectId) {

        JYFapis jyFapis = RetrofitUtils.getInstance().createClass(JYFapis.class);
        // Sends just the subject id, with no user id attached.
        Call<BaseBean> call = jyFapis.updateReadTime(subjectId);
        call.enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                if (response.code() == 200 && response.body() != null) {
                    if (response.body().isSuccess()) {
                        BaseBean<List<SubscribeSubjectModel>> accountBaseBean = response.body();

                        if (accountBaseBean != null)
                            updateReadTimeVM.setValue(accountBaseBean);
                    } else {
                        // On a rejection the dialog closes and the server's message is shown as a
                        // toast; updateReadTimeVM is not changed.
                        CommonUtil.MissProgressDialog();
                        OKMSApp.getInstance().toast(response.body().getMessage());
                    }
                } else {
                    CommonUtil.MissProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                CommonUtil.MissProgressDialog();
            }
        });
    }

    public void getNavigations() {

        JYFapis jyFapis = RetrofitUtils.getInstance().createClass(JYFapis.class);
        // Passes organisation id, user id and the page size as the string "20", unlike the paged
        // calls that take an int size and a page index.
        Call<BaseBean<List<LibModel>>> call = jyFapis.getNavigations(OKMSApp.getInstance().user.getOrgId(), OKMSApp.getInstance().user.getUserId(), "20");
        call.enqueue(new Callback<BaseBean<List<LibModel>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<LibModel>>> call, Response<BaseBean<List<LibModel>>> response) {
                if (response.code() == 200 && response.body() != null) {
                    if (response.body().isSuccess()) {
                        BaseBean<List<LibModel>> accountBaseBean = response.body();

                        if (accountBaseBean != null)
                            getNavigationsVM.setValue(accountBaseBean);
                    } else {
                        CommonUtil.MissProgressDialog();
                    }
                } else {
                    CommonUtil.MissProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<LibModel>>> call, Throwable t) {
                CommonUtil.MissProgressDialog();
            }
        });
    }

    public void addSubscribe(String classifyIds, String addGroupName, String className) {

        JYFapis jyFapis = RetrofitUtils.getInstance().createClass(JYFapis.class);
        // Sends the user id with the selected classify ids and the group and class names, all
        // forwarded without checks.
        Call<BaseBean> call = jyFapis.postSubscribe(OKMSApp.getInstance().user.getUserId(), classifyIds, addGroupName, className);
        call.enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                if (response.code() == 200 && response.body() != null) {
                    if (response.body().isSuccess()) {
                        // The dialog is closed before setValue, so the observer, which setValue
                        // notifies right away, runs with the dialog already hidden.
                        CommonUtil.MissProgressDialog();
                        BaseBean<List<SubscribeSubjectModel>> accountBaseBean = response.body();

                        if (accountBaseBean != null)
                            addSubscribeVM.setValue(accountBaseBean);
                    } else {
                        CommonUtil.MissProgressDialog();
                        // Only the success flag is set on this new bean; nothing from the response
                        // is copied in, so observers should read nothing but isSuccess from it.
                        BaseBean<List<SubscribeSubjectModel>> accountBaseBean = new BaseBean<>();
                        accountBaseBean.setSuccess(false);
                        addSubscribeVM.setValue(accountBaseBean);
                    }
                } else {
                    // A non-200 status or missing body is reported the same way as a rejection,
                    // with a bean whose success is false.
                    CommonUtil.MissProgressDialog();
                    BaseBean<List<SubscribeSubjectModel>> accountBaseBean = new BaseBean<>();
                    accountBaseBean.setSuccess(false);
                    addSubscribeVM.setValue(accountBaseBean);
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                // Transport failures also publish a failure bean, so every completed request
                // leaves addSubscribeVM with a value.
                CommonUtil.MissProgressDialog();
                BaseBean<List<SubscribeSubjectModel>> accountBaseBean = new BaseBean<>();
                accountBaseBean.setSuccess(false);
                addSubscribeVM.setValue(accountBaseBean);
            }
        });
    }

    public void pushSubscribe(int pageIndex) {

        JYFapis jyFapis = RetrofitUtils.getInstance().createClass(JYFapis.class);
        // Sends user, organisation and department ids with pageIndex and a fixed page size of 20.
        Call<BaseBean<List<SubjectModel>>> call = jyFapis.getpushSubscribe(OKMSApp.getInstance().user.getUserId(), OKMSApp.getInstance().user.getOrgId(), OKMSApp.getInstance().user.getDeptId(), pageIndex, 20);
        call.enqueue(new Callback<BaseBean<List<SubjectModel>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<SubjectModel>>> call, Response<BaseBean<List<SubjectModel>>> response) {
                if (response.code() == 200 && response.body() != null) {
                    if (response.body().isSuccess()) {
                        BaseBean<List<SubjectModel>> accountBaseBean = response.body();

                        if (accountBaseBean != null) {
                            pushSubscribeVM.setValue(accountBaseBean);
                        }

                    } else {
                        // A rejection shows the server's message as a toast and still publishes a
                        // failure bean so observers learn of it.
                        OKMSApp.getInstance().toast(response.body().getMessage());
                        BaseBean<List<SubjectModel>> accountBaseBean = new BaseBean<>();
                        accountBaseBean.setSuccess(false);
                        pushSubscribeVM.setValue(accountBaseBean);
                    }
                } else {
                    // Non-200 responses and missing bodies close the dialog and publish a failure
                    // bean.
                    CommonUtil.MissProgressDialog();
                    BaseBean<List<SubjectModel>> accountBaseBean = new BaseBean<>();
                    accountBaseBean.setSuccess(false);
                    pushSubscribeVM.setValue(accountBaseBean);
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<SubjectModel>>> call, Throwable t) {
                // On transport failure the dialog closes and a failure bean is published, the same
                // as on a bad status.
                CommonUtil.MissProgressDialog();
                BaseBean<List<SubjectModel>> accountBaseBean = new BaseBean<>();
                accountBaseBean.setSuccess(false);
                pushSubscribeVM.setValue(accountBaseBean);
            }
        });
    }

    /**
     * 一级分类，修改排序
     *
     * @param pageIndex
     */
    public void getSubscribeList(int pageIndex, String propName, String sort) {

        JYFapis jyFapis = RetrofitUtils.getInstance().createClass(JYFapis.class);
        // propName and sort are forwarded unchanged before pageIndex and the fixed size 20; this
        // method does not check their values.
        Call<BaseBean<List<SubjectModel>>> call = jyFapis.getSubscribeList(OKMSApp.getInstance().user.getUserId(), OKMSApp.getInstance().user.getOrgId(), OKMSApp.getInstance().user.getDeptId(), propName, sort, pageIndex, 20);
        call.enqueue(new Callback<BaseBean<List<SubjectModel>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<SubjectModel>>> call, Response<BaseBean<List<SubjectModel>>> response) {
                if (response.code() == 200 && response.body() != null) {
                    if (response.body().isSuccess()) {
                        BaseBean<List<SubjectModel>> accountBaseBean = response.body();

                        if (accountBaseBean != null)
                            getSubscribeListVM.setValue(accountBaseBean);
                    } else {
                        // A rejected response closes the dialog and publishes a bean with success
                        // false rather than the server body.
                        CommonUtil.MissProgressDialog();
                        BaseBean<List<SubjectModel>> accountBaseBean = new BaseBean<>();
                        accountBaseBean.setSuccess(false);
                        getSubscribeListVM.setValue(accountBaseBean);
                    }
                } else {
                    CommonUtil.MissProgressDialog();
                    BaseBean<List<SubjectModel>> accountBaseBean = new BaseBean<>();
                    accountBaseBean.setSuccess(false);
                    getSubscribeListVM.setValue(accountBaseBean);
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<SubjectModel>>> call, Throwable t) {
                // Transport failures are reported to getSubscribeListVM in the same way as
                // rejections.
                CommonUtil.MissProgressDialog();
                BaseBean<List<SubjectModel>> accountBaseBean = new BaseBean<>();
                accountBaseBean.setSuccess(false);
                getSubscribeListVM.setValue(accountBaseBean);
            }
        });
    }

    /**
     * 减少推荐
     */

    public void setSubjectDisincline(String itemId) {

        JYFapis jyFapis = RetrofitUtils.getInstance().createClass(JYFapis.class);
        // Sends the user id with the item id for the subject being recommended less often.
        Call<BaseBean> call = jyFapis.setSubjectDisincline(OKMSApp.getInstance().user.getUserId(), itemId);
        call.enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                if (response.code() == 200 && response.body() != null) {
                    if (response.body().isSuccess()) {
                        BaseBean accountBaseBean = response.body();

                        if (accountBaseBean != null)
                            setSubjectDisinclineVM.setValue(accountBaseBean);
                    } else {
                        // Rejection, non-200 and transport failure all close the dialog and
                        // publish a bean with only success set to false.
                        CommonUtil.MissProgressDialog();
                        BaseBean accountBaseBean = new BaseBean<>();
                        accountBaseBean.setSuccess(false);
                        setSubjectDisinclineVM.setValue(accountBaseBean);
                    }
                } else {
                    CommonUtil.MissProgressDialog();
                    BaseBean accountBaseBean = new BaseBean<>();
                    accountBaseBean.setSuccess(false);
                    setSubjectDisinclineVM.setValue(accountBaseBean);
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                CommonUtil.MissProgressDialog();
                BaseBean accountBaseBean = new BaseBean<>();
                accountBaseBean.setSuccess(false);
                setSubjectDisinclineVM.setValue(accountBaseBean);
            }
        });
    }

    /**
     * 删除一级
     */

    public void deleteSubjectItem(String classify) {

        JYFapis jyFapis = RetrofitUtils.getInstance().createClass(JYFapis.class);
        // Sends the user id with classify to name the first-level item being deleted.
        Call<BaseBean> call = jyFapis.deleteSubjectItem(OKMSApp.getInstance().user.getUserId(), classify);
        call.enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                if (response.code() == 200 && response.body() != null) {
                    if (response.body().isSuccess()) {
                        BaseBean accountBaseBean = response.body();

                        if (accountBaseBean != null)
                            deleteSubjectItemVM.setValue(accountBaseBean);
                    } else {
                        // Every unsuccessful path closes the dialog and posts a failure bean to
                        // deleteSubjectItemVM.
                        CommonUtil.MissProgressDialog();
                        BaseBean accountBaseBean = new BaseBean<>();
                        accountBaseBean.setSuccess(false);
                        deleteSubjectItemVM.setValue(accountBaseBean);
                    }
                } else {
                    CommonUtil.MissProgressDialog();
                    BaseBean accountBaseBean = new BaseBean<>();
                    accountBaseBean.setSuccess(false);
                    deleteSubjectItemVM.setValue(accountBaseBean);
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                CommonUtil.MissProgressDialog();
                BaseBean accountBaseBean = new BaseBean<>();
                accountBaseBean.setSuccess(false);
                deleteSubjectItemVM.setValue(accountBaseBean);
            }
        });
    }

    //删除主题词
    public void deleteSubscribeWord(String id) {

        JYFapis jyFapis = RetrofitUtils.getInstance().createClass(JYFapis.class);
        // Only the word id is sent; no user id goes with this delete.
        Call<BaseBean> call = jyFapis.deleteSubscribeWord(id);
        call.enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                if (response.code() == 200 && response.body() != null) {
                    if (response.body().isSuccess()) {
                        BaseBean accountBaseBean = response.body();

                        if (accountBaseBean != null)
                            deleteSubscribeWordVM.setValue(accountBaseBean);
                    } else {
                        // A rejected delete closes the dialog and posts a new bean with success
                        // false instead of the server body.
                        CommonUtil.MissProgressDialog();
                        BaseBean accountBaseBean = new BaseBean<>();
                        accountBaseBean.setSuccess(false);
                        deleteSubscribeWordVM.setValue(accountBaseBean);
                    }
                } else {
                    CommonUtil.MissProgressDialog();
                    BaseBean accountBaseBean = new BaseBean<>();
                    accountBaseBean.setSuccess(false);
                    deleteSubscribeWordVM.setValue(accountBaseBean);
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                // A transport failure is reported to deleteSubscribeWordVM the same way as a
                // rejection, so the observer always gets a result.
                CommonUtil.MissProgressDialog();
                BaseBean accountBaseBean = new BaseBean<>();
                accountBaseBean.setSuccess(false);
                deleteSubscribeWordVM.setValue(accountBaseBean);
            }
        });
    }
}
