/*
 * Shows one live session: a watch area on top and a three-page tab strip below, with details,
 * discussion and members. The session fields come from the serialized list model in the launching
 * intent. initView then starts two independent Retrofit requests. One fetches the stream address
 * into liveStream; the other fetches the detail model and then builds the pager and the button
 * states. Viewers watch through an IjkVideoView, while the creator publishes the camera with an
 * SrsPublisher to that same address. Orientation changes swap the headers and resize the video
 * panel, and onStop releases both the player and the publisher.
 */
package net.drarorel.okms.pages.gzt.live.livelist.view;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.faucamp.simplertmp.RtmpHandler;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.Util;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.api.WHYapis;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.BaseMediaController;
import net.drarorel.okms.pages.base.BaseTabLayout;
import net.drarorel.okms.pages.base.interfaces.OnTabSelectListener;
import net.drarorel.okms.pages.gzt.course.coursedetail.CourseVideoHeader;
import net.drarorel.okms.pages.gzt.live.livelist.model.LiveDetailModel;
import net.drarorel.okms.pages.gzt.live.livelist.model.LiveSearchListModel;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.widgets.media.AndroidMediaController;
import net.drarorel.okms.widgets.media.IjkVideoView;
import net.ossrs.yasea.SrsCameraView;
import net.ossrs.yasea.SrsEncodeHandler;
import net.ossrs.yasea.SrsPublisher;
import net.ossrs.yasea.SrsRecordHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Serves as the listener for the publisher's RTMP, record and encode events, the media
 * controller's full-screen button, view clicks, the detail and member fragments, and the player's
 * error and info events.
 */
