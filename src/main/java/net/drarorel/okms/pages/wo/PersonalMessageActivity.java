/*
 * Lists the user's mobile, office phone, ID type, ID number, email, QQ and WeChat from the
 * app-wide user object. Tapping a row opens ChangePersonMobileActivity with a code from 1 to 7 and
 * the field's current value. That screen writes its change onto the same user object, and onResume
 * calls initUserData again so the new value shows on return. onCreate must call initView first,
 * because initUserData writes into the text views that initView finds.
 */
package net.drarorel.okms.pages.wo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.login.bean.UserManager;

/**
 * 个人中心里的“个人信息”界面
 */
public class PersonalMessageActivity extends BaseActivity implements View.OnClickListener{

    RelativeLayout rl_mobiePhone;  // 手机号申明

    RelativeLayout rl_telephone;  // 座机号申明

    RelativeLayout rl_certificate;  // 证件类型申明

    RelativeLayout rl_certificateNum; // 证件号申明

    RelativeLayout rl_emial; // 邮箱申明

    RelativeLayout rl_QQ; // QQ的申明

    RelativeLayout rl_weChat; // 微信的申明

    TextView tv_mobie; //手机号

    TextView tv_tel; //办公电话

    TextView tv_idType; //证件类型

    TextView tv_idNum; //证件号

    TextView tv_email; // 邮箱

    TextView tv_QQ; // QQ号

    TextView tv_wechat; // weChat号

    /**
     * Each initUserData call refreshes this reference, and onClick reads the current values from
     * it.
     */
    UserManager user; // 用户信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_message);
        initView();
        // Runs here and again in the onResume that follows, so on first start the fields are
        // filled twice.
        initUserData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 返回这个界面时，修改的数据实时显示
        initUserData();
    }

    // 初始化去用户信息
    private void initUserData(){
        user = OKMSApp.getInstance().user;
        // Null fields show as empty text rather than "null".
        tv_mobie.setText("" + (user.mobile == null? "" : user.mobile));
        tv_tel.setText("" + (user.tel == null? "" : user.tel));

        tv_idNum.setText("" + (user.idNo == null? "" : user.idNo));
        tv_email.setText("" + (user.email == null? "" : user.email));
        tv_QQ.setText("" + (user.QQ == null? "" : user.QQ));
        tv_wechat.setText("" + (user.weChat == null? "" : user.weChat));
        // Replaces a null idType with "" on the shared user object itself. Later reads, including
        // onClick and the save in ChangePersonMobileActivity, therefore see "" instead of null.
        user.idType = user.idType == null ? "" : user.idType;
        Log.e("initUserData", user.idType);
        // The codes "1" to "6" are list positions plus one in ChangePersonMobileActivity. Any
        // other value, including "", leaves the text view as it was.
        if (user.idType.equals("1")){
            tv_idType.setText("港澳通行证");
        }else if (user.idType.equals("2")){
            tv_idType.setText("军官证");
        }else  if (user.idType.equals("3")){
            tv_idType.setText("驾驶证");
        }else if (user.idType.equals("4")){
            tv_idType.setText("身份证");
        }else if (user.idType.equals("5")){
            tv_idType.setText("台湾居民来往大陆通行证");
        }else if (user.idType.equals("6")){
            tv_idType.setText("护照");
        }
    }

    private void initView(){
        baseHeader.setTitle("个人信息");  // 设置title
        rl_mobiePhone = (RelativeLayout) findViewById(R.id.rl_personMessage_mobiePhone);
        rl_telephone = (RelativeLayout) findViewById(R.id.rl_personMessage_telephone);
        rl_certificate = (RelativeLayout) findViewById(R.id.rl_personMessage_certificate);
        rl_certificateNum = (RelativeLayout) findViewById(R.id.rl_personMessage_certificateNum);
        rl_emial = (RelativeLayout) findViewById(R.id.rl_personMessage_emil);
        rl_QQ = (RelativeLayout) findViewById(R.id.rl_personMessage_QQ);
        rl_weChat = (RelativeLayout) findViewById(R.id.rl_personMessage_weChat);
        rl_mobiePhone.setOnClickListener(this);
        rl_telephone.setOnClickListener(this);
        rl_certificate.setOnClickListener(this);
        rl_certificateNum.setOnClickListener(this);
        rl_emial.setOnClickListener(this);
        rl_QQ.setOnClickListener(this);
        rl_weChat.setOnClickListener(this);
        tv_mobie = (TextView) findViewById(R.id.tv_personMessageMobie);
        tv_tel = (TextView) findViewById(R.id.tv_personMessage_telephone);
        tv_idType = (TextView) findViewById(R.id.tv_personMessage_certificate);
        tv_idNum = (TextView) findViewById(R.id.tv_personMessage_certificateNum);
        tv_email = (TextView) findViewById(R.id.tv_personMessage_emil);
        tv_QQ = (TextView) findViewById(R.id.tv_personMessage_QQ);
        tv_wechat = (TextView) findViewById(R.id.tv_personMessage_weChat);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Each row sends its own code: 1 mobile, 2 office phone, 3 ID type, 4 ID number, 5 email,
        // 6 QQ, 7 WeChat.
        switch (view.getId()){
            case R.id.rl_personMessage_mobiePhone:
                gotoChangePersonMobileActivity(1, "" + (user.mobile == null? "" : user.mobile));
                break;
            case R.id.rl_personMessage_telephone:
                gotoChangePersonMobileActivity(2, "" + (user.tel == null? "" : user.tel));
                break;
            case R.id.rl_personMessage_certificate:
                // 进入证件类型页面
                gotoChangePersonMobileActivity(3, "" + user.idType);
                break;
            case R.id.rl_personMessage_certificateNum:
                // 进入证件号的页面
                gotoChangePersonMobileActivity(4, "" + (user.idNo == null? "" : user.idNo));
                break;
            case R.id.rl_personMessage_emil:
                // 进入邮箱页面
                gotoChangePersonMobileActivity(5, "" + (user.email == null? "" : user.email));
                break;
            case R.id.rl_personMessage_QQ:
                // 进入QQ页面
                gotoChangePersonMobileActivity(6, "" + (user.QQ == null? "" : user.QQ));
                break;
            case R.id.rl_personMessage_weChat:
                // 进入微信页面
                gotoChangePersonMobileActivity(7, "" + (user.weChat == null? "" : user.weChat));
                break;
        }
    }

    // 前往修改个人信息的界面
    public void gotoChangePersonMobileActivity(int changeNum, String editText){
        Intent intent = new Intent(PersonalMessageActivity.this, ChangePersonMobileActivity.class);
        Bundle bundle = new Bundle();
        // These key names must match the extras read in ChangePersonMobileActivity.initView.
        bundle.putInt("changeNum", changeNum);
        bundle.putString("editText", editText);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
