/*
 * A course study screen that loads a course's details from the server and plays its lecture videos
 * with an IjkVideoView. onCreate reads the course id, an optional lecture id and a name from the
 * intent, then init requests the course detail. Its callback runs renderData, which builds a
 * three-page pager (details, catalogue, documents) kept in step with the tab bar and picks an mp4
 * lecture to play. playVideo adds the user's token to the path, prefers a cached file, shows a
 * loading animation until an info callback hides it, and records the lecture as learned.
 * toggleDirection, the back key and the video header's back button switch between the portrait
 * layout and landscape full-screen video, using getScreenOrientation. Fragments call back here to
 * swap lectures, switch courses or open the review screen, whose result reloads the reviews.
 */
package net.drarorel.okms.pages.gzt.course.coursedetail;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.Util;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.api.WHYapis;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.BaseMediaController;
import net.drarorel.okms.pages.base.BaseTabLayout;
import net.drarorel.okms.pages.base.NetworkDialog;
import net.drarorel.okms.pages.base.TitleBar;
import net.drarorel.okms.pages.base.interfaces.OnTabSelectListener;
import net.drarorel.okms.pages.gzt.course.course.CourseDetailModel;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.NetworkUtil;
import net.drarorel.okms.widgets.media.AndroidMediaController;
import net.drarorel.okms.widgets.media.IjkVideoView;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 课程学习
 */

