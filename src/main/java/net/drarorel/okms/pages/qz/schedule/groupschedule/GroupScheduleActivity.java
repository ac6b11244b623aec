/*
 * Shows a group's schedules on a calendar: picking a date loads that day's items page by page into
 * a list, while the visible date range is queried for days that have schedules so the calendar
 * painter can mark them. Results arrive through LiveData on GroupPageVM; the day observer rebuilds
 * mScheduleItems and then runs mThreadDaySchedule, which sets each item's calendar-sync flag and
 * binds or refreshes the adapter. Tapping an item's sync control records the position, item and
 * direction in shared fields. fetchPermission then checks calendar permission and routes to
 * addCalender or closeCalender, which write the device calendar on an IO thread and update that
 * row. The create button is shown only when the group's creator matches the logged-in user, and
 * the creator is fetched when the launching intent lacks it.
 */
package net.drarorel.okms.pages.qz.schedule.groupschedule;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.models.qz.GroupCreatorModel;
import net.drarorel.okms.pages.models.qz.ScheduleItemModel;
import net.drarorel.okms.pages.qz.home.GroupPageVM;
import net.drarorel.okms.pages.qz.home.ScheduleItem;
import net.drarorel.okms.pages.qz.schedule.ManagerPerson;
import net.drarorel.okms.pages.qz.schedule.ScheduleCreateActivity;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.calendarutils.CalendarPermissionUtil;
import net.drarorel.okms.util.calendarutils.CalendarReminderUtils;
import net.drarorel.okms.util.calendarutils.CalendarUtil;
import net.drarorel.okms.widgets.sucalendar.calendar.BaseCalendar;
import net.drarorel.okms.widgets.sucalendar.emum.CalendarState;
import net.drarorel.okms.widgets.sucalendar.emum.SelectedModel;
import net.drarorel.okms.widgets.sucalendar.entity.CalendarDate;
import net.drarorel.okms.widgets.sucalendar.entity.Lunar;
import net.drarorel.okms.widgets.sucalendar.listener.OnCalendarChangedListener;
import net.drarorel.okms.widgets.sucalendar.listener.OnCalendarStateChangedListener;
import net.drarorel.okms.widgets.sucalendar.painter.CalendarPainterImpl;
import net.drarorel.okms.widgets.sucalendar.view.SuCalendarII;

import org.joda.time.LocalDate;

public class GroupScheduleActivity extends BaseActivity {

    // 以下view被使用
    private SuCalendarII mSuCalendarII;
    private TextView mTvDateResult;
    private TextView mTvDesc;
    private CheckBox mCheckBox;
    private TextView mTvEmpty;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mPtrLayout;
    private View mPbLoading;
    private View mFloatingActionButton;
    private TextView mTvError;
    private View mRelaGroupScheduleCheck;

    //滚动区域分页查询需要
    private int mPageIndex;
    //本月查询范围的开始时间
    private String mTimeStart;
    //本月查询范围的结束时间
    private String mTimeEnd;
    //有日程的日期的查询结果，用于绘制分类点
    private HashSet<String> mTimePointSet = new HashSet<>();
    //当前展示日期的日程
    private List<ScheduleItem> mScheduleItems = new ArrayList<>();
    /**
     * Created lazily on the first day-load result inside mThreadDaySchedule, so it stays null
     * until then; addCalender and closeCalender notify it after a confirmed calendar write.
     */
    private GroupScheduleListAdapter mGroupScheduleListAdapter;
    //此日程数据总共的日程条数
    private int mTotal;
    //当前选择的日期


    private String mCurrentDate;
    /**
     * Read from the launching intent's "ID" extra, defaulting to an empty string; every group
     * query and the create screen use it.
     */
    private String mGroupId;

    /**
     * Obtained in initObserver, which must run before initFlaotingButton because that method may
     * call getGroupCreator on it.
     */
    private GroupPageVM mGroupPageVM;
    /**
     * Position and item of the last sync tap; fetchPermission and the calendar writers read these
     * shared fields after asynchronous hops, so a newer tap replaces what a pending write acts on.
     */
    private int mCurrentPosition;
    private ScheduleItem mScheduleCurrentItem;
    /**
     * True asks to add a calendar reminder, false asks to remove one; it is set from the inverse
     * of the tapped item's current sync flag.
     */
    private boolean mIsCheckNow;
    /**
     * Creator user id from the intent's "CreateUserID" extra, or from the creator query when that
     * extra is missing or empty.
     */
    private String mCreator;

