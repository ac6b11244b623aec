/*
 * Runs four asynchronous Retrofit requests to WYYapis, each posting its outcome to its own
 * MutableLiveData for an observer such as the records screen. Every request is started with
 * enqueue. Its callback sets the response body on success or null on failure, so observers get one
 * value per reply and must treat null as an error. A new reply replaces the previous value of the
 * same LiveData.
 */
package net.drarorel.okms.pages.qz.map;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import java.util.List;

import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.api.WYYapis;
import net.drarorel.okms.retrofitdemon.BaseBean;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MapSignVM extends ViewModel {
    /**
     * These three hold the results of mapSign, mapSignUpload and oaFileUpload in that order; the
     * raw BaseBean type leaves their content untyped.
     */
    public MutableLiveData<BaseBean> mapSignVM = new MutableLiveData<>();
    public MutableLiveData<BaseBean> mapUploadVM = new MutableLiveData<>();
    public MutableLiveData<BaseBean> oaFileUploadVM = new MutableLiveData<>();
    /**
     * Typed result of mapSignList, observed by MapSignRecordActivity.
     */
    public MutableLiveData<BaseBean<List<SignRecordItemBean>>> mapSignlistVM = new MutableLiveData<>();

    public void mapSign(String id, String accessUnit, String lng, String lat,
                        String accessImg, String accessImgMask){
        Call<BaseBean> call = RetrofitUtils.getInstance().createClass(WYYapis.class)
                .mapSign(id,accessUnit,lng,lat,accessImg,accessImgMask);
        call.enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                // Retrofit gives a null body for non-success HTTP codes, so an HTTP error also
                // reaches observers as null.
                BaseBean baseBean = response.body();
                mapSignVM.setValue(baseBean);

            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                mapSignVM.setValue(null);
            }
        });
    }

    public void mapSignUpload(MultipartBody.Part img){
        // Sends one multipart image part; the reply goes to mapUploadVM.
        Call<BaseBean> call = RetrofitUtils.getInstance().createClass(WYYapis.class)
                .mapUploadImage(img);
        call.enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                BaseBean baseBean = response.body();
                mapUploadVM.setValue(baseBean);
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                mapUploadVM.setValue(null);
            }
        });
    }

    public void oaFileUpload(MultipartBody.Part img){
        Call<BaseBean> call = RetrofitUtils.getInstance().createClass(WYYapis.class)
                .oaFileUpload(img);
        call.enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                BaseBean baseBean = response.body();
                oaFileUploadVM.setValue(baseBean);
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                oaFileUploadVM.setValue(null);
            }
        });
    }

    /**
     * 获取签到记录
     */
    public void mapSignList(String userId, String beginTIme, String endTime){
        // The two time bounds are passed on as given; the records screen supplies a day's 00:00:00
        // and 23:59:59.
        Call<BaseBean<List<SignRecordItemBean>>> call
                = RetrofitUtils.getInstance().createClass(WYYapis.class)
                .mapSignList( userId, beginTIme, endTime);
        call.enqueue(new Callback<BaseBean<List<SignRecordItemBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<SignRecordItemBean>>> call, Response<BaseBean<List<SignRecordItemBean>>> response) {
                BaseBean<List<SignRecordItemBean>> baseBean = response.body();
                mapSignlistVM.setValue(baseBean);
            }

            @Override
            public void onFailure(Call<BaseBean<List<SignRecordItemBean>>> call, Throwable t) {
                // A failed call posts null, which the records screen shows as a fetch failure.
                mapSignlistVM.setValue(null);
            }
        });
    }
}