public class CourseActivity extends BaseActivity implements CourseCatalogFragment.OnVideoChangedListener,
        CourseDetailFragment.OnCourseChangedListener, BaseMediaController.onClickIsFullScreenListener, IjkVideoView.toggleMediaHeaderVisiblity {
    private ViewPager viewPager;
    private JSONObject jsonC;
    private List<Map<String, String>> tabs = new ArrayList<>();
    /**
     * Tab titles, which also set the pager's page count through getCount; their order must match
     * the positions handled in getItem.
     */
    private ArrayList<String> courseTabs = new ArrayList<>();
    private BaseTabLayout tab;
    private String url;
    /**
     * Favourite flag from the server: "0" means not collected; any other non-null value means
     * collected; null shows no title-bar action at all.
     */
    private String store;
    /**
     * Course id from the intent, 0 when the extra is missing; sent with every request made here.
     */
    private int cid;
    /**
     * Lecture id to play at once; when empty, playback waits for a tap on the cover or the play
     * button.
     */
    private String lid;
    private String courseName;
    private IjkVideoView vw_live;
    private AndroidMediaController mMediaController;
    private RelativeLayout pnl_extra;
    private RelativeLayout pnl_video;
    private ImageButton mPlayButton;
    private ImageView img_cover;
    private ImageView img_loading;
    /**
     * Frame animation taken from img_loading's background in playVideo; it stays null until the
     * first playback starts, hence the null checks in the info listeners.
     */
    private AnimationDrawable animation;
    private ImageButton ibt_like;
    private ImageButton ibt_download;
    /**
     * Detail page fragment, assigned only when the pager creates page 0; it is used to reload
     * reviews after a comment is posted.
     */
    private CourseDetailFragment frag0;
    private CourseVideoHeader videoHeader;
    private CourseDetailModel courseDetailModel;
    /**
     * The whole response body serialized with Gson, wrapper included, and handed to the catalogue
     * page.
     */
    private String jsonCourse;
    /**
     * Title of the current lecture, shown in the video header when switching to landscape; null
     * until a lecture is chosen.
     */
    private String LectureName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);

        // The native player libraries must be loaded before any IjkVideoView plays; onStop ends
        // the profiling begun on the next line.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        cid = getIntent().getIntExtra("cid", 0);
        lid = getIntent().getStringExtra("lid");
        courseName = getIntent().getStringExtra("courseName");
        url = OKMSApp.getInstance().user.serverIP + "/CourseCenterWebApi/api/GetCourseDetail";
        Log.e("courseDetailUrl-", url);

        // init only enqueues the request; renderData, which uses the views found below, runs later
        // from its callback.
        init();

        courseTabs.add("详情");
        courseTabs.add("目录");
        courseTabs.add("资料");

        img_cover = (ImageView) findViewById(R.id.img_cover);
        img_loading = (ImageView) findViewById(R.id.course_loading);
        // The background must be an AnimationDrawable, because playVideo casts getBackground() to
        // that type.
        img_loading.setBackgroundResource(R.drawable.customprogressdialoglist);
        mPlayButton = findViewById(R.id.ibt_course_play_video);
        ibt_download = findViewById(R.id.course_ibt_down);
        ibt_like = findViewById(R.id.course_ibt_like);
        // Liking only swaps the icon on screen; no request is sent, and the icon never changes
        // back.
        ibt_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ibt_like.setImageResource(R.drawable.ic_liked);
            }
        });

        mMediaController = new AndroidMediaController(this, false);
        // The controller's full-screen button calls setOnClickIsFullScreen on this activity.
        mMediaController.setClickIsFullScreenListener(this);

        vw_live = (IjkVideoView) findViewById(R.id.vw_live);
        vw_live.setMediaController(mMediaController);
        // The player reports when the video header should show or hide through
        // setMediaHeaderVisiblity.
        vw_live.settoggleMediaHeaderVisiblity(this);

        // The loading indicator is hidden when the player reports code 10003 or the start of video
        // decoding. Other codes are only logged.
        vw_live.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                Log.d("whyonInfo", "onInfo: " + what);
                switch (what) {
                    case 10003:
                        if (animation != null) {
                            animation.stop();
                        }
                        img_loading.setVisibility(View.GONE);
                        break;
                    case IMediaPlayer.MEDIA_INFO_OPEN_INPUT:
                        Log.d("whyonInfo", "onInfo: MEDIA_INFO_OPEN_INPUT");
                        break;
                    case IMediaPlayer.MEDIA_INFO_VIDEO_DECODED_START:
                        Log.d("whyonInfo", "onInfo: MEDIA_INFO_VIDEO_DECODED_START");
                        if (animation != null) {
                            animation.stop();
                        }
                        img_loading.setVisibility(View.GONE);
                        break;
                }
                return false;
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        if (courseName != null) {
            baseHeader.setTitle(courseName);
        }

        videoHeader = findViewById(R.id.course_activity_video_header);
        videoHeader.setTitle(courseName);
        videoHeader.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In landscape the header's back button returns to portrait instead of leaving the
                // screen.
                if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    toggleDirection();
                } else {
                    onBackPressed();
                }
            }
        });

        pnl_video = (RelativeLayout) findViewById(R.id.course_activity_video);
        pnl_extra = (RelativeLayout) findViewById(R.id.pnl_extra);
        tab = new BaseTabLayout(this);
        tab = findViewById(R.id.course_activity_tab);
        tab.setTabData(courseTabs);
        // Tab selection drives the pager, and the page listener below drives the tab, so both stay
        // on the same index.
        tab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // The initial layout matches the current orientation. Landscape hides the extra panel and
        // fills the screen with video. Portrait shows the panel, hides the video header and fixes
        // the video at 270 dp.
        if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            pnl_extra.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = pnl_video.getLayoutParams();
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            pnl_video.setLayoutParams(layoutParams);
        } else {
            pnl_extra.setVisibility(View.VISIBLE);
            videoHeader.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = pnl_video.getLayoutParams();
            layoutParams.height = (int) Util.dip2px(270);
            pnl_video.setLayoutParams(layoutParams);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                tab.setCurrentTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs the same layout switch as onCreate after a rotation, but leaves the video header
        // alone; toggleDirection sets its visibility.
        super.onConfigurationChanged(newConfig);
        Log.d("whyCourse", "onConfigurationChanged: ");
        if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            pnl_extra.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = pnl_video.getLayoutParams();
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            pnl_video.setLayoutParams(layoutParams);
        } else {
            pnl_extra.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = pnl_video.getLayoutParams();
            layoutParams.height = (int) Util.dip2px(270);
            pnl_video.setLayoutParams(layoutParams);
        }
    }

    private void init() {
        Map<String, Object> map = new HashMap<>();
        map.put("courseid", cid);
        map.put("username", OKMSApp.getInstance().user.getUserName());
        // The course id and user name are sent. A non-success response only sets jsonCourse to ""
        // and shows a toast. A null body is ignored without any message. Failures are logged and
        // shown in a toast.
        // In all of these cases renderData never runs and frag0 stays null.
        RetrofitUtils.getInstance().createClass(WHYapis.class).getCourseDetail(map).enqueue(new Callback<BaseBean<CourseDetailModel>>() {
            @Override
            public void onResponse(Call<BaseBean<CourseDetailModel>> call, Response<BaseBean<CourseDetailModel>> response) {
                if (!response.isSuccessful()) {
                    jsonCourse = "";
                    toastL(response.message());
                } else {
                    if (response.body() == null) {
                        return;
                    } else if (response.body().getContent() != null) {
                        courseDetailModel = response.body().getContent();
                        Gson gson = new Gson();
                        jsonCourse = gson.toJson(response.body());
                        Log.d("jsonCourse的转换：", jsonCourse);
                        renderData(courseDetailModel);
                    } else {
                        toastS(response.message());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<CourseDetailModel>> call, Throwable t) {
                t.printStackTrace();
                toastL("网络连接失败");
            }
        });

    }

    /*
    通过返回的json，根据实体（*Model）的内部类解析数据，实现渲染布局（包括ViewPager、Fragment）
     */
    private void renderData(CourseDetailModel courseDetailModel) {
        // Any exception in here is only printed, and every step after it is skipped, so the screen
        // may be left partly rendered.
        try {
            // The adapter is created only now, so that getItem already sees courseDetailModel and
            // jsonCourse set by the callback.
            PagesAdapter pagesAdapter = new PagesAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagesAdapter);
            // With three pages, a limit of 3 keeps every page alive, so frag0 is not destroyed
            // when the user swipes away.
            viewPager.setOffscreenPageLimit(3);
            String imgsrc = courseDetailModel.getCourseImage();
            if (imgsrc != null) {
                Glide.with(this).load(imgsrc).into(img_cover);
            }
            store = courseDetailModel.getIsStore();
            // Rebuilds the title-bar favourite action from the flag just read.
            setStore();
            List<CourseDetailModel.CatalogListItem> catalogList = courseDetailModel.getCatalogList();
            String sourceUrl = "";
            String lectureId = "";
            // Scans catalogues in order for lectures whose format contains "mp4" in any case. With
            // lid, only the lecture whose id equals lid is taken. Without it, each catalogue's
            // first mp4 is tried, and an empty path moves on to the next catalogue. Example
            // without lid: A=[pdf, mp4 with no path, mp4 url1] and B=[mp4 url2] gives url2; url1
            // is never reached.
            OUT:
            for (int i = 0; i < catalogList.size(); i++) {
                List<CourseDetailModel.CatalogListItem.LecturersItem> lecturersItems = catalogList.get(i).getCatalogList();
                for (int j = 0; j < lecturersItems.size(); j++) {
                    CourseDetailModel.CatalogListItem.LecturersItem lecturersItem = lecturersItems.get(j);
                    if (lecturersItem.getLecturersItemFormat().toLowerCase().contains("mp4")) {
                        lectureId = lecturersItem.getLecturersItemID() + "";
                        if (!TextUtils.isEmpty(lid)) {
                            if (lectureId.equals(lid)) {
                                LectureName = lecturersItem.getLecturersItemName();
                                sourceUrl = lecturersItem.getLecturersItemFilePath();
                                if (!TextUtils.isEmpty(sourceUrl)) {
                                    break OUT;
                                }
                                // 匹配项无地址时转到下一个目录
                                break;
                            }
                        } else {
                            LectureName = lecturersItem.getLecturersItemName();
                            sourceUrl = lecturersItem.getLecturersItemFilePath();
                            if (!TextUtils.isEmpty(sourceUrl)) {
                                break OUT;
                            }
                            break;
                        }
                    }
                }
            }

            // When no path was found, nothing is wired up: the cover and play button stay visible
            // but have no click listeners.
            if (!TextUtils.isEmpty(sourceUrl)) {
                // The tags carry the chosen path and lecture id to the click handlers, which read
                // them back with getTag.
                vw_live.setTag(sourceUrl);
                img_cover.setTag(lectureId);
                mPlayButton.setTag(lectureId);
                // Without lid the user starts playback by tapping. With lid the cover and button
                // are hidden and that lecture plays at once.
                if (TextUtils.isEmpty(lid)) {
                    img_cover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // For any network type other than 4, a NetworkDialog asks first.
                            // Confirming plays the video; declining only shows a toast.
                            if (NetworkUtil.getInstance().getNetWorkType() != 4) {
                                new NetworkDialog(CourseActivity.this)
                                        .setOnClickBottomListener(new NetworkDialog.OnClickBottomListener() {
                                            @Override
                                            public void onPositiveClick() {
                                                // v is the tapped view, whose tag holds the lecture
                                                // id; vw_live's tag holds the path.
                                                playVideo(v.getTag().toString(), vw_live.getTag().toString());
                                            }

                                            @Override
                                            public void onNegtiveClick() {
                                                toastS("正在使用手机网络");
                                            }
                                        })
                                        .show();
                            } else {
                                playVideo(v.getTag().toString(), vw_live.getTag().toString());
                            }

                        }
                    });
                    mPlayButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (NetworkUtil.getInstance().getNetWorkType() != 4) {
                                new NetworkDialog(CourseActivity.this)
                                        .setOnClickBottomListener(new NetworkDialog.OnClickBottomListener() {
                                            @Override
                                            public void onPositiveClick() {
                                                playVideo(v.getTag().toString(), vw_live.getTag().toString());
                                            }

                                            @Override
                                            public void onNegtiveClick() {
                                                toastS("正在使用手机网络");
                                            }
                                        })
                                        .show();
                            } else {
                                playVideo(v.getTag().toString(), vw_live.getTag().toString());
                            }
                        }
                    });
                } else {
                    img_cover.setVisibility(View.GONE);
                    mPlayButton.setVisibility(View.GONE);
                    playVideo(lid, sourceUrl);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    是否已收藏
     */
    private void setStore() {
        // Clearing first keeps a single favourite icon across repeated calls. The icon shown sends
        // the opposite state: the "0" icon requests 1, and the other icon requests 0.
        baseHeader.removeAllActions();
        if (store != null) {
            if (store.equals("0")) {
                baseHeader.addAction(new TitleBar.ImageAction(R.drawable.ic_course_not_collect) {
                    @Override
                    public void performAction(View view) {
                        upDateIsStore(1);
                    }
                });
            } else {
                baseHeader.addAction(new TitleBar.ImageAction(R.drawable.ic_course_collect) {
                    @Override
                    public void performAction(View view) {
                        upDateIsStore(0);
                    }
                });
            }
        }
    }

    public void playVideo(String lectureid, String videoPath) {
        // An empty path only shows a toast; the cover, the play button and the current playback
        // are left as they are.
        if (TextUtils.isEmpty(videoPath)) {
            toastL("视频地址为空");
            return;
        }
        img_cover.setVisibility(View.GONE);
        mPlayButton.setVisibility(View.GONE);
        // Stops whatever is playing before the new URI is set on the same view.
        if (vw_live.isPlaying()) {
            vw_live.stopPlayback();
        }
        Log.e("YT_Video:playVideo", videoPath);
        // Appends the token as a query parameter named by the user's web-view parameter: "…/a.mp4"
        // becomes "…/a.mp4?P=T", where P is that name and T the token.
        videoPath = videoPath + "?" + OKMSApp.getInstance().user.getWebViewPara() + "="
                + OKMSApp.getInstance().user.getToken();
        // The cache name is everything after the last "/", query included, so the lookup uses
        // "a.mp4?P=T". A cached copy is only found under the same token.
        String videoName = videoPath.substring(videoPath.lastIndexOf("/") + 1);
        File cacheDir = getCacheDir();
        File file = new File(cacheDir, videoName);
        if (file.exists()) {
            vw_live.setVideoURI(Uri.parse(file.getAbsolutePath()));
        } else {
            vw_live.setVideoURI(Uri.parse(videoPath));

        }
        // The tag now holds the token-suffixed path.
        vw_live.setTag(videoPath);
        vw_live.start();
        // The loading animation runs until one of the info listeners stops it and hides the view.
        img_loading.setVisibility(View.VISIBLE);
        animation = (AnimationDrawable) img_loading.getBackground();
        animation.start();
        ibt_download.setTag(lectureid);
        // Every playback start reports the lecture as learned, whether it came from a tap, from
        // lid or from the catalogue.
        courseLearned(lectureid);
    }

    /**
     * Decides whether the device's natural orientation is portrait: rotation 0/180 with a tall
     * screen, or 90/270 with a wide one. If so, rotations map directly; otherwise the mapping is
     * shifted. Example: a naturally wide device at ROTATION_0 with width > height gives LANDSCAPE.
     * Callers test only for LANDSCAPE, so REVERSE_LANDSCAPE takes their portrait branch.
     */
    public int getScreenOrientation() {
        //获取当前屏幕旋转的方向
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕信息
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;//获取屏幕的宽
        int height = dm.heightPixels;//获取屏幕的高
        int orientation;
        //根据屏幕的宽高和默认旋转方向来确定手机的模式：宽>高为横屏模式，否则竖屏
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) &&
                height > width) ||
                ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) &&
                        width > height)) {
            switch (rotation) {
                //0 表示手机竖直向上  1 表示手机横屏向左  2 表示手机竖直向下  3 表示手机横屏向右
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        } else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }

    @Override
    public void setOnClickIsFullScreen() {   //重写点击切换全屏接口
        // Called by the media controller's full-screen button.
        toggleDirection();
    }

    /*用来切换屏幕方向*/
    private void toggleDirection() {
        // From landscape it shows the page header, hides the video header, leaves full-screen and
        // requests portrait. Otherwise it does the reverse and titles the video header with the
        // current lecture name.
        if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {  //常用值：portrait竖屏和landscape横屏
            baseHeader.setVisibility(View.VISIBLE);
            videoHeader.setVisibility(View.GONE);
            fullscreen(false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            baseHeader.setVisibility(View.GONE);
            videoHeader.setVisibility(View.VISIBLE);
            videoHeader.setTitle(LectureName);
            fullscreen(true);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /*用来切换全屏和非全屏模式的状态栏*/
    private void fullscreen(boolean enable) {
        // Sets or clears FLAG_FULLSCREEN through the window attributes together with
        // FLAG_LAYOUT_NO_LIMITS. Enabling hides the status bar and lets the layout extend past the
        // screen decorations.
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only for a position whose fragment the manager does not
     * already hold, so frag0 is assigned only when page 0 is newly created.
     */
    private class PagesAdapter extends FragmentPagerAdapter {


        public PagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                // Page 0 receives the parsed model and page 1 receives the JSON of the whole
                // response. Both come from fields that renderData's caller sets before the adapter
                // exists. onActivityResult reloads the reviews of this page through frag0.
                return frag0 = CourseDetailFragment.newInstance(courseDetailModel, cid + "");
            } else if (position == 1) {
                return CourseCatalogFragment.newInstance(jsonCourse, "");
            } else if (position == 2) {
                return CourseDocsFragment.newInstance(cid + "", "");
            }
            // Unreachable while getCount returns 3, because positions stay between 0 and 2.
            return null;
        }

        /**
         * 定义显示多少页
         */
        @Override
        public int getCount() {
            return courseTabs.size();
        }


    }

    /**
     * Reports progress for the lecture with the user's identity and a token that app.getElToken
     * returns for the user name. Both callbacks are empty, so the result and any failure are
     * ignored.
     */
    public void courseLearned(String lectureid) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", app.getElToken(app.user.getUserName()));
        map.put("username", app.user.getUserName());
        map.put("courseid", cid);
        map.put("lectureid", lectureid);
        map.put("userId", app.user.getUserId());
        map.put("TrueName", app.user.getRealName());
        map.put("OrgId", app.user.getOrgId());
        map.put("Photo", app.user.getUserId());
        RetrofitUtils.getInstance().createClass(WHYapis.class).recordCourseLearned(map).enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {

            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {

            }
        });
    }

    /**
     * A successful response flips store and rebuilds the icon, and the dialog appears only when
     * adding to favourites. A null body, an unsuccessful result or a failure leaves the icon
     * unchanged.
     */
    private void upDateIsStore(int iS) {
        Map<String, Object> map = new HashMap<>();
        map.put("courseid", cid);
        map.put("username", app.user.getUserName());
        map.put("isStore", iS);
        RetrofitUtils.getInstance().createClass(WHYapis.class).storeCourse(map).enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                if (response.body() == null) {
                    return;
                }
                final CourseCommenDialog notifyDialog = new CourseCommenDialog(CourseActivity.this);
                if (response.body().isSuccess()) {
                    if (iS == 1) {
                        store = "1";
                        notifyDialog.show();
                    } else {
                        store = "0";
                    }
                    setStore();
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {

            }
        });
    }

    /**
     * Used both as the request code and as the result code that onActivityResult expects back.
     */
    private static final int REQUEST_CODE_1 = 1;


    @Override
    public void setMediaHeaderVisiblity(boolean isShow) {
        if(isShow){
            videoHeader.setVisibility(View.VISIBLE);
        }else {
            videoHeader.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCourseChanged(String cid) {
        if (vw_live.isPlaying()) {
            vw_live.stopPlayback();
        }
        this.cid = Integer.parseInt(cid);
        Intent intent = new Intent(this, CourseActivity.class);
        intent.putExtra("cid", Integer.parseInt(cid));
        startActivity(intent);
        finish();
    }

    @Override
    public void onVideoChanged(final String lectureid, String lectureName, final String uri) {
        this.LectureName = lectureName;
        pnl_video.removeView(vw_live);

        if (vw_live != null) {
            vw_live.stopPlayback();
            vw_live.release(true);
            mMediaController.hide();
        }
        vw_live = new IjkVideoView(CourseActivity.this);
        vw_live.settoggleMediaHeaderVisiblity(this);
        // Unlike the listener in onCreate, this one has no case for code 10003, so only the start
        // of video decoding hides the loading indicator.
        vw_live.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int status, int i1) {
                switch (status) {
                    case IMediaPlayer.MEDIA_INFO_OPEN_INPUT :
                        Log.d("whyonInfo", "onInfo: MEDIA_INFO_OPEN_INPUT");
                        break;
                    case IMediaPlayer.MEDIA_INFO_VIDEO_DECODED_START:
                        Log.d("whyonInfo", "onInfo: MEDIA_INFO_VIDEO_DECODED_START");
                        if (animation != null) {
                            animation.stop();
                        }
                        img_loading.setVisibility(View.GONE);
                        break;
                }
                return false;
            }
        });
        pnl_video.addView(vw_live);
        mMediaController = new AndroidMediaController(CourseActivity.this, false);
        mMediaController.setClickIsFullScreenListener(this);
        vw_live.setMediaController(mMediaController);
        // The title changes even if the user then declines the network dialog.
        videoHeader.setTitle(lectureName);
        // Same network check as the tap handlers: any type other than 4 asks before playing.
        if (NetworkUtil.getInstance().getNetWorkType() != 4) {
            new NetworkDialog(CourseActivity.this)
                    .setOnClickBottomListener(new NetworkDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            playVideo(lectureid, uri);
                        }

                        @Override
                        public void onNegtiveClick() {
                           toastS("正在使用手机网络");
                        }
                    })
                    .show();
        } else {
            playVideo(lectureid, uri);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acts on whichever player view is current, which onVideoChanged may have replaced.
        vw_live.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        vw_live.pause();
    }

    @Override
    protected void onStop() {
        // Stops and releases the player and ends the native profiling begun in onCreate.
        super.onStop();
        if (vw_live != null) {
            vw_live.stopPlayback();
            vw_live.release(true);
        }
        IjkMediaPlayer.native_profileEnd();
    }

    @Override
    public void onCourseReview(String star) {
        // The star value from the detail page is passed as the "tags" extra. The result returns
        // through onActivityResult.
        Intent intent = new Intent(this, CourseCommentActivity.class);
        intent.putExtra("tags", star);
        intent.putExtra("cid", cid);
        startActivityForResult(intent, REQUEST_CODE_1);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // frag0 is null if the course detail never rendered, or if the pager restored the page
        // after a recreation; a restored page is then looked up.
        if (requestCode == REQUEST_CODE_1 && resultCode == REQUEST_CODE_1) {
            if (frag0 == null) {
                // If several CourseDetailFragment instances are found, the last one in the list is
                // kept.
                for (Fragment f : getSupportFragmentManager().getFragments()) {
                    if (f instanceof CourseDetailFragment) {
                        frag0 = (CourseDetailFragment) f;
                    }
                }
            }
            if (frag0 != null) {
                frag0.loadReviews();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed: in landscape it rotates back to portrait, otherwise it
        // acts as a normal back. Other keys go to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                toggleDirection();
            } else {
                onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