public class LiveActivity extends BaseActivity implements RtmpHandler.RtmpListener,
        SrsRecordHandler.SrsRecordListener,
        SrsEncodeHandler.SrsEncodeListener, BaseMediaController.onClickIsFullScreenListener,
        View.OnClickListener, LiveDetailFragment.LiveChangeListener, LiveMembersFragment
        .onMembers, IMediaPlayer.OnErrorListener, IjkVideoView.toggleMediaHeaderVisiblity,
        IMediaPlayer.OnInfoListener {


    private static final String TAG = "LiveActivity";
    private OKMSApp app;
    private BaseTabLayout tab_pages;
    private ArrayList<String> liveTabs = new ArrayList<>();
    private ViewPager live_vp;
    /**
     * Set only in initView, when the creator's name matches the signed-in user's name ignoring
     * case; it picks the creator or viewer branch in renderData.
     */
    private boolean isCreator = false;  //是该直播的创建者
    private int cid;              //直播编号
    private int isPublic;         //是否公开
    /**
     * renderData treats any value other than 0 or 1 as ended for viewers. For the creator, any
     * value other than 1 or 2 is treated as not started.
     */
    private int state;            //直播状态（0：未开始 1：正在直播 2：直播结束）
    /**
     * Only the value 0 is ever tested, in the viewer branch of renderData while state is 1.
     */
    private int existStream;             //主持人现在否在推流
    private String mliveName;             //直播name
    private String mLiveUserName;          //直播创建者name
    private LiveSearchListModel liveModel;
    /**
     * Stays null until the detail request succeeds with content. The pager adapter and the play
     * button both read it.
     */
    private LiveDetailModel liveDetailModel;
    /**
     * Holds the page-0 fragment instance returned by the adapter at the end of renderData.
     */
    private LiveDetailFragment frag0;

    //video params
    private RelativeLayout pnl_video;
    private RelativeLayout pnl_extra;
    private IjkVideoView live_video;
    private AndroidMediaController mMediaController;
    private CourseVideoHeader videoHeader;

    //imgloading
    private ImageView img_loading;
    private AnimationDrawable animation;
    //newVideo toVideo
    private ImageView video_cover;
    private TextView live_notStart;
    private Button creator_start;
    private ImageButton ibt_switchCamera;
    private ImageButton mPlayButton;


    //推流
    private SrsPublisher mPublisher;
    private SrsCameraView srs_live;
    private RelativeLayout srs_live_box;
    /**
     * Filled asynchronously by getStream and null until that request returns content, so a tap
     * that arrives earlier finds nothing to play or push.
     */
    private String liveStream;

    /**
     * If the intent carries no model, cid stays 0, state stays 0 and the names stay null. initView
     * still runs and requests data for that cid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        app = OKMSApp.getInstance();
        liveModel = (LiveSearchListModel) getIntent().getSerializableExtra("livemodel");
        if (liveModel != null) {
            cid = liveModel.getId();
            isPublic = liveModel.getLiveIsPublic();
            state = liveModel.getLiveStatus();
            mliveName = liveModel.getLiveName();
            mLiveUserName = liveModel.getLiveCreateUserName();
            existStream = liveModel.getExistStream();
        }
        initView();
    }

    private void initView() {
        tab_pages = new BaseTabLayout(this);
        tab_pages = (BaseTabLayout) findViewById(R.id.live_tab_pages);
        // These three titles fix the page count returned by LivePagesAdapter.getCount. They also
        // make index 2 the members tab that setMemberCount labels.
        liveTabs.add("详情");
        liveTabs.add("讨论");
        liveTabs.add("人员");
        tab_pages.setTabData(liveTabs);
        // Tab taps move the pager, and the page listener below moves the tab back, keeping both in
        // step. live_vp is assigned only a few lines later, but that is harmless because the
        // listener reads the field only when a tap arrives.
        tab_pages.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                live_vp.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        if (mliveName != null) {
            baseHeader.setTitle(mliveName);
        }
        live_vp = (ViewPager) findViewById(R.id.live_vp);
        video_cover = (ImageView) findViewById(R.id.img_live_video_cover);
        img_loading = (ImageView) findViewById(R.id.live_loading);

        pnl_video = (RelativeLayout) findViewById(R.id.live_pnl_video);
        pnl_extra = (RelativeLayout) findViewById(R.id.live_pnl_extra);

        live_video = (IjkVideoView) findViewById(R.id.live_video);
        // The native player libraries are loaded before any player is used. The profiling begun
        // here is ended in onStop.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        mMediaController = new AndroidMediaController(this, false);
        mMediaController.setClickIsFullScreenListener(this);
        live_video.setMediaController(mMediaController);
        live_video.setOnErrorListener(this::onError);
        live_video.settoggleMediaHeaderVisiblity(this);
        live_video.setOnInfoListener(this::onInfo);
        // In landscape the extra panel is hidden and the video panel fills the screen; otherwise
        // the video is 270 dp tall under a visible extra panel. onConfigurationChanged repeats the
        // same choice.
        if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            pnl_extra.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = pnl_video.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            pnl_video.setLayoutParams(params);
        } else {
            pnl_extra.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = pnl_video.getLayoutParams();
            params.height = (int) Util.dip2px(270.0F);
            pnl_video.setLayoutParams(params);
        }
//推流
        srs_live_box = (RelativeLayout) findViewById(R.id.srs_live_mine_box);
        srs_live = (SrsCameraView) findViewById(R.id.srs_live_mine);
        // The publisher draws its preview into srs_live, and the three handlers route its encode,
        // record and RTMP events back to this activity.
        mPublisher = new SrsPublisher(srs_live);
        mPublisher.setEncodeHandler(new SrsEncodeHandler(this));
        mPublisher.setRecordHandler(new SrsRecordHandler(this));
        mPublisher.setRtmpHandler(new RtmpHandler(this));

        // The camera preview is 1280 by 720, while the output gives width and height the other way
        // round, producing a portrait 720-wide frame.
        mPublisher.setPreviewResolution(1280, 720);
        mPublisher.setOutputResolution(720, 1280);
        mPublisher.setVideoHDMode();

        live_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tab_pages.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        creator_start = (Button) findViewById(R.id.btn_live_creator_start);
        mPlayButton = (ImageButton) findViewById(R.id.ibt_live_play_video);
        // A null creator name leaves isCreator false. The comparison ignores case, so "Host" and
        // "host" count as the same user.
        if (mLiveUserName != null && mLiveUserName.equalsIgnoreCase(app.user.getUserName())) {
            isCreator = true;
            Log.d(TAG, "initView: isCreator:" + isCreator);
        }
        //获取推流地址
        getStream(cid);
        videoHeader = (CourseVideoHeader) findViewById(R.id.live_pnl_header);
        videoHeader.setTitle(mliveName);
        videoHeader.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In landscape the header's back arrow only returns to portrait; it leaves the
                // screen only when already upright.
                if (LiveActivity.this.getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    toggleDirection();
                } else {
                    onBackPressed();
                }
            }
        });
        // The video header starts hidden. It appears in landscape through toggleDirection, or when
        // the player asks for it through setMediaHeaderVisiblity.
        videoHeader.setVisibility(View.GONE);
        live_notStart = (TextView) findViewById(R.id.live_member_not_start);

        ibt_switchCamera = (ImageButton) findViewById(R.id.ibt_live_switch_camera);
        ibt_switchCamera.setOnClickListener(this::onClick);
        creator_start.setOnClickListener(this::onClick);
        mPlayButton.setOnClickListener(this::onClick);

        // This request runs alongside getStream, and either response may come back first.
        init(cid, app.user.getUserName());
    }

    /**
     * Sends cid and userName. A non-success HTTP status shows its message in a toast, and a null
     * body or null content is ignored without feedback. A network failure is only logged, so the
     * pager then never gets an adapter.
     */
    private void init(int Entity_ID, String lueserName) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("cid", Entity_ID);
        maps.put("userName", lueserName);
        RetrofitUtils.getInstance().createClass(WHYapis.class).getLiveDetail(maps).enqueue(new
                                                                                                   Callback<BaseBean<LiveDetailModel>>() {

                                                                                               @Override
                                                                                               public void onResponse(Call<BaseBean<LiveDetailModel>>
                                                                                                                              call, Response<BaseBean<LiveDetailModel>> response) {
                                                                                                   if (!response.isSuccessful()) {
                                                                                                       toastL(response.message());
                                                                                                       return;
                                                                                                   }
                                                                                                   if (response.body() == null) {
                                                                                                       return;
                                                                                                   }
                                                                                                   if (response.body().getContent() != null) {
                                                                                                       liveDetailModel = response.body().getContent();
                                                                                                       renderData(liveDetailModel);
                                                                                                   }
                                                                                               }

                                                                                               @Override
                                                                                               public void onFailure(Call<BaseBean<LiveDetailModel>> call, Throwable t) {
                                                                                                   Log.e("getLiveDetail", "onFailure: " + t.getMessage());
                                                                                               }
                                                                                           }
        );
    }

    /**
     * Runs only after the detail arrives, because the page-0 fragment is built from
     * liveDetailModel. Any exception thrown while setting up is printed and the rest of the setup
     * is skipped.
     */
    private void renderData(LiveDetailModel liveDetailModel) {
        try {
            LivePagesAdapter livePagesAdapter = new LivePagesAdapter(getSupportFragmentManager
                    ());
            live_vp.setAdapter(livePagesAdapter);
            // A limit of 3 keeps all three pages alive instead of rebuilding them when the user
            // swipes away.
            live_vp.setOffscreenPageLimit(3);
            if (liveDetailModel.getLiveDetailImagePath() != null) {
                Glide.with(this).load(liveDetailModel.getLiveDetailImagePath())
                        .into(video_cover);
            }
            // With a live path, a viewer at state 1 and existStream 0 sees the waiting text, and
            // the play button is hidden. With existStream 1, nothing is changed and the play
            // button keeps its layout visibility. The creator at state 1 gets the start button and
            // the camera switch.
            if (liveDetailModel.getLiveDetailLivepath() != null) {            //有视频地址，显示封面图和播放按钮
                if (!isCreator) {
                    if (state == 0) {          //0未直播
                        live_notStart.setVisibility(View.VISIBLE);
                        mPlayButton.setVisibility(View.GONE);
                    } else if (state == 1) {   //1直播中
                        if (existStream == 0) {
                            live_notStart.setText("主持人在赶来的路上...");
                            live_notStart.setVisibility(View.VISIBLE);
                            mPlayButton.setVisibility(View.GONE);
                        }
                    } else {                    //直播结束
                        live_notStart.setText("直播已结束");
                        live_notStart.setVisibility(View.VISIBLE);
                        mPlayButton.setVisibility(View.GONE);
                    }
                } else {
                    if (state == 2) {     //直播结束
                        live_notStart.setText("直播已结束");
                        live_notStart.setVisibility(View.VISIBLE);
                        mPlayButton.setVisibility(View.GONE);
                        creator_start.setVisibility(View.GONE);
                    } else if (state == 1) {      //直播中
                        creator_start.setVisibility(View.VISIBLE);
                        ibt_switchCamera.setVisibility(View.VISIBLE);
                    } else {                    //未开始
                        live_notStart.setVisibility(View.VISIBLE);
                        mPlayButton.setVisibility(View.GONE);
                    }
                }
            } else {                                                        //无视频地址，隐藏封面图和开始直播按钮
                video_cover.setVisibility(View.GONE);
                creator_start.setVisibility(View.GONE);
            }
            // Keeps the fragment the adapter creates, or finds, for position 0.
            frag0 = (LiveDetailFragment) livePagesAdapter.instantiateItem(live_vp, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Start button: acts only at state 1. It pushes when the detail has both a live path and a
        // stream, and liveStream has arrived. Either way it hides the start and play buttons. Play
        // button: at state 1 it plays liveStream, otherwise the detail's live path.
        switch (v.getId()) {
            case R.id.btn_live_creator_start:
                if (state == 1) {             //直播中
                    if (liveDetailModel.getLiveDetailLivepath() != null && liveDetailModel.getLiveDetailSteam() != null) {      // 有推流地址
                        if (liveStream != null) {            //有推流地址
                            pushVedio(liveStream);
                        }
                    }
                    creator_start.setVisibility(View.GONE);
                    mPlayButton.setVisibility(View.GONE);
                }
                break;
            case R.id.ibt_live_play_video:
                if (state == 1) {             //直播中
                    if (liveStream != null) {            //有推流地址
                        playVideo(liveStream);
                    }
                } else {
                    if (liveDetailModel != null && liveDetailModel.getLiveDetailLivepath() != null) {
                        playVideo(liveDetailModel.getLiveDetailLivepath());
                    }
                }
                break;
            case R.id.ibt_live_switch_camera:
                // Steps through the cameras in turn. With two cameras, id 0 gives (0 + 1) % 2 = 1,
                // and id 1 gives (1 + 1) % 2 = 0.
                mPublisher.switchCameraFace((mPublisher.getCamraId() + 1) % Camera
                        .getNumberOfCameras());
                break;
        }
    }
    /**
     * A null or empty url only raises a toast. Otherwise the cover, play button and status text
     * are hidden, any current playback is stopped, and the new path is started and stored as the
     * view's tag. A looping loading animation is then shown until onInfo reports the first decoded
     * frame or onError fires.
     */
    public void playVideo(String url) {
        if (TextUtils.isEmpty(url)) {
            toastL("视频地址为空");
            return;
        }
        video_cover.setVisibility(View.GONE);
        mPlayButton.setVisibility(View.GONE);
        live_notStart.setVisibility(View.GONE);
        if (live_video.isPlaying()) {
            live_video.stopPlayback();
        }
        //初始化视频播放器
        live_video.setVideoPath(url);
        live_video.setTag(url);
        live_video.start();
        img_loading.setVisibility(View.VISIBLE);
        img_loading.setBackgroundResource(R.drawable.customprogressdialoglist);
        animation = (AnimationDrawable) img_loading.getBackground();
        animation.start();
    }

    /**
     * Sends cid and UserName. Whatever object the content holds is turned into the address with
     * toString. Null content or a network failure shows the same reload toast, and a non-success
     * status or null body returns silently.
     */
    private void getStream(int cid) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("cid", cid);
        maps.put("UserName", app.user.getUserName());
        Log.e("getStream", "liveStream: " + app.user.getUserName());

        RetrofitUtils.getInstance().createClass(WHYapis.class).getLiveStream(maps).enqueue(new
                                                                                                   Callback<BaseBean>() {
                                                                                               @Override
                                                                                               public void onResponse(Call<BaseBean> call, Response<BaseBean>
                                                                                                       response) {
                                                                                                   if (!response.isSuccessful()) {
                                                                                                       return;
                                                                                                   }
                                                                                                   if (response.body() == null) {
                                                                                                       return;
                                                                                                   }
                                                                                                   if (response.body().getContent() != null) {
                                                                                                       liveStream = response.body().getContent().toString();
                                                                                                       Log.e("getStream", "liveStream: " + liveStream);
                                                                                                   } else {
                                                                                                       toastS("获取地址失败，请重新加载");
                                                                                                   }
                                                                                               }

                                                                                               @Override
                                                                                               public void onFailure(Call<BaseBean> call, Throwable t) {
                                                                                                   Log.e("getStream", "onFailure: " + t.getMessage());
                                                                                                   toastS("获取地址失败，请重新加载");
                                                                                               }
                                                                                           }
        );

    }


    /**
     * A null or empty address only raises a toast. The preview box is shown and the camera started
     * before publishing, so the publisher has frames to send.
     */
    public void pushVedio(String url) {
        if (TextUtils.isEmpty(url)) {
            toastL("推流地址为空");
            return;
        }
        Log.e("YT_Video:pushVedio", url);
        srs_live_box.setVisibility(View.VISIBLE);
        srs_live.setVisibility(View.VISIBLE);
        mPublisher.startCamera();
        mPublisher.startPublish(url);
    }


    /**
     * Like the other publisher callbacks further down, this body is empty, so connection progress
     * is not shown.
     */
    @Override
    public void onRtmpConnecting(String msg) {
    }


    /**
     * 获取屏幕当前方向
     *
     * @return 屏幕方向
     */
    public int getScreenOrientation() {
        // The rotation is combined with the current pixel size to tell a device that is naturally
        // portrait from one that is naturally landscape. Example: a phone at ROTATION_90 with
        // width 1920 and height 1080 takes the first branch and returns LANDSCAPE. A landscape
        // tablet at ROTATION_0 with width greater than height takes the second branch and also
        // returns LANDSCAPE. A square screen matches neither test and falls into the second
        // branch.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            switch (rotation) {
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
                    break;
            }
        }
        // if the device's natural orientation is landscape or if the device
        // is square:
        else {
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
                    break;
            }
        }
        return orientation;
    }

    /**
     * Repeats the layout from initView so the video panel follows the new orientation. Callers
     * compare only with LANDSCAPE, so reverse landscape gets the portrait layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            pnl_extra.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = pnl_video.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            pnl_video.setLayoutParams(params);
        } else {
            pnl_extra.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = pnl_video.getLayoutParams();
            params.height = (int) Util.dip2px(270.0F);
            pnl_video.setLayoutParams(params);
        }
    }

    /**
     * Going to portrait restores the base header and leaves fullscreen; going to landscape shows
     * the video header and enters fullscreen. After setRequestedOrientation the screen stays fixed
     * in the chosen orientation instead of following the sensor.
     */
    private void toggleDirection() {
        if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            baseHeader.setVisibility(View.VISIBLE);
            videoHeader.setVisibility(View.GONE);
            fullscreen(false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            baseHeader.setVisibility(View.GONE);
            videoHeader.setVisibility(View.VISIBLE);
            fullscreen(true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }


    /**
     * The fullscreen flag is changed on the window attributes and written back. Clearing it ANDs
     * with the complement so other flags are kept. FLAG_LAYOUT_NO_LIMITS is added or cleared in
     * step with it.
     */
    private void fullscreen(boolean on) {
        if (on) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }


    /**
     * Hides the preview, then stops publishing, recording and the camera in that order. onStop
     * calls it whether or not a push was ever started.
     */
    public void stopPush() {
        srs_live_box.setVisibility(View.GONE);
        srs_live.setVisibility(View.GONE);
        mPublisher.stopPublish();
        mPublisher.stopRecord();
        mPublisher.stopCamera();
    }


    /**
     * Stops and releases the player, ends the native profiling begun in initView, and stops any
     * camera push.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (live_video != null) {
            live_video.stopPlayback();
            live_video.release(true);
        }
        IjkMediaPlayer.native_profileEnd();
        stopPush();
    }


    /**
     * The controller's full-screen button uses the same toggle as the back arrow and the back key.
     */
    @Override
    public void setOnClickIsFullScreen() {
        toggleDirection();
    }

    /**
     * The player calls this to show or hide the header drawn over the video.
     */
    @Override
    public void setMediaHeaderVisiblity(boolean show) {
        if (show) {
            videoHeader.setVisibility(View.VISIBLE);
        } else {
            videoHeader.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        live_video.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        live_video.pause();
    }

    /**
     * Stops publishing again, after stopPush already ran in onStop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPublisher.stopPublish();
    }

    /**
     * Stops the loading animation and picks a message: code 200 gets the progressive-playback
     * text, and any other code gets the general failure text. The dialog cannot be cancelled, and
     * its button only closes it. The method always returns true.
     */
    @Override
    public boolean onError(IMediaPlayer player, int what, int extra) {
        if (animation != null) {
            animation.stop();
        }
        img_loading.setVisibility(View.GONE);
        int messageId;
        // Only this one code has its own message; every other code falls into the general branch.
        if (what == 200) {      //MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK
            messageId = R.string.VideoView_error_text_invalid_progressive_playback;
        } else {
            messageId = R.string.VideoView_error_text_failed;
        }
        new AlertDialog.Builder(this)
                .setMessage(messageId)
                .setPositiveButton(R.string.VideoView_error_button,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                .setCancelable(false)
                .show();
        return true;
    }

    /**
     * Only the first decoded video frame ends the loading animation; opening the input is just
     * logged. The method always returns false.
     */
    @Override
    public boolean onInfo(IMediaPlayer player, int what, int extra) {
        Log.d("whyonInfo", "onInfo: " + what);
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_DECODED_START:
                Log.d("whyonInfo", "onInfo: MEDIA_INFO_VIDEO_DECODED_START");
                if (animation != null) {
                    animation.stop();
                }
                img_loading.setVisibility(View.GONE);
                break;
            case IMediaPlayer.MEDIA_INFO_OPEN_INPUT:
                Log.d("whyonInfo", "onInfo: MEDIA_INFO_OPEN_INPUT");
                break;
        }
        return false;
    }

    /**
     * This and the remaining publisher callbacks down to onRecordIllegalArgumentException have
     * empty bodies. Weak networks, encoder errors and RTMP socket, I/O or state errors therefore
     * produce no user feedback.
     */
    @Override
    public void onNetworkWeak() {

    }

    @Override
    public void onNetworkResume() {

    }

    @Override
    public void onEncodeIllegalArgumentException(IllegalArgumentException e) {

    }

    @Override
    public void onRecordPause() {

    }

    @Override
    public void onRecordResume() {

    }

    @Override
    public void onRtmpConnected(String msg) {

    }

    @Override
    public void onRtmpVideoStreaming() {

    }

    @Override
    public void onRtmpAudioStreaming() {

    }

    @Override
    public void onRtmpStopped() {

    }

    @Override
    public void onRtmpDisconnected() {

    }

    @Override
    public void onRtmpVideoFpsChanged(double fps) {

    }

    @Override
    public void onRtmpVideoBitrateChanged(double bitrate) {

    }

    @Override
    public void onRtmpAudioBitrateChanged(double bitrate) {

    }

    @Override
    public void onRtmpSocketException(SocketException e) {

    }

    @Override
    public void onRtmpIOException(IOException e) {

    }

    @Override
    public void onRtmpIllegalArgumentException(IllegalArgumentException e) {

    }

    @Override
    public void onRtmpIllegalStateException(IllegalStateException e) {

    }

    @Override
    public void onRecordStarted(String msg) {

    }

    @Override
    public void onRecordFinished(String msg) {

    }

    @Override
    public void onRecordIOException(IOException e) {

    }

    @Override
    public void onRecordIllegalArgumentException(IllegalArgumentException e) {

    }

    /**
     * Builds a fresh video view instead of reusing the old one. The old view is removed from the
     * panel, then stopped and released, and its controller is hidden. A new view and controller
     * are then created and wired to the same listeners as in initView, and the url is played. The
     * new view is added without layout params, so the panel's defaults apply.
     */
    @Override
    public void onLiveChange(String url) {
        pnl_video.removeView(live_video);

        if (live_video != null) {
            live_video.stopPlayback();
            live_video.release(true);
            mMediaController.hide();
        }
        live_video = new IjkVideoView(this);
        pnl_video.addView(live_video);
        mMediaController = new AndroidMediaController(this, false);
        mMediaController.setClickIsFullScreenListener(this);
        live_video.setMediaController(mMediaController);
        live_video.setOnErrorListener(this::onError);
        live_video.settoggleMediaHeaderVisiblity(this);
        live_video.setOnInfoListener(this::onInfo);
        playVideo(url);
    }

    /**
     * Labels the members tab at index 2. For example, a size of 5 gives the subtitle "(5)".
     */
    @Override
    public void setMemberCount(int size) {
        tab_pages.setSubtitle(2, "(" + size + ")");
    }

    /**
     * The back key is always consumed: in landscape it returns to portrait, otherwise it leaves
     * through onBackPressed. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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

    /**
     * Each page is built from the fields as they are at that moment: liveDetailModel, isPublic,
     * cid and state. A position outside 0 to 2 yields null, and getCount follows the three tab
     * titles.
     */
    private class LivePagesAdapter extends FragmentPagerAdapter {
        public LivePagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment frag = null;
            if (position == 0) {       //详情
                frag = LiveDetailFragment.newInstance(liveDetailModel, isPublic, state);
            }
            if (position == 1) {       //讨论
                frag = LiveDiscussFragment.newInstance(cid, state);
            }
            if (position == 2) {
                frag = LiveMembersFragment.newInstance(cid, state);     //人员
            }
            return frag;
        }

        @Override
        public int getCount() {
            return liveTabs.size();
        }
    }

}
