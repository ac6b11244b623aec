/*
 * Displays a file described by the serializable "fileContenBean" extra in a JavaScript-enabled
 * WebView. It titles the header with the file name and loads the file URL, each only when
 * non-empty. The inner thread is a second path: it downloads the file text off the main thread,
 * turns it into plain text with Html.fromHtml, and loads that string into the WebView on the UI
 * thread.
 */
package net.drarorel.okms.pages.yt;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.home.home.bean.PostAndGetFileModel;
import net.drarorel.okms.util.HttpDownloader;

public class TestXmlActivity extends BaseActivity {
    private WebView mWebView;
    private PostAndGetFileModel.ContentBean contentBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_xml_layout);
        initView();
    }

    private void initView() {
        mWebView = findViewById(R.id.wv_test_xml);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);

        // Cast straight to the bean; both initView and the download thread read the file name and
        // URL from this field.
        contentBean = (PostAndGetFileModel.ContentBean) getIntent().getSerializableExtra("fileContenBean");
        String title = contentBean.getFilename();
        if (!TextUtils.isEmpty(title) && title!=null){
            baseHeader.setTitle(title);
        }
        String url = contentBean.getFileurl();
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }


    class DownloadTxtThread extends Thread {

        @Override
        public void run() {
            HttpDownloader httpDownloader = new HttpDownloader();
            String result = httpDownloader.download(contentBean.getFileurl());
            runOnUiThread(() -> {
                mWebView.setVisibility(View.VISIBLE);
                String data = Html.fromHtml(result).toString();
                mWebView.loadData(data, "text/html; charset=UTF-8", null);
            });
        }
    }

}
