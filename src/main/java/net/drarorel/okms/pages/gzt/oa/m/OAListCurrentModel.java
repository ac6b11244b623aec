/*
 * One row of the home page's recent OA list, together with a static method that fetches a batch of
 * rows. getOACurrentListData forwards url, index and status to JYFapis.getOACurrentList, with a
 * constant 20 as the third argument. A successful response with a body hands the callback a
 * HashMap holding the server's total and content. An error status or a network failure hands it
 * Boolean false instead.
 */
package net.drarorel.okms.pages.gzt.oa.m;

import android.util.Log;

import java.util.HashMap;
import java.util.List;

import net.drarorel.okms.pages.api.JYFapis;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.retrofitdemon.BaseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * 首页 最近列表请求
 * */
public class OAListCurrentModel {

    private String DetailUrl;
    private String SubTitle;
    private String Status;
    private String Title;
    private String Icon;

    public void setDetailUrl(String DetailUrl) {
        this.DetailUrl = DetailUrl;
    }

    public void setSubTitle(String SubTitle) {
        this.SubTitle = SubTitle;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public void setIcon(String Icon) {
        this.Icon = Icon;
    }

    public String getDetailUrl() {
        return DetailUrl;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public String getStatus() {
        return Status;
    }

    public String getTitle() {
        return Title;
    }

    public String getIcon() {
        return Icon;
    }

    /**
     * Asynchronous: returns immediately, and results arrive through callBack, which must be
     * non-null. Every call passes the same fixed 20, whatever index is given.
     */
    public static void getOACurrentListData(String url, int index, String status, final OACurrentListCallBack callBack) {
        RetrofitUtils.getInstance().createClass(JYFapis.class)
                .getOACurrentList(url, index, 20, status)
                .enqueue(new Callback<BaseBean<List<OAListCurrentModel>>>() {
                    @Override
                    public void onResponse(Call<BaseBean<List<OAListCurrentModel>>> call, Response<BaseBean<List<OAListCurrentModel>>> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                // Wrapping total and content in one map lets the single
                                // success(Object) callback carry both; callers read them back
                                // under the keys "total" and "data".
                                HashMap<String,Object> map=new HashMap<>();
                                map.put("total",response.body().getTotal());
                                map.put("data",response.body().getContent());
                                callBack.success(map);
                            }
                        } else {
                            // Same Boolean false as the failure branch, so a caller cannot tell an
                            // HTTP error from a network error.
                            callBack.success(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean<List<OAListCurrentModel>>> call, Throwable t) {
                        callBack.success(false);
                        Log.e("Throwable", String.valueOf(t.getMessage()));
                    }
                });
    }

    /**
     * bean is either the HashMap built in onResponse or Boolean false.
     */
    public interface OACurrentListCallBack {
        void success(Object bean);
    }
}
