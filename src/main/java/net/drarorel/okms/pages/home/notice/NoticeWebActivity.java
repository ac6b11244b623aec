/*
 * Shows one notice's detail page in a WebView and reports it as read. The URL, title, notice id
 * and group id come from the starting intent. The 401 result carrying the notice id is set during
 * setup, before any network reply, so the list screen marks the row read when this screen closes.
 * When both ids are present it also calls RabbitChatVM.readGroupNotice, and a successful reply
 * sends updates through EventBus and HomeDataModel.
 */
package net.drarorel.okms.pages.home.notice;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.home.home.bean.HomeDataModel;
import net.drarorel.okms.pages.txl.chat.vm.RabbitChatVM;
import net.drarorel.okms.retrofitdemon.BaseBean;

import org.greenrobot.eventbus.EventBus;

public class NoticeWebActivity extends BaseActivity {
    private String noticeID;
    /**
     * Placeholder: observeData replaces it with the observed ViewModel, which is why observeData
     * runs before readGroupNotice is called.
     */
    private RabbitChatVM rabbitChatVM = new RabbitChatVM();
    protected WebView webView;
    protected ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_web);
        initView();
    }

    private void initView() {
        String title = getIntent().getStringExtra("title");
        baseHeader.setTitle(title);
        webView = findViewById(R.id.notice_webView);
        progressBar = findViewById(R.id.notice_webView_progressBar);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar is hidden once a page finishes loading and is not shown again for later
                // navigations.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load followed links itself instead of handing
                // them elsewhere.
                return false;
            }
        });
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);


        observeData();
        noticeID = getIntent().getStringExtra("noticeId");
        Intent intent = new Intent();
        intent.putExtra("noticeId", noticeID);
        // Set unconditionally and early, so leaving with the back button still returns 401 with
        // the id.
        setResult(401, intent);
        String groupID = getIntent().getStringExtra("groupId");
        if (!TextUtils.isEmpty(noticeID) && !TextUtils.isEmpty(groupID)) {
            rabbitChatVM.readGroupNotice(noticeID, groupID);
        }
    }

    private void observeData() {
        rabbitChatVM = ViewModelProviders.of(this).get(RabbitChatVM.class);
        rabbitChatVM.readGroupNoticeVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean baseBean) {
                // Only a successful reply sends the "updateGroupNotice" event and the home data
                // update; an unsuccessful one changes nothing here.
                if (baseBean.isSuccess()) {
                    EventBus.getDefault().post("updateGroupNotice");
                    HomeDataModel.postHomeDataModelToHomeFragment("4", "通知公告", "暂无通知公告",4, "", "", 0, HomeDataModel.exchange,HomeDataModel.refresh_HomeDataModel);

                }
            }
        });
    }
}
