/*
 * Shows one schedule's details. onCreate reads a schedule id, a back flag and the schedule item
 * from the launching intent, then asks GroupPageVM for the detail. The LiveData observer fills the
 * text views, the progress bar and an expandable work-log list once a result arrives. The list's
 * group header can expand or collapse all groups, or open ScheduleCompleteActivity, whose OK
 * result triggers a fresh fetch. A sync button adds or removes a device calendar reminder for the
 * item through CalendarReminderUtils after a calendar permission check (request code 99), with
 * calendar work on RxJava's io scheduler and results handled on the main thread.
 */
package net.drarorel.okms.pages.qz.schedule;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.IndexActivity;
import net.drarorel.okms.pages.base.ToastUtil;
import net.drarorel.okms.pages.models.qz.ScheduleDetailModel;
import net.drarorel.okms.pages.qz.home.GroupPageVM;
import net.drarorel.okms.pages.qz.home.ScheduleItem;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.CommonUtil;
import net.drarorel.okms.util.calendarutils.CalendarPermissionUtil;
import net.drarorel.okms.util.calendarutils.CalendarReminderUtils;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日程详情Activity
 */
public class ScheduleDetailActivity extends BaseActivity {

    private ScrollView scrollView;
    private TextView textTitle;
    private TextView textComplete;
    private TextView textTimeStart;
    private TextView textTimeEnd;
    private TextView textCreator;
    private TextView textPriority;
    private TextView textCallData;
    private TextView textDoUser;
    private TextView textCopy;
    private TextView textDescription;
    private TextView textLocation;
    private SeekBar seekBar;
    private ScheduleExpandListView listView;

    /**
     * Id passed to GroupPageVM.getScheduleDetail; stays null when the intent carries no extras.
     */
    private String scheduleId;
    /**
     * Last successfully loaded detail. Only a successful response overwrites it, so after a failed
     * refetch the observer still renders the earlier model.
     */
    private ScheduleDetailModel vModel;
    private GroupPageVM groupPageVM;
    private WorkLogExpandAdapter adapter;
    /**
     * Most recent delete popup, kept so its delete icon can dismiss it; each long press on a log
     * row replaces it.
     */
    private PopupWindow popupWindow;

    private JSONObject content;
    private WorkLogModel logModel;

    private WindowScheduleMenu windowScheduleMenu;
    /**
     * When true, the header back button starts IndexActivity before finishing this screen.
     */
    private boolean isBack = false;

