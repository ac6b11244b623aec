/*
 * Builds the chat input bar: a text field with a send button, a voice-record mode, an emoji grid
 * and a panel of attachment actions (album, camera, file, location, video, receipt). One shared
 * click listener flips three Boolean flags and shows at most one of the emoji and function panels,
 * and the text field's focus listener resets them. Every outgoing message, whatever its source,
 * ends in sendMsg, which posts a HashMap of content, type and duration on the default EventBus.
 * Attachments leave through permission requests and startActivityForResult, come back through
 * onRequestPermissionsResult and onActivityResult keyed by shared request codes, and picked files
 * arrive as an EventBus list. isGroup and setSpeakLayout only take effect if called before
 * onCreateView, since initView reads them once.
 */
package net.drarorel.okms.pages.txl.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.study.fileselectlibrary.AllFileActivity;
import com.study.fileselectlibrary.bean.FileItem;
import com.study.fileselectlibrary.utils.PermissionCheckUtils;
import com.tbruyelle.rxpermissions2.Permission;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.audiorecord.AudioRecorderButton;
import net.drarorel.okms.pages.qz.map.MapSignActivity;
import net.drarorel.okms.pages.txl.bean.ChatEmojiAdapter;
import net.drarorel.okms.pages.txl.chat.bean.ImageModel;
import net.drarorel.okms.util.CheckPermissionUtils;
import net.drarorel.okms.util.EmojiUtils;
import net.drarorel.okms.util.FileUtil;
import net.drarorel.okms.util.PermissionUtil;
import net.drarorel.okms.util.matisse.GifSizeFilter;
import net.drarorel.okms.util.matisse.Matisse;
import net.drarorel.okms.util.matisse.MimeType;
import net.drarorel.okms.util.matisse.engine.impl.GlideEngine;
import net.drarorel.okms.util.matisse.internal.entity.CaptureStrategy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * mContext is cast to Activity for the Matisse picker and for hiding the keyboard, so the host
 * must be an Activity.
 */
public class RabbitChatInputFragment extends Fragment{

    /**
     * These request codes serve both permission requests and activity results: TAKE_PHOTO covers
     * the camera permission and the capture intent, and CHOOSE_PHOTO covers the storage
     * permission, the Matisse picker and openAlbum.
     */
    public static final int TAKE_PHOTO = 2;
    public static final int CHOOSE_PHOTO = 1;

    private View view;
    private ChatEmojiAdapter chatEmojiAdapter;
    private RecyclerView recyclerViewEmoji;
    private long dt_begin;


    //用于判断三个按钮是否点击
    protected Boolean isKeboardVolBtnClick = false;
    /**
     * The click handler keeps the add and emoji flags mutually exclusive, and the text field's
     * focus listener clears both.
     */
    protected Boolean  isKeboardAddBtnClick = false;
    protected Boolean  isKeboardEmojiBtnClick = false;

    //键盘的几个按钮
    protected ImageButton keboardVolBtn;

    protected AudioRecorderButton audioRecorderButton;
    protected ImageButton keboardAddBtn;
    protected ImageButton keboardEmojiBtn;
    //输入框
    protected EditText keboardEditText;

    //语音录制组件
    protected LinearLayout volBack;
    //表情图标组件
    protected LinearLayout emojiBack;
    //功能组件
    protected LinearLayout functionBack;
    //发送按钮，输入框有内容时显示
    protected Button keboardSendBtn;
    //切换到语音时暂存输入框中的文字
    protected String storeKsboardTextViewText;

    //获取上下文
    private Context mContext;
    private ImageButton albumBtn;
    private ImageButton cameraBtn;
    private ImageButton openFileBtn;
    private ImageButton locationBtn;
    private ImageButton videoBtn;
    private ImageButton backMessageBtn;
    protected LinearLayout ll_rabbit_fuction_backMessage;
    protected LinearLayout ll_repalce;

    /**
     * Set on each camera click and reused later by the permission callback and by
     * onActivityResult; it points at output_image.jpg in the external cache.
     */
    private Uri takePhotoUri;

