/*
 * A ViewModel that issues the contact-related server calls through the JYFapis Retrofit service
 * and publishes each result in its own MutableLiveData for the UI to observe. Each method reads
 * the current user's ids from OKMSApp at call time and enqueues the call asynchronously. On a
 * successful response with a non-null body it sets the matching LiveData. Failures do nothing, so
 * observers simply receive no new value. getorgMenbers is the exception: it passes the response to
 * RetrofitUtils.responseCheck and publishes whatever that returns.
 */
package net.drarorel.okms.pages.txl.contactlist.bean;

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

public class ContactVM extends ViewModel {
    /**
     * Declared with the raw BaseBean type, although getRandomContacts fills it with a BaseBean
     * holding a list of Contact. allFriends and allGroups are declared the same way.
     */
    public MutableLiveData<BaseBean> randomContactsVM = new MutableLiveData<>();
    public MutableLiveData<BaseBean<List<Contact>>> orgMenbersVM = new MutableLiveData<>();
    public  MutableLiveData<BaseBean> addFriendVM=new MutableLiveData<>();
    public  MutableLiveData<BaseBean> deleteFriendVM=new MutableLiveData<>();
    public  MutableLiveData<BaseBean> searchContactVM=new MutableLiveData<>();
    public  MutableLiveData<BaseBean> allFriends=new MutableLiveData<>();
    public MutableLiveData<BaseBean> allGroups=new MutableLiveData<>();

    /**
     * Sends both the organisation id and the user id of the logged-in user.
     */
    public void getRandomContacts(){
        RetrofitUtils.getInstance().createClass(JYFapis.class)
                .getRandomContactsOrMembers(OKMSApp.getInstance().user.getOrgId(),OKMSApp.getInstance().user.getUserId())
                .enqueue(new Callback<BaseBean<List<Contact>>>() {
                    @Override
                    public void onResponse(Call<BaseBean<List<Contact>>> call, Response<BaseBean<List<Contact>>> response) {
                        if (!response.isSuccessful())return;
                        if (response.isSuccessful()){
                            BaseBean<List<Contact>> bean = response.body();
                            // A null body is skipped, so this path never sets null on the
                            // LiveData.
                            if (bean != null){
                                randomContactsVM.setValue(bean);
                            }
                        }
                    }

                    // Errors are swallowed, and randomContactsVM keeps its previous value.
                    @Override
                    public void onFailure(Call<BaseBean<List<Contact>>> call, Throwable t) {

                    }
                });
    }

    public void getorgMenbers(){
        RetrofitUtils.getInstance().createClass(JYFapis.class).getOrgMembers(OKMSApp.getInstance().user.getOrgId(),OKMSApp.getInstance().user.getUserId())
                .enqueue(new Callback<BaseBean<List<Contact>>>() {
                    @Override
                    public void onResponse(Call<BaseBean<List<Contact>>> call, Response<BaseBean<List<Contact>>> response) {
                        // Unlike the other calls, this one does no success or null check of its
                        // own. The result of responseCheck is set unconditionally.
                        BaseBean<List<Contact>> bean= RetrofitUtils.responseCheck((Response) response);
                        orgMenbersVM.setValue(bean);
                    }

                    @Override
                    public void onFailure(Call<BaseBean<List<Contact>>> call, Throwable t) {

                    }
                });
    }

    /**
     * Sends the current user's id first and the friend's id second. The result arrives in
     * addFriendVM.
     */
    public void addFriend(String friendId){
        RetrofitUtils.getInstance().createClass(JYFapis.class).postAddFriend(OKMSApp.getInstance().user.getUserId(),friendId).enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                if (!response.isSuccessful())return;
                if (response.isSuccessful()){
                    BaseBean bean = response.body();
                    if (bean != null){
                    addFriendVM.setValue(bean);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {

            }
        });
    }
    /**
     * Same argument order as addFriend. The result arrives in deleteFriendVM.
     */
    public void deleteFriend(String friendId){
        RetrofitUtils.getInstance().createClass(JYFapis.class).postDeleteFriend(OKMSApp.getInstance().user.getUserId(),friendId).enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                if (!response.isSuccessful())return;
                if (response.isSuccessful()){
                    BaseBean bean = response.body();
                    if (bean != null){
                        deleteFriendVM.setValue(bean);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {

            }
        });
    }
    /**
     * The page number is passed through as given, with a fixed page size of 50. Each call replaces
     * the previous value of searchContactVM instead of appending.
     */
    public void searchContact(String keyword,int page){

        RetrofitUtils.getInstance().createClass(JYFapis.class).getSearchContact(OKMSApp.getInstance().user.getUserId(),keyword,page,50).enqueue(new Callback<BaseBean<List<Contact>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<Contact>>> call, Response<BaseBean<List<Contact>>> response) {
                if (!response.isSuccessful())return;
                if (response.isSuccessful()){
                    BaseBean<List<Contact>> bean = response.body();
                    if (bean != null){
                        searchContactVM.setValue(bean);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<Contact>>> call, Throwable t) {

            }
        });
    }



    /**
     * Only the current user id varies. The two trailing arguments are always 0.
     */
    public void getFriends() {
        RetrofitUtils.getInstance().createClass(JYFapis.class).getAllFriends(OKMSApp.getInstance().user.getUserId(),0,0).enqueue(new Callback<BaseBean<List<Contact>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<Contact>>> call, Response<BaseBean<List<Contact>>> response) {
                if (!response.isSuccessful())return;
                if (response.isSuccessful()){
                    BaseBean<List<Contact>> bean = response.body();
                    if (bean != null){
                        allFriends.setValue(bean);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<Contact>>> call, Throwable t) {

            }
        });
    }

    /**
     * Results are a list of Group rather than Contact. Observers of allGroups receive the BaseBean
     * holding that list.
     */
    public void getGroups() {
        RetrofitUtils.getInstance().createClass(JYFapis.class).getAllGroups(OKMSApp.getInstance().user.getUserId(),0,0).enqueue(new Callback<BaseBean<List<Group>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<Group>>> call, Response<BaseBean<List<Group>>> response) {
                if (!response.isSuccessful())return;
                if (response.isSuccessful()){
                    BaseBean<List<Group>> bean = response.body();
                    if (bean != null){
                        allGroups.setValue(bean);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<Group>>> call, Throwable t) {

            }
        });
    }
}
