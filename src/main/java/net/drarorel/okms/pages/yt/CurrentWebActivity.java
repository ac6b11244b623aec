/*
 * Opens the address passed in the "url" intent extra in an embedded WebView. Its client loads
 * every link the page requests in the same view instead of handing it to an outside browser.
 */
package net.drarorel.okms.pages.yt;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;

public class CurrentWebActivity extends BaseActivity {
    private WebView web;
    private String url;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_web);

        url = getIntent().getStringExtra("url");
        web = findViewById(R.id.cur_web);
        web.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在WeView中加载网页
                view.loadUrl(url);

                //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });

        // Only a non-empty address is loaded. length is called directly, so the "url" extra must
        // be present.
        if (url.length() > 0){
            web.loadUrl(url);
        }
    }
}