    //语音录制，时间显示板
    private LinearLayout volumeLinear;
    private TextView tipText;
    private TextView volumeText;
    private MediaRecorder mMediaRecorder;
    private Handler mHandler;
    private RelativeLayout speakRela;
    private Runnable waiting;
    /**
     * Starts as tmp_audio.mp3 in the external cache and is replaced by the path each finished
     * recording reports; speakComment sends whatever it holds.
     */
    private String audioFile;
    /**
     * Recording length as reported by AudioRecorderButton; it is sent as the message duration.
     */
    private long mTime;
    private boolean recording;
    /**
     * Request codes for the file-picker permission, the map result and the video result; the
     * location permission uses the literal 101 instead.
     */
    private static final int FILE_CODE = 100;
    private static final int FILE_SELECT_MAX_COUNT = 9;
    private static final int RESULT_CODE = 200;
    private static final int MAP_CODE = 300;
    private static final int REQUEST_VIDEO_CODE = 400;//视频
    private int VOLUME_LAST = 0;
    private int VOLUME_MAX = 0;

    protected int messageType;

    /**
     * Sent to the file picker as its "max" extra, 9 unless changed.
     */
    private int defaultCount = FILE_SELECT_MAX_COUNT;
    private ArrayList<FileItem> allFileItemList  = new ArrayList<>();
    /**
     * Read only in initView to show or hide the receipt rows, so changing it after the view exists
     * leaves those rows as they are.
     */
    private Boolean isGroup = false;

    public RabbitChatInputFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept in a field because initView finds every child through it.
        view = inflater.inflate(R.layout.fragment_rabbit_chat_input, container, false);

        // This registers onDataSynEvent for file lists; the matching unregister is in onDestroy,
        // not onDestroyView.
        EventBus.getDefault().register(this);

        //获取顶布局键盘布局
        initView();

        // Set through a static method of the file-select library; the listener shows a toast
        // asking the user to enable storage access in the app settings.
        PermissionCheckUtils.setOnOnWantToOpenPermissionListener(() ->
                Toast.makeText(mContext, "请去设置的应用管理中打开应用读取内存的权限", Toast.LENGTH_SHORT).show());

