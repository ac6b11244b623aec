/*
 * Hosts a discussion page: a WebView shows the discussion content, and a right-hand drawer holds
 * two tabbed fragments. The page can send back text, picture or voice replies. The intent extras
 * set the page URL, the discussion and literature ids and a status string; the status decides
 * which title-bar actions appear and whether selecting text in the page opens the reply sheet.
 * Replies are built in a bottom sheet whose shared fields (pictureList, imgBytes, mTime,
 * voiceFlag) are filled by the picker result, Glide callbacks and the hold-to-speak recorder. They
 * are then posted through Retrofit. Success is announced to other screens by posting MessageEvent
 * objects on EventBus.
 */
package net.drarorel.okms.pages.yt;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.OKMSDAO;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.api.ZWJapis;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.MessageEvent;
import net.drarorel.okms.pages.base.TitleBar;
import net.drarorel.okms.pages.home.CommSegmentAdapter;
import net.drarorel.okms.pages.txl.bean.ChatEventBus;
import net.drarorel.okms.util.AppUtil;
import net.drarorel.okms.util.CommonUtil;
import net.drarorel.okms.util.matisse.GifSizeFilter;
import net.drarorel.okms.util.matisse.Matisse;
import net.drarorel.okms.util.matisse.MimeType;
import net.drarorel.okms.util.matisse.engine.impl.GlideEngine;
import net.drarorel.okms.util.matisse.internal.entity.CaptureStrategy;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity for a discussion page. Most state lives in package-private or private fields shared
 * between the WebView callbacks, the reply sheet and the audio recorder, all touched on the main
 * thread except the JavaScript bridge call.
 */
public class DiscussActivity extends BaseActivity {
    /**
     * Found by id in initWebView rather than bound by ButterKnife. Every other method that touches
     * it assumes initWebView has already run in onCreate.
     */
    protected SelectWebView web;
    @BindView(R.id.pnl_loading)
    LinearLayout pnl_loading;
    @BindView(R.id.DrawerLayout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.ll_discussMenue)
    LinearLayout ll_discussMenue;
    @BindView(R.id.tb_discuss)
    TabLayout tb_discuss;
    @BindView(R.id.vp_discuss)
    ViewPager vp_discuss;
    @BindView(R.id.rv_discuss_main)
    RelativeLayout rv_discuss_main;
    protected String title;
    Unbinder mUnBinder;
    protected String url;
    /**
     * Discussion id and literature id sent with every reply. They come either from the URL query
     * (did, literatureId) or from intent extras when no URL is given, so either can end up null.
     */
    String did = "";
    String lid = "";
    /**
     * JSON holding the ThreadID and TaskID extras. Its string form is the payload of the "delete"
     * MessageEvent posted when the page signals a notice or approval.
     */
    JSONObject idObject; //延迟删除当前页面
    //标识是否有权限
    private String discussStatus;

    protected int layout_res = R.layout.activity_discuss;
    private Handler mHandler = new Handler();

