/*
 * Edits one field of the app-wide user record at a time and saves the whole record to the server.
 * The caller passes a numeric code for the field and its current value. initView uses the code to
 * set the title and hint; for code 3 it swaps the text box for a single-choice list of six ID
 * types, which initIdTypeData builds. Tapping the title-bar action runs postPersonMessage. It
 * writes the new value onto the shared user object and sends every field as a form PUT. On a 2xx
 * reply the screen closes; otherwise the seven editable fields are restored from a snapshot.
 */
package net.drarorel.okms.pages.wo;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.adapters.IdTypeAdapter;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.TitleBar;
import net.drarorel.okms.pages.login.bean.UserManager;
import net.drarorel.okms.pages.models.wo.IdTypeBean;
import net.drarorel.okms.util.AppUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 个人中心里修改个人信息（手机号、办公电话、证件、邮箱、QQ、微信）的界面
 */
public class ChangePersonMobileActivity extends BaseActivity {
    /**
     * One text box serves every text field; it is hidden when code 3 is being edited.
     */
    EditText et_mobiePhone;

    ListView lv_idType;

    /**
     * Holds six entries, one per ID type; a list position plus one is the code stored in
     * user.idType.
     */
    List<IdTypeBean> idTypeBeanList = new ArrayList<>();

    /**
     * The current value passed in by the caller, shown in the box so the user edits it rather than
     * retyping it.
     */
    private String getEditText; // 获取编辑的数据
    IdTypeAdapter idTypeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_person_mobile);
        initView();
        initIdTypeData();
    }

    private void initView() {
        lv_idType = (ListView) findViewById(R.id.lv_person_idType);
        et_mobiePhone = (EditText) findViewById(R.id.et_person_mobiePhone);
        // These are the codes PersonalMessageActivity sends: 1 mobile, 2 office phone, 3 ID type,
        // 4 ID number, 5 email, 6 QQ, 7 WeChat. A missing extra gives 0, which matches no branch
        // below, so the title and hint stay unset. Saving then writes no field but still sends the
        // record.
        int changeNum = getIntent().getIntExtra("changeNum", 0); // 判断修改的是哪种数据
        getEditText = getIntent().getStringExtra("editText");
        if (!TextUtils.isEmpty(getEditText))
            et_mobiePhone.setText("" + getEditText);
        Log.e("changeNum","" + changeNum);
        // The action captures changeNum, so each tap saves the field this screen was opened for.
        baseHeader.addAction(new TitleBar.TextAction("完成") {
            @Override
            public void performAction(View view) {
                postPersonMessage(changeNum);
            }
        });
        if (changeNum == 1){
            baseHeader.setTitle("手机号");
            et_mobiePhone.setHint("请输入您的手机号");
        }else if (changeNum == 2){
            baseHeader.setTitle("办公电话");
            et_mobiePhone.setHint("请输入您的办公电话");
        }else if (changeNum == 4){
            baseHeader.setTitle("证件号");
            et_mobiePhone.setHint("请输入您的证件号");
        }else if (changeNum == 5){
            baseHeader.setTitle("邮箱");
            et_mobiePhone.setHint("请输入您的邮箱");
        }else if (changeNum == 6){
            baseHeader.setTitle("QQ");
            et_mobiePhone.setHint("请输入您的QQ");
        }else if (changeNum == 7){
            baseHeader.setTitle("微信");
            et_mobiePhone.setHint("请输入您的微信");
        }else if (changeNum == 3){
            // Code 3 picks from the list instead of typing, so the text box is hidden and the list
            // shown.
            et_mobiePhone.setVisibility(View.GONE);
            lv_idType.setVisibility(View.VISIBLE);
            baseHeader.setTitle("证件类型");
        }
    }

    private void initIdTypeData(){
        // Index 3 starts checked, so the saved ID type is code 4 if the user taps nothing. The
        // starting choice does not depend on the value the caller passed.
        for (int i = 0; i < 6; i++){
            if (i ==3 ){
                // 第四个，身份证被默认选中
                idTypeBeanList.add(new IdTypeBean(true));
            }else {
                idTypeBeanList.add(new IdTypeBean(false));
            }
        }
        // The order of these names fixes the codes: position 0 is code 1, through position 5 as
        // code 6. It must match the code-to-name mapping in PersonalMessageActivity.initUserData.
        idTypeBeanList.get(0).setName("港澳通行证");
        idTypeBeanList.get(1).setName("军官证");
        idTypeBeanList.get(2).setName("驾驶证");
        idTypeBeanList.get(3).setName("身份证");
        idTypeBeanList.get(4).setName("台湾居民来往大陆通行证");
        idTypeBeanList.get(5).setName("护照");
        idTypeAdapter = new IdTypeAdapter(idTypeBeanList,this);
        lv_idType.setAdapter(idTypeAdapter);
        // Clears every entry before checking the tapped one, so exactly one entry is checked at
        // any time; notifyDataSetChanged then redraws the rows.
        lv_idType.setOnItemClickListener((adapterView, view, i, l) -> {
            for (IdTypeBean idTypeBean : idTypeBeanList){
                idTypeBean.setChecked(false);
            }
            idTypeBeanList.get(i).setChecked(true);
            idTypeAdapter.notifyDataSetChanged();
        });
    }

    // 上传个人信息
    private void postPersonMessage(int numType) {
        String mobiePhoneNum = et_mobiePhone.getText().toString();
        // An empty box blocks saving for every code but 3, whose value comes from the list, not
        // the box.
        if (TextUtils.isEmpty(mobiePhoneNum) && numType != 3){
            Toast.makeText(ChangePersonMobileActivity.this, "请先输入修改信息", Toast.LENGTH_SHORT).show();
        }else {
            // Fields are written onto the app-wide user object before the request is sent, and
            // put back from before if the server does not accept them.
            UserManager user = OKMSApp.getInstance().user;  // 用户对象
            // The snapshot order is mobile, tel, idNo, email, QQ, weChat, idType, the same
            // positions that restore reads back.
            final String[] before = {user.mobile, user.tel, user.idNo, user.email, user.QQ, user.weChat, user.idType};
            // Each code changes at most one field; for example, code 5 sets only user.email and
            // leaves the other six as they are in the snapshot.
            if (numType == 1) {  // 手机号
                user.mobile = mobiePhoneNum;
            }
            if (numType == 2) {  // 办公电话
                user.tel = mobiePhoneNum;
            }
            if (numType == 4){  // 证件号
                user.idNo = mobiePhoneNum;
            }
            if (numType == 5){  // 邮箱
                user.email = mobiePhoneNum;
            }
            if (numType == 6){  // QQ
                user.QQ = mobiePhoneNum;
            }
            if (numType == 7){  // 微信
                user.weChat = mobiePhoneNum;
            }
            if (numType == 3){  // 证件类型
                // Takes the last checked position; because the click listener keeps one entry
                // checked, choosing position 3 stores "4".
                for (int i = 0; i < idTypeBeanList.size();i++){
                    if (idTypeBeanList.get(i).isChecked()){
                        user.idType = "" + (i+1);   // 1,2,3,4,5...
                    }
                }
            }

            Log.e("putuser", user.getUserId());
            OkHttpClient mClient;
            mClient = new OkHttpClient();
            RequestBody body = null;
            // The PUT carries the whole user record, not just the edited field, so the server
            // receives the current in-memory value of every other field. EcpId is always sent
            // empty.
            body = new FormBody.Builder()
                    .add("Id", user.Id)
                    .add("userId", user.getUserId())
                    .add("EcpId", "")//ecpId
                    .add("userName", user.getUserName())
                    .add("NickName", user.NickName)
                    .add("realName", user.getRealName())
                    .add("Password", user.Password)
                    .add("Tel", user.tel)
                    .add("Mobile", user.mobile)
                    .add("QQ", user.QQ)
                    .add("WeChat", user.weChat)
                    .add("Email", user.email)
                    .add("IdType", user.idType)
                    .add("IdNo", user.idNo)
                    .add("Enabled", "" + user.Enabled)
                    .add("IsAdmin", user.IsAdmin)
                    .add("Activation", "" + user.Activation)
                    .add("FromId", user.FromId)
                    .add("FromCode", user.FromCode)
                    .add("Logo", user.Logo)
                    .add("Extended", user.Extended)
                    .add("CreateTime", user.CreateTime)
                    .add("ExpireDate", user.ExpireDate)
                    .add("LastLoginTime", user.LastLoginTime)
                    .add("ResearchArea", user.ResearchArea)
                    .add("Authority", user.Authority)
                    .add("Encode", user.Encode)
                    .add("Gender", "" + user.Gender)
                    .add("Birthday", user.Birthday)
                    .add("Description", user.Description)
                    .add("CreateUserId", user.CreateUserId)
                    .add("ModifyDate", user.ModifyDate)
                    .add("ModifyUserId", user.ModifyUserId)
                    .build();

            // The server address comes from the same shared user object; the access token and the
            // app name go in headers.
            final Request request = new Request.Builder().url(OKMSApp.getInstance().user.serverIP + "/sso/api/user").put(body)
                    .addHeader("accesstoken", AppUtil.getOAuthAccessToken())
                    .addHeader("app", "okms").build();
            // enqueue returns at once; the callback below handles the outcome while the screen
            // stays visible.
            mClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network error puts the old values back and leaves the screen open so the
                    // user can try again.
                    restore(user, before);
                    Log.e("uesrSucess", e.getMessage() + ",failue");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // OkHttp runs this callback off the main thread. The body can be read only
                    // once. The screen closes only on a 2xx status and stays open, with the old
                    // values back, on failure or any other status.
                    final String result = response.body().string();
                    final boolean isSucess = response.isSuccessful();
                    if (isSucess){
                        // Going back to PersonalMessageActivity triggers its onResume, which
                        // re-reads the now updated user object.
                        finish();   // 结束activity
                    } else {
                        restore(user, before);
                    }
                    Log.e("uesrSucess", isSucess + " ;responsebody:" + result);
                }
            });
        }
    }

    /** Puts back the fields that an edit may change, as they were before it. */
    private static void restore(UserManager user, String[] before) {
        // The indices must match the order of the snapshot built in postPersonMessage.
        user.mobile = before[0];
        user.tel = before[1];
        user.idNo = before[2];
        user.email = before[3];
        user.QQ = before[4];
        user.weChat = before[5];
        user.idType = before[6];
    }
}