        // Must run after initView, which assigns openFileBtn.
        initOpenFile();
        return view;
    }

    /**
     *设置是否是群聊的布局
     */
    public void isGroup(boolean isGroup) {
        // Only a call made before onCreateView changes the receipt rows, because initView reads
        // this flag once.
        this.isGroup=isGroup;
    }

    /**
     *打开文件管理器模块
     */

    private void initOpenFile() {
        openFileBtn.setOnClickListener(view -> {
            // The picker opens only when the check returns 0. A result requested with FILE_CODE is
            // handled in case FILE_CODE.
            if (PermissionCheckUtils.checkActivityPermissions(getActivity(),new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},FILE_CODE,null )==0){
                jumpActivity(null,AllFileActivity.class);
            }
        });
    }
    /**
     * Starts the file picker with an optional start path, the selection limit and the current
     * list. It uses startActivity, so no result returns here; in this class files are sent only
     * from onDataSynEvent.
     */
    private void jumpActivity(String path ,Class activity) {
        Intent intent = new Intent(mContext, activity);
        if (path!=null){
            intent.putExtra("path",path);
        }
        intent.putExtra("max",defaultCount);//MAX 为为最大选择文件数量
        intent.putParcelableArrayListExtra("file",allFileItemList);
        startActivity(intent);
    }


    //初始化界面
    private void initView() {
        //获取语音按钮
        this.keboardVolBtn = view.findViewById(R.id.rabbit_chat_keyboard_vol_btn);

        //获取语音
        this.audioRecorderButton = view.findViewById(R.id.audioRecorderButton_speak);
        //获取添加功能按钮
        this.keboardAddBtn = view.findViewById(R.id.rabbit_chat_keyboard_addBtn);
        //获取表情按钮
        this.keboardEmojiBtn = view.findViewById(R.id.rabbit_chat_keyboard_emojiBtn);
        //获取文字输入编辑区域
        this.keboardEditText = view.findViewById(R.id.rabbit_chat_keyboard_editText);

        //获取单击按钮后的组件
        //语音组件
        this.volBack = view.findViewById(R.id.rabbit_chat_keboard_onLongClick_volBack);

        // All three toggle buttons share btnClickListener, which branches on the view id.
        this.keboardVolBtn.setOnClickListener(btnClickListener);
        this.keboardAddBtn.setOnClickListener(btnClickListener);
        this.keboardEmojiBtn.setOnClickListener(btnClickListener);

        //表情组件的事件处理
        this.emojiBack = view.findViewById(R.id.rabbit_chat_emoji_keboard_back);

        this.recyclerViewEmoji = view.findViewById(R.id.rabbit_emoji_recyclerView);
        // Seven emoji per row.
        recyclerViewEmoji.setLayoutManager(new GridLayoutManager(getActivity(), 7));
        recyclerViewEmoji.setHasFixedSize(true);

        // Needs recyclerViewEmoji from above and keboardEditText, which the emoji click handler
        // edits.
        initEmoji();
        //功能组件的事件处理
        this.functionBack = view.findViewById(R.id.rabbit_chat_function_keboard_back);
        this.keboardSendBtn = view.findViewById(R.id.rabbit_chat_keboard_sendBtn);
        keboardSendBtn.setOnClickListener(new SendMsgBtnClick());

        // Must follow the lookups of emojiBack, functionBack and keboardSendBtn, since its
        // listeners change their visibility.
        editTextListenerHandle();

        //相册
        albumBtn = view.findViewById(R.id.rabbit_fuction_callPictureBtn);
        //摄像头
        cameraBtn = view.findViewById(R.id.rabbit_fuction_takePhoneBtn);
        //文件
        openFileBtn = view.findViewById(R.id.rabbit_fuction_openFileBtn);
        //当前位置
        locationBtn = view.findViewById(R.id.rabbit_fuction_locationBtn);
        //视频
        videoBtn = view.findViewById(R.id.rabbit_fuction_videoBtn);
        //回执
        backMessageBtn = view.findViewById(R.id.rabbit_fuction_backMessage);
        ll_rabbit_fuction_backMessage = view.findViewById(R.id.ll_rabbit_fuction_backMessage);
        ll_repalce = (LinearLayout) view.findViewById(R.id.ll_repalce);

        // The file button is not wired here; initOpenFile gives it its own listener.
        albumBtn.setOnClickListener(btnClickListener);
        cameraBtn.setOnClickListener(btnClickListener);
        locationBtn.setOnClickListener(btnClickListener);
        videoBtn.setOnClickListener(btnClickListener);
        backMessageBtn.setOnClickListener(btnClickListener);

        //audio
        if (speakRela != null) {
            // These widgets are found only if setSpeakLayout ran before this; otherwise the three
            // fields stay null.
            volumeLinear = (LinearLayout) speakRela.findViewById(R.id.pnl_volume);
            tipText = (TextView) speakRela.findViewById(R.id.lbl_tip);
            volumeText = (TextView) speakRela.findViewById(R.id.lbl_volume);
        }

        // mContext is set in onAttach, which runs before onCreateView, so it is usable here.
        audioFile = new File(mContext.getExternalCacheDir(), "/tmp_audio.mp3").getAbsolutePath();

        // Each finished recording is sent at once: the length and path go into fields, then
        // speakComment posts them as type 4.
        audioRecorderButton.setAudioFinishRecorderListener(new AudioRecorderButton.AudioFinishRecorderListener() {

            @Override
            public void onFinish(long second, String filePath) {
                Log.d("audioRecorderButton", filePath + " 时间：" + second);
                //时间
                mTime = second;
                Log.d("onFinish", "Time: " + mTime + " Path: " + audioFile);
                // The reported path replaces the default one, so the two log lines show the old
                // path and then the new one.
                audioFile = filePath;
                Log.d("onFinish", "Time: " + mTime + " Path: " + audioFile);
                speakComment();
            }
        });

        /*
         * 判断是否是群聊设置发送回执的显示与隐藏
         */

        if(isGroup) {
            // Group chats show the receipt button row and ll_repalce; other chats hide both.
            ll_rabbit_fuction_backMessage.setVisibility(View.VISIBLE);
            ll_repalce.setVisibility(View.VISIBLE);
        } else {
            ll_rabbit_fuction_backMessage.setVisibility(View.GONE);
            ll_repalce.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化表情面板内容
     */
    void initEmoji() {
        // One ImageModel per entry of the classic emoji map, in the map's iteration order, pairing
        // each key with its drawable.
        List<ImageModel> imageModelList = new ArrayList<>();

        for (String key : EmojiUtils.EMOTION_CLASSIC_MAP.keySet()) {
            ImageModel imageBean = new ImageModel(key, getResources().getDrawable(EmojiUtils.EMOTION_CLASSIC_MAP.get(key)));
            imageModelList.add(imageBean);
        }

        chatEmojiAdapter = new ChatEmojiAdapter(getContext(), imageModelList);
        recyclerViewEmoji.setAdapter(chatEmojiAdapter);
        // The clicked emoji's flag string is inserted at the cursor, the whole text is re-rendered
        // through EmojiUtils.getEmotionContent, and the cursor moves past the insert: cursor 3
        // plus a 4-character flag gives cursor 7.
        chatEmojiAdapter.setOnClickItemListener((v, pos, bean) -> {
            // 获取光标所在位置
            int index = keboardEditText.getSelectionStart();
            StringBuilder stringBuilder = new StringBuilder(keboardEditText.getText().toString());
            // 在光标所在位置插入字符串
            stringBuilder.insert(index, bean.getFlagStr());
            // setText replaces the content and moves the cursor, which is why index was read first
            // and is restored after.
            keboardEditText.setText(EmojiUtils.getEmotionContent(getContext(), keboardEditText, stringBuilder.toString()));
            // 设置新的光标所在位置
            keboardEditText.setSelection(index + bean.getFlagStr().length());
        });

    }

    /**
     * Must be called before onCreateView, because initView reads speakRela once to find the volume
     * panel widgets.
     */
    public void setSpeakLayout(RelativeLayout speakRela) {
        this.speakRela = speakRela;
    }

    @Override
    public void onAttach(Context context) {
        // This is the only place mContext is set.
        super.onAttach(context);
        //获取活动对象
        this.mContext = context;
    }

    //发送按钮的事件处理===》内部类
    class SendMsgBtnClick implements View.OnClickListener {

        /**
         * The hint works as the receipt-mode flag. A hint containing "#回执#" sends type 8, an empty
         * hint sends plain text as type 0, and any other hint sends nothing. In all three cases
         * the field and hint are cleared afterwards, which also leaves receipt mode.
         */
        @Override
        public void onClick(View v) {
            //判断输入框中提示是否为空，如非空且为回执提示，则按回执发送

            CharSequence text = keboardEditText.getHint();

            // 如果回执信息
            if (!TextUtils.isEmpty(text)){
                if (text.toString().contains("#回执#")) {
                    sendMsg(8, keboardEditText.getText().toString(),0);
                }
            }else {
                sendMsg(0, keboardEditText.getText().toString(),0);
            }

            // Clearing the text also hides the send button through the text watcher.
            keboardEditText.setText("");
            keboardEditText.setHint("");
        }
    }



    /**
     * 当用户单击按钮时，我们需要相应切换各组件状态的方法
     */
    View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clearing focus can fire the field's focus listener, which resets the add and emoji
            // flags and hides both panels before the case below runs.
            keboardEditText.clearFocus();

            switch (view.getId()) {
                // Album: without storage permission only the request is made. A grant then opens
                // the system picker through openAlbum, not Matisse.
                case R.id.rabbit_fuction_callPictureBtn:
                    //判断用户是否拥有权限
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        RabbitChatInputFragment.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CHOOSE_PHOTO);
                        break;
                    }

                    // The Matisse picker allows one image, no capture and a GifSizeFilter(320,
                    // 320, 5 * 1024 * 1024). Its result uses CHOOSE_PHOTO, the same code as
                    // openAlbum.
                    Matisse.from((Activity) mContext)
                            .choose(MimeType.ofImage(), false)
                            .countable(true)
                            .capture(false)
                            .captureStrategy(new CaptureStrategy(true, "net.drarorel.okcs.dev.fileprovider", "test"))
                            .maxSelectable(1)
                            .addFilter(new GifSizeFilter(320, 320, 5 * 1024 * 1024))
                            .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                            .restrictOrientation(1)
                            .thumbnailScale(0.85f)
                            .imageEngine(new GlideEngine())	// 外部图片处理工具
                            .setOnSelectedListener((uriList, pathList) -> {

                            })
                            .showSingleMediaType(true)
                            .originalEnable(true)
                            .maxOriginalSize(10)
                            .autoHideToolbarOnSingleTap(true)
                            .setOnCheckedListener(isChecked -> {
                                            })
                            .forResult(CHOOSE_PHOTO);
                    break;
                case R.id.rabbit_fuction_takePhoneBtn:
                    // Camera: the target file is deleted and recreated empty on every click,
                    // before any permission check, so an earlier capture is gone even if the
                    // camera is then denied.
                    File outputImage = new File(mContext.getExternalCacheDir(), "output_image.jpg");
                    try {
                        if (outputImage.exists()) {
                            outputImage.delete();
                        }
                        outputImage.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //解决 安全机制 StrictMode APP内部文件向其他文件暴露会抛出异常。
                        takePhotoUri = FileProvider.getUriForFile(getActivity(), "net.drarorel.okcs.dev.fileprovider", outputImage);
                    } else {
                        takePhotoUri = Uri.fromFile(outputImage);
                    }


                    //判断权限
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // Without camera permission, the capture waits for
                        // onRequestPermissionsResult, which reuses the takePhotoUri set above.
                        RabbitChatInputFragment.this.requestPermissions(new String[]{Manifest.permission.CAMERA}, TAKE_PHOTO);
                    } else {
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivityForResult(intent, TAKE_PHOTO);
                    }

                    break;
                // Voice toggle: entering voice mode needs RECORD_AUDIO. Without it the flag stays
                // false, the screen is unchanged and the permission is requested instead.
                case R.id.rabbit_chat_keyboard_vol_btn:
                    //点击语音按钮时，表情和功能按钮均置false
                    isKeboardEmojiBtnClick = false;
                    isKeboardAddBtnClick = false;

                    //不显示表情和功能新型
                    emojiBack.setVisibility(View.GONE);
                    functionBack.setVisibility(View.GONE);

