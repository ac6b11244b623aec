/*
 * Runs the password login: reads uid and pwd from preferences, loads server addresses and app
 * credentials into OKMSApp's user, encrypts the password with a key derived from pkey and the
 * timestamp, and posts username and encrypted password with a signed header to an endpoint picked
 * from the uid. The checked response is published on loginManagerData; a network failure closes
 * the progress dialog and reopens LoginActivity after an SSO logout. configUserUrl has to run
 * before the cipher key and sign are built, since it fills pkey, appId and appkey.
 */
package net.drarorel.okms.pages.login.vm;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import net.drarorel.okms.Config;
import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.Util;
import net.drarorel.okms.pages.api.JYFapis;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.login.LoginActivity;
import net.drarorel.okms.pages.login.bean.UserManager;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.AppUtil;
import net.drarorel.okms.util.CommonUtil;
import net.drarorel.okms.util.TimeUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginManager extends ViewModel {
    /**
     * Receives whatever RetrofitUtils.responseCheck returns for every response, whatever its HTTP
     * status; network failures set nothing.
     */
    public  MutableLiveData<BaseBean> loginManagerData =new MutableLiveData<BaseBean>();

    public void loginManager(){
        OKMSApp app = OKMSApp.getInstance();
        final String loginName = app.getPre("uid", "");
        String pwd = app.getPre("pwd","");
        // Must precede the cipher and sign below, which read the pkey, appId and appkey it writes;
        // it reads the user name on app.user, which here is still the earlier value because
        // setUserName runs further down.
        configUserUrl();
        //转换时间
        String timestamp = AppUtil.getTimestap();
        //加密
       String SimpleCrypto =  Util.SimpleCrypto(pwd, Integer.parseInt(app.user.pkey) + Integer.parseInt(timestamp.substring(0, 6)));
        //请求相关参数，包括用户名和密码
        Map<String, Object> BodyMap = new HashMap<String, Object>();
        // The cipher key is the int sum of pkey and the first six characters of the timestamp;
        // with pkey 100 and a timestamp starting 123456 the key is 123556. A non-numeric pkey or
        // prefix, or a timestamp shorter than six characters, throws before any request is sent.
        BodyMap.put("username", loginName);
        BodyMap.put("password", SimpleCrypto);
        //请求头的签名
        final String sign = getSign(timestamp, app.user.appId, app.user.appkey);
        // The user object keeps the uid and the plain password from preferences, not the encrypted
        // value sent in the body.
        app.user.setUserName(loginName);
        app.user.Password = pwd;
        // A uid containing dev anywhere, not only @dev, selects AID, otherwise BID; the choice is
        // also saved to preferences.
        String WebViewPara = loginName.contains("dev")?"AID":"BID";
        app.user.setWebViewPara(WebViewPara);
        app.setPre("WebViewPara", app.user.getWebViewPara());
        // The login time is formatted from the current epoch seconds as yyyy-MM-dd HH:mm:ss and
        // saved before the request, so it is written even if the request later fails.
        app.setPre("loginTime", TimeUtil.TimeStamp2Date((System.currentTimeMillis() / 1000), "yyyy-MM-dd HH:mm:ss"));
        if(OKMSApp.getInstance().getPre("uid","").contains("")){
            RetrofitUtils.getInstance().createClass(JYFapis.class)
                    .loginOATestOauton(timestamp, app.user.appId, sign, BodyMap)
                    .enqueue(new Callback<BaseBean>() {
                        @Override
                        public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                            loginManagerData.setValue(RetrofitUtils.responseCheck(response));
                        }

                        @Override
                        public void onFailure(Call<BaseBean> call, Throwable t) {
                            // On transport failure the dialog is closed first, then callLogin
                            // clears the task and reopens the login screen.
                            CommonUtil.MissProgressDialog();
                            OKMSApp.getInstance().toast("");
                            callLogin();
                        }
                    });
        }
        else if(OKMSApp.getInstance().getPre("uid","").contains("@dev")){
            RetrofitUtils.getInstance().createClass(JYFapis.class)
                    .loginDevOauton(timestamp, app.user.appId, sign, BodyMap)
                    .enqueue(new Callback<BaseBean>() {
                        @Override
                        public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                            loginManagerData.setValue(RetrofitUtils.responseCheck(response));
                        }

                        @Override
                        public void onFailure(Call<BaseBean> call, Throwable t) {
                            CommonUtil.MissProgressDialog();
                            OKMSApp.getInstance().toast("");
                            callLogin();
                        }
                    });
        }

        else {
            //OA接口
            RetrofitUtils.getInstance().createClass(JYFapis.class)
                    .loginOAOauton(timestamp, app.user.appId, sign, BodyMap)
                    .enqueue(new Callback<BaseBean>() {
                        @Override
                        public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                            BaseBean baseBean = RetrofitUtils.responseCheck(response);
                                loginManagerData.setValue(baseBean);
                        }

                        @Override
                        public void onFailure(Call<BaseBean> call, Throwable t) {
                            CommonUtil.MissProgressDialog();
                            OKMSApp.getInstance().toast("");
                            callLogin();
                        }
                    });
        }
    }


    /**
     * App id, key and pkey sets for the main and test setups; the pkey strings are parsed as ints
     * for the cipher key, so they must stay numeric.
     */
    public static final String  OAOKCS_APP_ID = "OKCS_MOBILE_ANDROID";
    public static final String  OAOKCS_APP_KEY = "okms-android-key";
    public static final String  OAOKCS_APP_PKEY ="2718";
    public static final String  OAOKCS_TEST_APP_ID = "OKCS_MOBILE_ANDROID_TEST";
    public static final String  OAOKCS_TEST_APP_KEY ="okcs-android-test-appkey";
    public static final String  OAOKCS_TEST_APP_PKEY = "2048";

    /**
     * All three addresses come from the server_address string resource; values go to the user
     * fields, then to preferences, and Config.init is called only after both.
     */
    public void configUserUrl(){
        UserManager user = OKMSApp.getInstance().user;
        String server = OKMSApp.getInstance().getString(R.string.server_address);
        if(user.getUserName().contains("")) {
            user.serverIP = server;
            user.loginIP = server;
            user.oaIP = server;
            user.appId = OAOKCS_APP_ID;
            user.appkey=OAOKCS_APP_KEY;
            user.pkey= OAOKCS_APP_PKEY;
        } else {
            user.serverIP = server;
            user.loginIP = server;
            user.oaIP = server;
            user.appId= OAOKCS_APP_ID;
            user.appkey = OAOKCS_APP_KEY;
            user.pkey = OAOKCS_APP_PKEY;
        }
        OKMSApp.getInstance().setPre("serverIP", user.serverIP);

        OKMSApp.getInstance().setPre("loginIP", user.loginIP);

        OKMSApp.getInstance().setPre("oaIP", user.oaIP);

        OKMSApp.getInstance().setPre("appId", user.appId);

        OKMSApp.getInstance().setPre("appkey", user.appkey);

        OKMSApp.getInstance().setPre("pkey", user.pkey);
        Config.init();
    }
    /**
     * Starting an activity from the Application context requires FLAG_ACTIVITY_NEW_TASK;
     * CLEAR_TASK also removes every existing activity in that task, so back cannot return to
     * earlier screens.
     */
    public void callLogin() {
        OKMSApp.getInstance().logoutSSO();
        Intent intent = new Intent(OKMSApp.getInstance(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        OKMSApp.getInstance().startActivity(intent);
    }


    /**
     * Builds the same SHA1 input as DepartmentUserVM.getSign, so equal inputs give equal signs in
     * both classes.
     */
    public static String getSign(String timestamp, String appid,String appkey) {
        return AppUtil.SHA1("timestamp=" + timestamp + "&appid=" + appid + "&appkey=" + appkey);
    }

}
