package net.drarorel.okms.pages.txl.chat.vm;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.pages.api.JYFapis;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.api.ZWJapis;
import net.drarorel.okms.pages.txl.chat.bean.BackMessageDetailBean;
import net.drarorel.okms.pages.txl.chat.bean.GroupNoticeBean;
import net.drarorel.okms.pages.txl.chat.bean.ImMsgModel;
import net.drarorel.okms.retrofitdemon.BaseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RabbitChatVM extends ViewModel {
    public MutableLiveData<BaseBean> getPersonalHistoryVM = new MutableLiveData<>();
    public MutableLiveData<BaseBean> getGroupHistoryVM = new MutableLiveData<>();
    public MutableLiveData<BaseBean> clearUnreadFlagVM = new MutableLiveData<>();
    public MutableLiveData<BaseBean> deleteSomeOneHistoryVM = new MutableLiveData<>();
    public MutableLiveData<BaseBean> checkMD5fileVM = new MutableLiveData<>();
    public MutableLiveData<BaseBean<List<GroupNoticeBean>>> getGroupNoticeVM = new MutableLiveData<>();
    public MutableLiveData<BaseBean> readGroupNoticeVM = new MutableLiveData<>();
    public MutableLiveData<BaseBean<List<BackMessageDetailBean>>> backMsgUnReadMutableLiveData = new MutableLiveData<>();

    public void getPersonalHistory(String friendId, String lastMsgId, final int pageSize) {
        RetrofitUtils.getInstance().createClass(JYFapis.class).
                getFriendImHistory(friendId, OKMSApp.getInstance().user.getUserId(), "", 1, pageSize, lastMsgId)
                .enqueue(new Callback<BaseBean<List<ImMsgModel>>>() {
                    @Override
                    public void onResponse(Call<BaseBean<List<ImMsgModel>>> call, Response<BaseBean<List<ImMsgModel>>> response) {
                        getPersonalHistoryVM.setValue(RetrofitUtils.responseCheck((Response) response));
                    }

                    @Override
                    public void onFailure(Call<BaseBean<List<ImMsgModel>>> call, Throwable t) {

                    }
                });
    }

    public void setGetGroupHistory(String groupId, String lastMsgId, final int pageSize) {
        RetrofitUtils.getInstance().createClass(JYFapis.class)
                .getGroupImHistory(groupId, OKMSApp.getInstance().user.getUserId(), "", 1, pageSize, lastMsgId)
                .enqueue(new Callback<BaseBean<List<ImMsgModel>>>() {
                    @Override
                    public void onResponse(Call<BaseBean<List<ImMsgModel>>> call, Response<BaseBean<List<ImMsgModel>>> response) {
                        getGroupHistoryVM.setValue(RetrofitUtils.responseCheck((Response) response));
                    }

                    @Override
                    public void onFailure(Call<BaseBean<List<ImMsgModel>>> call, Throwable t) {

                    }
                });
    }

    public void clearUnreadFlag(String chatid, int chatType) {
        RetrofitUtils.getInstance().createClass(JYFapis.class).getCleanUnreadNum(OKMSApp.getInstance().user.getUserId(), chatid, chatType)
                .enqueue(new Callback<BaseBean>() {
                    @Override
                    public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                        clearUnreadFlagVM.setValue(RetrofitUtils.responseCheck(response));
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {

                    }
                });
    }

    public void deleteSomeOneHistory(String chatId, String lastMsgId, int chatType) {
        RetrofitUtils.getInstance().createClass(JYFapis.class)
                .deleteImOneHistory(OKMSApp.getInstance().user.getUserId(), chatId, lastMsgId, chatType)
                .enqueue(new Callback<BaseBean>() {
                    @Override
                    public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                        deleteSomeOneHistoryVM.setValue(RetrofitUtils.responseCheck(response));
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {

                    }
                });
    }

    public void checkMD5file(String md5, String filename) {
        RetrofitUtils.getInstance().createClass(JYFapis.class)
                .checkMD5File(md5, filename)
                .enqueue(new Callback<BaseBean>() {
                    @Override
                    public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                        checkMD5fileVM.setValue(RetrofitUtils.responseCheck(response));
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {

                    }
                });
    }

    public void getGroupNotice(String groupId) {
        RetrofitUtils.getInstance().createClass(JYFapis.class).getGroupNotice(groupId,OKMSApp.getInstance().user.getUserId()).enqueue(new Callback<BaseBean<List<GroupNoticeBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<GroupNoticeBean>>> call, Response<BaseBean<List<GroupNoticeBean>>> response) {
                getGroupNoticeVM.setValue(RetrofitUtils.responseCheck((Response) response));
            }

            @Override
            public void onFailure(Call<BaseBean<List<GroupNoticeBean>>> call, Throwable t) {

            }
        });
    }

    public void readGroupNotice(String targetId,String noticeId){
        RetrofitUtils.getInstance().createClass(JYFapis.class).readGroupNotice(targetId,OKMSApp.getInstance().user.getUserId(),noticeId)
                .enqueue(new Callback<BaseBean>() {
                    @Override
                    public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                        readGroupNoticeVM.setValue(RetrofitUtils.responseCheck(response));
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {

                    }
                });
    }

    //获取群未读人列表数据
    public void getNoReadBackMsgData(String taskId) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupid", taskId);
        params.put("datetime", "");
        RetrofitUtils.getInstance().createClass(ZWJapis.class).getBackMessageReadDeatilPerson(params).enqueue(new Callback<BaseBean<List<BackMessageDetailBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<BackMessageDetailBean>>> call, Response<BaseBean<List<BackMessageDetailBean>>> response) {
                BaseBean<List<BackMessageDetailBean>> body = response.body();
                if (body == null) return;
                if (!body.isSuccess()) return;
                backMsgUnReadMutableLiveData.setValue(body);
            }

            @Override
            public void onFailure(Call<BaseBean<List<BackMessageDetailBean>>> call, Throwable t) {

            }
        });

    }

}
