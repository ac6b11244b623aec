/*
 * Collects a schedule's title, location, description, start and end times and reminder choice,
 * checks them, and sends them as a key-value map through GroupPageVM.createSchedule. The
 * ViewModel's createScheduleVM LiveData reports the outcome, and success closes the screen with
 * RESULT_OK. Each time is held twice: slash-separated on the TextViews and dash-separated in
 * startTime/endTime, which sdf parses and the map carries. When the sync checkbox is ticked,
 * sending waits for the WRITE_CALENDAR permission and a calendar write on an io thread. Each
 * failure on that path calls stopCreating so isCreating is cleared and the form can be submitted
 * again.
 */
package net.drarorel.okms.pages.qz.schedule;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.TitleBar;
import net.drarorel.okms.pages.base.ToastUtil;
import net.drarorel.okms.pages.qz.home.GroupPageVM;
import net.drarorel.okms.pages.qz.home.ScheduleItem;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.CommonUtil;
import net.drarorel.okms.util.calendarutils.CalendarPermissionUtil;
import net.drarorel.okms.util.calendarutils.CalendarReminderUtils;

public class ScheduleCreateActivity extends BaseActivity
        implements View.OnClickListener, DateSelectPopupWindow.WindowReportTime, WordSelectPupopWindow.WindowReportWord, View.OnTouchListener {
    private EditText editTitle;
    private EditText editLocation;
    private EditText editInfo;
    private TextView textStart;
    private TextView textEnd;
    private TextView textRemind;

    private GroupPageVM groupPageVM;
    private DateSelectPopupWindow popupWindow;
    private CheckBox cbSycCalendar;
    /**
     * Calendar copy of the schedule, filled only when sync is ticked; it holds slash-form dates
     * and the reminder label text rather than its numeric code.
     */
    private ScheduleItem mScheduleCurrentItem;
    /**
     * Built in initcompelete and kept in a field because, on the calendar path, it is sent later
     * from addCalender's callback.
     */
    private HashMap<String, Object> scheduleMap;

    private boolean isCheckCb;

    //文本显示年月日
    private String startTime;
    /**
     * Dash form "y-M-d HH:mm:ss" as parsed by sdf; month and day may be unpadded (for example
     * "-3-5"), which sdf still parses because the dashes separate the fields.
     */
    private String endTime;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    /**
     * Stays "0" only when the intent has no extras; with extras but no "groupId" key it becomes
     * "".
     */
    private String groupId = "0";
    private String parentId = "0";

    //防止重复创建
    private boolean isCreating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_create);
        if (getIntent().getExtras() != null) {
            groupId = getIntent().getExtras().getString("groupId", "");
            parentId = "0";
        }
        // initView must run first, because initData writes into the TextViews it looks up.
        initView();
        initData();
    }

    void initView() {
        editTitle = findViewById(R.id.edit_schedule_create_title);
        editLocation = findViewById(R.id.edit_schedule_create_location);
        editInfo = findViewById(R.id.edit_schedule_create_info);
        textStart = findViewById(R.id.text_schedule_create_start_time);
        textEnd = findViewById(R.id.text_schedule_create_end_time);
        textRemind = findViewById(R.id.text_schedule_create_remind_time);

        baseHeader.setTitle("添加日程");
        baseHeader.addAction(new TitleBar.TextAction("完成") {
            @Override
            public void performAction(View view) {
                //提交
                initcompelete();
            }
        });

        textStart.setOnClickListener(this);
        textEnd.setOnClickListener(this);
        textRemind.setOnClickListener(this);

        groupPageVM = ViewModelProviders.of(this).get(GroupPageVM.class);
        // Each emission first ends the submit, so a failed request leaves the form usable; a null
        // bean counts as failure.
        groupPageVM.createScheduleVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean baseBean) {
                stopCreating();
                if (baseBean == null || !baseBean.isSuccess()) {
                    //失败
                    ToastUtil.show(ScheduleCreateActivity.this, "任务创建失败", Toast.LENGTH_SHORT);
                } else {
                    //成功
                    setResult(RESULT_OK, null);
                    finish();
                }
            }
        });

        //输入监听
        editInfo.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;
            final int charMaxNum = 200;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                temp = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                editStart = editInfo.getSelectionStart();
                editEnd = editInfo.getSelectionEnd();
                // Over 200 characters, the character just before the cursor is removed and a
                // warning toast is shown.
                if (temp.length() > charMaxNum) {
                    Toast.makeText(getApplicationContext(), "请勿超过200个字符！", Toast.LENGTH_LONG).show();
                    editable.delete(editStart - 1, editEnd);
                    // The cursor is cached locally because setText below fires this watcher again,
                    // and that call overwrites the editStart field.
                    int tempEditStart = editStart;
                    editInfo.setText(editable);
                    editInfo.setSelection(tempEditStart);
                }
            }
        });

        cbSycCalendar = findViewById(R.id.cb_syc_calendar);

    }

    void initData() {

        int yearNum;
        int monthNum;
        int dayNum;

        //初始化当前时间 由当前时间确定时间
        Date currentDay;
        String currentDate;
        // The optional "date" extra is expected as "yyyy-MM-dd"; if it is missing or fails to
        // parse, today's date is used.
        if (getIntent().getStringExtra("date") != null) {
            currentDate = getIntent().getStringExtra("date");
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = f.parse(currentDate);
                Calendar ca = Calendar.getInstance();
                ca.setTime(date);
                yearNum = ca.get(ca.YEAR);
                // Calendar.MONTH counts from 0, so 1 is added to get the calendar month.
                monthNum = ca.get(ca.MONTH) + 1;
                dayNum = ca.get(ca.DAY_OF_MONTH);
            } catch (ParseException e) {
                Calendar ca = Calendar.getInstance();
                yearNum = ca.get(ca.YEAR);
                monthNum = ca.get(ca.MONTH) + 1;
                dayNum = ca.get(ca.DAY_OF_MONTH);
            }
        } else {
            Calendar ca = Calendar.getInstance();
            yearNum = ca.get(ca.YEAR);
            monthNum = ca.get(ca.MONTH) + 1;
            dayNum = ca.get(ca.DAY_OF_MONTH);
        }

        // The hour and minute always come from the current clock, even when the day came from the
        // "date" extra.
        Date hourDate = new Date(System.currentTimeMillis());
        int hourNum = hourDate.getHours();
        int minNum = hourDate.getMinutes();
        int sedNum = hourDate.getSeconds();

        String hourStr = "";
        if (hourNum < 10) {
            hourStr = "0" + hourNum;
        } else {
            hourStr = hourNum + "";
        }

        String minStr = "";
        if (minNum < 10) {
            minStr = "0" + minNum;
        } else {
            minStr = minNum + "";
        }

        String sedStr = "";
        if (sedNum < 10) {
            sedStr = "0" + sedNum;
        } else {
            sedStr = sedNum + "";
        }

        // The format has five specifiers for six arguments, so sedStr is ignored and seconds are
        // always 00; month 3, day 5 at 9:07 gives "…-3-5 09:07:00".
        startTime = String.format("%d-%d-%d %s:%s:00",
                yearNum, monthNum, dayNum,
                hourStr, minStr, sedStr);
        // End starts equal to start, so submitting without choosing an end time fails the
        // end-after-start check.
        endTime = String.format("%d-%d-%d %s:%s:00",
                yearNum, monthNum, dayNum,
                hourStr, minStr, sedStr);
        // Only the display uses slashes; the startTime and endTime fields keep dashes for sdf.
        String time = startTime.replace("-", "/");
        textStart.setText(time);
        textEnd.setText(time);
        textRemind.setText("不提醒");

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_schedule_create_start_time:
                CommonUtil.closeKeyboard(this);
                // The start picker gets false and the end picker true, and that flag comes back as
                // isEnd in report(), which chooses the field to update.
                popupWindow = new DateSelectPopupWindow(this, false, startTime, startTime);
                //在底部显示
                popupWindow.showAtLocation((View) findViewById(R.id.constraint_schedule_craete),
                        Gravity.BOTTOM, 0, 0);
                break;
            case R.id.text_schedule_create_end_time:
                CommonUtil.closeKeyboard(this);
                popupWindow = new DateSelectPopupWindow(this, true, endTime, startTime);
                //在底部显示
                popupWindow.showAtLocation((View) findViewById(R.id.constraint_schedule_craete),
                        Gravity.BOTTOM, 0, 0);
                break;
            case R.id.text_schedule_create_remind_time:
                CommonUtil.closeKeyboard(this);
                // These labels must match the strings in initcompelete's chain exactly, since the
                // reminder code is derived from the displayed text.
                String[] remindTypes = {"不提醒", "提前5分钟", "提前10分钟", "提前15分钟", "提前30分钟", "提前1小时"};
                WordSelectPupopWindow wordSelectPopupWindow =
                        new WordSelectPupopWindow(this, "remind", remindTypes);
                wordSelectPopupWindow.showAtLocation((View) findViewById(R.id.constraint_schedule_craete),
                        Gravity.BOTTOM, 0, 0);
                break;
        }
    }


    /**
     * 提交，当前为添加日程成功后退出界面
     */
    public void initcompelete() {
        CommonUtil.closeKeyboard(this);
        //标题检测
        String title = editTitle.getText().toString();
        // Fields are checked in order: title, address, then description; the first empty one shows
        // a toast and stops the submit.
        if (title.isEmpty()) {
            ToastUtil.show(this, "任务标题不能为空", Toast.LENGTH_SHORT);
            return;
        }
        //地点检测
        String address = editLocation.getText().toString();
        if (address.isEmpty()) {
            ToastUtil.show(this, "任务地址不能为空", Toast.LENGTH_SHORT);
            return;
        }
        //描述检测
        String content = editInfo.getText().toString();
        if (content.isEmpty()) {
            ToastUtil.show(this, "任务描述不能为空", Toast.LENGTH_SHORT);
            return;
        }

        //结束时间检测
        Date startTime1 = null;
        Date endTime1 = null;
        // If either string fails to parse, the time check below is skipped and the submit
        // continues.
        try {
            startTime1 = sdf.parse(startTime);
            endTime1 = sdf.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (startTime1 != null && endTime1 != null) {
            // Equal times are rejected too, because the comparison includes zero.
            if (endTime1.compareTo(startTime1) <= 0) {
                ToastUtil.show(this, "结束时间不能早于开始时间", Toast.LENGTH_LONG);
                return;
            }
        }

        // The guard sits after validation, so a validation toast never leaves isCreating set.
        if (isCreating) return;
        isCreating = true;
        CommonUtil.showSmallProgressDialog(this);

        //启动
        String creatorId = OKMSApp.getInstance().user.getUserId();
        String creatorName = OKMSApp.getInstance().user.getRealName();
        // The label maps to codes 0 to 5, so "提前15分钟" gives 3; any other text gives 0.
        int remindType = 1;
        if (textRemind.getText().toString().equals("不提醒")) {
            remindType = 0;
        } else if (textRemind.getText().toString().equals("提前5分钟")) {
            remindType = 1;
        } else if (textRemind.getText().toString().equals("提前10分钟")) {
            remindType = 2;
        } else if (textRemind.getText().toString().equals("提前15分钟")) {
            remindType = 3;
        } else if (textRemind.getText().toString().equals("提前30分钟")) {
            remindType = 4;
        } else if (textRemind.getText().toString().equals("提前1小时")) {
            remindType = 5;
        } else {
            remindType = 0;
        }
        // Both person fields are set to the current user's id.
        String person0Id = OKMSApp.getInstance().user.getUserId();
        String person1Id = OKMSApp.getInstance().user.getUserId();

        //发送
        scheduleMap = new HashMap<>();
        scheduleMap.put("title", title);
        scheduleMap.put("groupid", groupId);
        scheduleMap.put("parentid", parentId);
        scheduleMap.put("startdate", startTime);
        scheduleMap.put("enddate", endTime);
        scheduleMap.put("priority", 0);
        scheduleMap.put("calldate", remindType);
        scheduleMap.put("creator", creatorId);
        scheduleMap.put("realname", creatorName);
        scheduleMap.put("person0", person0Id);
        scheduleMap.put("person1", person1Id);
        scheduleMap.put("content", content);
        scheduleMap.put("address", address);

        // When ticked, the map is not sent here; addCalender sends it only after the calendar
        // event is found on the device.
        if (cbSycCalendar.isChecked()) {
            /* 同步日历 */
            mScheduleCurrentItem = new ScheduleItem();
            mScheduleCurrentItem.setTitle(title);
            mScheduleCurrentItem.setContent(content);
            mScheduleCurrentItem.setAddress(address);
            mScheduleCurrentItem.setStartDate(startTime.replaceAll("-", "/"));
            mScheduleCurrentItem.setEndDate(endTime.replaceAll("-", "/"));
            mScheduleCurrentItem.setCallDate(textRemind.getText().toString());

            // Request code 99 is the only code onRequestPermissionsResult handles.
            fetchPermission(99);
        } else {
            /* 不同步日历 */
            groupPageVM.createSchedule(scheduleMap);
        }

    }

    @Override
    public void report(String firstOne, String lastOne, boolean isEnd) {
        //启动
        if (!isEnd) {
            //开始时间
            String startDate = firstOne + " " + lastOne + ":00";
            textStart.setText(startDate);
            this.startTime = firstOne.replace("/", "-") + " " + lastOne + ":00";
        } else {
            //结束时间
            String endDate = firstOne + " " + lastOne + ":00";
            textEnd.setText(endDate);
            this.endTime = firstOne.replace("/", "-") + " " + lastOne + ":00";
        }


    }

    @Override
    public void report(String type, String word) {
        //提醒报告
        if (type.equals("remind")) {
            textRemind.setText(word);
        }
    }

    //关闭软键盘
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.text_schedule_create_start_time:
            case R.id.text_schedule_create_start:
            case R.id.text_schedule_create_end_time:
            case R.id.text_schedule_create_end:
            case R.id.text_schedule_create_remind_time:
            case R.id.text_schedule_create_remind:
                CommonUtil.closeKeyboard(this);
                editTitle.setCursorVisible(false);
                editLocation.setCursorVisible(false);
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }

    /** Ends a submit: the progress dialog closes and the form may be sent again. */
    private void stopCreating() {
        CommonUtil.dismissSmallProgressDialog();
        isCreating = false;
    }

    /**
     * 请求权限
     *
     * @param requetCode
     */
    public void fetchPermission(int requetCode) {
        int permissionState;
        try {
            // Only WRITE_CALENDAR is checked here, though both calendar permissions are requested
            // below.
            permissionState = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_CALENDAR);
        } catch (RuntimeException e) {
            e.printStackTrace();
            stopCreating();
            return;
        }
        //判断是否已有权限，没有就请求
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            //请求日历读写权限
            String[] mPermissionList = new String[]{Manifest.permission.WRITE_CALENDAR,
                    Manifest.permission.READ_CALENDAR};
            // The request is asynchronous; the progress dialog stays open and the flow continues
            // in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, mPermissionList, requetCode);
        } else {
            //添加日历
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                    // Runs on an io thread; when a calendar cursor is available, addCalender
                    // starts its own chain, and the consumer below does nothing on true, leaving
                    // the dialog to the create observer.
                    if (!CalendarReminderUtils.isNoCursor(ScheduleCreateActivity.this)) {
                        addCalender();
                        emitter.onNext(true);
                    } else {
                        emitter.onNext(false);
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean added) throws Exception {
                    if (!added) {
                        //权限受限 提示用户开启权限
                        stopCreating();
                        CalendarPermissionUtil.showWaringDialog(ScheduleCreateActivity.this);
                    }
                }
            });
        }
    }

    Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Only what == -1 shows the failure toast; returning false means the message is not
            // marked as handled.
            if (message.what == -1) {
                ToastUtil.show(ScheduleCreateActivity.this, "任务创建失败", Toast.LENGTH_SHORT);
            }
            return false;
        }
    });

    /**
     * 写入日历，成功后提交日程，失败则提示用户开启权限
     */
    private void addCalender() {
        //1写入日历
        //2如果写入失败，则弹窗提示
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // Any matching event is deleted before adding, so repeated submits do not leave
                // duplicate entries; success is then judged by looking the event up again.
                CalendarReminderUtils.deleteCalendarEvent(ScheduleCreateActivity.this,
                        mScheduleCurrentItem);
                CalendarReminderUtils.addCalendarEvent(ScheduleCreateActivity.this,
                        mScheduleCurrentItem);
                emitter.onNext(!CalendarReminderUtils.isNoCalendarData(
                        getApplicationContext(), mScheduleCurrentItem));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean added) throws Exception {
                if (added) {
                    //日历增加成功 同步到服务端
                    Toast.makeText(getApplicationContext(), "已添加日历提醒", Toast.LENGTH_SHORT).show();
                    // The progress dialog stays open; the createScheduleVM observer closes it when
                    // the server replies.
                    groupPageVM.createSchedule(scheduleMap);
                } else {
                    //权限受限 提示用户开启权限
                    stopCreating();
                    CalendarPermissionUtil.showWaringDialog(ScheduleCreateActivity.this);
                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] is checked, which is WRITE_CALENDAR, the first permission in the
        // request array.
        if (requestCode == 99) {
            // An empty result array counts as a denial: the submit ends and the warning dialog
            // appears.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //请求权限成功
                //添加日历
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                        if (!CalendarReminderUtils.isNoCursor(ScheduleCreateActivity.this)) {
                            addCalender();
                            emitter.onNext(true);
                        } else {
                            emitter.onNext(false);
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean added) throws Exception {
                        if (!added) {
                            //权限受限 提示用户开启权限
                            stopCreating();
                            CalendarPermissionUtil.showWaringDialog(ScheduleCreateActivity.this);
                        }
                    }
                });
            } else {
                //请求权限失败,弹出对话框提示用户
                stopCreating();
                CalendarPermissionUtil.showWaringDialog(this);
            }
        }
    }
}
