/*
 * Loads the intent's url with JavaScript and DOM storage enabled, and hides the spinner once a
 * page finishes. The back key walks the WebView history before the screen closes. Navigations
 * whose URL contains either marker are swallowed and become an EventBus post followed by finish.
 */
package net.drarorel.okms.pages.gzt;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows a web page (extras "url" and "title"). When the page signals "$OARefresh$" or
 * "$OAnotice$" in a navigated URL, the OA lists are told to reload and the screen closes.
 */
public class RabbitWebViewActivity extends BaseActivity {

    protected WebView webView;
    protected ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rabbit_web_view);
        initView();
    }

    protected void initView() {
        // A missing title extra leaves the title empty.
        baseHeader.setTitle(getIntent().getStringExtra("title"));
        webView = (WebView) findViewById(R.id.rabbit_webView);
        progressBar = (ProgressBar) findViewById(R.id.rabbit_webView_progressBar);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("$OARefresh$") || url.contains("$OAnotice$")) {
                    // The type and the tag are both OARefresh, so subscribers can match on either
                    // one.
                    EventBus.getDefault().post(new MessageEvent("OARefresh", "oa", "OARefresh"));
                    finish();
                    // Returning true stops the WebView from loading the marker URL.
                    return true;
                }
                // Returning false lets the WebView load ordinary links itself rather than handing
                // them to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hidden when the first page finishes; nothing in this class shows it again.
                progressBar.setVisibility(View.GONE);
            }
        });
        String url = getIntent().getStringExtra("url");
        // Without a url extra the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the page history first; only on the first page does the key fall
        // through to the default handling, which closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
