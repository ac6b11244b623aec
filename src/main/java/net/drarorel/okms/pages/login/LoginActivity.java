/*
 * Runs the login screen. It checks the typed credentials, then starts three requests in a chain,
 * and each observer starts the next request only on success. A successful token response starts
 * the profile request. A successful profile response starts the department request, whose success
 * stores the organization data, marks the session as logged in and opens IndexActivity. Each step
 * writes its results both into app.user and into preferences, and the failure branches dismiss the
 * progress dialog and toast the server message. The extras and action of the launching intent are
 * kept and passed on to IndexActivity.
 */
package net.drarorel.okms.pages.login;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import java.io.File;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.IndexActivity;
import net.drarorel.okms.pages.login.bean.DepartmentUserModel;
import net.drarorel.okms.pages.login.bean.UserModel;
import net.drarorel.okms.pages.login.vm.DepartmentUserVM;
import net.drarorel.okms.pages.login.vm.LoginManager;
import net.drarorel.okms.pages.login.vm.UserVM;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.ActivityStackManager;
import net.drarorel.okms.util.CommonUtil;
import net.drarorel.okms.util.SharedPreferencedManager;

public class LoginActivity extends BaseActivity {
    EditText txt_uid;
    EditText txt_pwd;
    Button btnLogin;
    CheckBox check_pwd;
    RelativeLayout rela_check;
    /**
     * These first instances are replaced in the observe methods by ViewModels scoped to this
     * activity, so the requests and the observers share the same LiveData.
     */
    UserVM userVM=new UserVM();
    DepartmentUserVM departmentUserVM=new DepartmentUserVM();
    LoginManager loginManager=new LoginManager();
    /**
     * Extras of the latest launching intent, passed to IndexActivity after login. While this is
     * null, neither the extras nor shareAction are passed on.
     */
    Bundle shareExtras=null;
    String shareAction;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        baseHeader.setVisibility(View.GONE);
        // Captured before login so shared content is still available when IndexActivity is
        // started.
        saveShareIntent(getIntent());
        Log.e("Login", ActivityStackManager.getInstance().getAllActivity().toString());
        txt_uid = findViewById(R.id.txt_uid);
        txt_pwd = findViewById(R.id.txt_pwd);
        btnLogin = findViewById(R.id.btnLogin);
        check_pwd = findViewById(R.id.check_login_pw_visible);
        rela_check = findViewById(R.id.rela_login_check);
        // Prefills the fields with the credentials saved by the last login attempt, or with empty
        // text if none were saved.
        txt_uid.setText(app.getPre("uid", ""));
        txt_pwd.setText(app.getPre("pwd", ""));
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        // The whole row toggles the checkbox itself, so the checkbox state and the password
        // visibility always change together here.
        rela_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check_pwd.isChecked() == true) {
                    check_pwd.setChecked(false);
                    // Masks the text. The cursor is then put back at the end of the text, so
                    // typing continues after the last character.
                    txt_pwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);//"密码隐藏"
                    String b= txt_pwd.getText().toString();
                    txt_pwd.setSelection(b.length());
                } else {
                    check_pwd.setChecked(true);
                    // Shows the password as plain text, with the same cursor handling as the
                    // masked branch.
                    txt_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//"密码可见"
                    String b=txt_pwd.getText().toString();
                    txt_pwd.setSelection(b.length());
                }
            }
        });
        // The observers are registered here, before any click can call login(). Each one replaces
        // its ViewModel field and starts the next request in the chain.
        observeLoginData();
        observeUserData();
        observeDepartmentUserData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this running activity overwrites the saved extras, so the
        // latest share is the one passed on.
        saveShareIntent(intent);
    }

    /**
     * Keeps the previous values when intent is null. The extras can still be null when the intent
     * carries none.
     */
    private void saveShareIntent(Intent intent) {
        if (intent != null) {
            shareExtras = intent.getExtras();
            shareAction = intent.getAction();
        }
    }
    private void observeLoginData() {
        // Replaces the field with the ViewModel scoped to this activity, which login() then uses
        // to send the request.
        loginManager= ViewModelProviders.of(LoginActivity.this).get(LoginManager.class);
        loginManager.loginManagerData.observe(this,new Observer<BaseBean>(){
            @Override
            public void onChanged(BaseBean data) {
                if(data==null){
                    return;
                }
                // Missing content ends the chain here with the server message, even when the
                // response reports success.
                if(data.getContent()==null){
                    CommonUtil.MissProgressDialog();
                    OKMSApp.getInstance().toast(data.getMessage());
                    return;
                }
                if(data.isSuccess()){
                    // The content is used as the access token. It is saved together with the
                    // current time in milliseconds, stored as a decimal string, before the profile
                    // is fetched.
                    app.setPre("accesstoken",(String)data.getContent());
                    OKMSApp.getInstance().user.setToken((String)data.getContent());
                    long getTokenTimeStamp=System.currentTimeMillis();
                    app.setPre("getTokenTimeStamp",getTokenTimeStamp+"");
                    // Next step: the profile result arrives in observeUserData.
                    userVM.getUser();
                }else{
                    CommonUtil.MissProgressDialog();
                    OKMSApp.getInstance().toast(data.getMessage());
                }
            }
        });
    }
    private void observeUserData() {
        userVM= ViewModelProviders.of(LoginActivity.this).get(UserVM.class);
        userVM.userVMData.observe(this,new Observer<BaseBean>(){
            @Override
            public void onChanged(BaseBean data) {
                if(data==null){
                    return;
                }
                // The cast happens before isSuccess is checked, so the content is expected to be a
                // UserModel or null.
                UserModel userModel=(UserModel) data.getContent();
                if(userModel==null){
                    CommonUtil.MissProgressDialog();
                    OKMSApp.getInstance().toast(data.getMessage());
                    return;
                }
                if(data.isSuccess()){
                    // The user id is set before downloadImage starts, because the download thread
                    // reads it from app.user.
                    app.user.setUserId(userModel.getUserId());
                    app.setPre("UserId",userModel.getUserId());
                    app.setPre("RealName",userModel.getRealName());
                    app.setPre("Mobile",userModel.getMobile());
                    app.setPre("Email",userModel.getEmail());
                    app.setPre("QQ",userModel.getQQ());
                    app.setPre("weChat",userModel.getWeChat());
                    app.setPre("idType",userModel.getIdType());
                    app.user.setRealName(userModel.getRealName());
                    app.user.mobile=userModel.getMobile();
                    app.user.email=userModel.getEmail();
                    app.user.QQ=userModel.getQQ();
                    app.user.weChat=userModel.getWeChat();
                    app.user.idType=userModel.getIdType();

                    //预加载用户头像
                    downloadImage(OKMSApp.getInstance());

                    // Final step: the department result arrives in observeDepartmentUserData.
                    departmentUserVM.getDepartmentUser();
                }else{
                    CommonUtil.MissProgressDialog();
                    OKMSApp.getInstance().toast(data.getMessage());
                }
            }
        });
    }

    private void observeDepartmentUserData() {
        departmentUserVM=ViewModelProviders.of(LoginActivity.this).get(DepartmentUserVM.class);
        departmentUserVM.departmentUserVMData.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean data) {
                if(data==null){
                    return;
                }
                if(data.isSuccess()){
                    DepartmentUserModel departmentUserModel=(DepartmentUserModel)data.getContent();
                    // A successful response without content returns here and leaves the user on
                    // this screen.
                    if(departmentUserModel==null){
                        return;
                    }
                    app.user.setOrgId(departmentUserModel.getOrgId());
                    app.user.setDeptId(departmentUserModel.getDeptId());
                    app.user.setDeptName(departmentUserModel.getDeptName());
                    app.user.setOrgName(departmentUserModel.getOrgName());

                    app.setPre("OrgId",departmentUserModel.getOrgId());
                    app.setPre("DeptId",departmentUserModel.getDeptId());
                    app.setPre("DeptName",departmentUserModel.getDeptName());
                    app.setPre("OrgName",departmentUserModel.getOrgName());

                    // Set only after all three requests have succeeded.
                    SharedPreferencedManager.getInstance().putBoolean("isLogin",true);

                    app.noticeMap.clear();
                    CommonUtil.MissProgressDialog();
                    Intent intent = new Intent(LoginActivity.this,IndexActivity.class);
                    // The saved action is passed on only together with extras, so an intent that
                    // has only an action is not forwarded.
                    if (shareExtras!=null){
                        intent.putExtras(shareExtras);
                        intent.setAction(shareAction);
                    }
                    startActivity(intent);
                    // Finishing removes the login screen, so going back from IndexActivity does
                    // not return to it.
                    finish();
                }else{
                    CommonUtil.MissProgressDialog();
                    OKMSApp.getInstance().toast(data.getMessage());
                }
            }
        });
    }
    /**
     * Checks both fields, saves them, shows the progress dialog and starts the token request; one
     * of the observers dismisses the dialog later.
     */
    private void login() {
        String username = txt_uid.getText().toString().trim();
        String pwd = txt_pwd.getText().toString().trim();
        String msg = "";
        if (TextUtils.isEmpty(username)) {
            // Each message gets a leading comma, and substring(1) drops the first one. With both
            // fields empty, the toast shows the two messages joined by one comma; with only one
            // field empty, it shows that message alone.
            msg += "," + "用户名不能为空";
        }
        if (TextUtils.isEmpty(pwd)) {
            msg += "," + "密码不能为空";
        }
        if(!TextUtils.isEmpty(msg)){
            toastS(msg.substring(1));
            return;
        }
        // Saved before the request is sent, so the fields are prefilled next time even if this
        // login fails.
        app.setPre("uid", username);
        app.setPre("pwd", pwd);
        CommonUtil.ShowColleagueProgressDialog(this);
        loginManager.loginManager();
    }

    /**
     * Fetches the user's photo into Glide's cache on a separate thread, because future.get()
     * blocks until the download finishes, then stores the resulting file in app.user.headerImage.
     * The application context is passed in, so the load is not tied to this activity, which
     * finishes soon after.
     */
    public void downloadImage(Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String photoUrl = OKMSApp.getInstance().getUserPhoto(OKMSApp.getInstance().user.getUserId());
                    FutureTarget<File> future = Glide.with(context)
                            .load(photoUrl)
                            .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
                    File cacheFile = future.get();
                    OKMSApp.getInstance().user.headerImage=cacheFile;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
