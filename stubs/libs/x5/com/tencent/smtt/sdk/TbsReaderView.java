// Stand-in for Tencent X5 (com.tencent.smtt.sdk), which no registry here serves: the X5 document reader view, here a
// plain container over Android's WebView.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class TbsReaderView extends FrameLayout {
    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    private final ReaderCallback callback;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        this.callback = callback;
        addView(new WebView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
