/*
 * Lets the user pick one or more recent chats and sends the messages passed in the "models" extra
 * to each of them, or, in share mode, first uploads the shared file and then sends its server
 * reference. initView reads the extras, works out the preview text and sets up the views and the
 * confirmation popup. getData then fills the contact list from the app's recent chats on a worker
 * thread and attaches the adapters on the UI thread. A single tap on a row, or the finish button
 * in multi-select mode, fills selectItems and opens the popup; its send button stamps each model
 * for each target, sends it over MQTT and updates the home list. The row maps in items are the
 * same objects held in selectItems, so their "isSelected" flag is shared between the list, the
 * selected-member strip and the popup's reset logic.
 */
package net.drarorel.okms.pages.txl.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.TitleBar;
import net.drarorel.okms.pages.home.home.bean.HomeDataModel;
import net.drarorel.okms.pages.txl.chat.ReceivePush.MQTTManager;
import net.drarorel.okms.pages.txl.chat.bean.IMMessage;
import net.drarorel.okms.pages.txl.chat.bean.ImMsgModel;
import net.drarorel.okms.pages.txl.chat.tool.ChatTool;
import net.drarorel.okms.pages.txl.contactlist.OrganizationMembersActivity;
import net.drarorel.okms.util.AppUtil;
import net.drarorel.okms.util.CircleTransform;
import net.drarorel.okms.util.TimeUtil;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Registers itself in the app's chatActivityArray for its whole lifetime, and talks to the upload
 * worker thread only through mHandler.
 */
public class SelectSendObjectActivity extends BaseActivity {
    protected Button finishBtn;
    protected Button cancelBtn;
    protected RelativeLayout checkBoxHeader;
    protected EditText searchTextView;
    /**
     * Preview text shown in the popup. It is built from the first model or a fixed caption, and
     * share mode replaces it with a file label for non-image uploads.
     */
    protected String content;
    protected ArrayList<IMMessage> contentList;
    protected TextView txlText;
    protected ImageButton rightImageBtn;
    protected LinearLayout showMemberLinearLayout;
    protected RecyclerView friendRecyclerView;
    /**
     * Taken from the "flag" extra. 2 collapses the selected-member strip and shows check buttons
     * from the start; in the finish handler 0 shows content and 1 shows the fixed caption.
     */
    protected int flag;
    protected RecyclerView memberRecyclerView;

    protected List contact;
    protected ContactAdapter contactAdapter;
    protected MemberAdapter memberAdapter;
    protected PopupWindow popupWindow;

    protected ImMsgModel msgModel;
    /**
     * Messages to forward; replaced by the "models" extra. The send loop rewrites their addressing
     * fields for every target.
     */
    protected ArrayList<ImMsgModel> selectModels = new ArrayList<>();

    /**
     * True while multi-select mode is on. onBindViewHolder reads it to decide whether a row tap
     * sends at once or does nothing.
     */
    protected boolean isShowCheck;
    /**
     * One map per recent chat with the keys Name, isSelected ("0"/"1"), UserId, Photo and isGroup
     * ("0"/"1"/"2").
     */
    protected ArrayList<HashMap<String, String>> items;
    /**
     * Holds the very map instances from items, so resetting "isSelected" here also unchecks the
     * matching rows.
     */
    protected ArrayList<HashMap<String, String>> selectItems;
    protected String imagePath;

    /**第三方分享*/
    protected TextView upLoadTextView;
    /**
     * Set from the "isShare" extra. It turns on the upload in getData and the send gate in the
     * popup.
     */
    private boolean isShare = false;
    /**
     * What codes for mHandler: upload succeeded, close after sending, and upload failed.
     */
    public final int MSG_UP_SUCCESS = 1;
    public final int MSG_DELAY = 2;
    public final int MSG_UP_FAIL = 3;
    /**
     * Becomes true only through MSG_UP_SUCCESS. In share mode, sending is refused until then.
     */
    private boolean isUpdate = false;

