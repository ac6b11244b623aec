/*
 * Screen for creating a schedule task, creating a subtask under an existing one, or editing an
 * existing task, then posting the form to the server. onCreate reads the mode, group and item from
 * the intent extras. initView wires the views to this activity's click and touch listeners, and
 * initData fills the fields either from the item or with defaults for the current user and time.
 * The date and word popups and the description screen pass choices back through the report
 * callbacks and onActivityResult, which update both the shown text and the fields startTime,
 * endTime, copyId and executorId. Confirm reads those fields, builds a form body and posts it with
 * OkHttp; success returns RESULT_OK and closes the screen, and failure shows a toast through
 * myHandler.
 */
package net.drarorel.okms.pages.qz.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.drarorel.okms.Config;
import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.ToastUtil;
import net.drarorel.okms.pages.login.bean.UserManager;
import net.drarorel.okms.pages.qz.home.ScheduleItem;
import net.drarorel.okms.util.AppUtil;
import net.drarorel.okms.util.CommonUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 工作日程编辑界面
 */
public class ScheduleEditActivity extends BaseActivity implements View.OnClickListener, DateSelectPopupWindow.WindowReportTime,
        WordSelectPupopWindow.WindowReportWord, View.OnTouchListener {


    private TextView textCancel;
    private TextView textConfirm;

    private EditText editTitle;

    private LinearLayout linearStart;
    private LinearLayout linearEnd;

    private TextView textDataStart;
    private TextView textTimeStart;

    private TextView textDataEnd;
    private TextView textTimeEnd;

    private TextView textCreartor;

    private TextView textPriority;
    private Button btnPriority;

    private TextView textRemind;
    private Button btnRemind;

    private TextView textExecutor;

    private TextView textCopy;
    private Button btnCopy;

    private TextView textDescription;
    private Button btnDescription;

    private RelativeLayout relaPriority;
    private RelativeLayout relaRemind;
    private RelativeLayout relaDescription;
    private RelativeLayout relaExecutor;


    /**
     * Sent as "startdate". report() sets it in the form "y-m-d h:m:00". initData() sets it from the
     * item or from the shown default.
     */
    private String startTime;

    /**
     * Sent as "enddate" in the same form as startTime; initData sets it from the item or the
     * default, and report() sets it when isEnd is true.
     */
    private String endTime;

    /**
     * Starts as "0", but onCreate replaces it with the "groupId" extra, or an empty string when
     * extras exist without that key; it is sent only when creating.
     */
    private String groupId = "0";
    /**
     * Sent as "parentid" on creation; it holds the item's id only in mode 2 with an item,
     * otherwise "0".
     */
    private String parentId = "0";
    /**
     * User id sent as "person1"; if it is empty at submit time, the logged-in user's id is sent
     * instead.
     */
    private String executorId = "";
    private String executorName;

    /**
     * Semicolon-joined names of the copy recipients shown in textCopy; copyId holds the matching
     * ids in the same order.
     */
    private String copyName;

    /**
     * Sent as "person0"; it stays empty when nobody is chosen.
     */
    private String copyId = "";

    private int editType = 0;   //0创建  1编辑  2创建子任务

    /**
     * Holds the latest date popup; a new one is built on each tap of a date row.
     */
    private DateSelectPopupWindow popupWindow;

    /**
     * Task passed in by the caller: the source of the fields in edit mode, the parent in subtask
     * mode, and the "sid" on submit.
     */
    private ScheduleItem item;


    /**
     * True while a submit request is in flight, so further confirm taps are ignored until a
     * network callback clears it.
     */
    private boolean isCreating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_edit);

        // Without extras the field defaults stay: mode 0, group "0", no item and parent "0".
        if (getIntent().getExtras() != null) {
            editType = getIntent().getExtras().getInt("type");
            groupId = getIntent().getExtras().getString("groupId", "");
            item = (ScheduleItem) getIntent().getExtras().getSerializable("scheduleItem");
            // Only subtask mode takes a parent id, and only when an item was passed.
            if (editType == 2) {
                //创建子任务
                if (item != null) {
                    parentId = item.getId();
                } else {
                    parentId = "0";
                }
            } else {
                parentId = "0";
            }
        }


        // initView must run first, because initData writes into the views that initView looks up.
        initView();
        initData();
    }

    /**
     * Looks up all views and routes clicks and touches to this activity; a row, its button and its
     * text share one click case, so any of them opens the same picker.
     */
    void initView() {
        textCancel = findViewById(R.id.text_schedule_edit_cancel);
        textConfirm = findViewById(R.id.text_schedule_edit_confirm);
        editTitle = findViewById(R.id.edit_schedule_edit_title);
        linearStart = findViewById(R.id.linear_schedule_edit_start);
        linearEnd = findViewById(R.id.linear_schedule_edit_end);
        textDataStart = findViewById(R.id.text_schedule_edit_data_start);
        textTimeStart = findViewById(R.id.text_schedule_edit_time_start);
        textDataEnd = findViewById(R.id.text_schedule_edit_data_end);
        textTimeEnd = findViewById(R.id.text_schedule_edit_time_end);
        textCreartor = findViewById(R.id.text_schedule_edit_creator);
        textPriority = findViewById(R.id.text_schedule_edit_priority);
        textRemind = findViewById(R.id.text_schedule_edit_remind);
        textExecutor = findViewById(R.id.text_schedule_edit_executor);
        textCopy = findViewById(R.id.text_schedule_edit_copy);
        textDescription = findViewById(R.id.text_schedule_edit_description);

        btnPriority = findViewById(R.id.btn_schedule_edit_priority);
        btnRemind = findViewById(R.id.btn_schedule_edit_remind);
        btnCopy = findViewById(R.id.btn_schedule_edit_copy);
        btnDescription = findViewById(R.id.btn_schedule_edit_description);

        relaPriority = findViewById(R.id.rela_schedule_edit_priority);
        relaRemind = findViewById(R.id.rela_schedule_edit_remind);
        relaDescription = findViewById(R.id.rela_schedule_edit_description);
        relaExecutor = findViewById(R.id.rela_schedule_edit_executor);


        // Touches on the root, the date rows and the picker rows hide the keyboard and the title
        // cursor before the click is handled.
        findViewById(R.id.linear_schedule_edit).setOnTouchListener(this);
        relaPriority.setOnTouchListener(this);
        relaRemind.setOnTouchListener(this);
        relaDescription.setOnTouchListener(this);
        relaExecutor.setOnTouchListener(this);


        linearStart.setOnTouchListener(this);
        linearEnd.setOnTouchListener(this);

        textCancel.setOnClickListener(this);
        textConfirm.setOnClickListener(this);
        linearStart.setOnClickListener(this);
        linearEnd.setOnClickListener(this);

        btnPriority.setOnClickListener(this);
        btnRemind.setOnClickListener(this);
        btnCopy.setOnClickListener(this);
        btnDescription.setOnClickListener(this);
        textPriority.setOnClickListener(this);
        textRemind.setOnClickListener(this);
        textDescription.setOnClickListener(this);

        relaPriority.setOnClickListener(this);
        relaRemind.setOnClickListener(this);
        relaDescription.setOnClickListener(this);
        relaExecutor.setOnClickListener(this);

        // onTouch hides the title cursor elsewhere, and touching the title shows it again;
        // returning false lets the EditText still take focus and handle the touch.
        editTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    editTitle.setCursorVisible(true);
                }
                return false;
            }
        });
    }

    /**
     * Edit mode with an item copies the item into the form and returns early; every other case,
     * including edit mode without an item, shows the current user and time as defaults.
     */
    void initData() {
        // Clears the submit guard so the freshly filled form can be sent.
        isCreating = false;
        if (editType == 1) {
            if (item != null) {
                editTitle.setText(item.getTitle());
                // Item dates are split by position: the first 10 characters become the date and
                // everything from index 11 becomes the time, so the character at index 10 is
                // dropped as the separator.
                textDataStart.setText(item.getStartDate().substring(0, 10));
                textTimeStart.setText(item.getStartDate().substring(11));
                textDataEnd.setText(item.getEndDate().substring(0, 10));
                textTimeEnd.setText(item.getEndDate().substring(11));
                // Slashes become dashes so the sent value has the same dash form that report()
                // builds.
                startTime = item.getStartDate().replace("/", "-");
                endTime = item.getEndDate().replace("/", "-");
                textCreartor.setText(item.getCreatorTrueName());
                textPriority.setText(item.getPriority());
                textRemind.setText(item.getCallDate());
                textExecutor.setText(item.getDoUserTrueName());
                executorId = item.getDoUser();
                executorName = item.getDoUserTrueName();
                // Recipient ids and names are joined with ";" in list order, so users 7 and 9 give
                // copyId "7;9"; an empty list leaves copyId and copyName unchanged.
                ArrayList<ManagerPerson> list = item.getManagerPerson();
                if (list.size() > 0) {

                    StringBuilder id_sb = new StringBuilder();
                    StringBuilder name_sb = new StringBuilder();

                    for (int i = 0; i < list.size(); i++) {
                        if (i != 0) {
                            // 多个UserId拼接
                            id_sb.append(";");
                            id_sb.append(list.get(i).getUserId());

                            // 多个RealName拼接
                            name_sb.append(";");
                            name_sb.append(list.get(i).getRealName());
                        } else {
                            id_sb.append(list.get(i).getUserId());
                            name_sb.append(list.get(i).getRealName());
                        }
                    }

                    copyId = id_sb.toString();
                    copyName = name_sb.toString();
                }

                // copyName may still be null here, which a TextView shows as empty text.
                textCopy.setText(copyName);
                textDescription.setText(item.getContent());
                return;
            }
        }

        // In the default form the logged-in user is both the creator and the executor.
        UserManager userManager = OKMSApp.getInstance().user;
        textCreartor.setText(userManager.getRealName());
        textExecutor.setText(userManager.getRealName());
        executorId = OKMSApp.getInstance().user.getUserId();
        executorName = userManager.getRealName();
        // Year, month and day come from Calendar, with the 0-based month shifted by one, and hour
        // and minute come from Date; nothing is zero-padded, so five past nine shows as "9:5" and
        // startTime ends in " 9:5:00".
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        Date date = new Date(System.currentTimeMillis());
        int hour = date.getHours();
        int minute = date.getMinutes();

        textDataStart.setText(String.format("%d/%d/%d", year, month, day));
        textTimeStart.setText(String.format("%d:%d", hour, minute));
        startTime = String.format("%d-%d-%d %d:%d:00", year, month, day, hour, minute);
        // The end date is the next calendar day.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        // Calendar.add rolls month and year over, so the next-day values read back here can differ
        // from year, month and day above in all three parts.
        textDataEnd.setText(String.format("%d/%d/%d", calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
        // The end keeps the same hour and minute, so the default span is exactly one day.
        textTimeEnd.setText(String.format("%d:%d", hour, minute));
        endTime = String.format("%d-%d-%d %d:%d:00", calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), hour, minute);
        // Both default texts map to code 0 when the form is submitted.
        textPriority.setText("一般");
        textRemind.setText("不提醒");

    }

    /**
     * Dispatches taps: cancel closes the screen, the date rows open the date popup, the priority
     * and reminder rows open word popups, description opens an editor screen, and confirm
     * validates and submits.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_schedule_edit_cancel:

                CommonUtil.closeKeyboard(this);
                // No result is set, so the caller receives RESULT_CANCELED.
                finish();
                break;
            case R.id.linear_schedule_edit_start:
                //开始时间选择
                CommonUtil.closeKeyboard(this);
                // The start row passes false and the end row passes true, together with the
                // current dash-form times.
                popupWindow = new DateSelectPopupWindow(this, false, startTime, startTime);
                popupWindow.showAtLocation((View) findViewById(R.id.linear_schedule_edit), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.linear_schedule_edit_end:
                //结束时间选择
                CommonUtil.closeKeyboard(this);
                popupWindow = new DateSelectPopupWindow(this, true, endTime, startTime);
                popupWindow.showAtLocation((View) findViewById(R.id.linear_schedule_edit), Gravity.BOTTOM, 0, 0);
                break;

            case R.id.btn_schedule_edit_priority:
            case R.id.rela_schedule_edit_priority:
            case R.id.text_schedule_edit_priority:
                //优先级选择
                CommonUtil.closeKeyboard(this);
                // List order is not code order; confirm maps the chosen text to a code, so "特急"
                // becomes 2 and "紧急" becomes 1.
                String[] priorities = {"一般", "特急", "紧急"};
                // The keys "priority" and "remind" are what report(title, word) checks to choose
                // which field to update.
                WordSelectPupopWindow pupopWindow = new WordSelectPupopWindow(this, "priority", priorities);
                pupopWindow.showAtLocation((View) findViewById(R.id.linear_schedule_edit), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btn_schedule_edit_remind:
            case R.id.rela_schedule_edit_remind:
            case R.id.text_schedule_edit_remind:
                //提醒选择
                CommonUtil.closeKeyboard(this);
                String[] reminds = {"不提醒", "提前5分钟", "提前10分钟", "提前15分钟", "提前30分钟", "提前1小时"};
                WordSelectPupopWindow remindWindow = new WordSelectPupopWindow(this, "remind", reminds);
                remindWindow.showAtLocation((View) findViewById(R.id.linear_schedule_edit), Gravity.BOTTOM, 0, 0);
                break;

            case R.id.btn_schedule_edit_description:
            case R.id.rela_schedule_edit_description:
            case R.id.text_schedule_edit_description:
                //描述
                CommonUtil.closeKeyboard(this);
                // The current text goes to the description screen, and its reply returns in
                // onActivityResult under request code 101.
                String content = textDescription.getText().toString();
                Intent intent = new Intent(this, ScheduleDescriptionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("description", content);
                intent.putExtras(bundle);
                startActivityForResult(intent, 101);
                break;

            case R.id.text_schedule_edit_confirm:
                //确定，发送新建或编辑请求
                CommonUtil.closeKeyboard(this);
                // The empty-title check runs before the in-flight check, so an empty title is
                // reported even while a request is running.
                String title = editTitle.getText().toString();
                if (title.isEmpty()) {
                    ToastUtil.show(this, "任务标题不能为空", Toast.LENGTH_SHORT);
                    return;
                }

                // Drops repeated taps while a request is in flight.
                if (isCreating) {
                    return;
                }
                isCreating = true;

                // sid stays empty when no item was passed; it is sent only in edit mode.
                String sid = "";
                if (item != null) {
                    sid = item.getId();
                }

                String creator = OKMSApp.getInstance().user.getUserId();
                // The create branch, the only one that sends realname, runs only when initData has
                // set this text to the logged-in user's name.
                String realName = textCreartor.getText().toString();

                // Text to code: 一般 gives 0, 紧急 gives 1 and 特急 gives 2; any other text also gives
                // 0.
                int priority = 0;
                if (!textPriority.getText().toString().equals("一般")) {
                    if (textPriority.getText().toString().equals("紧急")) {
                        priority = 1;
                    } else if (textPriority.getText().toString().equals("特急")) {
                        priority = 2;
                    }
                }

                // Text to code: 不提醒 gives 0, and 5, 10, 15 and 30 minutes and 1 hour give 1 to 5;
                // unknown text gives 0.
                int remind = 0;
                if (!textRemind.getText().toString().equals("不提醒")) {
                    if (textRemind.getText().toString().equals("提前5分钟")) {
                        remind = 1;
                    } else if (textRemind.getText().toString().equals("提前10分钟")) {
                        remind = 2;
                    } else if (textRemind.getText().toString().equals("提前15分钟")) {
                        remind = 3;
                    } else if (textRemind.getText().toString().equals("提前30分钟")) {
                        remind = 4;
                    } else if (textRemind.getText().toString().equals("提前1小时")) {
                        remind = 5;
                    }

                }

                // The description text is sent as "content".
                String humanCopy = textDescription.getText().toString();
                String copy = copyId;
                String person = executorId;
                if (person.isEmpty()) {
                    person = OKMSApp.getInstance().user.getUserId();
                }
                String url;
                FormBody.Builder formBuilder = new FormBody.Builder();
                // Edit mode (editType 1) sends the item's sid and no group, parent, creator or
                // realname; both create modes send those fields instead of sid.
                if (editType == 1) {
                    //编辑
                    url = Config.GROUP_SCHEDULE_EDIT;
                    formBuilder.add("sid", sid)
                            .add("title", title)
                            .add("startdate", startTime)
                            .add("enddate", endTime)
                            .add("priority", priority + "")
                            .add("calldate", remind + "")
                            .add("person0", copy)
                            .add("person1", person)
                            .add("content", humanCopy);
                } else {
                    //新建
                    url = Config.GROUP_SCHEDULE_NEW;
                    formBuilder.add("title", title)
                            .add("groupid", groupId)
                            .add("parentid", parentId)
                            .add("startdate", startTime)
                            .add("enddate", endTime)
                            .add("priority", priority + "")
                            .add("calldate", remind + "")
                            .add("creator", creator)
                            .add("realname", realName)
                            .add("person0", copy)
                            .add("person1", person)
                            .add("content", humanCopy);
                }

                RequestBody formBody = formBuilder.build();
                // The OAuth access token goes in an "accesstoken" header.
                Request request = new Request.Builder()
                        .header("accesstoken", AppUtil.getOAuthAccessToken())
                        .post(formBody)
                        .url(url)
                        .build();

                // A new client is built for each submit, and enqueue runs the call off the main
                // thread, reporting through the callback below.
                OkHttpClient okHttpClient = new OkHttpClient();
                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Both callbacks clear the guard so the user can submit again.
                        isCreating = false;
                        myHandler.sendEmptyMessage(-1);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        isCreating = false;
                        // The body is never read; only the status code decides the outcome.
                        response.close();
                        if (response.isSuccessful()) {
                            // Success hands RESULT_OK with no data back to the caller and closes
                            // the screen.
                            setResult(RESULT_OK, null);
                            finish();
                        } else {
                            // Failures and non-2xx replies post message -1, so myHandler shows the
                            // toast instead of the network thread.
                            myHandler.sendEmptyMessage(-1);
                        }

                    }
                });
                break;
        }
    }

    /**
     * Date popup callback: isEnd picks the row, the date's slashes become dashes and ":00" seconds
     * are appended, giving the same form that initData produces.
     */
    @Override
    public void report(String date, String time, boolean isEnd) {
        if (!isEnd) {
            textDataStart.setText(date);
            textTimeStart.setText(time);
            startTime = date.replace("/", "-");
            startTime += " " + time + ":00";
        } else {
            textDataEnd.setText(date);
            textTimeEnd.setText(time);
            endTime = date.replace("/", "-");
            endTime += " " + time + ":00";
        }

    }

    /**
     * Word popup callback: the key picks the field and any other key is ignored; the chosen word
     * is shown as is and mapped to a code only on confirm.
     */
    @Override
    public void report(String title, String word) {
        if (title.equals("priority")) {
            textPriority.setText(word);
        } else if (title.equals("remind")) {
            textRemind.setText(word);
        }

    }

    /**
     * Handles returns from the description screen (101), a recipient list (120) and an executor
     * list (121); any result other than RESULT_OK is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                textDescription.setText(data.getStringExtra("description"));
            } else if (requestCode == 120) {
                // 成员管理，抄送人
                if (data != null) {
                    // "checked" is a JSON array of objects with UserId and TrueName; ids and names
                    // are joined with ";" in order and replace the previous recipients, while an
                    // empty array keeps them.
                    String checked = data.getStringExtra("checked");
                    JsonParser parser = new JsonParser();
                    JsonArray array = parser.parse(checked).getAsJsonArray();
                    if (array != null && array.size() > 0) {
                        StringBuilder id_builder = new StringBuilder();
                        StringBuilder name_builder = new StringBuilder();
                        for (int i = 0; i < array.size(); i++) {
                            JsonObject object = array.get(i).getAsJsonObject();
                            if (i != 0) {
                                // 多个UserId拼接
                                id_builder.append(";");
                                id_builder.append(object.get("UserId").getAsString());

                                // 多个RealName拼接
                                name_builder.append(";");
                                name_builder.append(object.get("TrueName").getAsString());
                            } else {
                                id_builder.append(object.get("UserId").getAsString());
                                name_builder.append(object.get("TrueName").getAsString());
                            }
                        }

                        copyId = id_builder.toString();
                        copyName = name_builder.toString();
                        textCopy.setText(copyName);
                    }
                }
            } else if (requestCode == 121) {
                if (data != null) {
                    String checked = data.getStringExtra("checked");
                    JsonParser parser = new JsonParser();
                    JsonArray array = parser.parse(checked).getAsJsonArray();
                    if (array != null && array.size() > 0) {
                        // Only the first entry becomes the executor; extra entries trigger a
                        // notice and are dropped.
                        if (array.size() > 1) {
                            ToastUtil.show(this, "执行人唯一，只有首位执行人生效", Toast.LENGTH_SHORT);

                        }
                        JsonObject object = array.get(0).getAsJsonObject();
                        executorId = object.get("UserId").getAsString();
                        executorName = object.get("TrueName").getAsString();
                        textExecutor.setText(executorName);
                    }
                }
            }
        }
    }

    /**
     * Both case groups hide the keyboard and the title cursor; returning false leaves the touch to
     * the view, so its click listener still fires.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.linear_schedule_edit:
            case R.id.linear_schedule_edit_start:
            case R.id.linear_schedule_edit_end:
                CommonUtil.closeKeyboard(this);
                editTitle.setCursorVisible(false);
                break;
            case R.id.rela_schedule_edit_priority:
            case R.id.rela_schedule_edit_remind:
            case R.id.rela_schedule_edit_description:
            case R.id.rela_schedule_edit_executor:
                CommonUtil.closeKeyboard(this);
                editTitle.setCursorVisible(false);
                break;
        }
        return false;
    }

    /**
     * Built in a field initializer, so it belongs to the thread that creates the activity; message
     * -1 shows an edit-failed or create-failed toast depending on editType.
     */
    Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == -1) {
                if (editType == 1) {
                    ToastUtil.show(ScheduleEditActivity.this, "任务编辑失败", Toast.LENGTH_SHORT);

                } else {
                    ToastUtil.show(ScheduleEditActivity.this, "任务创建失败", Toast.LENGTH_SHORT);
                }
            }
            return false;
        }
    });


}
