/*
 * Shows five notification switches and keeps each one in step with where its setting is stored.
 * The IM, announcement and OA to-do switches are loaded from the server through NoticeSwitchVm. A
 * tap on one of them sends its type number 1, 2 or 3, with 1 for on or 0 for off. The sound and
 * shake switches are read from the user object and preferences in initView and written back on
 * tap. Each tap first checks that the system allows this app's notifications; if it does not, the
 * settings screen opens and the tapped switch is forced off. onCreate must run initView before
 * observeNoticeSwitchData, because the observer writes into the switch fields.
 */
package net.drarorel.okms.pages.wo;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.view.View;

import com.kyleduo.switchbutton.SwitchButton;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.wo.noticeswitch.GetNoticeSwitchBean;
import net.drarorel.okms.pages.wo.noticeswitch.NoticeSwitchVm;
import net.drarorel.okms.util.CommonUtil;

public class NoticeActivity extends BaseActivity implements View.OnClickListener{

    SwitchButton swb_imMessage;   //im消息通知

    SwitchButton swb_announcement;  //公告通知

    SwitchButton swb_oATodo;    //OA待办任务通知

    SwitchButton swb_sound; //声音消息通知

    SwitchButton swb_shake; //震动消息通知

    private OKMSApp instance;   //应用实例

    /**
     * Being static, it is shared by all instances and starts at 1. It grows by one on every tap of
     * the sound or shake switch, including taps made while notifications are blocked.
     */
    public static int notificationChannelId = 1;//通知渠道ID

