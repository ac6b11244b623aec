/*
 * Runs the app's main screen: a three-page ViewPager (messages, workbench, contacts) driven by a
 * BottomNavigationView, a title bar with search, a more-menu and avatar actions, and a left drawer
 * showing the signed-in user's profile and shortcuts. onCreate wires these in a fixed order:
 * header, bottom menu and skin, pager adapter, drawer listeners, user info, then permission
 * checks. The pager and the bottom bar keep each other in step through two listeners. A time-tick
 * receiver lives from onCreate to onDestroy and swaps between a red and a blue tab skin, whose
 * state persists in shared preferences under "isNewYearSkin". Incoming intents are checked for
 * shared files, and for push-notice extras that goToNoticeActivity later turns into a chat or
 * web-task screen.
 */
package net.drarorel.okms.pages.base;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tbruyelle.rxpermissions2.Permission;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.Util;
import net.drarorel.okms.pages.gzt.RabbitWebViewActivity;
import net.drarorel.okms.pages.gzt.WorkFragment;
import net.drarorel.okms.pages.home.Task.OATaskWebViewActivity;
import net.drarorel.okms.pages.home.home.HomeMenuPopWindow;
import net.drarorel.okms.pages.home.home.NewHomeFragment;
import net.drarorel.okms.pages.home.home.NewHomeMenuItem;
import net.drarorel.okms.pages.home.home.bean.HomeDataModel;
import net.drarorel.okms.pages.home.search.HomeSearchActivity;
import net.drarorel.okms.pages.txl.chat.RabbitChatActivity;
import net.drarorel.okms.pages.txl.chat.SelectSendObjectActivity;
import net.drarorel.okms.pages.txl.chat.bean.ImMsgModel;
import net.drarorel.okms.pages.txl.contactlist.ContactFragment;
import net.drarorel.okms.pages.txl.contactlist.OrganizationMembersActivity;
import net.drarorel.okms.pages.wo.NoticeActivity;
import net.drarorel.okms.pages.wo.PersonalMessageActivity;
import net.drarorel.okms.pages.wo.set.MyStoreActivity;
import net.drarorel.okms.pages.wo.set.SettingsActivity;
import net.drarorel.okms.pages.yt.CreateDiscussActicity;
import net.drarorel.okms.util.ActivityStackManager;
import net.drarorel.okms.util.AppUtil;
import net.drarorel.okms.util.BottomNavigationViewHelper;
import net.drarorel.okms.util.CircleTransform;
import net.drarorel.okms.util.FileUtil;
import net.drarorel.okms.util.NotificationsUtils;
import net.drarorel.okms.util.PermissionUtil;
import net.drarorel.okms.util.SharedPreferencedManager;
import net.drarorel.okms.util.TimeUtil;
import net.drarorel.okms.widgets.PhotoShareDialog;

/**
 * 首页，选项卡容器，3个选项卡页
 */