    /**
     * Schedule item from the intent. Its sync flag decides the reminder button's label and action,
     * and the item itself is handed to the calendar helpers and to ScheduleCompleteActivity.
     */
    private ScheduleItem mScheduleCurrentItem;
    private TextView tvSync;
    /**
     * Calendar action chosen by the last sync-button tap: true adds a reminder, false removes it.
     * It is read later, possibly on an io thread, by both permission flows.
     */
    private boolean mIsCheckNow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_detail);

        // Without extras, scheduleId and mScheduleCurrentItem stay null and isBack keeps its false
        // default.
        if (getIntent().getExtras() != null) {
            scheduleId = getIntent().getExtras().getString("id");
            isBack = getIntent().getExtras().getBoolean("back");
            mScheduleCurrentItem = (ScheduleItem) getIntent().getExtras().getSerializable("item");
        }

        baseHeader.setTitle("群日程详情页");

        // initView must run before getData, because it registers the observer that receives the
        // detail result.
        initView();

        // The dialog opened here is dismissed in the detail observer, whether or not the response
        // succeeded.
        CommonUtil.ShowColleagueProgressDialog(this);

        getData();
    }

    void initView(){
        scrollView = findViewById(R.id.scroll_schedule_detail);
        textTitle = findViewById(R.id.text_schedule_detail_title);
        textComplete = findViewById(R.id.text_schedule_detail_complete);
        textTimeStart = findViewById(R.id.text_schedule_detail_time_start);
        textTimeEnd = findViewById(R.id.text_schedule_detail_time_end);
        textCreator = findViewById(R.id.text_schedule_detail_creator);
        textPriority = findViewById(R.id.text_schedule_detail_priority);
        textCallData = findViewById(R.id.text_schedule_detail_call_data);
        textDoUser = findViewById(R.id.text_schedule_detail_do_user);
        textCopy = findViewById(R.id.text_schedule_detail_copy);
        textDescription = findViewById(R.id.text_schedule_detail_description);
        textLocation = findViewById(R.id.text_schedule_detail_location);
        seekBar = findViewById(R.id.seek_schedule_detail_progress);
        listView = findViewById(R.id.expand_schedule_detail_list_view);

        // Removes the default expand arrow; expansion is driven by the header checkbox through
        // checkedChangeListener.
        listView.setGroupIndicator(null);
        listView.setOnScrollListener(null);
        // The bar only displays the completion percentage; disabling it stops the user from
        // dragging it.
        seekBar.setEnabled(false);

        baseHeader.setLeftClickListener(view -> {
            if (isBack){
                Intent intent = new Intent(ScheduleDetailActivity.this, IndexActivity.class);
                startActivity(intent);
            }
            finish();
        });

        // ViewModel scoped to this activity; the observer below is bound to the activity
        // lifecycle, so it only receives results while the activity is active.
        groupPageVM = ViewModelProviders.of(this).get(GroupPageVM.class);
        groupPageVM.detailScheduleVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean bean) {
                CommonUtil.dismissSmallProgressDialog();
                // A null bean or a non-success bean both lead to the failure toast; the content is
                // cast to ScheduleDetailModel only on success.
                if (bean != null && bean.isSuccess()){
                    vModel = (ScheduleDetailModel) bean.getContent();
                }else {
                    ToastUtil.show(ScheduleDetailActivity.this, "日程详情获取失败", Toast.LENGTH_SHORT);
                }
                // 避免空指针
                if (vModel != null){
                    initData();
                }
            }
        });
    }

    /*
     获取数据
     */
    void getData(){
        // The result is not returned here; it arrives later through the detailScheduleVM observer
        // set up in initView.
        groupPageVM.getScheduleDetail(scheduleId);
    }

    /*
     初始化数据
     */
    void initData(){
        // Runs after each delivered detail. It builds a new adapter every time instead of updating
        // the old one, so a refetch after ScheduleCompleteActivity rebuilds the log list from the
        // new PlanLogs.
        textTitle.setText(vModel.Title);
        textTimeStart.setText(vModel.StartDate);
        textTimeEnd.setText(vModel.EndDate);
        textCreator.setText(vModel.CreatorTrueName);
        textDoUser.setText(vModel.DoUserTrueName);
        textPriority.setText(vModel.Priority);
        textCallData.setText(vModel.CallDate);
        textDescription.setText(vModel.Content);
        textLocation.setText(vModel.Address);
        // Completing is a percent string, for example "40%" becomes 40 for the bar. A value that
        // is not an integer once "%" is removed makes parseInt throw NumberFormatException.
        int complete = Integer.parseInt(vModel.Completing.replace("%",""));
        seekBar.setProgress(complete);
        textComplete.setText(vModel.Completing);
        // Manager names shown joined by commas, for example three managers A, B, C give "A,B,C".
        String copyName = convert2CopyName(vModel.ManagerPerson);
        textCopy.setText(copyName);
        WorkLogMark mark = new WorkLogMark();
        try {
            // PlanLogs is serialized by Gson to JSON text and re-read as a JSONArray so
            // convert2WorkLog can read it by key. On JSONException the trace is printed and the
            // mark's list is not set here.
            mark.setList(convert2WorkLog(new JSONArray(new Gson().toJson(vModel.PlanLogs))));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<WorkLogMark> marks = new ArrayList<>();
        // The list always has exactly one group: the header row with checkbox and add button, and
        // the logs as its children.
        marks.add(mark);
        adapter = new WorkLogExpandAdapter(this, marks);
        listView.setAdapter(adapter);

        //设置获取焦点 才会获取子元素焦点
        textTitle.setFocusable(true);
        textTitle.setFocusableInTouchMode(true);
        textTitle.requestFocus();

        tvSync = (TextView) findViewById(R.id.tv_sync);
        // A null sync flag counts as not synced.
        setTvSyc(mScheduleCurrentItem.getSync() != null && mScheduleCurrentItem.getSync());
        //设置日历同步
        tvSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks the opposite of the current state: a synced item gets a removal, anything
                // else an addition. The choice is stored before the permission check because that
                // check may finish asynchronously in onRequestPermissionsResult.
                if(mScheduleCurrentItem.getSync()!=null && mScheduleCurrentItem.getSync()){
                    mIsCheckNow =false;
                }else{
                    mIsCheckNow =true;
                }
                //动态获取读写日历权限
                fetchPermission(99);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts to any request code; the only activity started for a result here is
        // ScheduleCompleteActivity (code 1). getData does not reopen the progress dialog.
        if (resultCode == RESULT_OK) {
            getData();
        }
    }

    /*
    转换工作日志为集合
     */
    private ArrayList<WorkLogModel> convert2WorkLog(JSONArray content){
        // Each element's fields are read with optString, so a missing key becomes an empty string
        // rather than an exception.
        ArrayList<WorkLogModel> temp = new ArrayList<>();
        for (int i = 0; i < content.length(); i++) {
            JSONObject object = content.optJSONObject(i);
            WorkLogModel model = new WorkLogModel();
            model.setContent(object.optString("Content"));
            model.setCreateDate(object.optString("CreateDate"));
            model.setCreator(object.optString("Creator"));
            model.setCurProgress(object.optString("CurProgress"));
            model.setGuid(object.optString("Guid"));
            JSONArray files = object.optJSONArray("LogFiles");
            ArrayList<WorkLogFile> fileList = new ArrayList<>();
            // When LogFiles is absent or empty, setLogFiles is never called and the model keeps
            // its default; getChildView hides the file area for both null and empty lists.
            if (files != null && files.length() > 0){
                for (int j = 0; j < files.length(); j++) {
                    WorkLogFile file = new WorkLogFile();
                    JSONObject fileObj = files.optJSONObject(j);
                    file.setFileName(fileObj.optString("FileName"));
                    file.setFileExtension(fileObj.optString("FileExtension"));
                    fileList.add(file);
                }
                model.setLogFiles(fileList);
            }
            temp.add(model);
        }
        return temp;
    }

    /*
    数组转抄送人名字
     */
    private String convert2CopyName(ArrayList<ScheduleDetailModel.DetailManager> list){

        // An empty list yields an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // A comma goes before every name except the first, so there is no leading or trailing
            // separator.
            if (i != 0){
                sb.append(",");
                sb.append(list.get(i).RealName);
            }else {
                sb.append(list.get(i).RealName);
            }
        }
        return sb.toString();
    }

    /**
     * 获得读写日历权限
     */
    public void fetchPermission(int calendarRequestCode) {
        int checkSelfPermission;
        try {
            // Only WRITE_CALENDAR is checked. A RuntimeException from the check is printed and the
            // method returns without asking or syncing.
            checkSelfPermission = ActivityCompat.checkSelfPermission(this,
                    "android.permission.WRITE_CALENDAR");
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }
        // When not granted, both calendar permissions are requested. The answer arrives in
        // onRequestPermissionsResult under the same code, which repeats the granted path below.
        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
            // 系统弹窗 动态获取申请读写日历权限
            ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.WRITE_CALENDAR", "android.permission.READ_CALENDAR"}, calendarRequestCode);
        } else {
            // On an io thread the calendar cursor is probed first. Emitting true only means the
            // probe passed and addCalender or closeCalender was started; those methods report
            // their own outcome on separate observables.
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> e) throws Exception {

                    if(mIsCheckNow){
                        if(!CalendarReminderUtils.isNoCursor(ScheduleDetailActivity.this)){
                            addCalender();
                            e.onNext(true);
                        } else{
                            e.onNext(false);
                        }
                    }else{
                        //  正在取消日历提醒
                        if(!CalendarReminderUtils.isNoCursor(ScheduleDetailActivity.this)){
                            closeCalender();
                            e.onNext(true);
                        } else{
                            e.onNext(false);
                        }
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {

                    // Runs on the main thread; false means the calendar could not be reached, so
                    // the warning dialog is shown.
                    if(!aBoolean){
                        CalendarPermissionUtil.showWaringDialog(ScheduleDetailActivity.this);
                    }
                }
            });
        }
    }

    /**
     * Deletes the item's event. Success requires both an available calendar cursor and
     * isNoCalendarData reporting no data left for the item.
     */
    private void closeCalender() {

        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                CalendarReminderUtils.deleteCalendarEvent (ScheduleDetailActivity.this, mScheduleCurrentItem);
                e.onNext(!CalendarReminderUtils.isNoCursor(getApplicationContext())
                        && CalendarReminderUtils.isNoCalendarData(getApplicationContext(),mScheduleCurrentItem));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // On success the item is marked unsynced and the button switches back to its add
                // state.
                if(aBoolean){
                    mScheduleCurrentItem.setSync(false);
                    setTvSyc(mScheduleCurrentItem.getSync());
                    // RESULT_OK tells the launching screen that the item's sync state changed.
                    setResult(RESULT_OK,null);
                    Toast.makeText(getApplicationContext(),"已取消日历提醒",Toast.LENGTH_SHORT).show();
                }else{
                    CalendarPermissionUtil.showWaringDialog(ScheduleDetailActivity.this);
                }
            }
        });

    }

    /**
     * 添加日历提醒
     */
    private void addCalender() {
        // Deletes any existing event for the item before adding, so repeated taps do not stack
        // events. Success means isNoCalendarData reports data present for the item afterwards.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                CalendarReminderUtils.deleteCalendarEvent (ScheduleDetailActivity.this,mScheduleCurrentItem);
                CalendarReminderUtils.addCalendarEvent (ScheduleDetailActivity.this,mScheduleCurrentItem);
                e.onNext(!CalendarReminderUtils.isNoCalendarData(getApplicationContext(),mScheduleCurrentItem));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
               if(aBoolean){
                   // On success the item is marked synced, the button switches to its cancel
                   // state, and RESULT_OK is set for the launching screen.
                   mScheduleCurrentItem.setSync(true);
                   setTvSyc(mScheduleCurrentItem.getSync());
                   setResult(RESULT_OK,null);
                   Toast.makeText(getApplicationContext(),"已添加日历提醒",Toast.LENGTH_SHORT).show();
               }else{
                   CalendarPermissionUtil.showWaringDialog(ScheduleDetailActivity.this);
               }
            }
        });
    }

    /**
     * The button shows the action available next: synced gives the gray "cancel reminder" style,
     * unsynced gives the blue "add reminder" style.
     */
    private void setTvSyc(boolean isSync) {
        if(isSync){
            tvSync.setText("取消提醒");
            tvSync.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_schedule_item_gray));
            tvSync.setTextColor(getResources().getColor(R.color.d666666));
        }else{
            tvSync.setText("添加提醒");
            tvSync.setTextColor(getResources().getColor(R.color.blue));
            tvSync.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_schedule_item_blue));
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 99:
                // Only the first grant result is checked; it belongs to WRITE_CALENDAR, the first
                // permission in the request. An empty result array counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Same flow as the granted branch of fetchPermission, using the mIsCheckNow
                    // value set by the tap that triggered the request.
                    Observable.create(new ObservableOnSubscribe<Boolean>() {
                        @Override
                        public void subscribe(ObservableEmitter<Boolean> e) throws Exception {

                            if(mIsCheckNow){
                                if(!CalendarReminderUtils.isNoCursor(ScheduleDetailActivity.this)){
                                    addCalender();
                                    e.onNext(true);
                                } else{
                                    e.onNext(false);
                                }
                            }else{
                                //  正在取消日历提醒
                                if(!CalendarReminderUtils.isNoCursor(ScheduleDetailActivity.this)){
                                    closeCalender();
                                    e.onNext(true);
                                } else{
                                    e.onNext(false);
                                }
                            }
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {

                            if(!aBoolean){
                                CalendarPermissionUtil.showWaringDialog(ScheduleDetailActivity.this);
                            }
                        }
                    });

                } else {
                    //权限被拒绝时弹出提示
                    CalendarPermissionUtil.showWaringDialog(this);
                }
                break;
            default:
                break;
        }
    }

    /*
     自定义ExpandAdapter
     */
    class WorkLogExpandAdapter extends BaseExpandableListAdapter{

        /**
         * Groups are WorkLogMark objects and children are the WorkLogModel entries in each mark's
         * list; the list passed in is used directly, so removals through items are seen by the
         * adapter.
         */
        private Context context;
        private ArrayList<WorkLogMark> items;

        public WorkLogExpandAdapter(Context context, ArrayList<WorkLogMark> list){
            this.context = context;
            this.items = list;
        }

        @Override
        public int getGroupCount() {
            // One in this screen, since initData always passes a single mark.
            return items.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return items.get(groupPosition).getList().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return items.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return items.get(groupPosition).getList().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions and hasStableIds is false, so after a deletion the list
            // rebinds rows by their new positions.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_schedule_log_parent, parent, false);
            }

            RelativeLayout relativeAdd = convertView.findViewById(R.id.rela_schedule_log_parent_add);
            RelativeLayout relativeState = convertView.findViewById(R.id.rela_schedule_log_parent_state);
            CheckBox checkState = convertView.findViewById(R.id.check_schedule_log_parent_state);
            // The same shared listener instance is attached on every bind, so rebinding a recycled
            // header does not add extra behavior.
            checkState.setOnCheckedChangeListener(checkedChangeListener);
            relativeState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the state row toggles the checkbox through performClick, which fires
                    // checkedChangeListener to expand or collapse every group.
                    checkState.performClick();
                }
            });
            relativeAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ScheduleDetailActivity.this, ScheduleCompleteActivity.class);
                    intent.putExtra("scheduleItem", mScheduleCurrentItem);
                    // Request code 1; when the opened activity returns RESULT_OK, onActivityResult
                    // fetches the detail again.
                    startActivityForResult(intent, 1);
                }
            });
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_schedule_log_child, parent, false);
            }

            TextView textTime = convertView.findViewById(R.id.text_schedule_log_child_time);
            TextView textContent = convertView.findViewById(R.id.text_schedule_log_child_content);
            LinearLayout linearFile = convertView.findViewById(R.id.linear_schedule_log_child_file);
            // A recycled row still holds file rows from its previous binding; clearing them first
            // keeps one row per file of the current log.
            linearFile.removeAllViews();

            WorkLogModel model = (WorkLogModel) items.get(groupPosition).getList().get(childPosition);
            textTime.setText(model.getCreateDate());
            textContent.setText(model.getContent());

            if (model.getLogFiles() == null || model.getLogFiles().size() == 0){
                linearFile.setVisibility(View.GONE);
            }else {
                linearFile.setVisibility(View.VISIBLE);
                ArrayList<WorkLogFile> fileList = model.getLogFiles();
                for (int i = 0; i < fileList.size(); i++) {
                    WorkLogFile file = fileList.get(i);
                    View view = LayoutInflater.from(context).inflate(R.layout.item_schedule_log_file, null);
                    ImageView mImage = view.findViewById(R.id.image_schedule_log_file_photo);
                    TextView mName = view.findViewById(R.id.text_schedule_log_file_name);
                    mName.setText(file.getFileName());

                    String extension = file.getFileExtension();
                    // Matching uses contains, checked in this order, so "docx" gets the word icon
                    // and "xlsx" the xls icon. An extension that matches nothing, including an
                    // empty one, keeps the icon from the freshly inflated layout.
                    if (extension.contains("txt")){
                        mImage.setImageDrawable(getResources().getDrawable(R.drawable.okms_txt));
                    }else if (extension.contains("doc")){
                        mImage.setImageDrawable(getResources().getDrawable(R.drawable.okms_word));
                    }else if (extension.contains("ppt")){
                        mImage.setImageDrawable(getResources().getDrawable(R.drawable.okms_ppt));
                    }else if (extension.contains("png")){
                        mImage.setImageDrawable(getResources().getDrawable(R.drawable.okms_png));
                    }else if (extension.contains("caj")){
                        mImage.setImageDrawable(getResources().getDrawable(R.drawable.okms_caj));
                    }else if (extension.contains("gif")){
                        mImage.setImageDrawable(getResources().getDrawable(R.drawable.okms_gif));
                    }else if (extension.contains("pdf")){
                        mImage.setImageDrawable(getResources().getDrawable(R.drawable.okms_pdf));
                    }else if (extension.contains("word")){
                        mImage.setImageDrawable(getResources().getDrawable(R.drawable.okms_word));
                    }else if (extension.contains("xls")){
                        mImage.setImageDrawable(getResources().getDrawable(R.drawable.okms_xls));
                    }
                    linearFile.addView(view);
                }
            }

            // Long press shows a small popup with a delete icon at the top end of the window,
            // using the pressed row only as the window anchor.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    View view = LayoutInflater.from(ScheduleDetailActivity.this).
                            inflate(R.layout.window_schedule_log_del, null, false);
                    ImageView mDel = view.findViewById(R.id.image_schedule_log_del);
                    mDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes the log from the adapter's in-memory list only; the
                            // positions are those captured when this row was bound. A later detail
                            // response rebuilds the list from PlanLogs.
                            items.get(groupPosition).getList().remove(childPosition);
                            // Redraws the list so the removed row disappears, then closes the
                            // popup that held the delete icon.
                            adapter.notifyDataSetChanged();
                            if (popupWindow != null){
                                popupWindow.dismiss();
                            }
                        }
                    });
                    popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setFocusable(true);
                    // Touches outside close the popup, and setFocusable lets the back key dismiss
                    // it too.
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setTouchable(true);
                    popupWindow.showAtLocation(v, Gravity.END | Gravity.TOP, 0,0);
                    // Returning false leaves the long click unconsumed, so other long-click
                    // handling for the row still runs.
                    return false;
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /*
     统一checkbox状态
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        // Expands or collapses every group to match the header checkbox. It uses the adapter field
        // set in initData; the checkbox only exists inside group views that this adapter creates,
        // so the adapter is set before it can fire.
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked){
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    listView.expandGroup(i);
                }
            }else {
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    listView.collapseGroup(i);
                }
            }
        }
    };
}