    /**
     * Set only for search pages; onResume then forces the soft keyboard visible.
     */
    private boolean showKeyboard = false;
    /**
     * True from the first drawer slide until the drawer closes. While true, touches on the main
     * layout are handed to the drawer menu.
     */
    private boolean mIsDrawer = false;

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Tab labels in the same order as the fragments added in initFragment: outline first,
     * suggestions second.
     */
    String[] titles = new String[]{"大纲","意见"};
    /**
     * Picker request code used by the reply sheet. REQUEST_CODE_CHOOSE results are only forwarded
     * over EventBus, not shown here.
     */
    private final static int REQUEST_CODE_CHOOSE_DISCUSS = 21;
    private final static int REQUEST_CODE_CHOOSE = 23;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout_res);
        // The recording target path is fixed once per activity, so each new recording overwrites
        // the previous file before it is uploaded.
        audio_file = new File(getExternalCacheDir(),"/tmp_audio.mp3").getAbsolutePath();
        // Binding must come before initDrawLayout and initFragment, which use the bound drawer,
        // layout, tab and pager views.
        mUnBinder = ButterKnife.bind(this);
        initWebView();
        initDrawLayout();
        initFragment();
    }

    /**
     * Builds the two drawer tabs and wires the TabLayout to the pager. setupWithViewPager takes
     * its tab titles from the adapter, which receives the titles array.
     */
    private void initFragment() {
        mFragments.add(new OutLineFragment());
        mFragments.add(new SuggestionFragment());
        CommSegmentAdapter adapter = new CommSegmentAdapter(getSupportFragmentManager(), mFragments, titles);
        vp_discuss.setAdapter(adapter);
        // Opens on index 1, the suggestion list, rather than the outline.
        vp_discuss.setCurrentItem(1);
        tb_discuss.setupWithViewPager(vp_discuss);
    }

    /**
     * Static and shared by all instances. It is only used from Retrofit callbacks that run on the
     * main thread, so calls do not overlap.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Wires drawer touch forwarding, the drawer state flag and the header back button. The drawer
     * always opens from the right (Gravity.RIGHT) throughout this class.
     */
    private void initDrawLayout() {
        // Returning false when no drawer is active lets the main layout handle its own touches
        // normally.
        rv_discuss_main.setOnTouchListener((view, motionEvent) -> {
            if (mIsDrawer) {
                return ll_discussMenue.dispatchTouchEvent(motionEvent);
            } else {
                return false;
            }
        });

        // Only slide and close matter: any slide marks the drawer as active, and a full close
        // clears the mark.
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float v) {
                mIsDrawer = true;
            }

            @Override
            public void onDrawerOpened(View view) {
            }

            @Override
            public void onDrawerClosed(View view) {
                mIsDrawer = false;
            }

            @Override
            public void onDrawerStateChanged(int i) {
            }
        });
        // The header back arrow first closes an open drawer and only finishes the activity when
        // the drawer is already closed, matching onKeyDown.
        baseHeader.setLeftClickListener(view -> {
            if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
            } else {
                finish();
            }
        });
    }

    /**
     * Reads the intent into the url, id, title and status fields, adds title-bar actions, sets the
     * auth cookie, configures the WebView and starts the load. Status rules: a missing status
     * becomes "0". "1" and "4" hide the reply action, and "1" also hides the drawer action.
     */
    private void initWebView() {
        discussStatus = getIntent().getStringExtra("status");
        if(TextUtils.isEmpty(discussStatus)) {
            discussStatus = "0";
        }
        this.url = getIntent().getStringExtra("url");
        if(getIntent() != null) {
            idObject = new JSONObject();
            try {
                idObject.put("ThreadID", getIntent().getStringExtra("ThreadID"));
                idObject.put("TaskID", getIntent().getStringExtra("TaskID"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // With no URL the page is left blank and the ids come from extras. Otherwise they are read
        // from the URL query, where the literature id is under "literatureId" rather than "lid".
        if(url == null) {
            url = "";
            did = getIntent().getStringExtra("did");
            lid = getIntent().getStringExtra("lid");
        } else {
            Uri uri = Uri.parse(url);
            did = uri.getQueryParameter("did");
            lid = uri.getQueryParameter("literatureId");
        }
        title = getIntent().getStringExtra("title");
        // The reply button is added for every status except "4" and "1"; openPage applies the same
        // test before opening the sheet.
        if (!discussStatus.equals("4") && !discussStatus.equals("1")) {
            baseHeader.addAction(new TitleBar.ImageAction(R.drawable.discuss_express) {
                @Override
                public void performAction(View view) {
                    initReplyBottomDialog(null, null);

                }
            });
        }
        // Search pages hide the whole header and so get neither title nor drawer action; they get
        // the forced keyboard instead.
        if (this.url.endsWith("searchpage") || this.url.contains("/search/")) {
            baseHeader.setVisibility(View.GONE);
            showKeyboard = true;
        } else {
            // A title query parameter in the URL wins over the title extra. For example
            // ...&title=abc shows "abc".
            String title_url = Uri.parse(url).getQueryParameter("title");
            if (!TextUtils.isEmpty(title_url)) {
                title = title_url;
            }
            baseHeader.setTitle(title);
            if (!discussStatus.equals("1")) {
                baseHeader.addAction(new TitleBar.ImageAction(R.drawable.open_discuss) {
                    @Override
                    public void performAction(View view) {
                        if (mDrawerLayout != null) {
                            mDrawerLayout.openDrawer(Gravity.RIGHT);
                        }
                    }
                });
            }
        }
        pnl_loading = (LinearLayout) findViewById(R.id.pnl_loading);
        web = (SelectWebView) findViewById(R.id.web);
        // The session cookies are cleared and the user's OAuth access token is set as a cookie on
        // the server address, named by getWebViewPara(), so pages loaded afterwards are
        // authenticated. The sync pushes the cookie before the load below.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(web.getContext());
        //Cookie同步管理器
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);//允许接受Cookie
        cookieManager.removeSessionCookie();//移除
        cookieManager.setCookie(
                OKMSApp.getInstance().user.serverIP,//设置Cookie
                OKMSApp.getInstance().user.getWebViewPara() + "=" + AppUtil.getOAuthAccessToken());
        cookieSyncManager.sync();//同步Cookie

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            web.setWebContentsDebuggingEnabled(true);
        }

        // JavaScript must be on for the "android" bridge (WebSelectInterface) and for the
        // app.markWord() calls made from the selection menu. The custom user-agent string lets the
        // server recognise the in-app WebView.
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setSupportZoom(true);
        web.getSettings().setBuiltInZoomControls(true);//设置出现缩放工具
        web.getSettings().setDomStorageEnabled(true); //开启DOM存储
        web.getSettings().setDisplayZoomControls(false); //隐藏webview缩放按钮
        // 交互接口
        web.addJavascriptInterface(new WebSelectInterface(this), "android");
        // 设置自定义UA
        web.getSettings().setUserAgentString("okms." + "android");
        web.getSettings().setDomStorageEnabled(true); // 开启DOM存储
        web.setWebChromeClient(new WebChromeClient() {
        });
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Navigation to URLs carrying one of three markers is swallowed and turned into
                // EventBus "delete" messages instead of being loaded.
                if(url.contains("$OAnotice$")) {
                    EventBus.getDefault().post(new MessageEvent("delete", idObject.toString(), ""));
                    return true;
                } else if(url.contains("$OAPublicThread$")) {
                    // The marker is 16 characters long, so the id is everything after it,
                    // URL-decoded. For example ...$OAPublicThread$a%2Fb gives "a/b".
                    String id = url.substring(url.indexOf("$OAPublicThread$") + 16);
                    id = URLDecoder.decode(id);
                    EventBus.getDefault().post(new MessageEvent("delete", id, ""));
                    return true;
                } else if(url.contains("$OAapprove$")) {
                    EventBus.getDefault().post(new MessageEvent("delete", idObject.toString(), ""));
                    // Approval additionally closes this screen after posting the event.
                    finish();
                    return true;
                }
                // Any other link is loaded in this same WebView instead of an external browser;
                // returning true stops the default handling from loading it twice.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (pnl_loading != null) pnl_loading.setVisibility(View.GONE);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });
        // An empty url (no url extra) leaves the WebView blank instead of loading "".
        if (this.url.length() > 0)
            web.loadUrl(url);
        pnl_loading = (LinearLayout) findViewById(R.id.pnl_loading);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Search pages ask for the keyboard on every resume, not only the first.
        if (showKeyboard) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replaces the selection shown in the reply sheet and starts re-encoding each picked
        // image. The send button waits until imgBytes has caught up with pictureList.
        if(requestCode == REQUEST_CODE_CHOOSE_DISCUSS && resultCode == RESULT_OK && data != null) {
            pictureList = Matisse.obtainPathResult(data);
            gv_showPicture.setAdapter(new GridPictureAdater(pictureList, this));
            // Cleared first so bytes from an earlier selection are not uploaded with the new one.
            imgBytes.clear(); //先清空list
            for (int i=0;i<pictureList.size();i++){
                // Each image is decoded, fitted into 200x200 and encoded to bytes asynchronously.
                // imgBytes grows by one per finished callback, not in the loop itself.
                Glide.with(this).load(pictureList.get(i)).asBitmap().toBytes().fitCenter().into(new SimpleTarget<byte[]>(200,200) {
                    @Override
                    public void onResourceReady(byte[] bitmap, GlideAnimation<? super byte[]> glideAnimation) {
                        imgBytes.add(bitmap); //bytes
                    }
                });
            }
        }

        // These picks are not shown here; the path list is handed to EventBus subscribers as a
        // picture-send request.
        if(requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK && data != null) {
            List<String> resultPic = Matisse.obtainPathResult(data);
            EventBus.getDefault().post(new ChatEventBus(ChatEventBus.TYPE_POST_SELECT_PICTURE,resultPic));//发送图片消息
        }
    }

    private boolean isCopy = false;
    @Override
    public void onActionModeStarted(ActionMode mode) {
        // Only the first action mode of a selection gets the custom menu. The stored mode is
        // cleared in onActionModeFinished, so the next selection is customised again.
        if (web.getmActionMode() == null) {//获取actionMode实例
            web.setmActionMode(mode);
            Menu menu = mode.getMenu();
            menu.clear();
            getMenuInflater().inflate(R.menu.copy, menu);//自定义菜单
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);//为每一个item添加监听
                item.setOnMenuItemClickListener(menuItemClickListener);
            }
        }
        super.onActionModeStarted(mode);
    }

    /**
     * Both menu entries call the page's app.markWord() and close the selection menu. They differ
     * only in isCopy, which openPage reads to decide whether to copy the quoted text to the
     * clipboard.
     */
    MenuItem.OnMenuItemClickListener menuItemClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_copy:
                    // Must be set before markWord runs, because the resulting openPage call reads
                    // it.
                    isCopy = true;
                    web.loadUrl("javascript:app.markWord()");
                    if(web.getmActionMode() != null) {
                        web.getmActionMode().finish();//结束ActionMode
                    }
                    return true;
                case R.id.menu_word:
                    isCopy = false;
                    web.loadUrl("javascript:app.markWord()");
                    if(web.getmActionMode() != null) {
                        web.getmActionMode().finish();//结束ActionMode
                    }
                    return true;
                default:
                    if(web.getmActionMode() != null) {
                        web.getmActionMode().finish();//结束ActionMode
                    }
                    return false;
            }
        }
    };

    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
        // Clearing the stored mode lets onActionModeStarted install the custom menu for the next
        // selection.
        web.setmActionMode(null);
    }

    /**
     * Called from outside this class as well as from onKeyDown; the null check covers calls before
     * binding.
     */
    public void closeMenu() {
        if(mDrawerLayout != null)
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
    }

    /**
     * Local paths of the selected pictures, in picker order. The uploaded parts are numbered by
     * imgBytes order, and the returned img alt indexes back into this list.
     */
    List<String> pictureList = new ArrayList<>(); //图片路径，用于展示
    List<byte[]> imgBytes = new ArrayList<>(); //用于上传的图片
    /**
     * Keeps unsent text across sheet dismissals (for example when the picker covers the screen),
     * because every open builds a new sheet and EditText.
     */
    private String saveEtitText=""; //保存编辑框内容，避免拍照后重新生成
    /**
     * Builds a fresh bottom sheet for a reply: text box, send, voice toggle, picture picker, a
     * file button that is not enabled, and hold-to-speak. The two parameters are not used in the
     * body. gv_showPicture is reassigned each time, so the picker result always fills the latest
     * sheet.
     */
    private void initReplyBottomDialog( String newUrl,String quote){
        bottomSheetDialog = new BottomSheetDialog(this,R.style.BottomSheetEdit);
        // Every new sheet starts in text mode, whatever mode the last one was left in.
        voiceFlag = 0;
        View popupView = View.inflate(this,R.layout.take_photo_pop_layout,null);
        EditText et_reply = popupView.findViewById(R.id.et_discuss_replay_suggestion);//发表建议框
        ImageView iv_discuss_reply_voice = popupView.findViewById(R.id.iv_discuss_reply_voice);
        TextView tv_send = popupView.findViewById(R.id.tv_send_discuss_suggestion);//发送
        LinearLayout ll_discuss_reply_SendPic = popupView.findViewById(R.id.ll_discuss_reply_send);//发送栏
        LinearLayout ll_discuss_mic = popupView.findViewById(R.id.ll_discuss_gotoSpeak);//按下说话
        TextView tv_longClick_speak = popupView.findViewById(R.id.tv_longClick_speak);//按下说话
        gv_showPicture = popupView.findViewById(R.id.gv_showPicture);
        ImageView iv_discuss_reply_picture = popupView.findViewById(R.id.iv_discuss_reply_picture);//打开相册
        ImageView iv_discuss_reply_file = popupView.findViewById(R.id.iv_discuss_reply_file);//默认暂不开放

        InputMethodManager imm = (InputMethodManager) et_reply.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_reply, 0);
        et_reply.setHint("发表意见");
        // Restores the text saved by the previous sheet's dismiss listener.
        if (!TextUtils.isEmpty(saveEtitText)){
            et_reply.setText(saveEtitText);
        }
        tv_send.setOnClickListener((v)->{
            // With pictures selected, the text is optional and the image upload is used. Without
            // pictures, an empty text box is refused with a toast and nothing is sent.
            if (pictureList.size() > 0) {
                // For example, three picked images with two encoded so far gives a "please wait"
                // toast; sending is possible once the third callback lands.
                if (imgBytes.size() < pictureList.size()) {
                    OKMSApp.getInstance().toast("图片正在处理，请稍候");
                    return;
                }
                CommonUtil.ShowColleagueProgressDialog(this);
                postReplyImgData(et_reply);
            } else {
                if (et_reply.getText().toString().length() > 0) {
                    postReplyData(et_reply);
                } else {
                    OKMSApp.getInstance().toast("请输入要发表的内容！");
                }
            }
        });
        //语音留言,有权限的情况，隐藏软键盘
        iv_discuss_reply_voice.setOnClickListener((v)->{
            et_reply.clearFocus();
            // Without microphone permission the click only requests it (request code 101) and the
            // mode does not toggle. The extra toast is shown only when the system says a rationale
            // should be given.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.RECORD_AUDIO)) {
                    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.RECORD_AUDIO},101);
                } else {
                    OKMSApp.getInstance().toast("需要录音权限才能发送语音");
                    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.RECORD_AUDIO},101);
                }
            } else {
                // voiceFlag 0 means text mode. A click swaps the send bar for the hold-to-speak
                // bar, changes the icon and hides the keyboard; the next click reverses all three.
                if(voiceFlag == 0) {
                    iv_discuss_reply_voice.setImageResource(R.drawable.ic_type);
                    ll_discuss_reply_SendPic.setVisibility(View.GONE);
                    ll_discuss_mic.setVisibility(View.VISIBLE);
                    // 关闭软键盘
                    voiceFlag = 1;
                    InputMethodManager imManager;
                    imManager = (InputMethodManager) FlowManager.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imManager != null) {
                        imManager.hideSoftInputFromWindow(et_reply.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } else {
                    iv_discuss_reply_voice.setImageResource(R.drawable.discuss_suggestion_voice);
                    ll_discuss_reply_SendPic.setVisibility(View.VISIBLE);
                    ll_discuss_mic.setVisibility(View.GONE);
                    // 打开软键盘
                    voiceFlag = 0;
                    InputMethodManager imManager;
                    imManager = (InputMethodManager) FlowManager.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imManager != null) {
                        imManager.showSoftInput(et_reply, 0);
                    }
                }
            }
        });
        //相册功能
        iv_discuss_reply_picture.setOnClickListener((v)->{
            // Picking needs external storage permission. Without it the click only requests it and
            // the user must tap again after granting.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                // Opens the picker for images only, with camera capture, numbered selection and at
                // most 9 items. The result comes back in onActivityResult under
                // REQUEST_CODE_CHOOSE_DISCUSS.
                Matisse.from(this)
                        .choose(MimeType.ofImage(), false)
                        .countable(true)
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(true, "net.drarorel.okcs.dev.fileprovider", "test"))
                        .maxSelectable(9)
                        .addFilter(new GifSizeFilter(320, 320, 5242880))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine())    // for glide-V3
                        .setOnSelectedListener((uriList, pathList) -> {

                        })
                        .showSingleMediaType(true)
                        .originalEnable(true)
                        .maxOriginalSize(10)
                        .autoHideToolbarOnSingleTap(true)
                        .setOnCheckedListener(isChecked -> {

                        })
                        .forResult(REQUEST_CODE_CHOOSE_DISCUSS);
            }
        });
        // The attachment button only shows a "not yet available" toast.
        iv_discuss_reply_file.setOnClickListener((v)->{
            Toast.makeText(DiscussActivity.this,"该功能暂未开放",Toast.LENGTH_SHORT).show();
        });
        //语音按钮按下监听
        tv_longClick_speak.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Recomputed on every touch event as whole seconds since dt_begin. Integer
                // division happens before the float conversion, so 1900 ms gives 1 and 900 ms
                // gives 0. On ACTION_DOWN the value is stale, because dt_begin is reset only
                // inside speakBegin.
                mTime = (System.currentTimeMillis() - dt_begin) / 1000;
                // Press starts recording and shows the tip panel. The handler always returns true
                // so it keeps receiving move and up events.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setPressed(true);
                    tv_longClick_speak.setText("松开结束");
                    pnl_speak_tip.setVisibility(View.VISIBLE);
                    speakBegin();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Dragging the finger more than 100 dp above the button's top arms
                    // cancellation. At density 2.0 the threshold is dip2px = 200 px, so a y of 201
                    // px above the view's top changes the label to "release to cancel".
                    if ((event.getY()) - v.getY() < -dip2px(v.getContext(), 100)) {
                        tv_longClick_speak.setText("松开取消");
                        lbl_tip.setText("松开手指，取消发送");
                        lbl_tip.setTextColor(ContextCompat.getColor(v.getContext(), R.color.red));
                    } else {
                        tv_longClick_speak.setText("松开结束");
                        lbl_tip.setText("手指上滑，取消发送");
                        lbl_tip.setTextColor(ContextCompat.getColor(v.getContext(), R.color.white));
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // The system took the gesture away: recording is stopped and discarded without
                    // upload.
                    Toast.makeText(DiscussActivity.this, "意外中止", Toast.LENGTH_SHORT).show();

                    v.setPressed(false);
                    tv_longClick_speak.setText("按住说话");
                    pnl_speak_tip.setVisibility(View.GONE);
                    //停止录音
                    speakStop();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setPressed(false);
                    tv_longClick_speak.setText("按住说话");
                    pnl_speak_tip.setVisibility(View.GONE);
                    //停止录音
                    speakStop();
                    // On release the recording is always stopped first, then one outcome is
                    // chosen: dragged up means cancelled, a negative peak volume means silence,
                    // under one second means too short, otherwise upload.
                    if ((event.getY()) - v.getY() < -dip2px(v.getContext(), 100)) {
                        Toast.makeText(DiscussActivity.this, "已自主取消", Toast.LENGTH_SHORT).show();
                    } else if(VOLUME_MAX < 0) {
                        Toast.makeText(DiscussActivity.this, "您可能没有说话", Toast.LENGTH_SHORT).show();
                    } else {
                        // Using the example above, a 900 ms hold gives mTime 0 and shows the
                        // too-short toast instead of uploading.
                        if(mTime < 1){
                            toastL("说话时间太短:"+mTime+"秒");
                        }else {
                            Toast.makeText(DiscussActivity.this,"录音完毕,发送语音笔记",Toast.LENGTH_SHORT).show();
                            speakComment();
                        }
                    }
                }
                return true;
            }
        });
        // Content must be set before show so the sheet measures its real layout.
        bottomSheetDialog.setContentView(popupView);
        bottomSheetDialog.show();
        //取消对话框让界面恢复
        bottomSheetDialog.setOnDismissListener((dialogInterface)->{
            // The sheet's text is kept in saveEtitText (or reset to empty) for the next sheet, and
            // the keyboard is hidden.
            et_reply.setFocusable(false);
            String strText = et_reply.getText().toString();
            if (!TextUtils.isEmpty(strText)){
                saveEtitText = strText;
            } else {
                saveEtitText = "";
            }
            hideKeyboard(et_reply,false);
        });
    }

    /**
     * Posts a text-only reply for the current did and lid with the user as author and parent
     * author. Success is judged by the returned data having non-null content; it then clears the
     * box, closes the sheet and tells the suggestion list to reload.
     */
    private void postReplyData(EditText et_reply){
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("discussId",did);
        paramMap.put("literatureId",lid);
        paramMap.put("userId", OKMSApp.getInstance().user.getUserId());
        // sourceType 0 marks a text or picture reply; the voice upload uses 4.
        paramMap.put("sourceType",0);
        paramMap.put("type","0");
        paramMap.put("parentAuthorId",OKMSApp.getInstance().user.getUserId());
        paramMap.put("content",et_reply.getText().toString());
        paramMap.put("noteStatus","0");
        //文献库研讨
        RetrofitUtils.getInstance().createClass(ZWJapis.class).postDiscussSuggestionReplyData(paramMap)
                .enqueue(new Callback<DiscussSuggestionAddReplyBean>() {
                    @Override
                    public void onResponse(Call<DiscussSuggestionAddReplyBean> call, Response<DiscussSuggestionAddReplyBean> response) {
                        DiscussSuggestionAddReplyBean body = response.body();
                        // A missing body (for example a non-2xx response, where Retrofit gives
                        // null) is reported as a failure.
                        if(body == null){
                            Toast.makeText(DiscussActivity.this,"发表失败",Toast.LENGTH_SHORT).show();
                            return ;
                        }
                        DiscussSuggestionAddReplyBean.DataBean dataBean = body.getData();
                        // A body without data returns silently: no toast, and the sheet stays
                        // open.
                        if(dataBean == null){
                            return ;
                        }

                        String content = dataBean.getContent();
                        // Passing true to hideKeyboard here toggles the soft input rather than
                        // hiding it.
                        if(content != null){
                            Toast.makeText(DiscussActivity.this,"发表成功",Toast.LENGTH_SHORT).show();
                            et_reply.setText("");
                            if(bottomSheetDialog != null && bottomSheetDialog.isShowing()){
                                bottomSheetDialog.dismiss();
                                hideKeyboard(et_reply, true);
                            }
                            // 刷新意见列表
                            EventBus.getDefault().post(new MessageEvent("refreshDiscussSuggestion", "",""));
                        }else{
                            Toast.makeText(DiscussActivity.this,"发表失败",Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<DiscussSuggestionAddReplyBean> call, Throwable t) {
                        Toast.makeText(DiscussActivity.this,"发表失败",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Uploads the encoded images as multipart parts plus the same fields as a text reply. On
     * success it records, for each returned attachment image, which local file it came from, then
     * resets the picture selection. The progress dialog opened by the send button is dismissed on
     * every path.
     */
    private void postReplyImgData(EditText et_content) {
        List<MultipartBody.Part> files = new ArrayList<>();
        //        根据list大小循环添加到files中
        if (imgBytes.size() > 0) {
            for(int i = 0;i < imgBytes.size(); i++){
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imgBytes.get(i));
                // Part i is named photo_i with file name photo_i.jpeg. For example, the third
                // image becomes photo_2 / photo_2.jpeg.
                MultipartBody.Part filed = MultipartBody.Part.createFormData("photo_" + i , "photo_" + i + ".jpeg", requestBody);
                files.add(filed);
            }
        }

        Map<String, Object> paramMap = new HashMap<>();

        paramMap.put("discussId",did);
        paramMap.put("literatureId",lid);
        paramMap.put("userId", OKMSApp.getInstance().user.getUserId());
        paramMap.put("sourceType", 0);
        paramMap.put("type","0");
        paramMap.put("parentAuthorId", OKMSApp.getInstance().user.getUserId());
        paramMap.put("content", et_content.getText().toString());
        paramMap.put("noteStatus","0");
        //文献库研讨
        RetrofitUtils.getInstance().createClass(ZWJapis.class).postDiscussSuggestionReplyImgData(paramMap,files)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        ResponseBody body = response.body();
                        // A missing body only closes the progress dialog, with no toast, and
                        // leaves the sheet open.
                        if (body == null) {
                            CommonUtil.MissProgressDialog();
                            return ;
                        }
                        String str = null;
                        try {
                            // The body can be read once. If reading throws, str stays null and the
                            // else branch below shows the error toast a second time.
                            str = response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                            toastL("发生错误");
                        }
                        CommonUtil.MissProgressDialog();
                        if(str != null){
                            toastL("发表成功");

                            et_content.setText("");
                            if(bottomSheetDialog != null && bottomSheetDialog.isShowing()){
                                bottomSheetDialog.dismiss();
                                hideKeyboard(et_content, true);
                            }
                            et_content.setText("");
                            EventBus.getDefault().post(new MessageEvent("refreshDiscussSuggestion", "", ""));
                            // Expects a top-level JSON object with a "Data" object. A body that is
                            // not such JSON makes Gson throw inside this callback, after the sheet
                            // is already closed.
                            JsonObject jsonObject1 = new JsonParser().parse(str).getAsJsonObject().getAsJsonObject("Data");
                            Map<String,String> daaMap = new HashMap<>();
                            String key;
                            String value;
                            //遍历Data对象
                            for (Map.Entry<String, JsonElement> entry : jsonObject1.entrySet()) {
                                key = entry.getKey();
                                value = "";
                                // Only primitive values are kept as text; nested objects and
                                // arrays are stored as "".
                                if (entry.getValue().isJsonPrimitive()) {
                                    value = entry.getValue().getAsString();
                                }
                                // A CreateTime containing that fixed value is replaced with the
                                // device's current time in yyyy-MM-dd HH:mm:ss.
                                if ("CreateTime".equals(key) && value.contains("62135596800000")) {
                                    value = sdf.format(new Date());
                                }
                                daaMap.put(key, value);
                            }
                            // Author fields come from the local user, not the server, so they
                            // always describe the sender.
                            daaMap.put("AuthorId", OKMSApp.getInstance().user.getUserId());
                            daaMap.put("RealName", OKMSApp.getInstance().user.getRealName());
                            daaMap.put("HeadImg", OKMSApp.getInstance().getUserPhoto(OKMSApp.getInstance().user.getUserId()));
                            int childCount = gv_showPicture.getChildCount();
                            OKMSDAO amsdao = new OKMSDAO(DiscussActivity.this);
                            // The local image mapping is only written when the picture grid
                            // currently shows more than one child view.
                            if (childCount > 1){
                                Elements imgElements = Jsoup.parse(daaMap.get("Content")).getElementsByTag("img");
                                if (null != imgElements && imgElements.size() > 0) {
                                    for (Element imgElement : imgElements) {
                                        String url = imgElement.attr("src");
                                        // Only server-hosted attachments are recorded; other img
                                        // tags in the content are skipped.
                                        if (!url.contains("DownloadAttachment?action=img"))
                                            continue;
                                        ContentValues values = new ContentValues(2);
                                        values.put("url", url);
                                        String replace = imgElement.attr("alt");
                                        // The alt text is expected to look like the upload file
                                        // name. For example "photo_2.jpeg" gives "2", which maps
                                        // the URL to pictureList index 2. An alt without "_" or
                                        // "." would make substring or parseInt throw.
                                        String alt = replace.substring(replace.indexOf("_")+1, replace.indexOf("."));
                                        values.put("path", pictureList.get(Integer.parseInt(alt)));
                                        amsdao.insertImg(values);
                                    }
                                }
                            }
                            // Clearing pictureList and rebinding the grid empties the preview. The
                            // adapter reads from this same list.
                            pictureList.clear();
                            gv_showPicture.setAdapter(new GridPictureAdater(pictureList,DiscussActivity.this));
                        }else{
                            toastL("发生错误");
                        }
                    }
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        CommonUtil.MissProgressDialog();
                    }
                });
    }

    /**
     * Encodes the bitmap as JPEG at quality 100. targetSize is only stored in a local options
     * object, so the output size depends on the bitmap alone.
     */
    public byte[] bitmap2Bytes(Bitmap bitmap, int targetSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = targetSize;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bitmapBytes = baos.toByteArray();
        return bitmapBytes;

    }
    /**
     * PNG is lossless, so the quality argument has no effect on the output.
     */
    public byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bitmapBytes = baos.toByteArray();
        return bitmapBytes;

    }

    //语音评论
    protected void speakComment() {
        // Uploads the last recording as a voice reply. It is called only from the touch handler
        // after a release that was not cancelled, not silent and at least one second long.
        toastS("正在上传音频");
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("discussId",did);
        paramMap.put("literatureId",lid);
        paramMap.put("userId", OKMSApp.getInstance().user.getUserId());
        // sourceType 4 marks a voice reply, versus 0 for text and pictures.
        paramMap.put("sourceType", 4);
        paramMap.put("type","0");
        paramMap.put("parentAuthorId", OKMSApp.getInstance().user.getUserId());
        paramMap.put("noteStatus","0");
        // Whole seconds, from the same mTime used for the too-short check, so it is at least 1
        // here.
        paramMap.put("duration",(int)mTime);

        File file = new File(audio_file);
        RequestBody requestBody =RequestBody.create(MediaType.parse("audio/mp3"),(file));
        // The audio goes in the "content" part, so there is no text content field in this request.
        MultipartBody.Part filed = MultipartBody.Part.createFormData("content", "tmp_audio.mp3", requestBody);
        //意见语音
        RetrofitUtils.getInstance().createClass(ZWJapis.class).postDiscussSuggestionVoiceData(paramMap,filed)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        ResponseBody body = response.body();
                        if (body == null) {
                            return ;
                        }
                        String str = null;
                        try {
                            str = response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The success toast and sheet dismissal happen before the body is parsed,
                        // so a parse failure shows "sent" and then "error". A null str also ends
                        // up in the catch.
                        try{
                            toastS("发布成功");
                            if(bottomSheetDialog !=null && bottomSheetDialog.isShowing()){
                                bottomSheetDialog.dismiss();
                            }
                            JsonObject jsonObject1 = new JsonParser().parse(str).getAsJsonObject().getAsJsonObject("Data");
                            Map<String,String> daaMap = new HashMap<>();
                            String key;
                            String value;
                            //遍历Data对象
                            for (Map.Entry<String, JsonElement> entry : jsonObject1.entrySet()) {
                                key = entry.getKey();
                                value = "";
                                if (entry.getValue().isJsonPrimitive()) {
                                    value = entry.getValue().getAsString();
                                }
                                daaMap.put(key, value);
                            }
                            // The parsed Data map is not used further; the refresh event alone
                            // makes the suggestion list reload.
                            EventBus.getDefault().post(new MessageEvent("refreshDiscussSuggestion", "", ""));
                        }catch (Exception e){
                            e.printStackTrace();
                            toastL("发生错误");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        toastL("发生错误");
                    }
                });
    }
    //******************************************************************
    //******************************************************************
    MediaRecorder mMediaRcoder;

    /**
     * Read by the volume poller on each tick; speakStop clearing it ends the polling loop.
     */
    private boolean recording;
    /**
     * Seconds of the current or last recording, written by the touch handler and read by
     * speakComment.
     */
    float mTime = 0;
    /**
     * VOLUME_LAST is the number of volume bars currently shown (0 to 7). VOLUME_MAX is the highest
     * level seen; it is never reset between recordings.
     */
    int VOLUME_LAST = 0;
    int VOLUME_MAX = 0;
    String audio_file = "";
    /**
     * Static, so every instance of this activity shares one flag; initReplyBottomDialog resets it
     * to 0 on each open.
     */
    private static int voiceFlag = 0;

    BottomSheetDialog bottomSheetDialog;
    private GridView gv_showPicture;
    protected ImageView img_photo_s;
    LinearLayout pnl_volume;
    RelativeLayout pnl_speak_tip;
    TextView lbl_tip;
    TextView lbl_volume;
    /**
     * Wall-clock start of the current recording in milliseconds, the base for mTime.
     */
    long dt_begin;


    /**
     * Stops and frees the recorder and ends volume polling. Each recording therefore gets a new
     * MediaRecorder from speakBegin.
     */
    private void speakStop() {
        recording = false;
        if(mMediaRcoder!=null){
            try {
                // MediaRecorder.stop throws when nothing usable was recorded, for example on a
                // very short press. The exception is only logged, so the release below still runs.
                mMediaRcoder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Releasing and nulling in finally frees the microphone even when stop fails.
                mMediaRcoder.release();
                mMediaRcoder = null;
            }
        }
    }

    //音频
    private void speakBegin() {
        // The recorder is only reused if an earlier session was never stopped; normally speakStop
        // has nulled it.
        if(null == mMediaRcoder){
            mMediaRcoder = new MediaRecorder();
        }
        // Output is AAC in an MPEG-4 container written to the .mp3-named cache file. speakComment
        // uploads that file with an audio/mp3 type.
        mMediaRcoder.setOutputFile(audio_file);
        mMediaRcoder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRcoder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRcoder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            mMediaRcoder.prepare();
            mMediaRcoder.start();
        } catch (Exception e) {
            speakStop();
            e.printStackTrace();
            this.toastL("录制音频发生错误:" + e.getMessage());
        }
        recording = true;
        // Set after start so the measured duration does not include recorder setup time.
        dt_begin = System.currentTimeMillis();

        if (null == mHandler) {
            mHandler = new Handler();
        }
        // 录音期间每100毫秒刷新一次音量指示
        waiting = new Runnable() {
            @Override
            public void run() {
                // Each tick reposts itself 100 ms later only while recording is true. After
                // speakStop at most one more tick runs, and it exits without rescheduling.
                if(recording){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Level 0 to 7 from the recorder's peak amplitude, shown as text and
                            // as bars.
                            int curLevel = getVoiceLevel(7);
                            lbl_volume.setText("音量:"+curLevel);
                            if(curLevel > VOLUME_MAX)
                                VOLUME_MAX=curLevel;
                            // Bars fill from the bottom child up: level n shows children 7-n to 6.
                            // Going from 1 to 3 shows children 5 and 4; going back from 3 to 1
                            // hides children 4 and 5 again.
                            if(curLevel > VOLUME_LAST){
                                for(int i=VOLUME_LAST;i<curLevel;i++){
                                    pnl_volume.getChildAt(6 - i).setVisibility(View.VISIBLE);
                                }
                            }else if(curLevel < VOLUME_LAST){
                                for(int i=VOLUME_LAST;i>curLevel;i--){
                                    pnl_volume.getChildAt(7 - i).setVisibility(View.INVISIBLE);
                                }
                            }
                            VOLUME_LAST = curLevel;
                        }
                    });
                    // The tick already runs on the handler's main-thread looper, so runOnUiThread
                    // above runs its body at once.
                    mHandler.postDelayed(waiting, 100);
                }
            }
        };
        mHandler.post(waiting);
    }

    /**
     * Scales the peak amplitude since the last call into 0..maxLevel using integer math. With
     * maxLevel 7, an amplitude of 16384 gives 114688 / 32768 = 3. Without a recorder, or if it is
     * in the wrong state, the level is 0.
     */
    public int getVoiceLevel(int maxLevel) {
        if (mMediaRcoder != null) {
            try {
                return maxLevel * mMediaRcoder.getMaxAmplitude() / 32768;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    Runnable waiting;

    /**
     * Converts dp to pixels and rounds to nearest: 100 dp at density 2.0 gives 200.5, cast to 200.
     */
    public static int dip2px(Context ctx, float dip) {
        return (int) ((dip * ctx.getResources().getDisplayMetrics().density) + 0.5f);
    }






    /**
     * Exposed to page JavaScript as "android". Its methods run on a WebView background thread, so
     * UI work is posted to the main thread.
     */
    public class WebSelectInterface {
        public WebSelectInterface(Activity mContext) {
        }

        @JavascriptInterface
        public void openPage(String newUrl,String quote) {
            DiscussActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // In statuses "4" and "1" no reply sheet opens; the toast is suppressed in
                    // copy mode, where the copy below is the intended effect. In other statuses
                    // the sheet opens even in copy mode.
                    if (!discussStatus.equals("4")&&!discussStatus.equals("1")){
                        initReplyBottomDialog(newUrl,quote);
                        Log.e("discussweb",quote+",,,"+newUrl);
                    }else {
                        if (!isCopy) {//复制本值状态下不拦截
                            Toast.makeText(DiscussActivity.this, "研讨未开始或已截止", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            // The clipboard write runs directly on the JavaScript thread, outside the posted
            // Runnable, using the quote text sent by the page.
            if (isCopy) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(quote);
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Releases the ButterKnife bindings made in onCreate.
        super.onDestroy();
        if (mUnBinder != null) {
            mUnBinder.unbind();
        }
    }

    /**
     * Backs the picture preview grid in the reply sheet. Both callers pass the activity's
     * pictureList, so list and the field read in getView are the same list.
     */
    public class GridPictureAdater extends BaseAdapter {

        LayoutInflater mInflater;
        List<String> list;
        Context mContext;

        public GridPictureAdater(List<String> list, Context mContext) {
            this.list = list;
            this.mContext = mContext;
            this.mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new item view is inflated on every call without reusing convertView, and the image
            // is loaded by path through Glide.
            View invocationView = LayoutInflater.from(DiscussActivity.this).inflate(R.layout.item_discuss_select_picture, parent,false);
            final ImageView iv = invocationView.findViewById(R.id.iv_suggestion_select_img);
            Glide.with(DiscussActivity.this).load(pictureList.get(position).toString()).into(iv);
            return invocationView;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open drawer instead of leaving, matching the header back button.
        if (keyCode == KeyEvent.KEYCODE_BACK && mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            closeMenu();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Always makes the view unfocusable. With showSoftInput false it hides the keyboard for the
     * view's window; with true it toggles the soft input with SHOW_FORCED.
     */
    private void hideKeyboard(View v, boolean showSoftInput) {
        v.setFocusable(false);
        InputMethodManager imManager;
        imManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imManager != null) {
            if (showSoftInput)
                imManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            else
                imManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

}