    private NoticeSwitchVm noticeSwitchVm; //通知开关vm

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_notice);

        initView();

        observeNoticeSwitchData();
    }

    //观察通知开关数据，当有网络返回过来的时候，给switch button 赋值
    private void observeNoticeSwitchData() {
        // The view model is scoped to this activity; the fetch starts and the progress dialog
        // shows before the observer is registered.
        noticeSwitchVm = ViewModelProviders.of(this).get(NoticeSwitchVm.class);
        noticeSwitchVm.getNoticeSwitchData();
        CommonUtil.ShowColleagueProgressDialog(this);
        // The dialog closes on every emission, including a null result, so a failed load does not
        // leave it on screen.
        noticeSwitchVm.userNoticeSwitchData.observe(this,bean->{
            CommonUtil.dismissSmallProgressDialog();
            if (bean == null) return;

            GetNoticeSwitchBean getNoticeSwitchBean = (GetNoticeSwitchBean) bean.getContent();
            if (getNoticeSwitchBean == null) return;

            // A type value of 1 means on, and any other value shows the switch off. This result
            // does not touch the sound and shake switches.
            if (getNoticeSwitchBean.getType1()==1){
                swb_imMessage.setChecked(true);
            }else {
                swb_imMessage.setChecked(false);
            }

            if (getNoticeSwitchBean.getType2()==1){
                swb_announcement.setChecked(true);
            }else {
                swb_announcement.setChecked(false);
            }

            if (getNoticeSwitchBean.getType3()==1){
                swb_oATodo.setChecked(true);
            }else {
                swb_oATodo.setChecked(false);
            }

        });
    }

    // 初始化控件并设置默认开启状态
    private void initView() {
        instance = OKMSApp.getInstance();
        baseHeader.setTitle("通知");

        swb_imMessage = findViewById(R.id.swb_imMessage_notice);
        swb_announcement = findViewById(R.id.swb_announcement_notice);
        swb_oATodo = findViewById(R.id.swb_oATodo_notice);
        swb_sound = findViewById(R.id.swb_soundNotice);
        swb_shake = findViewById(R.id.swb_shakeNotice);

        swb_imMessage.setOnClickListener(this);
        swb_announcement.setOnClickListener(this);
        swb_oATodo.setOnClickListener(this);
        swb_sound.setOnClickListener(this);
        swb_shake.setOnClickListener(this);

        // 获取登陆时的配置
        int voice = Integer.parseInt(OKMSApp.getInstance().user.voiceNotice);
        // With an empty default, an absent preference counts as not "false".
        String newMsgSound = OKMSApp.getInstance().getPre("imNoticeSound","");
        String imNoticeShake = OKMSApp.getInstance().getPre("imNoticeShake","");
        //配置开启声音、震动时，若sp中记录为"false"则仍显示为关闭
        if (voice == 1){
            // The switch is on only when the user setting is 1 and the preference is not exactly
            // "false". For example, voice 1 with "" gives on, voice 1 with "false" gives off, and
            // voice 0 gives off whatever the preference holds.
            swb_sound.setChecked(true);
            if (newMsgSound.equals("false")){
                swb_sound.setChecked(false);
            }
        }else {
            swb_sound.setChecked(false);
        }
        // Like voiceNotice above, shakeNotice must hold an integer string: 1 means on and any
        // other number off, with the same preference override as sound.
        int shaking = Integer.parseInt(OKMSApp.getInstance().user.shakeNotice);
        if (shaking == 1){
            swb_shake.setChecked(true);
            if (imNoticeShake.equals("false")){
                swb_shake.setChecked(false);
            }
        }else {
            swb_shake.setChecked(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.swb_imMessage_notice: //im消息通知是否开启
                // When notifications are blocked at system level, nothing goes to the server. The
                // user is sent to settings, the switch is reset to off, and return skips the
                // break.
                if (!isNotificationEnabled(this)){//没开
                    gotoSet();
                    swb_imMessage.setChecked(false);
                    return;
                }
                // The switch's current checked state decides whether 1 or 0 is sent for type 1.
                boolean ischecked = swb_imMessage.isChecked();
                Log.e("ischecked",ischecked+",,,");
                if (ischecked) {//开启im消息通知
                    // The first argument is the type number the server returns as type1, type2 or
                    // type3; the second is 1 for on and 0 for off.
                    noticeSwitchVm.goSetNoticeSwitch(1,1);
                } else {
                        //关闭im消息通知
                    noticeSwitchVm.goSetNoticeSwitch(1,0);
                }
                break;
            case R.id.swb_announcement_notice: //公告通知是否开启
                if (!isNotificationEnabled(this)){//没开
                    gotoSet();
                    swb_announcement.setChecked(false);
                    return;
                }
                if (swb_announcement.isChecked()) {//开启公告消息通知
                    noticeSwitchVm.goSetNoticeSwitch(2,1);
                } else {
                        //关闭公告消息通知
                    noticeSwitchVm.goSetNoticeSwitch(2,0);
                }
                break;
            case R.id.swb_oATodo_notice:    //OA待办任务开启是否开启
                if (!isNotificationEnabled(this)){//没开
                    gotoSet();
                    swb_oATodo.setChecked(false);
                    return;
                }
                if (swb_oATodo.isChecked()) {//开启OA待办任务通知
                    noticeSwitchVm.goSetNoticeSwitch(3,1);
                } else {
                    //关闭OA待办任务通知
                    noticeSwitchVm.goSetNoticeSwitch(3,0);
                }
                break;
            // Unlike the three server switches, the blocked case here does not return, so the
            // channel counter below still grows.
            case R.id.swb_shakeNotice://是否震动
                //开启震动
                if (!isNotificationEnabled(this)){//没开,设置按钮为not checked
                    gotoSet();
                    swb_shake.setChecked(false);
                } else if (swb_shake.isChecked()) {// 是否是匹配的状态,true为开启
                    // The value goes both to the in-memory user object, which initView reads, and
                    // to the preferences under the key shakeNotice.
                    OKMSApp.getInstance().user.shakeNotice = "1";
                    OKMSApp.getInstance().setPre("shakeNotice", "1");   // 将值保存到sp中
                } else {
                    //关闭开启震动
                    OKMSApp.getInstance().user.shakeNotice = "0";
                    OKMSApp.getInstance().setPre("shakeNotice", "0");
                }
                notificationChannelId++;
                break;
            case R.id.swb_soundNotice:
                //开启声音
                if (!isNotificationEnabled(this)){//没开
                    gotoSet();
                    swb_sound.setChecked(false);
                } else if (swb_sound.isChecked()) {// 是否是匹配的状态,true为开启
                    // Same two writes as for shake, under the key voiceNotice.
                    OKMSApp.getInstance().user.voiceNotice = "1";
                    OKMSApp.getInstance().setPre("voiceNotice", "1");   //将值保存到sp中
                } else {
                    //关闭开启声音
                    OKMSApp.getInstance().user.voiceNotice = "0";
                    OKMSApp.getInstance().setPre("voiceNotice", "0");
                }
                notificationChannelId++;
                break;
        }
    }

    //判断是否开启通知。当用户没开启时，没法接收通知
    private boolean isNotificationEnabled(Context context) {
        // It starts false, so an exception while asking the system counts as notifications being
        // off.
        boolean isOpend = false;
        try {
            isOpend = NotificationManagerCompat.from(context).areNotificationsEnabled();
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.e("isOpend",""+isOpend);
        return isOpend;
    }

    //跳转到设置
    private void gotoSet() {
        Intent intent = new Intent();

        // The settings screen depends on the API level. From 26 it is the app's notification page
        // with the package extra. From 21 to 25 it is the same page reached by an action string
        // with package and uid extras. Below 21 it is the app details page, addressed by a package
        // URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //这种方案适用于 API 26, 即8.0（含8.0）以上可以用
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //这种方案适用于 API21——25，即 5.0——7.1 之间的版本可以使用
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);

        } else {
            //5.0 以下跳转到应用详情页
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        }

        // NEW_TASK starts the settings screen in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