//                        里面内容为true的处理方法，一次单击，用于显示的，显示完后，下次单击用于隐藏，显示，隐藏切换
                    if (!isKeboardVolBtnClick) {
                        if (CheckPermissionUtils.isHasAudioRecordPermission(mContext)) {
                            Log.v("permission", "获取录音权限");
                            isKeboardVolBtnClick = true;
                            ((ImageButton) view).setImageResource(R.drawable.ic_type);
                            //设置缓存 用于回放键盘
                            storeKsboardTextViewText = keboardEditText.getText().toString();
                            // The typed text is kept in storeKsboardTextViewText and put back when
                            // the user leaves voice mode.
                            keboardEditText.setText("");

                            volBack.setVisibility(View.VISIBLE);
                            //隐藏键盘界面
                            InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (inputMethodManager != null) {
                                // Hides the soft keyboard using the token of the activity's
                                // window.
                                inputMethodManager.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
                            }
                        } else {
                            Log.v("permission", "未获得录音权限");
                            //重新获得录音权限
                            String permission[] = {Manifest.permission.RECORD_AUDIO};
                            PermissionUtil.getInstance().requsetPermissions(RabbitChatInputFragment.this.getActivity(), new PermissionUtil.permissionNotifyListener() {
                                @Override
                                public void onPermission(Permission permission) {
                                    // Neither a rationale flag nor a grant needs a dialog. Only a
                                    // denial without rationale, as after "don't ask again", leads
                                    // to the settings dialog.
                                    if (permission.shouldShowRequestPermissionRationale || permission.granted) {
                                        //又不授权||已经授权过
                                    } else {
                                        //这里直接弹窗跳转到权限设置界面进行权限开启
                                        CheckPermissionUtils.showMissingPermissionDialog(RabbitChatInputFragment.this.getActivity());
                                    }
                                }
                            }, permission);
                        }
                        // This break leaves the switch, so the restore branch below runs only when
                        // voice mode was on.
                        break;
                    } else {
                        // Leaving voice mode restores the text stored on entry and hides the
                        // recording area.
                        isKeboardVolBtnClick = false;
                        ((ImageButton) view).setImageResource(R.drawable.ic_speak);
                        keboardEditText.setText(storeKsboardTextViewText);
                        volBack.setVisibility(View.GONE);
                    }

                    break;
                // Add toggle: opening the function panel hides the keyboard and the emoji panel
                // and clears the emoji flag. A second click hides both panels.
                case R.id.rabbit_chat_keyboard_addBtn:
                    //切换动作，直接点击反转
                    isKeboardAddBtnClick = !isKeboardAddBtnClick;
