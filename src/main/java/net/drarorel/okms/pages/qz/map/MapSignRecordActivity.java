/*
 * Shows a month calendar grid and, under it, the sign records of one chosen day for the user held
 * by OKMSApp. On start, today's date is parsed, a SignCalendarAdapter is built for month offset
 * zero and today's records are requested. Tapping a grid cell passes the day string to getNewSign.
 * getNewSign clears the list and asks MapSignVM for that day from 00:00:00 to 23:59:59. The
 * mapSignlistVM observer then fills the shared items list and shows the records or an empty or
 * failure message. Horizontal flings change the static jumpMonth and rebuild the calendar through
 * upDateView, and the checkbox row switches the calendar between single mode and range mode.
 */
package net.drarorel.okms.pages.qz.map;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.Util;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.qz.clander.Constants;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.CommonUtil;

public class MapSignRecordActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener {
    private RefreshLayout ptrLayout;
    private CheckBox checkBox;
    private RelativeLayout relaCheck;
    private RelativeLayout relaBack;
    private RecyclerView recyclerView;
    private SignRecordAdapter adapter;
    private MapSignVM mapSignVM;
    private String groupId = "";
    // 跳转到哪一年哪一月
    private static int jumpMonth;
    /**
     * Both offsets are static, so their values outlive one activity instance; initData zeroes
     * jumpMonth for that reason.
     */
    private static int jumpYear;
    /**
     * Reset to 1 whenever getNewSign starts a new day.
     */
    private int pageIndex = 1;
    private int total = 0;
    /**
     * The same list object is handed to SignRecordAdapter, so getNewSign clears it, the observer
     * appends to it, and notifyDataSetChanged redraws from it.
     */
    private List<SignRecordItemBean> items = new ArrayList<>();
    private TextView textShowYear;
    private TextView textShowMonth;
    private TextView textEmpty;