    // 同步日程的日历提醒状态后刷新列表
    private Thread mThreadDaySchedule = new Thread(new Runnable() {
        @Override
        public void run() {
            // Callers invoke run() directly rather than start(), so this loop runs synchronously
            // on the calling thread, checking each item against the device calendar in turn.
            for (ScheduleItem item : mScheduleItems) {
                item.setSync(
                        CalendarReminderUtils.isSameWithCalendar(GroupScheduleActivity.this, item)
                );
            }
            // runOnUiThread executes immediately when already on the main thread, so from the
            // observer and onActivityResult the adapter work finishes before run() returns.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The adapter wraps mScheduleItems itself, so later loads only change that
                    // list and notify; the list instance must keep being the same object.
                    if (mGroupScheduleListAdapter == null) {
                        mGroupScheduleListAdapter = new GroupScheduleListAdapter(GroupScheduleActivity.this, mScheduleItems);
                        mRecyclerView.setAdapter(mGroupScheduleListAdapter);
                        mGroupScheduleListAdapter.setOnSyncClickListener(
                                new GroupScheduleListAdapter.OnSyncClickListener() {
                                    @Override
                                    public void onSyncClick(int position, ScheduleItem item, Boolean isSync) {
                                        // A null or false flag means the item is not yet in the
                                        // calendar, so the tap asks to add it; a true flag asks to
                                        // remove it.
                                        if (isSync != null && isSync) {
                                            mIsCheckNow = false;
                                        } else {
                                            mIsCheckNow = true;
                                        }
                                        mCurrentPosition = position;
                                        mScheduleCurrentItem = item;
                                        // 99 is the request code that onRequestPermissionsResult
                                        // matches when permission has to be asked for first.
                                        fetchPermission(99);
                                    }
                                }
                        );
                    } else {
                        mGroupScheduleListAdapter.notifyDataSetChanged();
                    }
                    // Example: with a total of 25 and 20 rows loaded, load-more stays enabled;
                    // once all 25 are loaded it is turned off.
                    if (mTotal > mScheduleItems.size()) {
                        mPtrLayout.setEnableLoadMore(true);
                    } else {
                        //禁止上拉
                        mPtrLayout.setEnableLoadMore(false);
                    }
                }
            });
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_schedule);
        baseHeader.setTitle("群组日程");
        // getExtras() is dereferenced directly, so the launching intent must carry extras; a
        // missing ID falls back to an empty string.
        mGroupId = getIntent().getExtras().getString("ID", "");
        mCreator = getIntent().getExtras().getString("CreateUserID");
        // Order matters: initView creates the text views that calendar callbacks write to, and
        // initObserver creates mGroupPageVM before initFlaotingButton may call getGroupCreator on
        // it.
        initView();
        initObserver();
        initCalendar();
        initRecycleView();
        initFlaotingButton();
    }

    private void initFlaotingButton() {
        mFloatingActionButton = findViewById(R.id.flaoting_group_schedule);
        // Without a creator id the button keeps its layout visibility until the creatorGroupVM
        // observer decides it.
        if (mCreator == null || mCreator.length() == 0) {
            mGroupPageVM.getGroupCreator(mGroupId);
        } else {
            if (mCreator.equals(OKMSApp.getInstance().user.getUserId())) {
                mFloatingActionButton.setVisibility(View.VISIBLE);
            } else {
                mFloatingActionButton.setVisibility(View.GONE);
            }
        }
        mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupScheduleActivity.this, ScheduleCreateActivity.class);
                // With request code 110, onActivityResult reloads the marks and the day list when
                // the create screen returns RESULT_OK; mCurrentDate is still null if no day has
                // been selected yet.
                intent.putExtra("type", 0);
                intent.putExtra("groupId", mGroupId);
                intent.putExtra("date", mCurrentDate);
                startActivityForResult(intent, 110);
            }
        });
    }

    private void initObserver() {
        mGroupPageVM = ViewModelProviders.of(this).get(GroupPageVM.class);
        mGroupPageVM.dayScheduleVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean baseBean) {
                // Both indicators are closed on every result because this one observer serves
                // first loads, pull-to-refresh and load-more.
                mPtrLayout.finishLoadMore();
                mPtrLayout.finishRefresh();
                // Page 1 means a fresh query from getNewSchedule, so old rows are dropped; later
                // pages append.
                if (mPageIndex == 1) {
                    mScheduleItems.clear();
                }
                if (baseBean != null) {
                    // The server total drives both the load-more guard and the enable check in
                    // mThreadDaySchedule.
                    mTotal = baseBean.getTotal();
                    List<ScheduleItemModel> models = (List<ScheduleItemModel>) baseBean.getContent();
                    if (models != null && models.size() > 0) {
                        showContentOrLoading(true, false, false, false);
                        for (ScheduleItemModel model : models) {
                            ScheduleItem item = convert2ScheduleItem(model);
                            mScheduleItems.add(item);
                        }
                    } else {
                        // An empty page shows the empty view; a null bean shows the error view,
                        // which can be tapped to retry.
                        showContentOrLoading(false, false, true, false);
                    }
                } else {
                    showContentOrLoading(false, false, false, true);
                }
                // Runs after both success and failure so the adapter reflects the cleared or
                // extended list.
                mThreadDaySchedule.run();
            }
        });
        mGroupPageVM.creatorGroupVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean baseBean) {
                if (baseBean != null) {
                    // The content is cast straight to GroupCreatorModel; an empty creator hides
                    // the button, just as a different user does.
                    GroupCreatorModel groupCreatorModel = (GroupCreatorModel) baseBean.getContent();
                    mCreator = groupCreatorModel.creator;
                    if (mCreator == null || mCreator.length() == 0) {
                        mFloatingActionButton.setVisibility(View.GONE);
                    } else {
                        if (mCreator.equals(OKMSApp.getInstance().user.getUserId())) {
                            mFloatingActionButton.setVisibility(View.VISIBLE);
                        } else {
                            mFloatingActionButton.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        mGroupPageVM.groupScheduleMonthVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean baseBean) {
                // Each map entry updates the marked set: true adds the key, false or null removes
                // it, and keys absent from the map keep their earlier state, so marks from
                // previously queried ranges stay in the set.
                if (baseBean != null && baseBean.isSuccess() && baseBean.getContent() != null &&
                        baseBean.getContent() instanceof HashMap) {
                    HashMap<String, Boolean> map = (HashMap<String, Boolean>) baseBean.getContent();
                    for (String item : map.keySet()) {
                        Boolean aBoolean = map.get(item);
                        if (aBoolean != null && aBoolean) {
                            mTimePointSet.add(item);
                        } else {
                            if (mTimePointSet.contains(item)) {
                                mTimePointSet.remove(item);
                            }
                        }
                    }
                    // The painter takes a List, so the whole set is copied out each time, in
                    // HashSet iteration order rather than sorted.
                    Iterator<String> iterator = mTimePointSet.iterator();
                    List<String> stringList = new ArrayList<>();
                    while (iterator.hasNext()) {
                        stringList.add(iterator.next());
                    }
                    // Requires the calendar's painter to be CalendarPainterImpl; any other painter
                    // would throw ClassCastException here.
                    CalendarPainterImpl calendarPainter = (CalendarPainterImpl) mSuCalendarII.getCalendarPainter();
                    calendarPainter.setPointList(stringList);
                }
            }
        });
    }

    private void initCalendar() {
        mSuCalendarII = (SuCalendarII) findViewById(R.id.su_calendar);
        mSuCalendarII.setSelectedMode(SelectedModel.SINGLE_SELECTED);
        mSuCalendarII.setOnCalendarChangedListener(new OnCalendarChangedListener() {
            @Override
            public void onCalendarChange(BaseCalendar baseCalendar, int year, int month, LocalDate localDate) {
                // Fires for page flips and day selections alike; even without a selected day it
                // reloads the range marks and the list for the last mCurrentDate.
                mTvDateResult.setText(year + "年" + month + "月");
                if (localDate != null) {
                    CalendarDate calendarDate = CalendarUtil.getCalendarDate(localDate);
                    String dayofWeek = CalendarUtil.getDayofWeek(calendarDate.localDate.dayOfWeek().get());

                    // yyyy-MM-dd is the form sent to getScheduleDay and passed to the create
                    // screen.
                    mCurrentDate = localDate.toString("yyyy-MM-dd");
                    Lunar lunar = calendarDate.lunar;
                    // Joins the full date, the lunar fields and the weekday text, and drops the
                    // weekday when CalendarUtil returns null for it.
                    mTvDesc.setText(localDate.toString("yyyy年MM月dd日") +
                            " " + lunar.chineseEra +
                            lunar.animals + "年" + lunar.lunarMonthStr + lunar.lunarDayStr + " " + ((dayofWeek == null) ? "" : dayofWeek));
                } else {
                    mTvDesc.setText("");
                }
                // Both requests are sent on every change: the marks request covers the whole
                // visible range, while the list covers only the selected day, shown with the
                // loading view.
                getPoint();
                getNewSchedule(true);
            }
        });

        mSuCalendarII.setOnCalendarStateChangedListener(new OnCalendarStateChangedListener() {
            @Override
            public void onCalendarStateChange(CalendarState state) {
                // Unchecked in month view and checked otherwise, so the checkbox mirrors the
                // layout that the toggle below switches.
                if (CalendarState.valueOf(state.getValue()) == CalendarState.MONTH) {
                    mCheckBox.setChecked(false);
                } else {
                    mCheckBox.setChecked(true);
                }
            }
        });
        mRelaGroupScheduleCheck = findViewById(R.id.rela_group_schedule_check);
        mRelaGroupScheduleCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSuCalendarII.getCalendarState() == CalendarState.MONTH) {
                    //切换成周
                    mSuCalendarII.toWeek();
                } else {
                    //切换成月
                    mSuCalendarII.toMonth();
                }
            }
        });
        mSuCalendarII.setWeekHoldEnable(true);
    }

    private void initRecycleView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_group_schedule);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mPtrLayout = (SmartRefreshLayout) findViewById(R.id.ptr_group_schedule);
        mPtrLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh restarts at page 1 without the loading view, since the refresh
                // header is already showing.
                getNewSchedule(false);
            }
        });
        mPtrLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Treats each page as ten rows: with a total of 25, pages 2 and 3 are fetched (10
                // < 25, then 20 < 25), and the next attempt only closes the footer because 30 is
                // not below 25.
                if (mPageIndex * 10 < mTotal) {
                    mPageIndex++;
                    getScheduleData();
                } else {
                    mPtrLayout.finishLoadMore();
                }
            }
        });
        mRecyclerView.setNestedScrollingEnabled(false);
        mPtrLayout.setEnableNestedScroll(true);
    }

    private void getPoint() {
        // The first and last dates of the calendar's current list become the query range, in Joda
        // LocalDate's default yyyy-MM-dd form.
        List<LocalDate> date = mSuCalendarII.getCurrectDateList();
        // A null or empty list means there is no visible range, so no request is sent and the
        // previous range fields stay as they were.
        if (date == null || date.size() == 0 || date.size() - 1 < 0) {
            return;
        }
        mTimeStart = date.get(0).toString();
        mTimeEnd = date.get(date.size() - 1).toString();
        mGroupPageVM.getGroupScheduleMonth(mGroupId, mTimeStart, mTimeEnd);
    }

    private void initView() {
        mTvDateResult = findViewById(R.id.tv_date_result);
        mTvDesc = findViewById(R.id.tv_desc);
        mCheckBox = findViewById(R.id.check_open_or_close);
        mTvEmpty = findViewById(R.id.tv_empty);
        mTvError = findViewById(R.id.tv_error);
        mPbLoading = findViewById(R.id.pb_loading);
        // Retrying from the error view reloads the current day from page 1 with the loading view.
        mTvError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNewSchedule(true);
            }
        });
    }

    /**
     * Each flag drives one view on its own; every call in this class passes exactly one true, so
     * only one of content, loading, empty or error is visible.
     */
    private void showContentOrLoading(boolean isShowContentView, boolean isShowLoadingView, boolean isShowEmpty, boolean isShowError) {
        mTvEmpty.setVisibility(isShowEmpty ? View.VISIBLE : View.GONE);
        mPtrLayout.setVisibility(isShowContentView ? View.VISIBLE : View.GONE);
        mPbLoading.setVisibility(isShowLoadingView ? View.VISIBLE : View.GONE);
        mTvError.setVisibility(isShowError ? View.VISIBLE : View.GONE);
    }

    private void getNewSchedule(boolean showLoading) {
        if (showLoading) {
            showContentOrLoading(false, true, false, false);
        }
        // Resetting mPageIndex to 1 makes the day observer clear the old rows; mTotal is zeroed so
        // load-more has nothing to page through until the response sets it.
        mTotal = 0;
        mPageIndex = 1;
        getScheduleData();
    }

    private void getScheduleData() {
        // The result comes back through dayScheduleVM rather than as a return value; mPageIndex
        // picks the page.
        mGroupPageVM.getScheduleDay(mGroupId, OKMSApp.getInstance().user.getUserId(), mCurrentDate, mPageIndex);
    }

    /**
     * Copies every field of the network model into a list item; manager entries become
     * ManagerPerson objects, and sub-schedules are converted recursively.
     */
    public ScheduleItem convert2ScheduleItem(ScheduleItemModel model) {
        ScheduleItem item = new ScheduleItem();
        item.setId(model.ID);
        item.setFid(model.Fid);
        item.setLevel(model.Level);
        item.setTitle(model.Title);
        item.setCreateDate(model.CreateDate);
        item.setStartDate(model.StartDate);
        item.setEndDate(model.EndDate);
        item.setPriority(model.Priority);
        item.setCompleting(model.Completing);
        item.setDoUserTrueName(model.DoUserTrueName);
        item.setDoUser(model.DoUser);
        item.setCreator(model.Creator);
        item.setCreatorTrueName(model.CreatorTrueName);
        item.setTag(model.Tag);
        item.setCanEdit(model.CanEdit);
        item.setCanCreateWorkLog(model.CanCreateWorkLog);
        item.setCanCreateSub(model.CanCreateSub);
        item.setCanDelete(model.CanDelete);
        item.setCanTop(model.CanTop);
        item.setTop(model.IsTop);
        item.setContent(model.Content);
        item.setCallDate(model.CallDate);
        ArrayList<ScheduleItemModel.Manager> managers = model.ManagerPerson;
        ArrayList<ManagerPerson> managerPersons = new ArrayList<>();
        // Null and empty manager lists both give an empty list, so the item never receives null
        // here.
        if (managers != null && managers.size() > 0) {
            for (int i = 0; i < managers.size(); i++) {
                ManagerPerson managerPerson = new ManagerPerson();
                ScheduleItemModel.Manager manager = managers.get(i);
                managerPerson.setPhoto(manager.Photo);
                managerPerson.setRealName(manager.RealName);
                managerPerson.setUserId(manager.UserId);
                managerPersons.add(managerPerson);
            }
        }
        item.setManagerPerson(managerPersons);
        item.setAddress(model.Address);
        ArrayList<ScheduleItemModel> scheduleItemModels = model.SubSchedules;
        ArrayList<ScheduleItem> scheduleItems = new ArrayList<>();
        if (scheduleItemModels != null && scheduleItemModels.size() > 0) {
            for (int i = 0; i < scheduleItemModels.size(); i++) {
                // Recursion follows the nesting depth: a schedule with two subs, one of which
                // holds a further sub, becomes an item with two sub-items, one of them holding
                // one.
                ScheduleItem subItem = convert2ScheduleItem(scheduleItemModels.get(i));
                scheduleItems.add(subItem);
            }
        }
        item.setSubSchedules(scheduleItems);
        return item;
    }

    public void fetchPermission(final int requestCode) {
        int checkSelfPermission;
        try {
            // If this check throws a RuntimeException, the trace is printed and the tap is dropped
            // without any dialog.
            checkSelfPermission = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_CALENDAR);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }
        // Only WRITE_CALENDAR is checked, but write and read are requested together under the
        // given code.
        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]
                    {
                            Manifest.permission.WRITE_CALENDAR,
                            Manifest.permission.READ_CALENDAR
                    }, requestCode);
        } else {
            // Runs on an IO thread; when the cursor check passes it hands off to addCalender or
            // closeCalender, which start their own IO work, so a true here only means the hand-off
            // happened, not that the write succeeded.
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {

                    if (mIsCheckNow) {
                        if (!CalendarReminderUtils.isNoCursor(
                                GroupScheduleActivity.this)) {
                            addCalender();
                            emitter.onNext(true);
                        } else {
                            emitter.onNext(false);
                        }
                    } else {
                        if (!CalendarReminderUtils.isNoCursor(
                                GroupScheduleActivity.this)) {
                            closeCalender();
                            emitter.onNext(true);
                        } else {
                            emitter.onNext(false);
                        }
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            // False means the cursor check failed, and the warning dialog is shown
                            // instead.
                            if (!aBoolean) {
                                CalendarPermissionUtil.showWaringDialog(
                                        GroupScheduleActivity.this);
                            }
                        }
                    });
        }
    }
    private void closeCalender() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // Deletes the current item's event and then re-queries: success needs the cursor
                // check to pass and isNoCalendarData to return true for the item.
                CalendarReminderUtils.deleteCalendarEvent(
                        GroupScheduleActivity.this, mScheduleCurrentItem);
                // 删除后查询
                emitter.onNext(
                        !CalendarReminderUtils.isNoCursor(
                                getApplicationContext()) &&
                        CalendarReminderUtils.isNoCalendarData(
                                getApplicationContext(), mScheduleCurrentItem
                        )
                );
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    Toast.makeText(getApplicationContext(), "已取消日历提醒", Toast.LENGTH_SHORT).show();
                    // Bounds-checked because a reload can clear or shorten mScheduleItems between
                    // the tap and this callback.
                    if (mCurrentPosition >= 0 && mCurrentPosition < mScheduleItems.size()) {
                        mScheduleItems.get(mCurrentPosition).setSync(false);
                        mGroupScheduleListAdapter.notifyItemChanged(mCurrentPosition);
                    }
                } else {
                    CalendarPermissionUtil.showWaringDialog(GroupScheduleActivity.this);
                }
            }
        });
    }

    private void addCalender() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // A delete always comes before the add; success is judged by re-querying and
                // requires isNoCalendarData to return false for the item.
                CalendarReminderUtils.deleteCalendarEvent(
                        GroupScheduleActivity.this, mScheduleCurrentItem);
                CalendarReminderUtils.addCalendarEvent(
                        GroupScheduleActivity.this, mScheduleCurrentItem);
                emitter.onNext(
                        !CalendarReminderUtils.isNoCalendarData(
                                getApplicationContext(), mScheduleCurrentItem
                        )
                );
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    Toast.makeText(getApplicationContext(), "已添加日历提醒", Toast.LENGTH_SHORT).show();
                    // The flag and row change only after the write is confirmed, so a row shows as
                    // synced only on success.
                    if (mCurrentPosition >= 0 && mCurrentPosition < mScheduleItems.size()) {
                        mScheduleItems.get(mCurrentPosition).setSync(true);
                        mGroupScheduleListAdapter.notifyItemChanged(mCurrentPosition);
                    }
                } else {
                    CalendarPermissionUtil.showWaringDialog(GroupScheduleActivity.this);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 99 from fetchPermission is handled; grantResults[0] is WRITE_CALENDAR, the
        // first entry of the requested array, and the read result is not consulted.
        if (requestCode == 99) {
            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // Repeats fetchPermission's granted branch, using the direction and item recorded
                // at tap time.
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {

                        if (mIsCheckNow) {
                            if (!CalendarReminderUtils.isNoCursor(
                                    GroupScheduleActivity.this)) {
                                addCalender();
                                emitter.onNext(true);
                            } else {
                                emitter.onNext(false);
                            }
                        } else {
                            if (!CalendarReminderUtils.isNoCursor(
                                    GroupScheduleActivity.this)) {
                                closeCalender();
                                emitter.onNext(true);
                            } else {
                                emitter.onNext(false);
                            }
                        }
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (!aBoolean) {
                                    CalendarPermissionUtil.showWaringDialog(
                                            GroupScheduleActivity.this);
                                }
                            }
                        });
            } else {
                // A denied request, or one that returns empty results, shows the warning dialog.
                CalendarPermissionUtil.showWaringDialog(this);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only RESULT_OK triggers work; 110 and 112 reload the marks and the day list, while
            // 111 only re-checks sync flags for rows already loaded.
            switch (requestCode) {
                case 110:
                    refreshDateSchedule();
                    break;
                case 111:
                    mThreadDaySchedule.run();
                    break;
                case 112:
                    refreshDateSchedule();
                    break;
            }
        }
    }

    /**
     * Refreshes after another screen returns with changes: marks may have moved, so the range
     * query runs together with a fresh page-1 load that shows the loading view.
     */
    private void refreshDateSchedule() {
        getPoint();
        getNewSchedule(true);
    }
}
