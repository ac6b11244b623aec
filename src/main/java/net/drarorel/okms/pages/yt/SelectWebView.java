/*
 * A WebView with JavaScript enabled that replaces the platform text-selection menu with its own
 * copy menu and can push the current page selection back to the app through script.
 * startActionMode always hands the parent a CustomActionModeCallBack, whose menu items run page
 * scripts and then close the mode. Before KitKat it also keeps the platform selection callback and
 * a gesture detector fed from onTouchEvent, so that callback can be told when the mode ends.
 */
package net.drarorel.okms.pages.yt;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import net.drarorel.okms.R;

public class SelectWebView extends WebView {
    private Context mContext;
    /**
     * Set only before KitKat, when the platform selection callback is captured;
     * onDestroyActionMode forwards to it in that case.
     */
    private ActionMode.Callback mSelectActionModeCallback;
    /**
     * Set when the custom menu is created; the gesture listener checks it to tell whether a
     * selection menu is open.
     */
    private ActionMode mActionMode;
    /**
     * Stays null on KitKat and later, so onTouchEvent skips it there.
     */
    private GestureDetector mDetector;

    public SelectWebView(Context context) {
        this(context, null);
    }

    public SelectWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Every page load sends this fixed user agent string instead of the platform default.
        webSettings.setUserAgentString("okms.android");
    }

    public ActionMode getmActionMode() {
        return mActionMode;
    }

    public void setmActionMode(ActionMode mActionMode) {
        this.mActionMode = mActionMode;
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        ViewParent parent = getParent();
        // Without a parent there is nothing to start the mode on, so no menu is shown.
        if (parent == null) {
            return null;
        }
        // The platform callback is recognised only by its class name containing this text; from
        // KitKat on, the incoming callback itself is never used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT &&
                callback.getClass().toString().contains("SelectActionModeCallback")) {
            mSelectActionModeCallback = callback;
            mDetector = new GestureDetector(mContext, new CustomGestureListener());
        }
        return parent.startActionModeForChild(this, new CustomActionModeCallBack());
    }

    private class CustomGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mActionMode != null) {
                return true;
            }
            return false;
        }
    }

    /**
     * The script calls JSInterface.getText with the selection, so the page must expose an object
     * by that name. The text reaches the app only through that call, not through a return value.
     */
    public void getSelectedData() {
        String js = "javascript:" + "(function getSelectedText() {" +
                "var txt;" +
                "if (window.getSelection) {" +
                "txt = window.getSelection().toString();" +
                "} else if (window.document.getSelection) {" +
                "txt = window.document.getSelection().toString();" +
                "} else if (window.document.selection) {" +
                "txt = window.document.selection.createRange().text;" +
                "}JSInterface.getText(txt);})()";
        // evaluateJavascript exists from KitKat on; older versions run the script by loading it as
        // a javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(js, null);
        } else {
            loadUrl(js);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // pre-KitKat: also feed touches to the selection gesture detector
        if (mDetector != null) {
            mDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    private class CustomActionModeCallBack implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mActionMode = mode;
            mode.getMenuInflater().inflate(R.menu.copy, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework that the menu needed no update.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_copy:
                    // Both items call functions on a page object named app and then close the
                    // menu.
                    SelectWebView.this.loadUrl("javascript:app.markCopy()");
                    if (mode != null) mode.finish();
                    return true;
                case R.id.menu_word:
                    SelectWebView.this.loadUrl("javascript:app.markWord()");
                    Log.e("menu", "markword000");
                    if (mode != null) mode.finish();
                    return true;
                default:
                    // Unknown items also close the menu but report the click as unhandled.
                    if (mode != null) mode.finish();
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // clear the selection on destroy
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                clearFocus();
            } else if (mSelectActionModeCallback != null) {
                mSelectActionModeCallback.onDestroyActionMode(mode);
            }
        }
    }
}