//                        里面内容为true的处理方法
                    if (isKeboardAddBtnClick) {
                        //隐藏键盘界面
                        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputMethodManager != null) {
                            inputMethodManager.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
                        }

                        isKeboardEmojiBtnClick = false;
                        emojiBack.setVisibility(View.GONE);
                        functionBack.setVisibility(View.VISIBLE);
                    } else {
                        emojiBack.setVisibility(View.GONE);
                        functionBack.setVisibility(View.GONE);
                    }

                    break;
                // Emoji toggle: opening it shows the emoji grid and clears the add flag. Unlike
                // the add case, the keyboard is not hidden.
                case R.id.rabbit_chat_keyboard_emojiBtn:
                    //切换动作，直接点击反转
                    isKeboardEmojiBtnClick = !isKeboardEmojiBtnClick;
//                        里面内容为true的处理方法
                    if (isKeboardEmojiBtnClick) {
                        isKeboardAddBtnClick = false;

                        emojiBack.setVisibility(View.VISIBLE);
                        functionBack.setVisibility(View.GONE);
                    } else {
                        emojiBack.setVisibility(View.GONE);
                        functionBack.setVisibility(View.GONE);
                    }

                    break;
                case R.id.rabbit_fuction_locationBtn:
                    //先进入地图选点，在onActivityResult中接收位置信息
                    if (ContextCompat.checkSelfPermission(RabbitChatInputFragment.this.getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(RabbitChatInputFragment.this.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // Both location permissions are requested under code 101; the result
                        // handler checks only the first one, coarse location.
                        RabbitChatInputFragment.this.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 101);
                    } else {
                        Intent intent = new Intent(RabbitChatInputFragment.this.getActivity(), MapSignActivity.class);
                        // The picked place comes back as extras to the MAP_CODE branch of
                        // onActivityResult.
                        intent.putExtra("enterType", 1);
                        startActivityForResult(intent, MAP_CODE);
                    }
                    break;
                case R.id.rabbit_fuction_videoBtn:
                    Intent intent = new Intent("android.intent.action.GET_CONTENT");
                    intent.setType("video/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent, REQUEST_VIDEO_CODE);
                    break;
                case R.id.rabbit_fuction_backMessage:
                    // Receipt toggle: an empty hint becomes "#回执#" and the keyboard opens. A
                    // second press clears the marker; a non-empty hint without the marker is left
                    // as it is.
                    CharSequence text = keboardEditText.getHint();
                    if (TextUtils.isEmpty(text)) {
                        keboardEditText.setHint("#回执#");

                        //显示键盘
                        keboardEditText.requestFocus();
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Focus is requested first so the keyboard attaches to the field; both
                        // showSoftInput and toggleSoftInput are called to force it open.
                        imm.showSoftInput(keboardEditText, InputMethodManager.SHOW_FORCED);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    } else {
                        if (text.toString().contains("#回执#")) {
                            keboardEditText.setHint("");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };


    //处理地图、视频、摄像头等返回的结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The map branch checks only for data, not resultCode. Province, city, location and name
        // are joined with nulls as empty text, then ";latitude;longitude;info" is appended without
        // null checks. So "A", null, "B", "C", "1.5", "2.5", "x" gives "ABC;1.5;2.5;x", and a
        // missing latitude becomes the text null.
        if (requestCode==MAP_CODE&&data!=null){
            String locationData= (data.getStringExtra("province") ==null?"":data.getStringExtra("province"))
                    + (data.getStringExtra("city")==null?"":data.getStringExtra("city"))
                    + (data.getStringExtra("location")==null?"":data.getStringExtra("location"))
                    + (data.getStringExtra("name")==null?"":data.getStringExtra("name"))
                    +";"+data.getStringExtra("latitude")+";"+data.getStringExtra("longitude")+";"
                    +data.getStringExtra("info");
            // Type 5 is location, with duration 0.
            sendMsg(5, locationData,0);
        }else if (requestCode==REQUEST_VIDEO_CODE&&resultCode==Activity.RESULT_OK&&data!=null){
            Uri uri =data.getData();
            // FileUtil turns the content URI into a file path. If reading the size throws, the
            // message is still sent with size 0.
            String videoPath= FileUtil.getPath(getContext(),uri);
            long videoSize = 0;
            try {
                videoSize = FileUtil.getFileSize(new File(videoPath));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("REQUEST_VIDEO_CODE",  "videoPath== " +videoPath +" videoSize== "+videoSize+ " uri= "+uri);
            // Type 7 content is the fixed name output_video.mp4, a semicolon and the real path,
            // e.g. "output_video.mp4;/sdcard/a.mp4"; the size goes in duration.
            sendMsg(7,"output_video.mp4" +";"+videoPath,videoSize);
        }else if (requestCode==CHOOSE_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
            // Matisse paths are tried first. If that list is null or empty, the plain URI from
            // openAlbum is resolved; if there is neither, nothing is sent.
            List<String> paths = Matisse.obtainPathResult(data);
            String photoPath = paths != null && !paths.isEmpty() ? paths.get(0)
                    : (data.getData() != null ? FileUtil.getPath(getContext(), data.getData()) : null);
            if (photoPath != null) {
                // Type 1 sends the path of the copy made by compressImg, not the picked file.
                sendMsg(1, compressImg(photoPath), 0);
            }
        }else if (requestCode==TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            try {
                // This only confirms that the URI opens; an IOException skips the send.
                mContext.getContentResolver().openInputStream(takePhotoUri).close();
                // The capture in the external cache is copied into the internal cache, and that
                // copy is sent as type 1.
                sendMsg(1, compressImg(new File(mContext.getExternalCacheDir(), "output_image.jpg").getAbsolutePath()),0);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each code restarts the action that asked for the permission. A denial shows a toast for
        // the album and camera codes; the file and location codes do nothing on denial.
        switch (requestCode) {
            case CHOOSE_PHOTO:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A fresh storage grant opens the system picker, not the Matisse picker used
                    // when the permission was already held.
                    openAlbum();
                } else {
                    Toast.makeText(getActivity(), "You denied the permission", Toast.LENGTH_SHORT).show();
                }
                break;
            case TAKE_PHOTO:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // The capture restarts with the URI stored at click time.
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);

                    startActivityForResult(intent, TAKE_PHOTO);
                } else {
                    Toast.makeText(getActivity(), "You denied the permission", Toast.LENGTH_SHORT).show();
                }

                break;
            // Every requested permission must be granted. With an empty
            // permissions array the flag stays true and the picker opens.
            case FILE_CODE:
                boolean isOpenFileOk = true;
                for (int i = 0; i < permissions.length; i++) {
                    // For example, results GRANTED then DENIED give true & false = false, so the
                    // picker stays closed.
                    isOpenFileOk = isOpenFileOk & grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
                if (isOpenFileOk) {
                    jumpActivity(null, AllFileActivity.class);
                }
                break;
            case 101:
                // Only the first result, coarse location, decides; a denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent mapintent = new Intent(RabbitChatInputFragment.this.getActivity(), MapSignActivity.class);
                    mapintent.putExtra("enterType", 1);
                    startActivityForResult(mapintent, MAP_CODE);
                }
                break;
        }
    }


    /**
     * 发送相关操作事件处理
     *
     * @param type
     * @param msg
     * @param length
     */
    public  void sendMsg(int type, String msg,long length) {
        // Every message type leaves here as a new HashMap of three strings posted on the default
        // EventBus. This class subscribes only to ArrayList, so it does not receive its own posts.
        // For example, sendMsg(4, "/c/a.mp3", 3) posts content "/c/a.mp3", type "4", duration "3".
        // Types used here: 0 text, 1 image, 2 file, 4 voice, 5 location, 7 video, 8 receipt.
        HashMap<String,String>param = new HashMap<>();
        param.put("content",msg);
        param.put("type",""+type);
        // The length is sent as text: 0 for text, images and location, the recording length for
        // voice, and the size for files and video.
        param.put("duration",""+length);
        EventBus.getDefault().post(param);
    }

    //文字的文字改变监听
    private void editTextListenerHandle() {
        // Any focus change, gained or lost, closes both panels and resets their flags, so tapping
        // into the field dismisses the emoji or function panel.
        this.keboardEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isKeboardAddBtnClick = false;
                isKeboardEmojiBtnClick = false;

                emojiBack.setVisibility(View.GONE);
                functionBack.setVisibility(View.GONE);
            }
        });

        //有内容时显示发送按钮
        this.keboardEditText.addTextChangedListener(new TextWatcher() {

            @Override//改变前
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override//改变中，一般用这个处理
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("123","======"+start+"////"+before+"*****"+count+"+++++"+s);
                // The send button is visible exactly while the field has text, including after
                // setText from code.
                if (s.length() > 0) {
                    keboardSendBtn.setVisibility(View.VISIBLE);
                } else {
                    keboardSendBtn.setVisibility(View.GONE);
                }
            }

            @Override//后
            public void afterTextChanged(Editable s) {
            }
        });

    }

    private void openAlbum() {
        Intent intent;
        // Below API 19 a generic image GET_CONTENT is used; from 19 the picker reads the external
        // image store.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        // Shares CHOOSE_PHOTO with Matisse, so its result uses the data.getData() fallback in
        // onActivityResult.
        startActivityForResult(intent, CHOOSE_PHOTO);
    }

    //把图片复制到缓存目录，返回复制后的路径
    private String compressImg(String path) {
        // The bytes are copied unchanged into output_image.jpg in the internal cache. The target
        // is recreated each call, so a later image replaces an earlier copy at the same path. If
        // opening or copying fails, the path is still returned and may point to an empty file.
        File fileIn = new File(path);
        File fileOut = new File(getActivity().getCacheDir(), "output_image.jpg");
        try {
            if (fileOut.exists()) {
                fileOut.delete();
            }
            fileOut.createNewFile();
            // writeFileFromIS closes the input stream it is given.
            writeFileFromIS(fileOut, new FileInputStream(fileIn), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileOut.getAbsolutePath();
    }


    /**
     * Copies the stream into the file in 8192-byte chunks, appending or overwriting as asked. It
     * returns true when the copy finishes and false on an IOException. Either way the input stream
     * is closed, and the output too if it was opened.
     */
    public static boolean writeFileFromIS(final File file,
                                          final InputStream is,
                                          final boolean append) {
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file, append));
            byte data[] = new byte[8192];
            int len;
            // read returns -1 only at end of stream. Each write uses just the len bytes read, so a
            // short last read of, say, 100 bytes writes no leftover buffer data.
            while ((len = is.read(data, 0, 8192)) != -1) {
                os.write(data, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 录制语音
     */
    protected void speakComment() {
        // Sends a type 4 voice message with the path and length stored by onFinish.
        sendMsg(4, audioFile,mTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ArrayList<FileItem> fileItems) {
        if (fileItems!=null){
            if (fileItems!=null&&fileItems.size()>0){
                for (FileItem fileItem:fileItems) {
                    String content = "" ;
                    content= fileItem.getName()+";"+fileItem.getPath();
                    Log.e("fileResult",content+",,,"+fileItem.getFileSize());
                    sendMsg(2, content,fileItem.getFileSize());
                }


            }
        }
    }
}