    /**
     * initView must run before getData, because getData uses flag, items, selectItems and
     * upLoadTextView, which initView sets.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_send_object);

        initView();
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the add at the start of initView.
        OKMSApp.getInstance().chatActivityArray.remove(this);
    }

    /**
     * Reads the extras, computes the preview text, wires the header, search and directory views,
     * and builds the popup once for reuse.
     */
    private void initView() {
        OKMSApp.getInstance().chatActivityArray.add(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // If the extra is missing this becomes null. The content and imagePath setup is then
            // skipped, and CallTxlActivity passes no models.
            selectModels = getIntent().getParcelableArrayListExtra("models");
            if (selectModels != null) {
                if (selectModels.size() == 1) {
                    // With one model the preview is that message's own text from ChatTool; with
                    // two or more it is a fixed caption for a merged forward.
                    content = ChatTool.getChatContent(selectModels.get(0).msg, selectModels.get(0).msgtype);
                } else {
                    content = "合并转发一条或多条消息";
                }
                // In share mode the first model's msg is the local file path that uploadIMGorVol
                // later reads; here it is only logged.
                imagePath = selectModels.get(0).msg;
            }
            Log.d("SelectSendActivity", "imagePath: " + imagePath);
        }
        isShare = getIntent().getBooleanExtra("isShare",false);
        baseHeader.setTitle("选择一个聊天");
        // Turns on multi-select: the title bar is swapped for the checkbox header, and the list is
        // redrawn so rows show check buttons and drop their tap-to-send listeners.
        baseHeader.addAction(new TitleBar.TextAction("多选") {
            @Override
            public void performAction(View view) {
                isShowCheck = true;
                baseHeader.setVisibility(View.GONE);
                checkBoxHeader.setVisibility(View.VISIBLE);
                if (contactAdapter != null) {
                    contactAdapter.setShowing(isShowCheck);
                    contactAdapter.notifyDataSetChanged();
                }
            }
        });

        isShowCheck = false;
        checkBoxHeader = (RelativeLayout) findViewById(R.id.rabbit_checkbox_header);
        cancelBtn = (Button) findViewById(R.id.select_cancelBtn);
        cancelBtn.setOnClickListener(new BtnOnClickListener());
        finishBtn = (Button) findViewById(R.id.select_finishBtn);
        finishBtn.setOnClickListener(new BtnOnClickListener());
        searchTextView = (EditText)findViewById(R.id.select_searchView);
        searchTextView.addTextChangedListener(new SearchTextChanged());
        txlText = (TextView) findViewById(R.id.select_txlTextView);
        rightImageBtn = (ImageButton) findViewById(R.id.select_txlImageBtn);
        txlText.setOnClickListener(new CallTxlActivity());
        rightImageBtn.setOnClickListener(new CallTxlActivity());
        showMemberLinearLayout = (LinearLayout) findViewById(R.id.select_member_show_linearLayout);

        // A flag of 2 shrinks the selected-member strip to zero size, so it stays hidden while
        // still in the layout.
        flag = getIntent().getExtras().getInt("flag");
        if (flag == 2) {
            ViewGroup.LayoutParams params = showMemberLinearLayout.getLayoutParams();
            params.width = 0;
            params.height = 0;
            showMemberLinearLayout.setLayoutParams(params);
        }

        friendRecyclerView = (RecyclerView) findViewById(R.id.select_friend_RecyclerView);
        friendRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        items = new ArrayList<HashMap<String, String>>();


        selectItems = new ArrayList<HashMap<String, String>>();
        memberRecyclerView = (RecyclerView) findViewById(R.id.select_member_show_recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        memberRecyclerView.setLayoutManager(manager);
        upLoadTextView = findViewById(R.id.send_to_other_upload_tip);
        Log.e("userid-------",OKMSApp.getInstance().user.getUserId());
        initPopView();
    }

    /**
     * Builds the row maps on a worker thread and creates the adapters on the UI thread. When there
     * are no recent chats neither adapter is created, which is why later code checks
     * contactAdapter and memberAdapter for null.
     */
    private void getData() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<HomeDataModel> list = OKMSApp.getInstance().recentlyChatMembers;
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("Name", list.get(i).title);
                        map.put("isSelected", "0");
                        map.put("UserId", list.get(i).homeId);
                        map.put("Photo", list.get(i).headerImageUrl);

                        // type 7: single chat, 8: group chat, otherwise another group kind
                        String isGroup = "2";
                        if (list.get(i).type == 7) {
                            isGroup = "0";
                        } else if (list.get(i).type == 8) {
                            isGroup = "1";
                        }
                        // The code is read back in the send handler: "0" gives home type 7 and the
                        // user photo, "1" gives type 8 and the IM picture URL, and "2" gives type
                        // 9 and the group ShowPic URL.
                        map.put("isGroup", isGroup);

                        items.add(map);
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (items.size() > 0) {
                            contactAdapter = new ContactAdapter(SelectSendObjectActivity.this, items);
                            friendRecyclerView.setAdapter(contactAdapter);
                            // isShowCheck is still false here unless multi-select was already
                            // tapped, so with flag 2 this normally turns the check buttons on.
                            if (flag == 2) {
                                contactAdapter.setShowing(!isShowCheck);
                            }

                            // Shares the selectItems list itself, so later adds and removes show
                            // in the strip after a notify.
                            memberAdapter = new MemberAdapter(SelectSendObjectActivity.this, selectItems);
                            memberRecyclerView.setAdapter(memberAdapter);
                        }

                    }
                });
            }
        });
        thread.start();

        // The upload runs alongside the list load, and the MQTT client is built here so that a
        // share can be sent once the upload is done.
        if (isShare){
            upLoadTextView.setVisibility(View.VISIBLE);
            uploadIMGorVol();
            MQTTManager.getInstance().buildClient(OKMSApp.getInstance());
        }

    }

    /**
     * Created on the main thread with the activity, so these cases run on the UI thread. Success
     * unlocks sending; failure and the post-send delay both close the screen.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UP_SUCCESS:
                    upLoadTextView.setVisibility(View.GONE);
                    isUpdate = true;
                    toastS("已经上传了");
                    break;
                case MSG_UP_FAIL:
                    upLoadTextView.setVisibility(View.GONE);
                    toastS("上传失败");
                    finish();
                    break;
                case MSG_DELAY:
                    finish();
            }
        }
    };

    /**
     * Keeps the rows whose Name contains the trimmed search text, case-sensitively; for example
     * "Li" keeps "Li Wei" but not "li wei". The adapter is reset on each pass, so after the loop
     * it holds every match; with an empty items list it keeps its current data.
     */
    private void siftMemberAndShow() {
        String searchName = searchTextView.getText().toString().trim();

        ArrayList<HashMap<String, String>> items1 = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            HashMap<String, String> map = items.get(i);
            if (map.get("Name").contains(searchName)) {
                items1.add(map);
            }

            contactAdapter.setData(items1);
            contactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides the soft keyboard using the window's decor view token, so it works whichever view has
     * focus.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(),0);
    }
    /**第三方分享上传*/
    public void uploadIMGorVol(){
        new Thread() {
            @Override
            public void run() {
                super.run();
                String upLoadUrl =
                        OKMSApp.getInstance().user.serverIP + "/imwebapi/api/MainApi/UploadFileForShare";
                // Example: a filename of "Report.PDF" gives "pdf", so the form file name becomes
                // the current seconds followed by ".pdf".
                String sendName = selectFileType(selectModels.get(0).filename);
                String name = "." + sendName;
                // Only png, jpg and jpeg keep the model's original type. Anything else is sent as
                // type 2, with a file label as the preview text.
                if (!sendName.equals("png") && !sendName.equals("jpg") && !sendName.equals("jpeg")){
                    selectModels.get(0).msgtype = 2;
                    content = "[文件]";
                }
                //请求体
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                builder.addFormDataPart("file", System.currentTimeMillis() / 1000 + name, RequestBody.create(MediaType.parse(sendName), new File(selectModels.get(0).msg)));
                // Stays false for an HTTP error, a false Success, a parse error or any exception,
                // and each of these leads to the failure message below.
                boolean uploaded = false;
                //创建RequestBody
                try {
                    Log.e("上传前-----",selectModels.get(0).msg);
                    RequestBody body = builder.build();
                    Request request = new Request.Builder()
                            .header("accesstoken", AppUtil.getOAuthAccessToken())
                            .url(upLoadUrl)
                            .post(body).build();
                    OkHttpClient client = new OkHttpClient();
                    Response response = client.newCall(request).execute();
                            if(response.isSuccessful()){
                                try {
                                    String resultFinal = response.body().string();
                                    Log.e("解析前",resultFinal);
                                    JSONObject jo = new JSONObject(resultFinal);
                                    if (jo.optBoolean("Success")){
                                        Log.e("上传后-----",jo.optString("Content"));
                                        // The local path in msg is replaced with the server's
                                        // Content value, which is what later gets sent. If the
                                        // HTTP call fails or Success is false, MSG_UP_FAIL tells
                                        // the user and closes the screen.
                                        selectModels.get(0).msg = jo.optString("Content");
                                        uploaded = true;
                                        Message message = new Message();
                                        message.what = MSG_UP_SUCCESS;
                                        mHandler.sendMessage(message);
                                        Log.d("上传后-----","成功");
                                    }else {
                                        OKMSApp.getInstance().toast("发生错误！");
                                        Log.d("上传后-----","失败");
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            } else {
                                // A response that was not successful is closed here because its
                                // body is never read.
                                response.close();
                            }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!uploaded) {
                    mHandler.sendEmptyMessage(MSG_UP_FAIL);
                }
            }
        }.start();
    }

    /**
     * Returns the first listed extension found anywhere in the lowercased name, or "other".
     * Because the check is a substring test, "a.docx" gives "doc", and "x.doc.png" gives "doc"
     * since .doc is tested before .png. fileName must not be null.
     */
    public static String selectFileType(String fileName) {
        String fileType = "other";
        if (fileName.toLowerCase().contains(".doc")) {
            fileType = "doc";
        } else if (fileName.toLowerCase().contains(".ppt")) {
            fileType = "ppt";
        } else if (fileName.toLowerCase().contains(".pdf")) {
            fileType = "pdf";
        } else if (fileName.toLowerCase().contains(".caj")) {
            fileType = "caj";
        } else if (fileName.toLowerCase().contains(".txt")) {
            fileType = "txt";
        } else if (fileName.toLowerCase().contains(".xls")) {
            fileType = "xls";
        } else if (fileName.toLowerCase().contains(".mp3")) {
            fileType = "mp3";
        } else if (fileName.toLowerCase().contains(".mp4")) {
            fileType = "mp4";
        } else if (fileName.toLowerCase().contains(".zip")) {
            fileType = "zip";
        } else if (fileName.toLowerCase().contains(".rar")) {
            fileType = "rar";
        } else if (fileName.toLowerCase().contains(".wps")) {
            fileType = "wps";
        } else if (fileName.toLowerCase().contains(".png")) {
            fileType = "png";
        } else if (fileName.toLowerCase().contains(".jpg")) {
            fileType = "jpg";
        } else if (fileName.toLowerCase().contains(".jpeg")) {
            fileType = "jpeg";
        }
        return fileType;
    }


    /**
     * Builds the full-screen confirmation popup once. Dismissing it by any route (cancel, back or
     * after send) clears the current selection.
     */
    private void initPopView() {
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        ViewGroup screen = (ViewGroup) layoutInflater
                .inflate(R.layout.window_send_text_to_friend, null, true);

        // The last argument makes the popup focusable, so it takes key events such as back, which
        // dismisses it.
        popupWindow = new PopupWindow(screen, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);

        // Returning false lets every touch reach the popup's own views as normal.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

        // Resets the flag on each shared map before clearing the list, so the contact rows lose
        // their checks and the finish label returns to the plain form.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                for (int i = 0; i < selectItems.size(); i++) {
                    selectItems.get(i).put("isSelected", "0");
                }
                selectItems.clear();
                finishBtn.setText("完成");
                if (memberAdapter != null) {
                    memberAdapter.setData(selectItems);
                    memberAdapter.notifyDataSetChanged();
                }
                if (contactAdapter != null) {
                    contactAdapter.notifyDataSetChanged();
                }
            }
        });

        Button cancelBtn = (Button) screen.findViewById(R.id.send_text_cancelBtn);
        Button sendBtn = (Button) screen.findViewById(R.id.send_text_sendBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                selectItems.clear();
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In share mode the models still hold the local path until MSG_UP_SUCCESS, so
                // sending is refused until then.
                if (isShare && !isUpdate){
                    SelectSendObjectActivity.this.toastS("未完成上传，请稍后");
                    return;
                }
                // Counts every model-and-target pair, so the ids made below differ within one
                // second. For example, 2 models and 3 targets at second T give ids T+1 to T+6,
                // since the long sum is worked out before the string append.
                int h = 0;
                for (int j = 0; j < selectModels.size(); j++) {
                    for (int i = 0; i < selectItems.size(); i++) {
                        h += 1;
                        final HashMap<String, String> map = selectItems.get(i);

                        // The same model object is used for every target; the recipient, sender,
                        // id, group and time fields are overwritten on each pass before it is
                        // sent.
                        selectModels.get(j).touid = map.get("UserId");

                        selectModels.get(j).torealname = map.get("Name");
                        selectModels.get(j).fromuid = OKMSApp.getInstance().user.getUserId();
                        selectModels.get(j).fromrealname = OKMSApp.getInstance().user.getRealName();
                        selectModels.get(j).id1 = (System.currentTimeMillis() / 1000) + h + "";
                        selectModels.get(j).id0 = selectModels.get(j).id1;
                        // Both group codes, "1" and "2", mark the message as a group message.
                        boolean isGroup = map.get("isGroup").equals("0") ? false : true;
                        selectModels.get(j).isgroup = isGroup ? 1 : 0;
                        selectModels.get(j).msgtime = TimeUtil.TimeStamp2Date(System.currentTimeMillis() / 1000, "yyyy/MM/dd HH:mm:ss");
                        Log.d("selelctSend::", h + "");
                        final String sendContent;
                        // This text feeds only the home list preview. For groups it is prefixed
                        // with the target's Name and a colon.
                        if (map.get("isGroup").equals("0")) {
                            sendContent = ChatTool.getChatContent(selectModels.get(j).msg, selectModels.get(j).msgtype);
                        } else {
                            sendContent = map.get("Name") + ":"
                                    + ChatTool.getChatContent(selectModels.get(j).msg, selectModels.get(j).msgtype);
                        }

                        Log.d("selelctSend", "sendMessageToFriend1" + sendContent);
                        Log.d("selelctSend", "sendMessageToFriend2" + selectModels.get(j).toString());
                        if (selectModels.get(j) != null) {
                            MQTTManager.getInstance().sendMessageToFriend(selectModels.get(j));
                            Log.d("selelctSend", "sendMessageToFriend3" + selectModels.get(j).toString());

                            String imageUrl;
                            if (map.get("isGroup").equals("0")) {
                                imageUrl = OKMSApp.getInstance().getUserPhoto(map.get("UserId"));
                            } else if (map.get("isGroup").equals("2")) {
                                imageUrl = OKMSApp.getInstance().user.serverIP + "/pmcwebapi/api/Group/ShowPic?groupId=" + map.get("UserId");
                            } else {
                                imageUrl = OKMSApp.getInstance().user.serverIP + "/imwebapi/api/mainapi/Pic?id=" + map.get("UserId");
                            }
                            // Adds or refreshes this chat's entry on the home list with the mapped
                            // type 7, 8 or 9, the avatar URL chosen above and the new message
                            // time.
                            HomeDataModel.postHomeDataModelToHomeFragment(map.get("UserId"), map.get("Name"), sendContent,
                                    map.get("isGroup").equals("0") ? 7 : (map.get("isGroup").equals("1") ? 8 : 9),
                                    imageUrl, selectModels.get(j).msgtime , 0, HomeDataModel.keep, HomeDataModel.refresh_HomeDataModel);

                            for (int k = 0; k < 10000; k++) {

                            }
                        }

                    }
                }
                // Dismissal runs the reset listener; the activity then finishes after 1000 ms
                // through MSG_DELAY.
                popupWindow.dismiss();
                Message message = new Message();
                message.what = MSG_DELAY;
                mHandler.sendMessageDelayed(message,1000);
            }
        });
    }

    /**
     * Row view for one recent chat: avatar, name, check button and the row background that takes
     * taps.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder {
        ImageView headerImageView;
        TextView nameTextView;
        ImageButton imageBtn;
        RelativeLayout backView;

        public ContactViewHolder(View itemView) {
            super(itemView);
            headerImageView = (ImageView) itemView.findViewById(R.id.select_header_imageView);
            nameTextView = (TextView) itemView.findViewById(R.id.select_name_textView);
            imageBtn = (ImageButton) itemView.findViewById(R.id.select_check_imgBtn);
            backView = (RelativeLayout) itemView.findViewById(R.id.select_name_backView);
        }

        /**
         * Photo may be URL-encoded and is decoded before Glide loads it, with a missing value
         * treated as "". The check button is shown only in check mode, and its picture follows the
         * map's "isSelected" value.
         */
        public void bind(final HashMap<String, String> map, boolean isShowing) {
            String url = map.get("Photo") != null ? map.get("Photo") : "";
            String headURL = URLDecoder.decode(url);
            Glide.with(SelectSendObjectActivity.this).load(headURL).transform(new CircleTransform(SelectSendObjectActivity.this)).into(headerImageView);
            nameTextView.setText(map.get("Name"));

            if (isShowing) {
                imageBtn.setVisibility(View.VISIBLE);
            } else {
                imageBtn.setVisibility(View.GONE);
            }

            if (map.get("isSelected") == "0") {
                imageBtn.setBackgroundResource(R.drawable.select_send_friend_no);
            } else {
                imageBtn.setBackgroundResource(R.drawable.select_send_friend);
            }
        }
    }

    /**
     * data is either the full items list or a filtered subset set by the search; isShowing decides
     * whether check buttons are drawn.
     */
    class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        List<HashMap<String, String>> data;
        boolean isShowing = false;

        private ContactAdapter(Context context, ArrayList<HashMap<String, String>> data) {
            this.context = context;
            this.data = data;
        }

        public void setShowing(boolean showing) {
            isShowing = showing;
        }

        public void setData(List<HashMap<String, String>> data) {
            this.data = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_select_send_friend, parent, false);
            return new ContactViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ContactViewHolder) {
                ContactViewHolder contactHolder = (ContactViewHolder) holder;
                contactHolder.bind(data.get(position), isShowing);

                contactHolder.imageBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HashMap<String, String> map = data.get(position);
                        // Toggles the shared map, adds it to or removes it from selectItems, and
                        // shows the count on the finish button; for example, three picks give the
                        // label with "(3)".
                        map.put("isSelected", map.get("isSelected") == "0" ? "1" : "0");
                        if (map.get("isSelected") == "1") {
                            view.setBackgroundResource(R.drawable.select_send_friend);
                            selectItems.add(map);
                            finishBtn.setText("完成(" + selectItems.size() + ")");
                            memberAdapter.setData(selectItems);
                            memberAdapter.notifyDataSetChanged();
                        } else {
                            view.setBackgroundResource(R.drawable.select_send_friend_no);
                            selectItems.remove(map);
                            if (selectItems.size() > 0) {
                                finishBtn.setText("完成(" + selectItems.size() + ")");
                            } else {
                                finishBtn.setText("完成");
                            }
                            memberAdapter.setData(selectItems);
                            memberAdapter.notifyDataSetChanged();
                        }
                    }
                });

                // In multi-select only the check button responds. Otherwise a tap on the avatar,
                // name or row picks that single chat and opens the popup at once.
                if (isShowCheck) {
                    contactHolder.headerImageView.setOnClickListener(null);
                    contactHolder.nameTextView.setOnClickListener(null);
                    contactHolder.backView.setOnClickListener(null);
                } else {
                    contactHolder.headerImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> map = data.get(position);
                            // Picks this one chat as the only target; cancelling or dismissing the
                            // popup clears it again.
                            selectItems.add(map);

                            TextView nameTextView = popupWindow.getContentView().findViewById(R.id.send_nameTextView);
                            nameTextView.setText(map.get("Name"));
                            TextView contentTextView = popupWindow.getContentView().findViewById(R.id.send_contentTextView);
                            // Falls back to the merged-forward caption only when content is null
                            // and contentList is set; otherwise the text view keeps its earlier
                            // text.
                            if (content != null) {
                                contentTextView.setText(content);
                            } else if (contentList != null) {
                                contentTextView.setText("合并转发一条或多条消息");
                            }
                            popupWindow.showAtLocation(baseHeader, Gravity.CENTER, 0, 0);
                            Log.d("file","headerImageView");
                        }
                    });

                    // Same single-target flow as the avatar tap, started from the name.
                    contactHolder.nameTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> map = data.get(position);
                            selectItems.add(map);

                            TextView nameTextView = popupWindow.getContentView().findViewById(R.id.send_nameTextView);
                            nameTextView.setText(map.get("Name"));

                            TextView contentTextView = popupWindow.getContentView().findViewById(R.id.send_contentTextView);
                            if (content != null) {
                                contentTextView.setText(content);
                            } else if (contentList != null) {
                                contentTextView.setText("合并转发一条或多条消息");
                            }
                            popupWindow.showAtLocation(baseHeader, Gravity.CENTER, 0, 0);
                            Log.d("file","nameTextView");
                        }
                    });

                    // Same single-target flow again, for taps on the rest of the row.
                    contactHolder.backView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> map = data.get(position);
                            selectItems.add(map);

                            TextView nameTextView = popupWindow.getContentView().findViewById(R.id.send_nameTextView);
                            nameTextView.setText(map.get("Name"));
                            TextView contentTextView = popupWindow.getContentView().findViewById(R.id.send_contentTextView);
                            if (content != null) {
                                contentTextView.setText(content);
                            } else if (contentList != null) {
                                contentTextView.setText("合并转发一条或多条消息");
                            }
                            popupWindow.showAtLocation(baseHeader, Gravity.CENTER, 0, 0);
                            Log.d("file","backView");
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    /**
     * Avatar cell for one chat in the horizontal strip of chosen targets.
     */
    class MemberViewHolder extends RecyclerView.ViewHolder {
        ImageView headerImageView;

        public MemberViewHolder(View itemView) {
            super(itemView);
            headerImageView = (ImageView) itemView.findViewById(R.id.select_member_headerImageView);
        }

        public void bind(HashMap<String, String> map) {
            String url = URLDecoder.decode(map.get("Photo") != null ? map.get("Photo") : "");
            Glide.with(SelectSendObjectActivity.this).load(url).transform(new CircleTransform(SelectSendObjectActivity.this)).into(headerImageView);
        }
    }

    /**
     * Feeds the horizontal strip from selectItems, which the check handlers and the reset paths
     * replace and notify.
     */
    class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        List<HashMap<String, String>> data;

        private MemberAdapter(Context context, ArrayList<HashMap<String, String>> data) {
            this.context = context;
            this.data = data;
        }

        public void setData(List<HashMap<String, String>> data) {
            this.data = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_select_member, parent, false);
            return new MemberViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MemberViewHolder) {
                ((MemberViewHolder) holder).bind(data.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    /**
     * Shared by the checkbox header's cancel and finish buttons and dispatches on the clicked
     * view's id.
     */
    class BtnOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                // Leaves multi-select mode: the title bar comes back, check buttons are hidden,
                // and every picked map is unchecked and dropped.
                case R.id.select_cancelBtn:
                    isShowCheck = false;
                    baseHeader.setVisibility(View.VISIBLE);
                    checkBoxHeader.setVisibility(View.GONE);
                    if (contactAdapter != null) {
                        contactAdapter.setShowing(isShowCheck);
                        contactAdapter.notifyDataSetChanged();
                    }

                    for (int i = 0; i < selectItems.size(); i++) {
                        selectItems.get(i).put("isSelected", "0");
                    }
                    selectItems.clear();
                    if (memberAdapter != null) {
                        memberAdapter.setData(selectItems);
                        memberAdapter.notifyDataSetChanged();
                    }
                    break;

                // With picks, the popup lists the names each followed by a full-width semicolon,
                // e.g. "A；B；". Its content line follows flag: 0 shows content, 1 the caption, and
                // any other value leaves the earlier text.
                case R.id.select_finishBtn:

                    if (selectItems.size() > 0) {
                        popupWindow.showAtLocation(baseHeader, Gravity.CENTER, 0, 0);
                        String name = "";
                        for (int i = 0; i < selectItems.size(); i++) {
                            name = name + selectItems.get(i).get("Name") + "；";
                        }
                        TextView nameTextView = popupWindow.getContentView().findViewById(R.id.send_nameTextView);
                        nameTextView.setText(name);

                        TextView contentTextView = popupWindow.getContentView().findViewById(R.id.send_contentTextView);
                        if (flag == 0) {
                            contentTextView.setText(content);
                        } else if (flag == 1) {
                            contentTextView.setText("合并转发一条或多条消息");
                        }
                    } else {
                        // With no picks, no popup is shown; a toast asks the user to choose a
                        // friend or group first.
                        OKMSApp.getInstance().toast("请先选择好友或者群聊");
                    }
                    break;
            }
        }
    }

    /**
     * Filters the contact list on each text change. Clearing the field restores the full list,
     * hides the keyboard and keeps the current check mode.
     */
    class SearchTextChanged implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty text triggers a fresh filter over the full items list, so deleting
            // characters widens the match again.
            if (s.length() > 0) {
                siftMemberAndShow();
            } else {

                hideKeyboard();
                if (items != null && contactAdapter != null) {
                    contactAdapter.setData(items);
                    contactAdapter.setShowing(isShowCheck);
                    contactAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Opens the organization directory as another way to pick recipients and passes the same
     * models along. This screen stays open underneath.
     */
    class CallTxlActivity implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(SelectSendObjectActivity.this, OrganizationMembersActivity.class);
            Bundle bundle = new Bundle();
            if (selectModels != null) {
                bundle.putParcelableArrayList("models", selectModels);
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