public class IndexActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Pages come from IndexFragmentAdapter; its page-change listener checks the bottom bar item at
     * the same index, so adapter positions must match the menu's item order.
     */
    ViewPager viewpager;

    BottomNavigationView mBottomBar;
    DrawerLayout mDrawerLayout;
    LinearLayout mLeftLayout;
    RelativeLayout mRightLayout;

    ImageView mImagePhoto; //用户头像
    TextView mTextName; //用户名
    TextView mTextOrg; //用户组织
    TextView mTextCompany; //用户公司
    RelativeLayout mRelaMyStore;   //我的收藏
    RelativeLayout mRelaPersonal;  //个人信息
    RelativeLayout mRelaNotice;//消息中心
    RelativeLayout mRelaSetting;   //系统设置

    /**
     * Raw offset of GMT+8 in milliseconds: 8 * 60 * 60 * 1000 = 28,800,000. A raw offset ignores
     * daylight saving.
     */
    int diff;

    /**
     * Notice kind from the launching intent: 1 leads to a chat, 2 to a web task, and 0 (the
     * default) matches neither branch in the Deal methods.
     */
    private int levelNoticeTpye;
    /**
     * Latest intent delivered to this activity; DealTrueOffLine reads it and strips the extra it
     * acted on, so the same notice is not opened twice.
     */
    private Intent pushIntent;
    //基类header
    public TitleBar baseHeader;
    /**
     * Shown on the messages and workbench tabs and removed on the contacts tab by the bottom-bar
     * listener in initBottom.
     */
    private TitleBar.Action moreAction;
    private TitleBar.Action scanAction;

    private PhotoShareDialog shareDialog;

    IndexFragmentAdapter adapter;

    /**
     * Reused for every share; showShareMsg clears it, so the bundle it sends carries exactly one
     * model.
     */
    protected ArrayList<ImMsgModel> selectModels = new ArrayList<>();

    ImMsgModel imMsgModel;

    /**
     * Set true as soon as the drawer starts sliding and false only when it is fully closed; while
     * true, touches on the main panel are forwarded to the drawer layout.
     */
    boolean isDrawer = false;//是否是打开侧边栏的触摸事件

    /**
     * ACTION_TIME_TICK arrives once a minute. A skin is switched only when the date rule from
     * TimeUtil and the stored flag disagree, so a manual switch from a title tap lasts only until
     * the next tick restores the date-based skin.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean isNewYearSkin = SharedPreferencedManager.getInstance().getBoolean("isNewYearSkin",false);
            Log.e("brodcast",isNewYearSkin+",,,1111"+TimeUtil.isNewYearSkin());
            // Both branches require a time tick. Each compares the date result with the stored
            // flag, so at most one of them can run.
            if (action.equals(Intent.ACTION_TIME_TICK) && TimeUtil.isNewYearSkin() && !isNewYearSkin) {

                initNewYearSkin();
                Log.e("brodcast",   "22222");
            }else if (action.equals(Intent.ACTION_TIME_TICK) && !TimeUtil.isNewYearSkin() && isNewYearSkin) {
                Log.e("brodcast",   "22222");
                initBlueSkin();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
//        注册时间广播，判断是否切换新年皮肤
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        // A time-tick broadcast can only be received by a receiver registered at runtime;
        // onDestroy unregisters this one.
        this.registerReceiver(receiver, intentFilter);
        Log.e("currentTime",   TimeUtil.isNewYearSkin()+",,,,,111111");


        Log.v("indexActivity", "onCreate-----");
        Intent intent = getIntent();
        pushIntent = getIntent();
        levelNoticeTpye = intent.getIntExtra("levelNoticeTpye", 0);
        // A string extra overrides the int extra and must parse as a decimal integer for
        // Integer.valueOf, for example "2" gives type 2.
        if (intent.getStringExtra("levelNoticeTpye") != null) {
            levelNoticeTpye = Integer.valueOf(intent.getStringExtra("levelNoticeTpye"));
        }
        // Runs before any view is looked up; it only reads the current user and may start the
        // send-target screen.
        showShareMsg(intent);

        // White has luminance 1.0, so isLightColor returns true and the status bar gets dark
        // icons.
        setStatusBar(getResources().getColor(R.color.white));
        // 设置基类的header
        baseHeader = findViewById(R.id.indexActivity_header);
        baseHeader.setTitle("首页");
        baseHeader.setLeftImageResource(R.drawable.default_photo);
        baseHeader.setDividerColor(getResources().getColor(R.color.schedule_progress_bg));
        baseHeader.setTitleColor(getResources().getColor(R.color.d333333));
        baseHeader.setProgressBarVisible(true);

        // Replaces the default_photo placeholder set above with the user's circular avatar, once
        // Glide has loaded it.
        setHeader();

        // Acts only when the activity stack reports this activity on top. The drawer's user info
        // is reloaded when the shown name differs from the current user's real name, and then the
        // drawer is opened.
        baseHeader.setLeftClickListener(view -> {
            if (ActivityStackManager.getInstance().getCurrentActivity() instanceof IndexActivity) {
                if (!mTextName.getText().toString().equals(OKMSApp.getInstance().user.getRealName())) {//若是用户昵称和侧边栏不同，重新获取用户信息
                    setUserInfo();
                }
                ((IndexActivity)(ActivityStackManager.getInstance().getCurrentActivity())).openMenu();
            }
        });

        moreAction = new TitleBar.ImageAction(R.drawable.icon_home_more) {
            @Override
            public void performAction(View view) {
                // The menu holds two entries, and the click switch below matches on their display
                // names, so a label change must be made in both places.
                List<NewHomeMenuItem> menuItems = new ArrayList<>();
                NewHomeMenuItem scan = new NewHomeMenuItem("扫一扫", R.drawable.icon_home_more_scan);
                NewHomeMenuItem discuss = new NewHomeMenuItem("创建群组", R.drawable.icon_home_more_workinggroup);
                menuItems.add(scan);
                menuItems.add(discuss);
                new HomeMenuPopWindow(IndexActivity.this, menuItems, new HomeMenuPopWindow.OnListItemClickListener() {
                    @Override
                    public void itemClick(NewHomeMenuItem item) {
                        if (item != null) {
                            String name = item.getName();
                            switch (name) {
                                case "扫一扫":
                                    Intent intent = new Intent(IndexActivity.this, QRcodeScanActivity.class);
                                    // Request code 101 sends the scanner's result to
                                    // onActivityResult, where it is opened as a web page.
                                    startActivityForResult(intent,101);
                                    break;
                                case "创建群组":
                                    Intent intent1 = new Intent(IndexActivity.this, OrganizationMembersActivity.class);
                                    intent1.putExtra("isCreateGroup", 2);
                                    startActivity(intent1);
                                    break;
                                case "创建研讨":
                                    Intent intent2 = new Intent(IndexActivity.this, CreateDiscussActicity.class);
                                    startActivity(intent2);
                                    break;
                                default:
                                    break;
                            }

                        }
                    }
                }).showAsDropDown(view, -260, 0);
            }
        };
        // Opens the scanner directly with the same request code 101 as the more-menu entry, so
        // both share one result path.
        scanAction = new TitleBar.ImageAction(R.drawable.icon_home_more_scan) {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(IndexActivity.this, QRcodeScanActivity.class);
                startActivityForResult(intent,101);
            }
        };
        // The search action is added before moreAction, and the tab listener only adds or removes
        // moreAction, so search stays in the bar on every tab.
        baseHeader.addAction(new TitleBar.ImageAction(R.drawable.home_search) {
            @Override
            public void performAction(View view) {
                startActivity(new Intent(IndexActivity.this, HomeSearchActivity.class));
            }
        });
        baseHeader.addAction(moreAction);
        //获取本地时间+8
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8:00");
        diff = timeZone.getRawOffset();

        mBottomBar = findViewById(R.id.bottomBar);
        // A null tint list keeps each icon drawable's own colours, which the red and blue skins
        // need because they swap drawables instead of tints.
        mBottomBar.setItemIconTintList(null);

        viewpager = findViewById(R.id.viewpager);
        mLeftLayout = findViewById(R.id.linear_left);
        mRightLayout = findViewById(R.id.pnl_main);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mImagePhoto = findViewById(R.id.image_menu_photo);
        mTextName = findViewById(R.id.text_menu_user);
        mTextOrg = findViewById(R.id.text_menu_part);
        mTextCompany = findViewById(R.id.text_menu_company);
        mRelaMyStore = findViewById(R.id.rela_menu_my_store);
        mRelaPersonal = findViewById(R.id.rela_menu_personal);
        mRelaNotice = findViewById(R.id.rela_menu_notice);
        mRelaSetting = findViewById(R.id.rela_menu_setting);
        //关闭底部导航条的位移模式
        BottomNavigationViewHelper.disableShiftMode(mBottomBar);

        // initBottom must run after mBottomBar and baseHeader are assigned and before the pager
        // listener is added, because it inflates the menu that onPageSelected indexes into.
        initBottom();
        if (adapter == null) {
            adapter = new IndexFragmentAdapter(getSupportFragmentManager());
        }
        // Guards against setting the adapter and adding the listener a second time.
        if (viewpager.getAdapter() == null) {
            viewpager.setAdapter(adapter);
            // A limit of 3 with 3 pages keeps every page's fragment alive when switching tabs.
            viewpager.setOffscreenPageLimit(3);
            viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int position) {
                    mBottomBar.getMenu().getItem(position).setChecked(true);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
        // setUserInfo and the permission checks run last, once every drawer view has been found.
        initListener();
        setUserInfo();
        requestPermission();
        openPermission();
    }

    /**
     * A notice stored in the app's okmsNoticeIntentHashMap under the type as a string (type 2
     * gives key "2") takes priority; otherwise the last delivered intent is used.
     */
    public void goToNoticeActivity() {
        Log.e("levelNoticeTpye", levelNoticeTpye + "");
        if (OKMSApp.getInstance().okmsNoticeIntentHashMap.containsKey(levelNoticeTpye + "")) {
            DealFakeOffLine();
        } else if (pushIntent != null) {
            DealTrueOffLine();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.v("indexActivity", "onNewIntent-------");
        showShareMsg(intent);
        // setIntent makes later getIntent calls return this intent. pushIntent and the notice type
        // are replaced, so an earlier notice not yet handled is dropped.
        setIntent(intent);
        pushIntent = intent;
        levelNoticeTpye = intent.getIntExtra("levelNoticeTpye", 0);
        if (intent.getStringExtra("levelNoticeTpye") != null) {
            levelNoticeTpye = Integer.valueOf(intent.getStringExtra("levelNoticeTpye"));
        }
    }

    /**
     * Loads the avatar path as an 80x80 circle into the header's left slot. home_mine is shown
     * when loading fails or the path is null.
     */
    public void setHeader() {
//        设置头像
        String path = OKMSApp.getInstance().getUserPhoto(OKMSApp.getInstance().user.getUserId());
        Glide.with(this)
                .load(path)
                .transform(new CircleTransform(this))
                .override(80, 80)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.home_mine)
                .fallback(R.drawable.home_mine)
                .into(baseHeader.mLeftText);
    }

    /**
     * Swaps all three tab icons and the label colours, then stores the flag that the receiver and
     * the title tap read.
     */
    private void initNewYearSkin() {
        Resources res = getBaseContext().getResources();
        mBottomBar.getMenu().findItem(R.id.tab_yt).setIcon(R.drawable.drawable_sy_red);
        mBottomBar.getMenu().findItem(R.id.tab_xm).setIcon(R.drawable.drawable_gzt_red);
        mBottomBar.getMenu().findItem(R.id.tab_fx).setIcon(R.drawable.drawable_txl_red);
        ColorStateList iconList = res.getColorStateList(R.color.tab_icon_red);
        mBottomBar.setItemTextColor(iconList);
        SharedPreferencedManager.getInstance().putBoolean("isNewYearSkin",true);

    }
    private void initBlueSkin() {
        Resources res = getBaseContext().getResources();
        mBottomBar.getMenu().findItem(R.id.tab_yt).setIcon(R.drawable.drawable_sy);
        mBottomBar.getMenu().findItem(R.id.tab_xm).setIcon(R.drawable.drawable_gzt);
        mBottomBar.getMenu().findItem(R.id.tab_fx).setIcon(R.drawable.drawable_txl);
        ColorStateList iconList = res.getColorStateList(R.color.tab_icon_blue);
        mBottomBar.setItemTextColor(iconList);
        SharedPreferencedManager.getInstance().putBoolean("isNewYearSkin",false);

    }

    /**
     * The menu is inflated once, from the date rule or the stored flag. If the date rule is false
     * but the flag is true, the red skin stays. Each branch writes its result back to the flag.
     */
    private void initBottom() {
        Resources res = getBaseContext().getResources();
        Boolean isNewYearSkin = TimeUtil.isNewYearSkin();
        boolean localIsNewYearSkin = SharedPreferencedManager.getInstance().getBoolean("isNewYearSkin",false);
        if (isNewYearSkin) {
            mBottomBar.inflateMenu(R.menu.tab_new_year);
            ColorStateList iconList = res.getColorStateList(R.color.tab_icon_red);
            mBottomBar.setItemTextColor(iconList);
            SharedPreferencedManager.getInstance().putBoolean("isNewYearSkin",true);
        }else if(localIsNewYearSkin){//旧皮肤
            mBottomBar.inflateMenu(R.menu.tab_new_year);
            ColorStateList iconList = res.getColorStateList(R.color.tab_icon_red);
            mBottomBar.setItemTextColor(iconList);
            SharedPreferencedManager.getInstance().putBoolean("isNewYearSkin",true);
        } else {
            mBottomBar.inflateMenu(R.menu.tab);
            ColorStateList iconList = res.getColorStateList(R.color.tab_icon_blue);
            mBottomBar.setItemTextColor(iconList);
            SharedPreferencedManager.getInstance().putBoolean("isNewYearSkin",false);
        }
        // A title tap flips to whichever skin the stored flag says is not showing. Both skin
        // methods update the flag, so repeated taps alternate.
        baseHeader.setOnTitleClickListener(v -> {//点击title切换背景
            boolean isNewYearSkin1 = SharedPreferencedManager.getInstance().getBoolean("isNewYearSkin",false);
                if(isNewYearSkin1){
                    initBlueSkin();

                }else {
                    initNewYearSkin();
                }
        });

        // Sets the title and the more action for the chosen tab, then moves the pager. The
        // getViewByAction checks stop moreAction from being added twice or removed when it is
        // absent. Returning true shows the item as selected.
        mBottomBar.setOnNavigationItemSelectedListener(
                item -> {
                    int index=0;
                    Log.e("indexActivity","mBottomBar.onTabSelected:"+index);
                    switch (item.getItemId()) {
                        case R.id.tab_yt:
                            baseHeader.setTitle("消息");
                            if (baseHeader.getViewByAction(moreAction) == null) {
                                Log.d("", "");
                                baseHeader.addAction(moreAction);
                            }
                            index=0;
                            break;
                        case R.id.tab_xm:
                            baseHeader.setTitle("工作台");

                            if (baseHeader.getViewByAction(moreAction) == null) {
                                baseHeader.addAction(moreAction);
                            }
                            index=1;
                            break;
                        case R.id.tab_fx:
                            baseHeader.setTitle("通讯录");

                        if (baseHeader.getViewByAction(moreAction) != null) {
                        baseHeader.removeAction(moreAction);
                    }
                            index=2;
                            break;
                        default:
                            break;
                    }

                    // The pager only moves when it is on a different page, so a selection that
                    // came from a swipe does not start a second scroll to the same page.
                    if (viewpager != null && viewpager.getCurrentItem() != index) {
                        viewpager.setCurrentItem(index,true);
                    }
                    return true;
                }
        );
    }

    /**
     * Each drawer row opens its own screen. The touch and drawer listeners work together through
     * isDrawer.
     */
    private void initListener() {
        mRelaMyStore.setOnClickListener(v -> startActivity(new Intent(IndexActivity.this, MyStoreActivity.class)));
        mRelaPersonal.setOnClickListener(v -> startActivity(new Intent(IndexActivity.this, PersonalMessageActivity.class)));
        mRelaNotice.setOnClickListener(v -> startActivity(new Intent(IndexActivity.this, NoticeActivity.class)));
        mRelaSetting.setOnClickListener(v -> startActivity(new Intent(IndexActivity.this, SettingsActivity.class)));
        // While the drawer is sliding or open, touches on the main panel are passed to the drawer
        // layout, and the result of that dispatch says whether they were consumed. Otherwise false
        // lets the panel handle them normally.
        mRightLayout.setOnTouchListener((v, event) -> {
            if (isDrawer) {//判断是否侧边栏打开
                return mLeftLayout.dispatchTouchEvent(event);//获取侧边栏的触摸事件
            }
            return false;
        });
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                isDrawer = true;
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                isDrawer = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * The null check covers calls made before onCreate has found the drawer. The drawer opens from
     * the left edge.
     */
    public void openMenu() {
        if (mDrawerLayout != null) {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    public void closeMenu() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    /**
     * Fills the drawer header from the app's current user. It is called in onCreate and again from
     * the avatar click when the name has changed.
     */
    private void setUserInfo() {
        mTextName.setText(OKMSApp.getInstance().user.getRealName());
        String path = OKMSApp.getInstance().getUserPhoto(OKMSApp.getInstance().user.getUserId());
        Glide.with(this)
                .load(path)
                .transform(new CircleTransform(this))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.home_mine)
                .fallback(R.drawable.home_mine)
                .into(mImagePhoto);
        mTextOrg.setText(OKMSApp.getInstance().user.getDeptName());
        mTextCompany.setText(OKMSApp.getInstance().user.getOrgName());
    }

    /**
     * 处理从其他应用分享进来的文件，跳转到选择发送对象页面
     *
     * @param intent
     */
    private void showShareMsg(Intent intent) {
//        判断是否是分享
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // Only ACTION_SEND intents with an EXTRA_STREAM are handled. Other intents, or a send
            // without extras, are ignored.
            if (Intent.ACTION_SEND.equals(intent.getAction())) {
                if (bundle == null) {
                    return;
                }
                if (bundle.containsKey(Intent.EXTRA_STREAM) == true) {
                    try {
                        Uri shareUri = (Uri) bundle.getParcelable(Intent.EXTRA_STREAM);
                        String path = Util.getRealPathFromURI(IndexActivity.this, shareUri);
                        Log.v("indexActivity", "shareUri====" + shareUri + "...path=" + path);
                        Intent intent1 = new Intent(IndexActivity.this, SelectSendObjectActivity.class);
                        ImMsgModel model = new ImMsgModel();
                        model.fromuid = OKMSApp.getInstance().user.getUserId();
                        model.fromrealname = OKMSApp.getInstance().user.getRealName();
                        // Both ids are the current epoch milliseconds as a decimal string, so the
                        // draft message has a unique id.
                        model.id1 = System.currentTimeMillis() + "";
                        model.id0 = model.id1;
                        // TimeStamp2Date is given seconds, so the milliseconds are divided by 1000
                        // first.
                        model.msgtime = TimeUtil.TimeStamp2Date(System.currentTimeMillis() / 1000, "yyyy/MM/dd HH:mm:ss");
                        model.showTime = TimeUtil.getStringToDate(model.msgtime, "yyyy/MM/dd HH:mm:ss");
                        model.success = 0;
                        model.msgtype = 1;
                        model.msg = path;

                        String filename = FileUtil.getFileName(path);
                        // When FileUtil finds no file name, the whole path is shown as the file
                        // name.
                        if (filename.length() > 0) {
                            model.filename = filename;
                        } else {
                            model.filename = path;
                        }
                        Log.d("showShareMsg", filename);

                        Bundle b = new Bundle();
                        if (selectModels != null) {
                            selectModels.clear();
                            selectModels.add(model);
                            b.putParcelableArrayList("models", selectModels);
                        }
                        // The send-target screen gets the single model under "models", plus
                        // isShare set to true.
                        intent1.putExtras(b);
                        intent1.putExtra("isShare", true);
                        startActivity(intent1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(IndexActivity.this, "分享文件失败", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Type 1 opens a chat only when both friendId and friendName are present. isGroup defaults to
     * true, and a string extra "0" forces it to false; any other string leaves the boolean extra's
     * value. The home fragment is sent 9 for a group and 7 otherwise.
     */
    private void DealTrueOffLine() {
        if (levelNoticeTpye == 1) {
            if (!TextUtils.isEmpty(pushIntent.getStringExtra("friendId")) && !TextUtils.isEmpty(pushIntent.getStringExtra("friendName"))) {
                Intent intent = new Intent();
                intent.putExtra("friendId", pushIntent.getStringExtra("friendId"));
                intent.putExtra("friendName", pushIntent.getStringExtra("friendName"));
                boolean isGroup = pushIntent.getBooleanExtra("isGroup", true);
                if (pushIntent.getStringExtra("isGroup") != null && pushIntent.getStringExtra("isGroup").equals("0")) {
                    isGroup = false;
                }
                intent.putExtra("isGroup", isGroup);
                intent.setClass(IndexActivity.this, RabbitChatActivity.class);
                HomeDataModel.postHomeDataModelToHomeFragment(intent.getStringExtra("friendId"), "", "", isGroup ? 9 : 7, "", "", 0, HomeDataModel.exchange, HomeDataModel.refresh_HomeDataModel);
                // Removing friendId makes the isEmpty check fail on a later call with the same
                // pushIntent, so the chat opens only once.
                pushIntent.removeExtra("friendId");
                startActivity(intent);
            }
        } else if (levelNoticeTpye == 2) {
            if (!TextUtils.isEmpty(pushIntent.getStringExtra("url"))) {
                String url = pushIntent.getStringExtra("url");
                // The access token is appended with '&' when the URL already has a query, else
                // with '?'. For example "a/b" becomes "a/b?accesstoken=<token>&app=okms" and
                // "a/b?x=1" becomes "a/b?x=1&accesstoken=<token>&app=okms".
                if (url.contains("?")) {
                    url = url + "&accesstoken=" + AppUtil.getOAuthAccessToken() + "&app=okms";
                } else {
                    url = url + "?accesstoken=" + AppUtil.getOAuthAccessToken() + "&app=okms";
                }
                Intent intent = new Intent();
                intent.putExtra("url", url);
                intent.putExtra("title", pushIntent.getStringExtra("title"));
                // The web task screen is given an empty list under "data" together with the URL
                // and title.
                intent.putExtra("data", new ArrayList<>());
                intent.setClass(IndexActivity.this, OATaskWebViewActivity.class);
                pushIntent.removeExtra("url");
                startActivity(intent);
            }
        }
    }

    /**
     * Reuses the stored intent itself and retargets it with setClass. Unlike DealTrueOffLine,
     * isGroup defaults to false here.
     */
    private void DealFakeOffLine() {
        Intent intent = OKMSApp.getInstance().okmsNoticeIntentHashMap.get(levelNoticeTpye + "");
        if (levelNoticeTpye == 1 && !TextUtils.isEmpty(intent.getStringExtra("friendId"))) {
            intent.setClass(IndexActivity.this, RabbitChatActivity.class);
            HomeDataModel.postHomeDataModelToHomeFragment(intent.getStringExtra("friendId"), "", "", intent.getBooleanExtra("isGroup", false) ? 9 : 7, "", "", 0, HomeDataModel.exchange, HomeDataModel.refresh_HomeDataModel);
            startActivity(intent);
            // startActivity has already taken the intent's extras, so removing friendId only
            // changes the stored copy and keeps the next call from reopening the chat.
            intent.removeExtra("friendId");
        } else if (levelNoticeTpye == 2 && !TextUtils.isEmpty(intent.getStringExtra("url"))) {
            String url = intent.getStringExtra("url");
            if (url.contains("?")) {
                url = url + "&accesstoken=" + AppUtil.getOAuthAccessToken() + "&app=okms";
            } else {
                url = url + "?accesstoken=" + AppUtil.getOAuthAccessToken() + "&app=okms";
            }
            // The URL with the token is written back into the stored intent before it is launched;
            // removing it afterwards stops a repeat launch.
            intent.putExtra("url", url);
            intent.setClass(IndexActivity.this, OATaskWebViewActivity.class);
            startActivity(intent);
            intent.removeExtra("url");
        }
    }

    /**
     * Only reports the state: each of the two notification checks can show its own toast, and
     * neither requests a permission.
     */
    private void requestPermission() {
        Log.i("indexActivity", "requestPermission");
        // 判断通知栏权限是否打开
        NotificationManagerCompat notification = NotificationManagerCompat.from(this);
        boolean isOpened = notification.areNotificationsEnabled();
        if (!isOpened) {
            ToastUtil.show(this, "未打开通知栏权限", Toast.LENGTH_LONG);
        }

        boolean isHavePermission = NotificationsUtils.isNotificationEnabled(this);
        if (!isHavePermission) {
            ToastUtil.show(this, "未打开通知栏权限", Toast.LENGTH_LONG);
        }
    }


    /**
     * Runs only on API 23 and above, where a light status bar can be requested. On older versions
     * the window is left unchanged.
     */
    protected void setStatusBar(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
            boolean isLightColor = isLightColor(color);
            if (isLightColor) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }

    /**
     * Luminance runs from 0 (black) to 1 (white), and 0.5 or more counts as light.
     */
    private boolean isLightColor(int color) {
        return ColorUtils.calculateLuminance(color) >= 0.5;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101, used by both scan actions, is handled here.
        switch (requestCode) {
            case 101:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    // result_type：1 扫描成功，2 解析失败
                    if (bundle.getInt("result_type") == 1) {
                        String result = bundle.getString("result_string");
                        // 令牌只附在本应用服务器的地址上，别的主机的地址原样打开
                        String host = Uri.parse(result).getHost();
                        // The host is compared case-insensitively with the host of the user's
                        // server address. A result with no host, such as plain text, gets no token
                        // and is opened as scanned.
                        if (host != null && host.equalsIgnoreCase(Uri.parse(OKMSApp.getInstance().user.serverIP).getHost())) {
                            if (result.contains("?")) {
                                result = result + "&accesstoken=" + AppUtil.getOAuthAccessToken() + "&app=okms";
                            } else {
                                result = result + "?accesstoken=" + AppUtil.getOAuthAccessToken() + "&app=okms";
                            }
                        }
                        Intent intent = new Intent(IndexActivity.this, RabbitWebViewActivity.class);
                        intent.putExtra("url", result);
                        intent.putExtra("title", "扫描详情");
                        startActivity(intent);
                    } else if (bundle.getInt("result_type") == 2) {
                        Toast.makeText(IndexActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                    }
                }
        }
    }


    /**
     * Keeps each created fragment in fragmentList, so getItem returns the same instance for a
     * position the next time it is asked.
     */
    class IndexFragmentAdapter extends FragmentPagerAdapter {
        /**
         * 缓存已创建的Fragment
         */
        public List<Fragment> fragmentList = new ArrayList<>(3);

        public IndexFragmentAdapter(FragmentManager fm) {
            super(fm);
            // This calls the enclosing activity's setFinishOnTouchOutside, because the adapter is
            // an inner class.
            setFinishOnTouchOutside(false);
        }

        @Override
        public Fragment getItem(int position) {
            Log.e("indexActivity", "IndexFragmentAdapter.getItem:" + position);
            Fragment fragment = null;
            // The list can be shorter than the position asked for, so it is only read when the
            // index exists.
            if (fragmentList.size() > position) {
                fragment = fragmentList.get(position);
            }
            if (fragment != null) {
                return fragment;
            }
            // Only positions 0 to 2 create a fragment; getCount keeps the pager inside that range.
            switch (position) {
                case 0:// 消息
                    fragment = NewHomeFragment.newInstance();
                    break;
                case 1: // 工作台
                    fragment = WorkFragment.newInstance();
                    break;
                case 2: // 通讯录
                    fragment = ContactFragment.newInstance();
                    break;

            }
            // The list is padded with nulls so that set does not go out of bounds. For example, a
            // first request for position 2 on an empty list adds three nulls and then sets index
            // 2.
            while (fragmentList.size() <= position) {
                fragmentList.add(null);
            }
            fragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, so no time ticks are delivered after
        // the activity is gone.
        this.unregisterReceiver(receiver);
    }

    private void openPermission() {
        // Camera, storage read and write, audio and coarse location are requested together through
        // PermissionUtil, which reports each permission's result separately.
        String[] needPermission = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        PermissionUtil.getInstance().requsetPermissions(this, new PermissionUtil.permissionNotifyListener() {
            @Override
            public void onPermission(Permission permission) {
                // The missing-permission dialog appears only when a permission is denied and no
                // rationale should be shown. A denial that still allows a rationale gets no
                // dialog.
                if (!permission.shouldShowRequestPermissionRationale) {
                    if (!permission.granted) {
                        PermissionUtil.getInstance().showMissingPermissionDialog(IndexActivity.this, IndexActivity.this.getResources().getString(R.string.permission_denied_message));
                    }
                }
            }
        }, needPermission);
    }
}
