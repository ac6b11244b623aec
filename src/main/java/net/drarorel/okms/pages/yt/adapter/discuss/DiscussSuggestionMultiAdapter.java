/*
 * Renders one discussion suggestion as a flat RecyclerView list of mixed rows: a title row,
 * content rows and a reply-action row. The row kind comes from each element's runtime class and,
 * for content, from its content type code. The reply row opens a bottom sheet where the user can
 * type text, pick pictures or hold a button to record voice, and each send goes through a Retrofit
 * call. A successful send or delete posts a "refreshDiscussSuggestion" MessageEvent on EventBus.
 * The adapter registers itself on EventBus to receive chosen pictures, which it converts to JPEG
 * bytes that gate the picture upload. Downloaded voice files and images are cached under the app
 * cache directory through cacheFile, and image url-to-path pairs are stored through OKMSDAO.
 */
package net.drarorel.okms.pages.yt.adapter.discuss;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.SquaringDrawable;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.OKMSDAO;
import net.drarorel.okms.R;
import net.drarorel.okms.Util;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.api.ZWJapis;
import net.drarorel.okms.pages.base.MessageEvent;
import net.drarorel.okms.pages.txl.bean.ChatEventBus;
import net.drarorel.okms.pages.txl.chat.imageShow.ShowChatImgActivity;
import net.drarorel.okms.pages.yt.DiscussSecondedSuggestionActivity;
import net.drarorel.okms.pages.yt.DiscussSuggestionAddReplyBean;
import net.drarorel.okms.pages.yt.entity.DiscussMutileLayoutModel;
import net.drarorel.okms.pages.yt.view.NewGridView;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.CircleTransform;
import net.drarorel.okms.util.CommonUtil;
import net.drarorel.okms.util.matisse.GifSizeFilter;
import net.drarorel.okms.util.matisse.Matisse;
import net.drarorel.okms.util.matisse.MimeType;
import net.drarorel.okms.util.matisse.engine.impl.GlideEngine;
import net.drarorel.okms.util.matisse.internal.entity.CaptureStrategy;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiscussSuggestionMultiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used only by postReplyImgData, to give the local copy of a new reply a CreateTime when the
     * server's value contains the fixed marker checked there.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Passed to Matisse.forResult, so the picker's result goes to the hosting Activity under this
     * code. The chosen pictures then reach this adapter through onPictureMessageEvent.
     */
    private static final int REQUEST_CODE_CHOOSE = 23;
    private static int voiceFlag = 0;
    /**
     * Bound to the context's main looper, so runOnUiThread can hand the volume updates from the
     * recording poll to the thread that owns the views.
     */
    private final Handler handler;
    private BottomSheetDialog bottomSheetDialog;
    private Context mContext;
    /**
     * Compared with "First" in binding and delete. It picks which reply-count label is shown and
     * whether the delete call sends Type 1 or -1.
     */
    private String first;
    /**
     * When this equals "true", the reply button and the second-level count are hidden on every
     * reply row.
     */
    private String isThirdReply;
    /**
     * Sent with every reply upload and passed to DiscussSecondedSuggestionActivity as LiteratureId
     * and DiscussId.
     */
    private String lid, did;
    /**
     * Holds TitleBean, ContentBean and ReplyBean objects together. getItemViewType and
     * onBindViewHolder both cast by position, so each element's class decides its row.
     */
    private List<Object> objects = new ArrayList<Object>();
    /**
     * Speaking tip panel and its label, owned by the host screen. They are shown and updated only
     * while the record button is held.
     */
    private RelativeLayout pnl_speak_tip;
    /**
     * Volume bar and its label. The recording poll toggles pnl_volume's children by index, so it
     * needs at least seven children.
     */
    LinearLayout pnl_volume;
    private TextView lbl_tip;
    /**
     * Row type codes. Image and file rows reuse the text holder and layout, so only TITLE, VOICE
     * and BOTTOM_REPLY get their own views.
     */
    private int TITLE_TYPE = 1;
    private int CONTENT_TEXT_TYPE = 2;
    private int CONTENT_IMG_TYPE = 3;
    private int CONTENT_VOICE_TYPE = 4;
    private int CONTENT_FILE_TYPE = 5;
    private int BOTTOM_REPLY_TYPE = 6;
    /**
     * Points at the picture grid of the most recently built reply sheet. It stays null until a
     * sheet is opened and is replaced every time a sheet opens.
     */
    private GridView gv_showPicture;
    /**
     * Start time of the current recording. The touch listener subtracts it from the current time
     * on every event.
     */
    private long dt_begin;
    private boolean recording;
    /**
     * Recording length in whole seconds, stored as a float. speakComment sends it as the duration,
     * truncated to int.
     */
    private float mTime = 0;
    /**
     * One fixed file for all recordings, so each new recording overwrites the previous one before
     * it is uploaded.
     */
    private String audio_file = "";
    private Handler mHandler;
    private MediaRecorder mMediaRcoder;
    /**
     * Paths from the last picture selection. Sending compares its size with imgBytes, and
     * postReplyImgData maps an upload index back to a path through it.
     */
    private List<String> pictureList = new ArrayList<String>();
    /**
     * JPEG bytes produced from pictureList by Glide, added as each load finishes. They become the
     * multipart parts of the picture reply.
     */
    private List<byte[]> imgBytes = new ArrayList<byte[]>();
    /**
     * Draft reply text, kept across sheet dismissals and restored when the next sheet opens. A
     * successful send sets it to the cleared field's empty text.
     */
    private String saveEtitText = "";
    private String discussStatus;
    TextView lbl_volume;
    private String createUserId;

    /**
     * Stores the ids and host views, fixes the audio file path and registers this instance with
     * the default EventBus. From then on the instance receives ChatEventBus picture events.
     */
    public DiscussSuggestionMultiAdapter(Context context, String did, String lid, String isThirdReply, String first, RelativeLayout pnl_speak_tip, TextView lbl_tip, TextView lbl_volume, LinearLayout pnl_volume, String createUserId, String discussStatus) {
        mContext = context;
        this.lid = lid;
        this.did = did;
        this.isThirdReply = isThirdReply;
        this.first = first;
        this.pnl_speak_tip = pnl_speak_tip;
        this.lbl_tip = lbl_tip;
        this.lbl_volume = lbl_volume;
        this.pnl_volume = pnl_volume;
        this.createUserId = createUserId;
        this.discussStatus = discussStatus;
        audio_file = new File(context.getExternalCacheDir(), "/tmp_audio.mp3").getAbsolutePath();
        handler = new Handler(context.getMainLooper());
        EventBus.getDefault().register(this);
    }

    /**
     * Type 1 replaces the list. Any other value appends, so paging can call it with type 2 to add
     * rows after the existing ones. Either way the whole list is rebound.
     */
    public void setDate(List<Object> objects, int type) {
        if (type == 1) {
            this.objects.clear();
        }
        this.objects.addAll(objects);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TITLE_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discuss_suggestion_titile_layout, parent, false);
            holder = new ViewHolderTitle(view);
        } else if (viewType == CONTENT_TEXT_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_disucss_suggestion_text_content_layout, parent, false);
            holder = new ViewHolderTextContent(view);
        } else if (viewType == CONTENT_IMG_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_disucss_suggestion_text_content_layout, parent, false);
            holder = new ViewHolderTextContent(view);
        } else if (viewType == CONTENT_VOICE_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discuss_suggestion_voice_type_layout, parent, false);
            holder = new ViewHolderVoiceContent(view);
        } else if (viewType == CONTENT_FILE_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_disucss_suggestion_text_content_layout, parent, false);
            holder = new ViewHolderTextContent(view);
        } else if (viewType == BOTTOM_REPLY_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discuss_replay_and_delete_layout, parent, false);
            holder = new ViewHolderReplay(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class. The element at position must be the bean class that
        // getItemViewType matched, or the cast throws.
        if (holder instanceof ViewHolderTitle) {
            final DiscussMutileLayoutModel.TitleBean titleBean = (DiscussMutileLayoutModel.TitleBean) objects.get(position);
            String createTime = titleBean.getCreateTime();
            // Keeps the part before the first space, so a value like "yyyy-MM-dd HH:mm:ss" is
            // shown as just "yyyy-MM-dd".
            if (createTime != null && !TextUtils.isEmpty(createTime)) {
                String[] split = createTime.split(" ");
                String createDate = split[0];
                ((ViewHolderTitle) holder).tv_suggestion_time.setText(createDate);
            }
            String userName = titleBean.getUserName();
            if (userName != null && !TextUtils.isEmpty(userName)) {
                ((ViewHolderTitle) holder).tv_suggestion_user_name.setText(userName);
            }
            // Loads the avatar through the application instance with a circle transform. The
            // request is therefore tied to the app's lifetime rather than the screen's.
            Glide.with(OKMSApp.getInstance()).load(titleBean.getUserPhoto()).transform(new CircleTransform(OKMSApp.getInstance())).into(((ViewHolderTitle) holder).iv_user_photo);
        } else if (holder instanceof ViewHolderTextContent) {
            DiscussMutileLayoutModel.ContentBean contentBean = (DiscussMutileLayoutModel.ContentBean) objects.get(position);
            // The content is treated as HTML. initTextAndImgContent separates its plain text from
            // its attachment images.
            Document document = Jsoup.parse(contentBean.getTextContent());
            initTextAndImgContent(document, (ViewHolderTextContent) holder);
        } else if (holder instanceof ViewHolderVoiceContent) {
            final DiscussMutileLayoutModel.ContentBean contentBean = (DiscussMutileLayoutModel.ContentBean) objects.get(position);
            final String textContent = contentBean.getTextContent();
            // The duration is shown with two single quotes appended, so "5" reads "5''".
            String duration = contentBean.getDuration();
            if (!TextUtils.isEmpty(duration)) {
                ((ViewHolderVoiceContent) holder).tv_suggestion_voice_content.setText(duration + "''");
            }
            ((ViewHolderVoiceContent) holder).ll_suggestion_voice.setOnClickListener(v -> {
                // The content text is used as the voice file name, both for the local cache lookup
                // and for the download request.
                findMP3(textContent, position, ((ViewHolderVoiceContent) holder).iv_suggestion_voice);
            });
        } else if (holder instanceof ViewHolderReplay) {
            final DiscussMutileLayoutModel.ReplyBean replyBean = (DiscussMutileLayoutModel.ReplyBean) objects.get(position);
            // With replies and first == "First", the total label shows and the second-level count
            // hides; otherwise it is the reverse. With no replies, the total is INVISIBLE, so it
            // keeps its space, and the second-level count is GONE.
            if (replyBean.getReplyNum() > 0) {
                ((ViewHolderReplay) holder).tv_discuss_secondReplyNum.setText("共" + replyBean.getReplyNum() + "条回复");
                if (first.equals("First")) {
                    ((ViewHolderReplay) holder).tv_replay_total.setVisibility(View.VISIBLE);
                    ((ViewHolderReplay) holder).tv_discuss_secondReplyNum.setVisibility(View.GONE);
                } else {
                    ((ViewHolderReplay) holder).tv_replay_total.setVisibility(View.GONE);
                    ((ViewHolderReplay) holder).tv_discuss_secondReplyNum.setVisibility(View.VISIBLE);
                }
            } else {
                ((ViewHolderReplay) holder).tv_replay_total.setVisibility(View.INVISIBLE);
                ((ViewHolderReplay) holder).tv_discuss_secondReplyNum.setVisibility(View.GONE);
            }
            // Runs after the count logic so that it overrides it. On a third-level screen no reply
            // button and no second-level count are shown.
            if (isThirdReply.equals("true")) {
                ((ViewHolderReplay) holder).ll_goReplay.setVisibility(View.INVISIBLE);
                ((ViewHolderReplay) holder).tv_discuss_secondReplyNum.setVisibility(View.GONE);
            }
            ((ViewHolderReplay) holder).tv_replay_total.setText("共" + replyBean.getReplyNum() + "条回复");
            // Status "4" hides the reply button. Delete can still be shown to the creator, as
            // decided below.
            if (discussStatus.equals("4")) {
                ((ViewHolderReplay) holder).ll_goReplay.setVisibility(View.INVISIBLE);
            }
            ((ViewHolderReplay) holder).tv_replay_total.setOnClickListener(v -> {
                if (replyBean.getReplyNum() > 0) {
                    Intent intent = new Intent(mContext, DiscussSecondedSuggestionActivity.class);
                    intent.putExtra("LiteratureId", lid);
                    intent.putExtra("DiscussId", did);
                    intent.putExtra("ParentId", replyBean.getId());
                    intent.putExtra("isThirdReply", "false");
                    intent.putExtra("CreateUserId", createUserId);
                    intent.putExtra("status", discussStatus);
                    mContext.startActivity(intent);
                }
            });
            ((ViewHolderReplay) holder).tv_discuss_secondReplyNum.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, DiscussSecondedSuggestionActivity.class);
                intent.putExtra("LiteratureId", lid);
                intent.putExtra("DiscussId", did);
                intent.putExtra("ParentId", replyBean.getId());
                intent.putExtra("CreateUserId", createUserId);
                intent.putExtra("isThirdReply", "true");
                intent.putExtra("status", discussStatus);
                mContext.startActivity(intent);
            });
            // Current user's id, matched against the reply's author and the discussion's creator
            // to decide whether delete is offered.
            String userId = OKMSApp.getInstance().user.getUserId();
            Log.e("userId", userId + ",,,," + replyBean.getAuthorId() + ",,,," + createUserId);
            // Delete is visible to the reply's author or the discussion creator. When status is
            // "4", only the creator keeps it: an author who is not the creator sees it INVISIBLE.
            if (userId.equals(replyBean.getAuthorId()) || createUserId.equals(userId)) {
                if ((discussStatus.equals("4") && !createUserId.equals(userId))) {
                    (((ViewHolderReplay) holder).ll_discuss_delete).setVisibility(View.INVISIBLE);
                } else {
                    (((ViewHolderReplay) holder).ll_discuss_delete).setVisibility(View.VISIBLE);
                }
            } else {
                (((ViewHolderReplay) holder).ll_discuss_delete).setVisibility(View.INVISIBLE);
            }
            (((ViewHolderReplay) holder).ll_discuss_delete).setOnClickListener(v -> {
                deleteOrReplySuggestion(replyBean, position);
            });
            ((ViewHolderReplay) holder).ll_goReplay.setOnClickListener(v -> initReplyBottomDialog(((ViewHolderReplay) holder).ll_goReplay, replyBean));
        }
    }

    /**
     * Posts NoteId, ParentId, AuthorId and a Type of 1 for a "First" screen or -1 otherwise. The
     * objects list is not edited here, so the deleted row stays until new data arrives through
     * setDate.
     */
    private void deleteOrReplySuggestion(DiscussMutileLayoutModel.ReplyBean replyBean, int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("NoteId", replyBean.getId());
        if (first.equals("First")) {
            map.put("Type", 1);
        } else {
            map.put("Type", -1);
        }
        map.put("ParentId", replyBean.getParentId());
        map.put("AuthorId", replyBean.getAuthorId());
        Call<BaseBean> call = RetrofitUtils.getInstance().createClass(ZWJapis.class).postDiscussSuggestionDeleteOrReplyData(map);
        call.enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                BaseBean body = response.body();
                // Retrofit gives a null body for non-2xx responses, so such a reply ends here with
                // no message.
                if (body == null) return;
                if (!body.isSuccess()) {
                    Toast.makeText(mContext, "" + body.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "删除意见成功", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new MessageEvent("refreshDiscussSuggestion", "", ""));
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                Toast.makeText(mContext, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return objects == null ? 0 : objects.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Class checks run in the order title, content, reply. Any other class falls through to
        // the super call.
        if (objects.get(position) instanceof DiscussMutileLayoutModel.TitleBean) {
            return TITLE_TYPE;
        } else if (objects.get(position) instanceof DiscussMutileLayoutModel.ContentBean) {
            String type = ((DiscussMutileLayoutModel.ContentBean) objects.get(position)).getContentType();
            // getContentType must not be null, since equals is called on it. "4" selects the voice
            // row and "0" the text row.
            if (type.equals("4")) {
                return CONTENT_VOICE_TYPE;
            } else if (type.equals("")) {
                return CONTENT_IMG_TYPE;
            } else if (type.equals("")) {
                return CONTENT_FILE_TYPE;
            } else if (type.equals("0")) {
                return CONTENT_TEXT_TYPE;
            }
            // Any other code shows as text, in the holder that the image and file rows use too.
            return CONTENT_TEXT_TYPE;
        } else if (objects.get(position) instanceof DiscussMutileLayoutModel.ReplyBean) {
            return BOTTOM_REPLY_TYPE;
        }
        // The super value is 0, which matches none of the codes in onCreateViewHolder.
        return super.getItemViewType(position);
    }

    /**
     * 通过语音的网络路径找语音文件并播放
     */
    private void findMP3(final String filename, final int pos, final ImageView iv) {
        File mp3;
        try {
            // cacheFile rejects names that resolve outside the cache directory. Such a name ends
            // here with a toast and nothing is played.
            mp3 = cacheFile(filename);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(mContext, "音频播放失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Files of 10 bytes or fewer count as absent, so an empty or cut-off earlier download is
        // fetched again.
        if (!mp3.exists() || mp3.length() <= 10) {
            Call<ResponseBody> getsuggestionvoice = RetrofitUtils.getInstance().createClass(ZWJapis.class).getSuggestionVoiceData(filename);
            getsuggestionvoice.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Retrofit's Android callbacks run on the main thread, so the file is written
                    // and the toast shown there. A null body throws inside the try and shows the
                    // error toast.
                    try {
                        File mp3 = cacheFile(filename);
                        BufferedSink bufferedSink = Okio.buffer(Okio.sink(mp3));
                        // The sink is closed in finally so the file is complete and released
                        // before playMP3 opens it.
                        try {
                            bufferedSink.writeAll(response.body().source());
                        } finally {
                            bufferedSink.close();
                        }
                        // 写入缓存文件后再播放
                        playMP3(mp3, pos, iv);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "声音播放出错:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Toast.makeText(mContext, "音频文件下载失败", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            playMP3(mp3, pos, iv);
        }
    }

    /**
     * Resolves the name against the canonical cache directory and requires the result to lie
     * strictly inside it. For example, "a.mp3" gives cache/a.mp3, while "../x" resolves to the
     * cache's parent and throws IOException.
     */
    private File cacheFile(String name) throws IOException {
        File base = mContext.getCacheDir().getCanonicalFile();
        File file = new File(base, name).getCanonicalFile();
        if (!file.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    /**
     * Creates a new MediaPlayer for each call and prepares it synchronously. The icon must hold an
     * AnimationDrawable when playback is prepared, because the prepared listener casts it.
     */
    private void playMP3(final File mp3, int pos, final ImageView iv) {
        try {
            MediaPlayer player = new MediaPlayer();
            player.setOnPreparedListener(mp -> {
                AnimationDrawable aDraw = (AnimationDrawable) iv.getDrawable();
                aDraw.start();
                mp.start();
            });
            // On completion the animation stops, the icon is set back to the static volume image
            // and the player is released.
            player.setOnCompletionListener(mp -> {
                ((AnimationDrawable) (iv.getDrawable())).stop();
                iv.setImageResource(R.drawable.vol);
                mp.release();
            });
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener. Release happens here instead.
            player.setOnErrorListener((mp, what, extra) -> {
                mp.release();
                return true;
            });
            player.setDataSource(mContext, Uri.fromFile(mp3));
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "音频播放失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new sheet for each call and replaces bottomSheetDialog and gv_showPicture. This is
     * why uploads and the picture event act on the latest sheet. Text mode is restored by
     * resetting voiceFlag.
     */
    private void initReplyBottomDialog(LinearLayout ll_goReplay, DiscussMutileLayoutModel.ReplyBean replyBean) {
        bottomSheetDialog = new BottomSheetDialog(mContext, R.style.BottomSheetEdit);
        View view = View.inflate(mContext, R.layout.take_photo_pop_layout, null);
        voiceFlag = 0;
        EditText et_discuss_replay = (EditText) view.findViewById(R.id.et_discuss_replay_suggestion);
        ImageView iv_discuss_reply_voice = (ImageView) view.findViewById(R.id.iv_discuss_reply_voice);
        TextView tv_send_discuss_suggestion = (TextView) view.findViewById(R.id.tv_send_discuss_suggestion);
        LinearLayout ll_sendSuggestion = (LinearLayout) view.findViewById(R.id.ll_discuss_reply_send);

        //语音回复
        LinearLayout ll_discuss_gotoSpeak = (LinearLayout) view.findViewById(R.id.ll_discuss_gotoSpeak);
        TextView tv_longClick_speak = (TextView) view.findViewById(R.id.tv_longClick_speak);

        //添加照片
        gv_showPicture = (GridView) view.findViewById(R.id.gv_showPicture);
        ImageView iv_discuss_reply_picture = (ImageView) view.findViewById(R.id.iv_discuss_reply_picture);
        //添加文件
        ImageView iv_discuss_reply_file = (ImageView) view.findViewById(R.id.iv_discuss_reply_file);

        InputMethodManager imm = (InputMethodManager) et_discuss_replay.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the keyboard on the reply field as soon as the sheet is built.
        imm.showSoftInput(et_discuss_replay, 0);
        et_discuss_replay.setHint("回复" + replyBean.getRealName());
        // Restores an unsent draft from an earlier dismissal.
        if (!TextUtils.isEmpty(saveEtitText)) {
            et_discuss_replay.setText(saveEtitText);
        }

        // With pictures picked, sending waits until every conversion is done; for example, 3
        // picked and 2 converted shows the wait toast. Picture replies send the text too, even
        // when it is empty. Without pictures, empty text is refused.
        tv_send_discuss_suggestion.setOnClickListener(v -> {
            if (pictureList.size() > 0) {
                if (imgBytes.size() < pictureList.size()) {
                    OKMSApp.getInstance().toast("图片正在处理，请稍候");
                    return;
                }
                postReplyImgData(replyBean, et_discuss_replay);
            } else {
                if (et_discuss_replay.getText().toString().length() > 0) {
                    postReplyData(replyBean, et_discuss_replay.getText().toString(), et_discuss_replay);
                } else {
                    OKMSApp.getInstance().toast("请输入要回复的内容！");
                }
            }
        });
        iv_discuss_reply_voice.setOnClickListener(v -> {
            // When shouldShowRequestPermissionRationale is true, an explanation is shown before
            // the request is made again. The (Activity)
            // casts require mContext to be an Activity.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext,
                        Manifest.permission.RECORD_AUDIO)) {
                    ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.RECORD_AUDIO}, 101);
                } else {
                    Toast.makeText(mContext, "需要录音权限才能进行语音回复", Toast.LENGTH_SHORT).show();
                    ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.RECORD_AUDIO}, 101);
                }
            } else {
                // voiceFlag is static, so the text/voice mode is shared across all adapter
                // instances; each new dialog resets it to text mode. 0 means text mode, 1 means
                // voice mode.
                if (voiceFlag == 0) {
                    iv_discuss_reply_voice.setImageResource(R.drawable.ic_type);
                    ll_sendSuggestion.setVisibility(View.GONE);
                    ll_discuss_gotoSpeak.setVisibility(View.VISIBLE);
                    voiceFlag = 1;
                    // The input manager comes from DBFlow's stored context here, while the
                    // keyboard is hidden with the reply field's window token.
                    InputMethodManager inputMethodManager = (InputMethodManager) FlowManager.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null)
                        inputMethodManager.hideSoftInputFromWindow(et_discuss_replay.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    iv_discuss_reply_voice.setImageResource(R.drawable.discuss_suggestion_voice);
                    ll_sendSuggestion.setVisibility(View.VISIBLE);
                    ll_discuss_gotoSpeak.setVisibility(View.GONE);
                    voiceFlag = 0;
                    InputMethodManager imm1 = (InputMethodManager) FlowManager.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm1 != null)
                        imm1.showSoftInput(et_discuss_replay, 0);
                }
            }
        });
        // Picking pictures requires storage permission, requested with code 1. Otherwise Matisse
        // opens with images only, up to 9 selections, camera capture and portrait orientation.
        iv_discuss_reply_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    // The picker's listeners only log. The selected paths come back later as a
                    // ChatEventBus event handled by onPictureMessageEvent.
                    Matisse.from(((Activity) mContext))
                            .choose(MimeType.ofImage(), false)
                            .countable(true)
                            .capture(true)
                            .captureStrategy(
                                    new CaptureStrategy(true, "net.drarorel.okcs.dev.fileprovider", "test"))
                            .maxSelectable(9)
                            .addFilter(new GifSizeFilter(320, 320, 5 * 1024 * 1024))
                            .gridExpectedSize(mContext.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            .thumbnailScale(0.85f)
                            .imageEngine(new GlideEngine())
                            .setOnSelectedListener((uriList, pathList) -> {
                                Log.e("onSelected", "onSelected: pathList=" + pathList);
                            })
                            .showSingleMediaType(true)
                            .originalEnable(true)
                            .maxOriginalSize(10)
                            .autoHideToolbarOnSingleTap(true)
                            .setOnCheckedListener(isChecked -> {
                                Log.e("isChecked", "onCheck: isChecked=" + isChecked);
                            })
                            .forResult(REQUEST_CODE_CHOOSE);
                }
            }
        });
        // The file button gives a toast and does nothing else.
        iv_discuss_reply_file.setOnClickListener(v -> {
            Toast.makeText(mContext, "该功能暂未开放", Toast.LENGTH_SHORT).show();
        });
        // Elapsed time uses long division before the float conversion, so 1999 ms gives 1 and 999
        // ms gives 0. On ACTION_DOWN the value still comes from the previous dt_begin, because
        // speakBegin resets it afterwards.
        tv_longClick_speak.setOnTouchListener((v, event) -> {
            long dt_end = System.currentTimeMillis();
            mTime = (dt_end - dt_begin) / 1000;
            float time = mTime;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setPressed(true);
                tv_longClick_speak.setText("松开结束");
                pnl_speak_tip.setVisibility(View.VISIBLE);
                speakBegin();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // The release counts as a cancel when event.getY() minus v.getY() is below -100dp
                // in pixels, for example -150 px at density 1.5. MOVE only updates the labels to
                // match.
                if (event.getY() - v.getY() < -dip2px(v.getContext(), 100)) {
                    tv_longClick_speak.setText("松开取消");
                    lbl_tip.setText("松开手指，取消发送");
                    lbl_tip.setTextColor(ContextCompat.getColor(v.getContext(), R.color.red));
                } else {
                    tv_longClick_speak.setText("松开结束");
                    lbl_tip.setText("手指上滑，取消发送");
                    lbl_tip.setTextColor(ContextCompat.getColor(v.getContext(), R.color.white));
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                Toast.makeText(mContext, "意外中止", Toast.LENGTH_SHORT).show();
                v.setPressed(false);
                tv_longClick_speak.setText("按住说话");
                pnl_speak_tip.setVisibility(View.GONE);
                speakStop();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setPressed(false);
                tv_longClick_speak.setText("按住说话");
                pnl_speak_tip.setVisibility(View.GONE);
                speakStop();
                if (event.getY() - v.getY() < -dip2px(v.getContext(), 100)) {
                    Toast.makeText(mContext, "已自主取消", Toast.LENGTH_SHORT).show();
                } else {
                    // VOLUME_MAX is the highest level the volume poll has stored. Under 1 second
                    // of elapsed time, as computed above, counts as too short and nothing is sent.
                    if (VOLUME_MAX < 0) {
                        Toast.makeText(mContext, "您可能没有说话", Toast.LENGTH_SHORT).show();
                    } else {
                        if (mTime < 1f) {
                            toastL("说话时间太短:" + mTime + "秒");
                        } else {
                            Toast.makeText(mContext, "录音完毕,发送语音笔记", Toast.LENGTH_SHORT).show();
                            speakComment(replyBean);
                        }
                    }
                }
            }
            // Consuming every event keeps the gesture on this view, so MOVE and UP still arrive
            // after DOWN.
            return true;
        });
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
        // A non-empty field on dismiss becomes the draft, while an empty field keeps the old
        // draft. After a successful send the draft was already set to the cleared text, so nothing
        // is restored.
        bottomSheetDialog.setOnDismissListener(dialog -> {
            String s = et_discuss_replay.getText().toString();
            if (!TextUtils.isEmpty(s)) {
                saveEtitText = s;
            }
            hideKeyboard(et_discuss_replay, false);
        });

    }

    /**
     * document.text() gives all the text with tags removed. Only img tags whose src contains
     * "DownloadAttachment?action=img" are shown. Each is looked up in OKMSDAO, and cache misses
     * are loaded through reqImage.
     */
    private void initTextAndImgContent(Document document, ViewHolderTextContent holder) {
        List<String> imgPaths = new ArrayList<>();
        Elements images = document.getElementsByTag("img");
        String text = document.text();//获取正文
        if (!TextUtils.isEmpty(text)) {
            holder.tv_textContent.setVisibility(View.VISIBLE);
            holder.tv_textContent.setText(text);
        } else {
            holder.tv_textContent.setVisibility(View.GONE);
            holder.tv_textContent.setText("");
        }
        if (images != null && images.size() > 0) {
            holder.gv_imgContent.setVisibility(View.VISIBLE);
            // The grid adapter holds imgPaths itself, which keeps growing in the loop below. The
            // adapter is rebound as entries change.
            holder.gv_imgContent.setAdapter(new DiscussImgAdapter(imgPaths));
            OKMSDAO okmsdao = new OKMSDAO(mContext);
            for (Element image : images) {
                String src = image.attr("src");
                if (src.contains("DownloadAttachment?action=img")) {
                    // A src without the server address gets it prefixed. For example,
                    // "/a/DownloadAttachment?action=img&fileCode=F" becomes serverIP followed by
                    // that text.
                    if (!src.contains(OKMSApp.getInstance().user.serverIP)) {
                        src = OKMSApp.getInstance().user.serverIP + src;
                        Log.e("discussSrc", src);
                    }
                    String webimg = okmsdao.getWebimg(src);
                    // The lookup result is added even when it is empty. reqImage then replaces
                    // this last entry with the URL, since it runs before the next add.
                    imgPaths.add(webimg);
                    Log.e("discussSrc", webimg + ",,,,path");
                    ImageView imageView = new ImageView(mContext);
                    imageView.setPadding(10, 10, 10, 10);
                    imageView.setTag(src);
                    // An empty cached path means the image is fetched through reqImage. The
                    // unattached ImageView only carries the URL as its tag and acts as Glide's
                    // target there. The grid adapter is rebuilt per image over all the images
                    // processed so far.
                    if (TextUtils.isEmpty(webimg)) {
                        imageView.setTag(src);
                        reqImage(imageView, holder, imgPaths);
                    } else {
                        imageView.setTag(webimg);
                        DiscussImgAdapter discussImgAdapter = new DiscussImgAdapter(imgPaths);
                        holder.gv_imgContent.setAdapter(discussImgAdapter);
                    }
                }
            }
        } else {
            // Binding an empty adapter clears pictures that a recycled holder kept from its
            // previous row.
            holder.gv_imgContent.setVisibility(View.GONE);
            imgPaths.clear();
            DiscussImgAdapter discussImgAdapter = new DiscussImgAdapter(imgPaths);
            holder.gv_imgContent.setAdapter(discussImgAdapter);
        }

    }

    /**
     * Shows a progress dialog and sends each entry of imgBytes as part "photo_i" with file name
     * "photo_i.jpeg". The other fields match postReplyData. The index i is recovered from the
     * returned alt text to link uploads back to local paths.
     */
    private void postReplyImgData(DiscussMutileLayoutModel.ReplyBean replyBean, final EditText et_content) {
        CommonUtil.ShowColleagueProgressDialog(mContext);
        List<MultipartBody.Part> multipartBodyParts = new ArrayList<>();
        if (imgBytes.size() > 0) {
            for (int i = 0; i < imgBytes.size(); i++) {
                RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), imgBytes.get(i));
                MultipartBody.Part multipartBodyPart = MultipartBody.Part.createFormData("photo_" + i, "photo_" + i + ".jpeg", fileBody);
                multipartBodyParts.add(multipartBodyPart);
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("discussId", did);
        map.put("literatureId", lid);
        map.put("userId", OKMSApp.getInstance().user.getUserId());
        map.put("sourceType", 0);
        map.put("type", "-1");
        map.put("threadId", replyBean.getThreadId());
        map.put("parentId", replyBean.getId());
        map.put("parentAuthorId", replyBean.getAuthorId());
        map.put("content", et_content.getText().toString());
        map.put("noteStatus", "0");
        Call<ResponseBody> call = RetrofitUtils.getInstance().createClass(ZWJapis.class).postDiscussSuggestionReplyImgData(map, multipartBodyParts);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                // A null body only closes the progress dialog, with no message.
                if (body == null) {
                    CommonUtil.MissProgressDialog();
                    return;
                }
                String datas = null;
                try {
                    // If reading the body fails, datas stays null, so the error toast shows here
                    // and again in the else branch below.
                    datas = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                    toastL("发生错误");
                }
                CommonUtil.MissProgressDialog();
                if (datas != null) {
                    toastL("回复成功");
                    // The field is cleared before saveEtitText copies it, so a successful send
                    // leaves an empty draft.
                    et_content.setText("");
                    if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                        saveEtitText = et_content.getText().toString();
                        bottomSheetDialog.dismiss();
                        hideKeyboard(et_content, true);
                    }
                    EventBus.getDefault().post(new MessageEvent("refreshDiscussSuggestion", "", ""));
                    JsonParser parser = new JsonParser();
                    // The body must be a JSON object with a "Data" object. Non-primitive values
                    // are stored as empty strings.
                    JsonObject datasasJ = (JsonObject) parser.parse(datas).getAsJsonObject();
                    JsonObject dataOject = datasasJ.getAsJsonObject("Data");
                    Map<String, String> datasMap = new HashMap<>();
                    Set<Map.Entry<String, JsonElement>> entrySet = dataOject.entrySet();
                    for (Map.Entry<String, JsonElement> e : entrySet) {
                        String key = e.getKey();
                        String value = "";
                        if (e.getValue().isJsonPrimitive()) {
                            value = e.getValue().getAsString();
                        }
                        // A CreateTime containing this fixed value is replaced by the current time
                        // in yyyy-MM-dd HH:mm:ss form.
                        if (key.equals("CreateTime") && value.contains("62135596800000")) {
                            value = sdf.format(new Date());
                        }
                        datasMap.put(key, value);
                    }
                    // The author fields come from the logged-in user, not from the response.
                    datasMap.put("AuthorId", OKMSApp.getInstance().user.getUserId());
                    datasMap.put("RealName", OKMSApp.getInstance().user.getRealName());
                    datasMap.put("HeadImg", OKMSApp.getInstance().getUserPhoto(OKMSApp.getInstance().user.getUserId()));
                    // The url-to-path mapping below runs only when the picker grid has more than
                    // one child view laid out.
                    int childCount = gv_showPicture.getChildCount();
                    OKMSDAO okmsdao = new OKMSDAO(mContext);
                    if (childCount > 1) {
                        // Each returned attachment image is matched to its upload through alt. Its
                        // server url is then stored with the local path at that index of
                        // pictureList, so the picture can later be found locally.
                        Document document = Jsoup.parse(datasMap.get("Content"));
                        Elements images = document.getElementsByTag("img");
                        if (images != null && images.size() > 0) {
                            for (Element image : images) {
                                String src = image.attr("src");
                                if (src.contains("DownloadAttachment?action=img")) {
                                    ContentValues values = new ContentValues(2);
                                    values.put("url", src);
                                    String alt = image.attr("alt");
                                    // Takes the text between the first "_" and the first "." of
                                    // alt as a picture index. For example, "photo_2.jpeg" gives "2".
                                    // If alt has no "." or the part is not a number, substring or
                                    // parseInt throws inside onResponse.
                                    String imgTag = alt.substring(alt.indexOf("_") + 1, alt.indexOf("."));
                                    values.put("path", pictureList.get(Integer.parseInt(imgTag)));
                                    okmsdao.insertImg(values);
                                }
                            }
                        }
                    }
                    //清空照片及集合
                    pictureList.clear();
                    initPictureData(pictureList);
                } else {
                    toastL("发生错误");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("imgPost", t.getMessage() + "");
                CommonUtil.MissProgressDialog();
                toastL("发生错误");
            }
        });
    }

    /**
     * A non-null Content in the returned data counts as success. A null body or null data returns
     * silently, and a failure is logged and reported with a toast.
     */
    private void postReplyData(DiscussMutileLayoutModel.ReplyBean replyBean, String text, EditText et_reply) {
        // Same fields as the picture reply with sourceType 0, sent without parts.
        Map<String, Object> map = new HashMap<>();
        map.put("discussId", did);
        map.put("literatureId", lid);
        map.put("userId", OKMSApp.getInstance().user.getUserId());
        map.put("sourceType", 0);
        map.put("type", "-1");
        map.put("threadId", replyBean.getThreadId());
        map.put("parentId", replyBean.getId());
        map.put("parentAuthorId", replyBean.getAuthorId());
        map.put("content", text);
        map.put("noteStatus", "0");
        Call<DiscussSuggestionAddReplyBean> call = RetrofitUtils.getInstance().createClass(ZWJapis.class).postDiscussSuggestionReplyData(map);
        call.enqueue(new Callback<DiscussSuggestionAddReplyBean>() {
            @Override
            public void onResponse(Call<DiscussSuggestionAddReplyBean> call, Response<DiscussSuggestionAddReplyBean> response) {
                DiscussSuggestionAddReplyBean bean = response.body();
                if (bean == null) return;
                DiscussSuggestionAddReplyBean.DataBean dataBean = bean.getData();
                if (dataBean == null) return;
                if (dataBean.getContent() != null) {
                    Toast.makeText(mContext, "回复成功", Toast.LENGTH_SHORT).show();
                    et_reply.setText("");
                    if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                        saveEtitText = et_reply.getText().toString();
                        bottomSheetDialog.dismiss();
                        hideKeyboard(et_reply, true);
                    }
                    EventBus.getDefault().post(new MessageEvent("refreshDiscussSuggestion", "", ""));
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, "回复失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DiscussSuggestionAddReplyBean> call, Throwable t) {
                Log.e("replayError", "" + t.getMessage());
                Toast.makeText(mContext, "回复失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads url (taken from view's tag) with a Cookie header of webViewPara=token. It then
     * puts this url in place of the last entry of imgPaths before binding the grid. The target size is 450dp in
     * pixels.
     */
    private void reqImage(final ImageView view, final ViewHolderTextContent holder, final List<String> imgPaths) {
        LazyHeaders.Builder builder = new LazyHeaders.Builder()
                .addHeader("Cookie", OKMSApp.getInstance().user.getWebViewPara() + "=" + OKMSApp.getInstance().user.getToken());
        final String url = view.getTag().toString();
        Log.e("discussSrc", url + ",,,,request");
        // 用Glide请求网络图片并显示到ImageView上
        int size = (int) Util.dip2px(150.f * 3);
        GlideUrl glideUrl = new GlideUrl(url, builder.build());
        // imgPaths must not be empty here, as set(size - 1) would throw. initTextAndImgContent
        // adds the entry just before calling.
        imgPaths.set(imgPaths.size() - 1, url);
        DiscussImgAdapter discussImgAdapter = new DiscussImgAdapter(imgPaths);
        holder.gv_imgContent.setAdapter(discussImgAdapter);
        // Both listener methods return false, so Glide still handles the result and sets the
        // drawable on the target view.
        Glide.with(mContext).load(glideUrl).override(size, size).placeholder(R.drawable.ic_photo2).listener(new RequestListener<GlideUrl, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, final GlideUrl model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                Bitmap bitmap = null;
                // The bitmap is taken from the current drawable as a GlideBitmapDrawable or a
                // plain BitmapDrawable. The JPEG cache write below needs it.
                if (resource instanceof SquaringDrawable || resource instanceof GlideBitmapDrawable)
                    bitmap = ((GlideBitmapDrawable) resource.getCurrent()).getBitmap();
                else bitmap = ((BitmapDrawable) resource.getCurrent()).getBitmap();
                final Bitmap finalBitmap = bitmap;
                final String url = model.toStringUrl();
                // Only http or https URLs are cached, and the fileCode query parameter becomes the
                // cache file name. Without a fileCode nothing is cached.
                if (url.startsWith("http")) {
                    HttpUrl parse = HttpUrl.parse(url);
                    final String filename = parse.queryParameter("fileCode");
                    if (TextUtils.isEmpty(filename)) return false;
                    // 把下载到的图片缓存到本地并记录路径
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {
                            try {
                                OKMSDAO okmsdao = new OKMSDAO(OKMSApp.getInstance());
                                File img = cacheFile(filename);
                                FileOutputStream fos = new FileOutputStream(img);
                                try {
                                    finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                } finally {
                                    fos.close();
                                }
                                ContentValues values = new ContentValues(2);
                                values.put("url", url);
                                values.put("path", img.toURI().toString());
                                okmsdao.insertImg(values);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("imgFailur", "网络图片缓存失败:" + e.getMessage());
                            }
                            return null;
                        }
                    }.execute();

                }
                return false;
            }
        })
                .into(view);



    }

    /**
     * Holds the author name, date and avatar views of the title row.
     */
    public class ViewHolderTitle extends RecyclerView.ViewHolder {
        TextView tv_suggestion_user_name, tv_suggestion_time;
        ImageView iv_user_photo;

        public ViewHolderTitle(View itemView) {
            super(itemView);
            tv_suggestion_user_name = (TextView) itemView.findViewById(R.id.tv_suggestion_user_user);
            tv_suggestion_time = (TextView) itemView.findViewById(R.id.tv_suggestion_time);
            iv_user_photo = (ImageView) itemView.findViewById(R.id.iv_suggestion_user_photo);
        }
    }

    /**
     * Shared by the text, image and file rows. It shows the content's plain text and its
     * attachment images in a grid.
     */
    public class ViewHolderTextContent extends RecyclerView.ViewHolder {
        TextView tv_textContent;
        NewGridView gv_imgContent;

        public ViewHolderTextContent(View itemView) {
            super(itemView);
            tv_textContent = (TextView) itemView.findViewById(R.id.tv_discuss_title_text);
            gv_imgContent = (NewGridView) itemView.findViewById(R.id.gv_suggestion_imgContent);
        }
    }

    /**
     * Voice row: the animated icon, the duration label and the clickable area that starts
     * playback.
     */
    public class ViewHolderVoiceContent extends RecyclerView.ViewHolder {
        ImageView iv_suggestion_voice;
        TextView tv_suggestion_voice_content;
        LinearLayout ll_suggestion_voice;

        public ViewHolderVoiceContent(View itemView) {
            super(itemView);
            iv_suggestion_voice = (ImageView) itemView.findViewById(R.id.iv_suggestion_voice);
            tv_suggestion_voice_content = (TextView) itemView.findViewById(R.id.tv_suggestion_voice_content);
            ll_suggestion_voice = (LinearLayout) itemView.findViewById(R.id.ll_suggestion_voice);
        }
    }

    /**
     * Reply row: the two count labels, the reply button and the delete button. Their visibility is
     * set on each bind.
     */
    public class ViewHolderReplay extends RecyclerView.ViewHolder {
        TextView tv_replay_total, tv_discuss_secondReplyNum;
        LinearLayout ll_discuss_delete, ll_goReplay;

        public ViewHolderReplay(View itemView) {
            super(itemView);
            ll_discuss_delete = (LinearLayout) itemView.findViewById(R.id.ll_discuss_delete);
            tv_replay_total = (TextView) itemView.findViewById(R.id.tv_discuss_replay_total);
            ll_goReplay = (LinearLayout) itemView.findViewById(R.id.ll_discuss_goReplay);
            tv_discuss_secondReplyNum = (TextView) itemView.findViewById(R.id.tv_discuss_secondReplyNum);
        }
    }

    /**
     * Displays a list of image sources as a grid. It keeps a reference to the caller's list, so
     * entries added later appear when the grid lays out again.
     */
    public class DiscussImgAdapter extends BaseAdapter {
        List<String> imgList;

        public DiscussImgAdapter(List<String> imgList) {
            this.imgList = imgList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public Object getItem(int position) {
            return imgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new item view is inflated on each call. Tapping an image opens ShowChatImgActivity
            // with all sources and the tapped index.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_discuss_img_gridview_layout, parent, false);
            ImageView iv_item_disucss_gridview = (ImageView) view.findViewById(R.id.iv_item_disucss_gridview);
            Glide.with(mContext).load(imgList.get(position)).into(iv_item_disucss_gridview);
            iv_item_disucss_gridview.setOnClickListener(v -> {
                String[] chatImgArray = imgList.toArray(new String[imgList.size()]);
                Intent intent = new Intent(mContext, ShowChatImgActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putStringArray("chatImgArray", chatImgArray);
                mBundle.putInt("setSelectIndex", position);
                intent.putExtras(mBundle);
                mContext.startActivity(intent);
            });
            return view;
        }
    }

    /**
     * Reuses or creates the recorder and writes MPEG-4 with AAC to audio_file. Then it starts a
     * poll that refreshes the volume display every 100 ms for as long as recording is true.
     */
    private void speakBegin() {
        if (mMediaRcoder == null)
            mMediaRcoder = new MediaRecorder();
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
            toastL("录制音频发生错误:" + e.getMessage());
        }
        recording = true;
        dt_begin = System.currentTimeMillis();
        if (mHandler == null) mHandler = new Handler();
        Log.e("Discuss", "mMediaRcoder == null? " + (mMediaRcoder == null));
        // Each run schedules the next one only while recording is true, so speakStop ends the poll
        // at its next tick.
        waiting = () -> {
            if (recording) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int l = getVoiceLevel(7);
                        lbl_volume.setText("音量:" + l);
                        if (l > VOLUME_MAX) VOLUME_MAX = l;
                        // Shows or hides bars from the end of pnl_volume. For example, a level
                        // going from 2 to 5 shows children 4, 3 and 2, and going from 5 to 2 hides
                        // children 2, 3 and 4.
                        if (l > VOLUME_LAST) {
                            for (int i = VOLUME_LAST; i < l; i++) {
                                pnl_volume.getChildAt(6 - i).setVisibility(View.VISIBLE);
                            }

                        } else if (l < VOLUME_LAST) {
                            for (int i = VOLUME_LAST; i > l; i--) {
                                pnl_volume.getChildAt(7 - i).setVisibility(View.INVISIBLE);
                            }

                        }
                        VOLUME_LAST = l;
                    }
                });
                mHandler.postDelayed(waiting, 100);
            }
        };
        mHandler.post(waiting);
    }

    int VOLUME_LAST = 0;
    int VOLUME_MAX = 0;

    Runnable waiting;

    private void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Scales the peak amplitude since the last call, which is 0 to 32767, into steps using integer
     * division. For example, 16384 with maxLevel 7 gives 3, and 32767 gives 6, so 7 is never
     * returned.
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

    /**
     * The flag is cleared first so the poll stops. Errors from stop are swallowed, for example a
     * stop right after start. The recorder is always released and nulled, so the next recording
     * gets a new one.
     */
    private void speakStop() {
        recording = false;
        if (mMediaRcoder == null)
            return;
        try {
            mMediaRcoder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mMediaRcoder.release();
            mMediaRcoder = null;
        }
    }

    /**
     * 上传录制的音频作为语音回复
     */
    protected void speakComment(DiscussMutileLayoutModel.ReplyBean replyBean) {
        // Uploads audio_file as the multipart part "content" with media type audio/mp3. The length
        // is sent as duration and sourceType is 4.
        Map<String, Object> map = new HashMap<>();
        toastS("正在上传音频");
        map.put("discussId", did);
        map.put("literatureId", lid);
        map.put("userId", OKMSApp.getInstance().user.getUserId());
        map.put("sourceType", 4);
        map.put("type", "-1");
        map.put("threadId", replyBean.getThreadId());
        map.put("parentId", replyBean.getId());
        map.put("parentAuthorId", replyBean.getAuthorId());
        map.put("noteStatus", "0");
        map.put("duration", (int) mTime);
        MultipartBody.Part part = MultipartBody.Part.createFormData("content", "tmp_audio.mp3", RequestBody.create(MediaType.parse("audio/mp3"), new File(audio_file)));
        Call<ResponseBody> call = RetrofitUtils.getInstance().createClass(ZWJapis.class).postDiscussSuggestionVoiceData(map, part);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                if (body == null) return;
                String datas = null;
                try {
                    datas = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.e("Reply:", "" + datas);
                try {
                    // The success toast comes after parsing. If datas is null or malformed, the
                    // parse throws and only the error toast shows.
                    JsonParser parser = new JsonParser();
                    JsonObject datasasJ = (JsonObject) parser.parse(datas).getAsJsonObject();
                    JsonObject dataOject = datasasJ.getAsJsonObject("Data");
                    Map<String, String> datasMap = new HashMap<>();
                    for (Map.Entry<String, JsonElement> e : dataOject.entrySet()) {
                        String key = e.getKey();
                        String value = "";
                        if (e.getValue().isJsonPrimitive()) {
                            value = e.getValue().getAsString();
                        }
                        datasMap.put(key, value);
                    }
                    toastS(" 回复成功");
                    if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                        bottomSheetDialog.dismiss();
                    }
                    EventBus.getDefault().post(new MessageEvent("refreshDiscussSuggestion", "", ""));
                } catch (Exception e) {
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

    private void toastL(String s) {
        Toast.makeText(mContext, s, Toast.LENGTH_LONG).show();
    }

    private void toastS(String s) {
        Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Converts dp to pixels with rounding. For example, 33 dp at density 1.5 gives 49.5 + 0.5,
     * which is 50.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPictureMessageEvent(ChatEventBus chatEventBus) {
        // Runs on the main thread because of the subscription's ThreadMode. Only picture-selection
        // events are handled.
        switch (chatEventBus.type) {
            case ChatEventBus.TYPE_POST_SELECT_PICTURE:
                // Every adapter still registered gets the event; one whose reply sheet was never
                // opened has no grid to fill.
                if (gv_showPicture == null) break;
                // The event's list is used as it is, without a copy. The sheet grid then shows it,
                // and the old bytes are dropped before the new conversions start.
                pictureList = (List<String>) chatEventBus.obj;
                initPictureData(pictureList);
                imgBytes.clear();
                for (int i = 0; i < pictureList.size(); i++) {
                    // Each load completes asynchronously, so imgBytes gains entries in completion
                    // order rather than pictureList order. Sending waits until every load has
                    // finished. The bytes come from a 200x200 fitCenter target.
                    Glide.with(mContext).load(pictureList.get(i)).asBitmap().toBytes().fitCenter().into(new SimpleTarget<byte[]>(200, 200) {
                        @Override
                        public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                            imgBytes.add(resource);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Binds the sheet's grid to list, which is held by reference. gv_showPicture must be set, so a
     * reply sheet has to have been opened before this is called.
     */
    private void initPictureData(List<String> list) {
        gv_showPicture.setAdapter(new BaseAdapter() {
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
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_discuss_select_picture, parent, false);
                ImageView iv_suggestion_select_img = (ImageView) view.findViewById(R.id.iv_suggestion_select_img);
                Glide.with(mContext).load(list.get(position)).into(iv_suggestion_select_img);
                return view;
            }
        });
    }

    /**
     * Makes the view unfocusable in both cases. With show true the keyboard state is toggled;
     * otherwise it is hidden using the view's window token.
     */
    private void hideKeyboard(View view, boolean show) {
        view.setFocusable(false);
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            if (show) {
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//隐藏输入法
            } else {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
