/*
 * Shows an OA task page in a WebView and lets the user step through the remaining tasks passed in
 * by the intent. initView copies the task list from the "data" extra, finds which task the
 * starting "url" belongs to, and loads that url. The "next item" title action removes the current
 * task, and so does any page navigation whose url carries an OA refresh or notice marker. After a
 * removal, the activity loads the detail url of the first remaining task with the user's token
 * appended, or closes when no task remains. Each step also posts a refresh message on the event
 * bus.
 */
package net.drarorel.okms.pages.home.Task;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.MessageEvent;
import net.drarorel.okms.pages.base.TitleBar;
import net.drarorel.okms.pages.home.home.bean.HomeDataModel;

import org.greenrobot.eventbus.EventBus;

public class OATaskWebViewActivity  extends BaseActivity {

    protected WebView webView;
    protected ProgressBar progressBar;
    /**
     * Raw list of task beans from the intent. Entries are removed as tasks are finished or
     * skipped, and after each step the task shown is the one at index 0.
     */
    protected ArrayList arrayList = new ArrayList();

    /**
     * Index into arrayList of the task now on screen. The url match below sets it, and it is reset
     * to 0 whenever the next task is loaded.
     */
    String currentID = null;
    int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oatask_web_view);
        initView();
    }

    protected void initView()
    {
        baseHeader.setTitle(getIntent().getStringExtra("title"));
        webView = (WebView)findViewById(R.id.oatask_webView);
        progressBar = (ProgressBar) findViewById(R.id.oatask_webView_progressBar);
        List<TaskOADataModel.OAModelBean> data= (List<TaskOADataModel.OAModelBean>) getIntent().getSerializableExtra("data");
        // addAll throws if the "data" extra is missing, so callers must always pass a list.
        arrayList.addAll(data);
        if (arrayList.size() >0) {
            baseHeader.addAction(new TitleBar.TextAction("下一项") {
                @Override
                public void performAction(View view)
                {
                    if(arrayList.size() != 0){
                        TaskOADataModel.OAModelBean oaWaittingTask = (TaskOADataModel.OAModelBean) arrayList.get(0);

                        if (oaWaittingTask != null) {
                            EventBus.getDefault().post(new MessageEvent("OARefresh", "oa", "OARefresh"));
                            // Removes the current task, then shows whatever is now first. The
                            // element read at index 0 above only serves as a null check. After the
                            // first step currentIndex is 0, so each later step drops the head of
                            // the list.
                            arrayList.remove(currentIndex);
                            if (arrayList.size() > 0) {
                                oaWaittingTask = (TaskOADataModel.OAModelBean) arrayList.get(0);
                                if (oaWaittingTask != null && oaWaittingTask.getDetailUrl() != null) {
                                    baseHeader.setTitle(oaWaittingTask.getTaskName());
                                    String requestUrl = oaWaittingTask.getDetailUrl();
                                    // Appends the user's token and the app parameter, joined with
                                    // & when the detail url already has a query string and with ?
                                    // otherwise.
                                    if (requestUrl.contains("?")) {
                                        requestUrl = requestUrl + "&accesstoken=" + OKMSApp.getInstance().user.getToken() + "&app=okms";
                                    } else {
                                        requestUrl = requestUrl + "?accesstoken=" + OKMSApp.getInstance().user.getToken() + "&app=okms";
                                    }
                                    if (!requestUrl.isEmpty()) {
                                        webView.loadUrl(requestUrl);
                                    }
                                }
                                currentIndex = 0;

                            } else {
                                // Removing the last task closes the activity.
                                finish();
                            }
                        } else {
                            finish();
                        }
                    }else {
                        finish();
                    }
                }
            });
        }

        String url = getIntent().getStringExtra("url");
        // Picks the first task whose detail url occurs inside the starting url. If no task
        // matches, currentIndex stays 0 and the first removal drops the head of the list.
        for (int i=0;i<arrayList.size();i++)
        {
            // The starting url must be present, because contains is called on it for every task
            // that has a detail url.
            if(((TaskOADataModel.OAModelBean)arrayList.get(i)).getDetailUrl() != null && url.contains(((TaskOADataModel.OAModelBean)arrayList.get(i)).getDetailUrl()))
            {
                currentID = ((TaskOADataModel.OAModelBean)arrayList.get(i)).getTaskID();
                currentIndex = i;
                break;
            }
        }
        Log.e("rabbitWebView",url+"*******"+currentIndex);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Every navigation, marked or not, posts an OA refresh message and a to-do update
                // to the home screen before the marker check.
                Log.e("拦截url--",URLDecoder.decode(url));
                EventBus.getDefault().post(new MessageEvent("OARefresh", "oa", "OARefresh"));
                HomeDataModel.postHomeDataModelToHomeFragment("2", "待办任务", "暂无代办任务", 2, "", "", 0,
                        HomeDataModel.add, HomeDataModel.refresh_HomeDataModel);
                // A url that carries either marker ends the current task: the WebView does not
                // load it, and the next task takes its place.
                if (url.contains("$OARefresh$") || url.contains("$OAnotice$")) {

                    if(arrayList.size() != 0){
                        TaskOADataModel.OAModelBean oaWaittingTask = (TaskOADataModel.OAModelBean) arrayList.get(0);

                        if (oaWaittingTask != null) {

                            arrayList.remove(currentIndex);
                            if (arrayList.size() > 0) {
                                oaWaittingTask = (TaskOADataModel.OAModelBean) arrayList.get(0);
                                if (oaWaittingTask != null && oaWaittingTask.getDetailUrl() != null) {
                                    baseHeader.setTitle(oaWaittingTask.getTaskName());
                                    progressBar.setVisibility(View.VISIBLE);
                                    String requestUrl = oaWaittingTask.getDetailUrl();
                                    if (requestUrl.contains("?")) {
                                        requestUrl = requestUrl + "&accesstoken=" + OKMSApp.getInstance().user.getToken() + "&app=okms";
                                    } else {
                                        requestUrl = requestUrl + "?accesstoken=" + OKMSApp.getInstance().user.getToken() + "&app=okms";
                                    }
                                    webView.loadUrl(requestUrl);
                                }
                                currentIndex = 0;

                            } else {
                                finish();
                            }
                        } else {
                            finish();
                        }
                    }else {
                        finish();
                    }
                    return true;
                }
                // Any other url is left to the WebView to load normally.
                return false;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the progress bar that is shown while switching to the next task.
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(url);
        Log.e("webView-url-",url);
    }
}
