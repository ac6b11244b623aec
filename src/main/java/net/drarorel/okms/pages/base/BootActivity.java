/*
 * Splash screen that decides where the app starts: after a delay it opens LoginActivity when the
 * stored "isLogin" flag is false, otherwise IndexActivity, then finishes itself. onCreate builds
 * one Timer and TimerTask and schedules the task once, with a 1000 ms delay and a holiday image
 * when a TimeUtil check matches, or with no delay otherwise. The action and extras of the
 * launching intent are saved first and copied onto the next screen's intent. onDestroy cancels a
 * pending timer. downloadImage separately fetches the user's photo on its own thread into
 * user.headerImage.
 */
package net.drarorel.okms.pages.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.login.LoginActivity;
import net.drarorel.okms.util.SharedPreferencedManager;
import net.drarorel.okms.util.TimeUtil;

public class BootActivity extends BaseActivity {

    ImageView iv_boot_splash;
    /**
     * Set together by saveShareIntent and forwarded only when shareExtras is non-null, so an
     * intent with an action but no extras forwards nothing.
     */
    String shareAction;
    Bundle shareExtras = null;
    Timer timer = null;
    TimerTask timerTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("them",TimeUtil.isNewYearSkin()+",,,4444");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot);
        // The null checks let onDestroy clear both fields; onCreate creates them once per
        // instance.
        if (timer == null){
            timer = new Timer();
        }
        if (timerTask == null){
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own background thread, not the main thread.
                    afterGuide();
                }
            };
        }
        iv_boot_splash = (ImageView) findViewById(R.id.iv_boot_splash);
        // Saved before the timer is scheduled: with no delay, the timer's thread may forward at once.
        saveShareIntent(getIntent());

        // Holiday splash screens stay visible for a second, otherwise continue at once
        if (TimeUtil.isYuanDanWelcome()) {
            if (timer != null && timerTask != null){
                timer.schedule(timerTask, 1000);
            }
            iv_boot_splash.setImageResource(R.drawable.boot_red);

        }else if (TimeUtil.isNewYearWelcome()){
            if (timer != null && timerTask != null){
                timer.schedule(timerTask, 1000);
            }
            iv_boot_splash.setImageResource(R.drawable.welcome_year);
        }else if (timer != null && timerTask != null){
           timer.schedule(timerTask, 0);
        }

        Log.e("BootActivity", "BootActivity------------------------");

        // Hides the header view inherited from BaseActivity on the splash screen.
        baseHeader.setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A later intent replaces the saved data; if it carries no extras, getExtras returns null
        // and nothing is forwarded.
        saveShareIntent(intent);
    }

    private void saveShareIntent(Intent intent){
        if(intent != null) {
            shareExtras = intent.getExtras();
            shareAction = intent.getAction();
        }
    }

    public void afterGuide() {
        // A missing flag reads as false, so a fresh install goes to the login screen.
        if(!SharedPreferencedManager.getInstance().getBoolean("isLogin",false)){
            final Intent intent = new Intent(this, LoginActivity.class);
            if(shareExtras != null){
                intent.putExtras(shareExtras);
                intent.setAction(shareAction);
            }
            startActivity(intent);
            // Finishing removes the splash from the back stack, so Back does not return to it.
            finish();
        } else {
            Intent intent = new Intent(this, IndexActivity.class);
            if(shareExtras != null) {
                intent.putExtras(shareExtras);
                intent.setAction(shareAction);
            }
            startActivity(intent);
            finish();
        }
    }
    public void downloadImage(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String imgUrl = OKMSApp.getInstance().getUserPhoto(OKMSApp.getInstance().user.getUserId());
                    // Downloads the full-size file, and future.get() blocks this worker thread
                    // until it finishes.
                    FutureTarget<File> future = Glide.with(context).load(imgUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    OKMSApp.getInstance().user.headerImage = future.get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a task still waiting out its 1000 ms delay, so afterGuide does not
        // run for a destroyed activity.
        if (timer != null){
            timer.cancel();
            timer = null;
        }
        if (timerTask != null){
            timerTask.cancel();
            timerTask = null;
        }
    }
}
