/*
 * Sends the two knowledge search requests through the JYFapis Retrofit service and publishes each
 * outcome to one shared MutableLiveData that the screen observes. Both requests add the current
 * user's department, organisation and user IDs and ask for 20 results per page. A non-null
 * response body is posted as-is. An HTTP error or network failure posts a new BaseBean with
 * success set to false, so observers must check that flag.
 */
package net.drarorel.okms.pages.gzt.search.searchResult.m;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import java.util.List;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.pages.api.JYFapis;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.retrofitdemon.BaseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KnowledgeSearchResultViewModel extends ViewModel {
    /**
     * Both search methods write to this field, so an observer cannot tell which call produced a
     * value. Overlapping calls deliver results in the order the responses arrive.
     */
    public MutableLiveData<BaseBean> knowledgeSearchResultViewModel = new MutableLiveData<>();

    /**
     * Plain search: a null searchKey or range becomes "", a null order becomes "relevant", and
     * docType is sent unchanged.
     */
    public void getKnowledgeSearchResultData(String searchKey, String range,int page,String order,String docType){
        //判断
        if (searchKey==null)searchKey="";
        if (order==null)order="relevant";
        if (range==null)range="";
        RetrofitUtils.getInstance()
                .createClass(JYFapis.class)
                .getWorkSearchResult(
                        searchKey,
                        order,
                        OKMSApp.getInstance().user.getDeptId(),
                        OKMSApp.getInstance().user.getOrgId(),
                        OKMSApp.getInstance().user.getUserId(),
                        range,
                        page,
                        20,
                        docType)
                .enqueue(new Callback<BaseBean<List<WorkSearchResultBean>>>() {
                    @Override
                    public void onResponse(Call<BaseBean<List<WorkSearchResultBean>>> call, Response<BaseBean<List<WorkSearchResultBean>>> response) {
                        // A non-2xx status goes through onFailure, so it posts the same
                        // false-success bean as a network error.
                        if (!response.isSuccessful()) { onFailure(call, new Throwable("HTTP " + response.code())); return; }
                        if (response != null) {
                            BaseBean<List<WorkSearchResultBean>> resultBean = response.body();
                            // A successful response without a body posts nothing, so observers
                            // keep the previous value.
                            if (resultBean!=null) {
                                // setValue must run on the main thread, and Retrofit delivers
                                // enqueue callbacks there on Android.
                                knowledgeSearchResultViewModel.setValue(resultBean);
                            }

                        }
                    }
                    @Override
                    public void onFailure(Call<BaseBean<List<WorkSearchResultBean>>> call, Throwable t) {
                        // Only the success flag is set on this bean, so observers must not read
                        // its data when success is false.
                        BaseBean<List<WorkSearchResultBean>> resultBean=new BaseBean();
                        resultBean.setSuccess(false);

                        knowledgeSearchResultViewModel.setValue(resultBean);
                    }
                });

    }

    /**
     * Graded search: the three grade values are sent as given, including null, and there is no
     * range or document type. The key and order defaults and both callbacks match the plain search
     * above.
     */
    public void getKnowledgeGradeSearchResultData(String searchKey,String grade1,String grade2,String grade3, String order,int page){
        //判断
        if (searchKey==null)searchKey="";
        if (order==null)order="relevant";
        RetrofitUtils.getInstance()
                .createClass(JYFapis.class)
                .getWorkGradeSearchResult(
                        searchKey,
                        order,
                        OKMSApp.getInstance().user.getDeptId(),
                        OKMSApp.getInstance().user.getOrgId(),
                        OKMSApp.getInstance().user.getUserId(),
                        page,
                        20,
                        grade1,
                        grade2,
                        grade3)
                .enqueue(new Callback<BaseBean<List<WorkSearchResultBean>>>() {
                    @Override
                    public void onResponse(Call<BaseBean<List<WorkSearchResultBean>>> call, Response<BaseBean<List<WorkSearchResultBean>>> response) {
                        if (!response.isSuccessful()) { onFailure(call, new Throwable("HTTP " + response.code())); return; }
                        if (response != null) {
                            BaseBean<List<WorkSearchResultBean>> resultBean = response.body();
                            if (resultBean!=null) {
                                knowledgeSearchResultViewModel.setValue(resultBean);
                            }

                        }
                    }
                    @Override
                    public void onFailure(Call<BaseBean<List<WorkSearchResultBean>>> call, Throwable t) {
                        BaseBean<List<WorkSearchResultBean>> resultBean=new BaseBean();
                        resultBean.setSuccess(false);

                        knowledgeSearchResultViewModel.setValue(resultBean);
                    }
                });

    }



}
