/*
 * Keeps one process-wide helper that copies login results into the app's stored access token.
 * observeLoginData subscribes to an activity's LoginManager LiveData, and every non-empty emission
 * is saved to the "accesstoken" preference and to the app user before userVM.getUser() runs. mTime
 * holds the nowTime of the last subscription. Later calls act only after at least two whole
 * minutes (judged by compareTime), and they add an observer only when the activity hands back a
 * different LoginManager. observeLoginData starts no request itself; it only reacts to values
 * posted to loginManagerData.
 */
package net.drarorel.okms;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.drarorel.okms.pages.home.home.vm.HomeViewModel;
import net.drarorel.okms.pages.login.vm.LoginManager;
import net.drarorel.okms.pages.login.vm.UserVM;
import net.drarorel.okms.retrofitdemon.BaseBean;

/**
 * Token校验工具类
 */
public class TokenUtil {
    /**
     * Runs once, under the lock in getInstance. The view models are created with new rather than
     * through ViewModelProviders, so no activity lifecycle owns them.
     */
    private  TokenUtil(Context context){
        mContext=context;
        app=OKMSApp.getInstance();
        userVM=new UserVM();
        homeVM=new HomeViewModel();
    }
    private Context  mContext;
    /**
     * volatile lets the unlocked null check in getInstance see a fully built instance.
     */
    private static volatile TokenUtil tokenUtil;
    private UserVM userVM;
    private HomeViewModel homeVM;
    /**
     * 上次获取token的时间，用于判断是否需要重新获取
     */
    private long mTime=0;

    /**
     * 请求token用的方法
     */
    private LoginManager loginManager=new LoginManager();

    /**
     * 单例方法
     * @param context
     * @return
     */
    public static TokenUtil getInstance(Context context){
        // Only the context from the first call is kept; contexts passed later are ignored for the
        // life of the process.
        if (tokenUtil==null){
            synchronized (TokenUtil.class){
                if (tokenUtil==null){
                    tokenUtil=new TokenUtil(context);
                }
            }
        }
        return tokenUtil;
    }

    private  OKMSApp app;

    public void refreshToken() {
        homeVM.getAppUpdateData();
    }

    public void observeLoginData(FragmentActivity activity, long nowTime) {
        Log.d("TokenUtil", "observeLoginData");
        // Returns before mTime is touched when either the uid or the pwd preference is empty, so
        // the first call after credentials are saved still takes the first-subscription branch.
        if (app.getPre("uid", "").length()==0||app.getPre("pwd", "").length()==0){
            //未登录的情况
            return;
        }

        // 0 means no subscription yet. A caller passing nowTime 0 leaves mTime at 0, so the next
        // call subscribes again.
        if (mTime==0){

            //第一次获取
            mTime=nowTime;
            // Replaces the placeholder LoginManager from the field initializer with the
            // activity-scoped one, whose identity the later branch compares against.
            loginManager = ViewModelProviders.of(activity).get(LoginManager.class);
            loginManager.loginManagerData.observe(activity, new Observer<BaseBean>() {
                @Override
                public void onChanged(BaseBean baseBean) {
                    // Null emissions and emissions without content are skipped, so the stored
                    // token stays as it was. Content is cast to String, so it must be one.
                    if (baseBean == null) return;
                    if (baseBean.getContent() == null) return;
                    // The preference is written first, then the in-memory user, and getUser runs
                    // only after both hold the new token.
                    app.setPre("accesstoken", (String) baseBean.getContent());
                    OKMSApp.getInstance().user.setToken((String) baseBean.getContent());
                    //此处需要初始化数据
                    userVM.getUser();
                }
            });

            return;
        }


        //重新获取token,判断时间差，大于2分钟，启动新获取token线路
        if (compareTime(nowTime)){
            // mTime is reset before the identity check, so a new two-minute window starts even
            // when no observer is added. A call made inside the window changes nothing at all.
            mTime=nowTime;
            Log.d("TokenUtil", "时间大于5分钟，要重新获取token");
            Log.d("TokenUtil", "token:"+app.getPre("accesstoken",""));
            LoginManager currentManager = ViewModelProviders.of(activity).get(LoginManager.class);
            // The same activity's LoginManager is already observed; observe only a new one.
            if (currentManager != loginManager) {
                loginManager = currentManager;
                loginManager.loginManagerData.observe(activity, new Observer<BaseBean>() {
                    @Override
                    public void onChanged(BaseBean baseBean) {
                        if (baseBean==null)return;
                        if (baseBean.getContent() == null) return;
                        Log.d("TokenUtil", "时间大于5分钟，已经重新获取token");
                        app.setPre("accesstoken", (String) baseBean.getContent());
                        OKMSApp.getInstance().user.setToken((String) baseBean.getContent());
                        //此处需要初始化数据
                        userVM.getUser();
                        Log.d("TokenUtil", "token:"+app.getPre("accesstoken",""));
                    }
                });
            }

            return;
        }


    }


        /** 时间戳转换为时间字符串

         * @return返回字符串格式yyyy-MM-dd HH:mm:ss

         */

        public  String stampToDate(long s){

            String res;

            // Formats in the device's default time zone to whole seconds, dropping milliseconds. A
            // new formatter is made on each call, so none is shared between threads.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date date = new Date(s);

            res = simpleDateFormat.format(date);

            return res;

        }


    /** 判断距上次获取token是否已超过2分钟，解析出错时返回true */

    private  boolean compareTime(long x){
        // Round-tripping both stamps through strings truncates them to seconds. For example,
        // 10:00:00.900 and 10:01:59.100 compare as 119 s apart.
        String nowTime=stampToDate(x);

        String getToken=stampToDate(mTime);


        try {
            SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date nt = simpleFormat.parse(nowTime);
            Date gt = simpleFormat.parse(getToken);
            //获得两个时间的毫秒时间差异

            long diff = nt.getTime() - gt.getTime();
            Log.d("TokenUtil", "compareTime: "+diff);
            // Example: diff 119000 gives day 0, hour 0, min 1, so the result is false. 120000
            // gives min 2, so true. 3600000 gives hour 1, min 0, so true through hour>0.
            long day = diff/(24*60*60*1000);

            long hour = (diff/(60*60*1000)-day*24);

            long min = ((diff/(60*1000))-day*24*60-hour*60);

            try {
                 Log.d("TokenUtil", "day: "+day+" hour: "+hour+" minute: "+min);
                if (day>0||hour>0||min>=2){
                    //返回true这可以请求token了
                    return true;
                }else{
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure returns true, so the caller treats the window as expired.
            return true;
        }

    }






}