    private GestureDetector gestureDetector = null;
    private SignCalendarAdapter calV = null;
    private GridView gridView = null;
    /**
     * Today's year, month and day as parsed in initData; every calendar adapter receives them
     * together with the jumpMonth offset.
     */
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    private String currentDate = "";
    /**
     * Day currently queried, as year-month-day; getSignData appends the start and end times to it.
     */
    private String showData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_record);
        initView();
        initData();
    }

    void initView(){
        textEmpty = findViewById(R.id.text_sign_record_empty);
        gridView = findViewById(R.id.sign_record_gridview);
        checkBox = findViewById(R.id.check_open_or_close);
        relaCheck = findViewById(R.id.rela_sign_record_check);
        textShowYear = findViewById(R.id.text_sign_record_year);
        textShowMonth = findViewById(R.id.text_sign_record_month);
        recyclerView = findViewById(R.id.recycler_sign_record);
        ptrLayout = findViewById(R.id.ptr_sign_record);
        relaBack = findViewById(R.id.rela_sign_record_back);

        baseHeader.setTitle("签到记录");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    void initData(){
        Date date = new Date();
        // M and d do not zero-pad, so splitting on "-" yields plain numbers such as "5" that
        // parseInt reads directly.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        currentDate = sdf.format(date); //当期日期
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);

        relaCheck.setOnClickListener(this);
        relaBack.setOnClickListener(this);

        // Checked means single mode on the calendar adapter. The listener reads calV only when it
        // fires, so it acts on whichever adapter upDateView last installed.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    calV.setSingleMode(true);
                } else {
                    calV.setSingleMode(false);
                }
            }
        });

        mapSignVM = ViewModelProviders.of(this).get(MapSignVM.class);
        // Each reply ends the progress dialog and both refresh indicators. A null value, which
        // MapSignVM posts on failure or an empty body, shows the failure text. A success with rows
        // appends them to items, which getNewSign has already emptied.
        mapSignVM.mapSignlistVM.observe(this, new Observer<BaseBean<List<SignRecordItemBean>>>() {
            @Override
            public void onChanged(BaseBean<List<SignRecordItemBean>> listBaseBean) {
                CommonUtil.MissProgressDialog();
                ptrLayout.finishLoadMore();
                ptrLayout.finishRefresh();
                if(listBaseBean==null||!listBaseBean.isSuccess()){
                    textEmpty.setVisibility(View.VISIBLE);
                    textEmpty.setText("签到信息获取失败");
                } else {
                    total = listBaseBean.getTotal();
                    List<SignRecordItemBean> list = listBaseBean.getContent();
                    if(list!=null&&list.size()>0) {
                        items.addAll(list);
                        textEmpty.setVisibility(View.GONE);
                        // Created on the first non-empty reply and reused afterwards; onDestroy
                        // drops it.
                        if(adapter==null){
                            adapter = new SignRecordAdapter(MapSignRecordActivity.this,items);
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }else{
                        // A successful reply with no rows shows the no-records text, and the list
                        // stays empty.
                        textEmpty.setVisibility(View.VISIBLE);
                        textEmpty.setText("今日无签到信息");
                    }
                }
            }
        });

        gestureDetector = new GestureDetector(this);
        // jumpMonth is static and may still hold an earlier instance's offset, so it is zeroed
        // before the first calendar is built.
        jumpMonth = 0;
        calV = new SignCalendarAdapter(this, getResources(), groupId, jumpMonth, jumpYear,
                year_c, month_c, day_c);
        addGridView();
        gridView.setAdapter(calV);

        addTextToTopTextView();
        // Loads today's records, using the same year-month-day shape as the string split above.
        getNewSign(year_c+"-"+month_c+"-"+day_c);
    }

    /**
     * 添加头部的年份、月份信息
     */
    public void addTextToTopTextView() {
        // Only the two header views are updated. Call this again after every calendar rebuild so
        // they follow the adapter's shown year and month.
        StringBuffer textDate = new StringBuffer();
        textDate.append(calV.getShowYear()).append("年").append(calV.getShowMonth()).append("月").append("\t");

        textShowYear.setText(calV.getShowYear()+"年");
        textShowMonth.setText(calV.getShowMonth()+"月");
    }

    private void addGridView() {
        // Passing grid touches to the detector lets a horizontal fling over the grid change month.
        // Because onDown returns false, the detector does not claim the press, so the GridView
        // still handles item taps.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            // 将gridview中的触摸事件回传给gestureDetector
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return MapSignRecordActivity.this.gestureDetector.onTouchEvent(event);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long id) {
                //点击任何一个item，得到这个item的日期
                if (calV.isSingleMode()) {
                    // Only the text before the first "." of the cell's date string is kept as the
                    // day number, which parseInt reads below.
                    String scheduleDay = calV.getDateByClickItem(position).split("\\.")[0]; // 这一天的阳历
                    String scheduleYear = calV.getShowYear();
                    String scheduleMonth = calV.getShowMonth();

                    // The chosen date is kept in static Constants fields, which onDestroy clears.
                    Constants.zYear = scheduleYear;
                    Constants.zMonth = scheduleMonth;
                    Constants.zDay = scheduleDay;
                    // singleModeLevel limits which cells count: -1 accepts days up to 7, 1 accepts
                    // days above 7, and any other level accepts every day. With level -1, a cell
                    // reading 28 is ignored and one reading 3 is queried.
                    int level= calV.singleModeLevel();
                    if(level==-1){
                        if(Integer.parseInt(scheduleDay)<=7){
                            String showData = scheduleYear+"-"+scheduleMonth+"-"+scheduleDay;
                            getNewSign(showData);
                            // 刷新界面
                            calV.notifyDataSetChanged();
                            Toast.makeText(MapSignRecordActivity.this, scheduleYear+"-"+scheduleMonth+"-"+scheduleDay, Toast.LENGTH_SHORT).show();
                        }
                    }else if(level==1){
                        if(Integer.parseInt(scheduleDay)>7){
                            String showData = scheduleYear+"-"+scheduleMonth+"-"+scheduleDay;
                            getNewSign(showData);
                            // 刷新界面
                            calV.notifyDataSetChanged();
                            Toast.makeText(MapSignRecordActivity.this, scheduleYear+"-"+scheduleMonth+"-"+scheduleDay, Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        String showData = scheduleYear+"-"+scheduleMonth+"-"+scheduleDay;
                        getNewSign(showData);
                        // 刷新界面
                        calV.notifyDataSetChanged();
                        Toast.makeText(MapSignRecordActivity.this, scheduleYear+"-"+scheduleMonth+"-"+scheduleDay, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Range mode accepts a position only when startPos <= position + 7 and
                    // position <= endPos - 7. With startPos 10 and endPos 40, positions 3 to 33
                    // pass and 34 is rejected; this branch shows no toast.
                    int startPos = calV.getStartPositon();
                    int endPos = calV.getEndPosition();
                    if (startPos <= position + 7 && position <= endPos - 7) {
                        String scheduleDay = calV.getDateByClickItem(position).split("\\.")[0]; // 这一天的阳历
                        String scheduleYear = calV.getShowYear();
                        String scheduleMonth = calV.getShowMonth();

                        Constants.zYear = scheduleYear;
                        Constants.zMonth = scheduleMonth;
                        Constants.zDay = scheduleDay;

                        calV.notifyDataSetChanged();
                        String showData = scheduleYear+"-"+scheduleMonth+"-"+scheduleDay;
                        getNewSign(showData);
                    }
                }
            }
        });
    }

    private void getNewSign(String showData){
        // Starts a fresh query for one day. The list is cleared and redrawn at once so old rows
        // vanish while loading, and the dialog stays up until the observer in initData receives
        // the reply.
        CommonUtil.ShowColleagueProgressDialog(this);
        items.clear();
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
        pageIndex = 1;
        this.showData = showData;
        getSignData();
    }

    private void refreshDateSign(){
        // Rebuilds the calendar for the current offset, then reloads the stored day.
        upDateView();
        getNewSign(showData);
    }

    private void json2SignItem(){
    }

    /**
     * Reads the activity's items list by reference, so it needs no add or clear methods of its
     * own.
     */
    class SignRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private LayoutInflater inflater;
        private List<SignRecordItemBean> items;

        public SignRecordAdapter(Context context, List<SignRecordItemBean> items){
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_sign_record,null);
            return new SignViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // onCreateViewHolder only creates SignViewHolder, so this check holds for every bound
            // row.
            if(holder instanceof SignViewHolder) {
                SignRecordItemBean item = items.get(position);
                ((SignViewHolder) holder).bindData(item);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    class SignViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        TextView textName,textAddress,textUnit,textTime;

        public SignViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image_sign_record_photo);
            textName = itemView.findViewById(R.id.text_sign_record_name);
            textAddress = itemView.findViewById(R.id.text_sign_record_address);
            textUnit = itemView.findViewById(R.id.text_sign_record_unit);
            textTime = itemView.findViewById(R.id.text_sign_record_time);
        }

        public void bindData(SignRecordItemBean item){
            // The photo is scaled to a 50 dp square, with a fallback drawable if loading fails.
            int size = (int) Util.dip2px(50);
            Glide.with(MapSignRecordActivity.this)
                    .load(item.getSignImg())
                    .error(R.drawable.ic_group_0)
                    .override(size,size)
                    .into(image);
            textName.setText(item.getUserName());
            // Strips every "@@" marker from the address; a null address throws here.
            textAddress.setText(item.getAddress().replace("@@",""));
            textUnit.setText("外出理由："+item.getAccessUnitMsg());
            // Keeps the characters from index 11 on, so for a value shaped like yyyy-MM-dd
            // HH:mm:ss only HH:mm:ss is shown; a value under 11 characters throws.
            textTime.setText(item.getPostTime().substring(11));
        }
    }

    /**
     * Plain holder of five strings with getters and setters.
     */
    class SignRecordItem{
        String url;
        String name;
        String address;
        String unit;
        String time;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    private void upDateView() {
        // Re-registers the grid listeners, builds a new calendar adapter from today plus the
        // current jumpMonth, and refreshes the header; the records list is not reloaded.
        addGridView();
        calV = new SignCalendarAdapter(this,getResources(),groupId, jumpMonth, jumpYear,
                year_c, month_c, day_c);
        gridView.setAdapter(calV);
        addTextToTopTextView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static chosen date so a later screen does not start with it; the records
        // adapter reference is dropped too.
        Constants.zYear = "";
        Constants.zMonth = "";
        Constants.zDay = "";
        adapter = null;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // e1 can be null from the detector, so both events are checked first. A horizontal travel
        // over 120 px changes the month by one. With e1 at x 500 and e2 at x 300, the difference
        // is 200, so jumpMonth rises; with e2 at x 450 it is 50 and nothing happens. The day list
        // keeps its records.
        if (e1 != null && e2 != null) {
            if (e1.getX() - e2.getX() > 120) {

                // 向左滑动
                jumpMonth++;

                upDateView();
                return true;

            } else if (e1.getX() - e2.getX() < -120) {

                // 向右滑动
                jumpMonth--;

                upDateView();
                return true;

            }
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rela_sign_record_back:
                finish();
                break;
            case R.id.rela_sign_record_check:
                // The check row flips the checkbox and sets the matching mode; setChecked also
                // fires the checkbox listener, which sets the same mode again.
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                    calV.setSingleMode(false);
                } else {
                    checkBox.setChecked(true);
                    calV.setSingleMode(true);
                }
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity itself also go to the detector, so flings outside the
        // grid change the month as well.
        return gestureDetector.onTouchEvent(event);
    }

    private void getSignData(){
        // Covers the whole stored day. The user id comes from OKMSApp, and the reply arrives
        // through the mapSignlistVM observer rather than as a return value.
        String start = showData+" 00:00:00";
        String end = showData+" 23:59:59";
        String userId = OKMSApp.getInstance().user.getUserId();
        mapSignVM.mapSignList(userId,start,end);
    }

}
