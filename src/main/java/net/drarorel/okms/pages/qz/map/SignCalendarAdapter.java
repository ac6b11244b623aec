/*
 * Lays out one month as a calendar grid, where each cell is a string "day.lunar" that gains a
 * ".true" suffix once the server reports haswork for that day. A constructor resolves the target
 * year and month and calls getCalendar, which computes the month's metrics through
 * SpecialCalendar. getweek then fills the 42-entry dayNumber array with the previous month's last
 * days, the month itself and the next month's first days, each with lunar text from LunarCalendar.
 * form2Single copies the row holding selectIndex into singleNumber, and getView draws either the
 * full grid or that one week, depending on isSingleMode. getMonthMark fetches the month's status
 * asynchronously, tags the cells and refreshes the view.
 */
package net.drarorel.okms.pages.qz.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.api.WYYapis;
import net.drarorel.okms.pages.models.qz.ScheduleMonthModel;
import net.drarorel.okms.pages.qz.clander.Constants;
import net.drarorel.okms.pages.qz.clander.LunarCalendar;
import net.drarorel.okms.pages.qz.clander.SpecialCalendar;
import net.drarorel.okms.retrofitdemon.BaseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignCalendarAdapter extends BaseAdapter {

    private Context context;
    private boolean isLeapyear = false;  //是否为闰年
    private int daysOfMonth = 0;      //某月的天数
    private int dayOfWeek = 0;        //某月第一天是星期几
    private int lastDaysOfMonth = 0;  //上一个月的总天数
    /**
     * Cell count that getCount reports in full mode; getCalendar sets it to 35 when the month fits
     * in five rows and to 42 otherwise, while dayNumber always holds 42 entries.
     */
    private int items = 42;//42 (6*7)
    /**
     * Each entry is "day.lunar" and may gain a ".true" suffix from getMonthMark; readers split on
     * "." so part 0 is the day number and part 1 the lunar text.
     */
    private String[] dayNumber = new String[42];   //一个gridview中的日期存入些数组
    /**
     * Copy of one 7-cell row of dayNumber; form2Single rebuilds it after each change to
     * selectIndex or dayNumber.
     */
    private String[] singleNumber = new String[7];   //存储一周的
    /**
     * Grid index (0-41) whose row the single-week view shows; getweek sets it to today's cell and
     * getView to the selected date's cell, otherwise it keeps its previous value (initially 0, the
     * first row).
     */
    private int selectIndex = 0;
    private boolean isSingleMode = false;     //是否单周模式



    private SpecialCalendar sc = null;
    private LunarCalendar lc = null;
    private int mJumpMonth;// 每次滑动，增加或减去一个月,默认为0（即显示当前月）

    /**
     * Displayed year, month and day as strings from String.valueOf, compared by string equality
     * with Constants.zYear/zMonth/zDay and the sys_* fields, so both sides must use the same
     * unpadded form.
     */
    private String currentYear = "";
    private String currentMonth = "";
    private String currentDay = "";
    private String mYear;
    private String mMonth;
    /**
     * Scratch field that getView overwrites with the day part of each cell it draws.
     */
    private String mDay;


    /**
     * The pattern "yyyy-M-d" gives an unpadded month and day (3, not 03), which matches the
     * String.valueOf(int) comparisons in getweek and getView.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");

    /**
     * Grid index of today's cell; getweek sets it when the system date falls in the displayed
     * month, and until then -1 means no full-mode cell gets today_bg.
     */
    private int currentFlag = -1;     //用于标记当前日期

    /**
     * Field initializers, including sysDate = "" declared below, run before this body, so these
     * assignments stick; the other constructors call this() first, so sys_* is ready before
     * getweek compares against it.
     */
    public SignCalendarAdapter() {
        sysDate = sdf.format(new Date()); //设置成当前系统时间
        sys_year = sysDate.split("-")[0];
        sys_month = sysDate.split("-")[1];
        sys_day = sysDate.split("-")[2];
    }

    //标识已安排日程的日期下标
    private int[] schDateTagFlag = null;

    private String showYear = "";   //用于在头部显示的年份
    private String showMonth = "";
    private String animalsYear = "";
    private String leapMonth = ""; //闰哪一个月
    private String cyclical = "";   //天干地支


    // 系统时间
    private String sysDate = "";
    private String sys_year = "";
    private String sys_month = "";
    private String sys_day = "";

    private String groupId = "";

    private String timeStart;
    private String timeEnd;


    public SignCalendarAdapter(Context context, Resources rs, String groupId,
                               int jumpMonth, int jumpYear, int year_c, int month_c, int day_c) {
        this();
        this.context = context;
        sc = new SpecialCalendar();
        lc = new LunarCalendar();
        this.mJumpMonth = jumpMonth;
        this.groupId = groupId;
        int stepYear;
        // Normalises month_c + jumpMonth to a 1-12 month and its year: 11+1=12 hits the %12==0
        // case and gives December of year_c; 12+1=13 gives year_c+1, month 1; 1-1=0 takes the else
        // branch and gives year_c-1, month 0%12+12=12; 1-13=-12 gives year_c-2, month 12.
        int stepMonth = month_c + jumpMonth;
        if (stepMonth > 0) {
            //往下一个月滑动
            if (stepMonth % 12 == 0) {
                stepYear = year_c + stepMonth / 12 - 1;
                stepMonth = 12;
            } else {
                stepYear = year_c + stepMonth / 12;
                stepMonth = stepMonth % 12;
            }
        } else {
            //往上一个月滑动
            stepYear = year_c - 1 + stepMonth / 12;
            stepMonth = stepMonth % 12 + 12;
        }

        currentYear = String.valueOf(stepYear);  //得到当前的年份
        currentMonth = String.valueOf(stepMonth);  //得到本月
        currentDay = String.valueOf(day_c);  //得到当前日期是哪天

        // getCalendar reads sc and lc, so it must run after they are created above.
        getCalendar(Integer.parseInt(currentYear), Integer.parseInt(currentMonth));

    }

    /**
     * Shows the given year and month with no jump offset; mJumpMonth stays 0, so getView never
     * applies the first-of-month highlight.
     */
    public SignCalendarAdapter(Context context, Resources resources, int year, int month, int day) {

        this();
        this.context = context;
        sc = new SpecialCalendar();
        lc = new LunarCalendar();
        currentYear = String.valueOf(year);
        currentMonth = String.valueOf(month);
        currentDay = String.valueOf(day);

        getCalendar(Integer.parseInt(currentYear), Integer.parseInt(currentMonth));
    }

    public boolean isSingleMode() {
        return isSingleMode;
    }

    /**
     * The mode changes both getCount (7 or items) and which array getView reads, hence the
     * refresh.
     */
    public void setSingleMode(boolean singleMode) {
        isSingleMode = singleMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (isSingleMode) return 7;
        return items;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Text, colours and mark visibility are set on every call because a recycled convertView
        // keeps the previous cell's state.
        View view = null;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_calender_adapter, null);
        } else {
            view = convertView;
        }

        LinearLayout linearLayout = view.findViewById(R.id.linear_calender_item);
        TextView textView = view.findViewById(R.id.tvtext);
        TextView lunar = view.findViewById(R.id.tv_lunar);
        ImageView iv = view.findViewById(R.id.image_schedule_month_mark);


        if (isSingleMode) {

            // The ".true" suffix added by getMonthMark shows the schedule mark icon.
            if (singleNumber[position].contains("true")) {
                iv.setVisibility(View.VISIBLE);
            } else {
                iv.setVisibility(View.INVISIBLE);
            }
            mDay = singleNumber[position].split("\\.")[0];
            textView.setText("" + mDay);                  //设置 日
            String lunarString = singleNumber[position].split("\\.")[1];
            if (lunarString != null) {
                lunar.setText(lunarString);
            }
            int day = Integer.valueOf(mDay);
            // In single mode, month membership is judged from selectIndex's row and the day value:
            // in the first row (selectIndex < 7) a day above 7 must be the previous month's tail,
            // such as 29 or 30, and gets white text.
            if (selectIndex < 7) {

                if (day > 7) {
                    textView.setTextColor(Color.WHITE);
                    lunar.setTextColor(Color.WHITE);
                } else {            //本月
                    textView.setTextColor(context.getResources().getColor(R.color.d333333));
                    lunar.setTextColor(context.getResources().getColor(R.color.d333333));
                    // Highlight order for in-month cells: the date in Constants.zYear/zMonth/zDay
                    // gets select_day_bg; otherwise the system date gets today_bg; otherwise day 1
                    // gets select_day_bg when the view has jumped to a month other than
                    // Constants.zMonth; otherwise the background is transparent.
                    if (Constants.zYear.equals(currentYear) && Constants.zMonth.equals(currentMonth) &&
                            Constants.zDay.equals(mDay)) {
                        linearLayout.setBackgroundResource(R.drawable.select_day_bg);
                        textView.setTextColor(Color.WHITE);
                        lunar.setTextColor(Color.WHITE);
                    } else if (sys_year.equals(currentYear) && sys_month.equals(currentMonth) && sys_day.equals(mDay)) {

                        linearLayout.setBackgroundResource(R.drawable.today_bg);
                        textView.setTextColor(Color.WHITE);
                        lunar.setTextColor(Color.WHITE);
                    } else {
                        if (!Constants.zMonth.equals(currentMonth) && mJumpMonth != 0) {
                            if ("1".equals(mDay)) {
                                linearLayout.setBackgroundResource(R.drawable.select_day_bg);
                                textView.setTextColor(Color.WHITE);
                                lunar.setTextColor(Color.WHITE);
                            } else {
                                linearLayout.setBackgroundResource(R.color.transparent);
                            }
                        } else {
                            linearLayout.setBackgroundResource(R.color.transparent);
                        }
                    }
                }
            } else if (selectIndex > 27) {
                // From row 4 on (selectIndex 28 or more), a day of 7 or less must be the next
                // month's head, so only days above 7 get the in-month styling.
                if (day > 7) {
                    textView.setTextColor(context.getResources().getColor(R.color.d333333));
                    lunar.setTextColor(context.getResources().getColor(R.color.d333333));
                    if (Constants.zYear.equals(currentYear) && Constants.zMonth.equals(currentMonth) &&
                            Constants.zDay.equals(mDay)) {
                        linearLayout.setBackgroundResource(R.drawable.select_day_bg);
                        textView.setTextColor(Color.WHITE);
                        lunar.setTextColor(Color.WHITE);
                    } else if (sys_year.equals(currentYear) && sys_month.equals(currentMonth) && sys_day.equals(mDay)) {

                        linearLayout.setBackgroundResource(R.drawable.today_bg);
                        textView.setTextColor(Color.WHITE);
                        lunar.setTextColor(Color.WHITE);
                    } else {
                        if (!Constants.zMonth.equals(currentMonth) && mJumpMonth != 0) {
                            if ("1".equals(mDay)) {
                                linearLayout.setBackgroundResource(R.drawable.select_day_bg);
                                textView.setTextColor(Color.WHITE);
                                lunar.setTextColor(Color.WHITE);
                            } else {
                                linearLayout.setBackgroundResource(R.color.transparent);
                            }
                        } else {
                            linearLayout.setBackgroundResource(R.color.transparent);
                        }
                    }
                } else {  //下一个月
                    textView.setTextColor(Color.WHITE);
                    lunar.setTextColor(Color.WHITE);
                }
            } else { //本月


                // Rows 1 to 3 (selectIndex 7-27) are treated as lying wholly in the displayed
                // month, with no day check.
                textView.setTextColor(context.getResources().getColor(R.color.d333333));
                lunar.setTextColor(context.getResources().getColor(R.color.d333333));

                if (Constants.zYear.equals(currentYear) && Constants.zMonth.equals(currentMonth) &&
                        Constants.zDay.equals(mDay)) {
                    linearLayout.setBackgroundResource(R.drawable.select_day_bg);
                    textView.setTextColor(Color.WHITE);
                    lunar.setTextColor(Color.WHITE);
                } else if (sys_year.equals(currentYear) && sys_month.equals(currentMonth) && sys_day.equals(mDay)) {

                    linearLayout.setBackgroundResource(R.drawable.today_bg);
                    textView.setTextColor(Color.WHITE);
                    lunar.setTextColor(Color.WHITE);
                } else {
                    if (!Constants.zMonth.equals(currentMonth) && mJumpMonth != 0) {

                        if ("1".equals(mDay)) {
                            linearLayout.setBackgroundResource(R.drawable.select_day_bg);
                            textView.setTextColor(Color.WHITE);
                            lunar.setTextColor(Color.WHITE);
                        } else {
                            linearLayout.setBackgroundResource(R.color.transparent);
                        }
                    } else {
                        linearLayout.setBackgroundResource(R.color.transparent);
                    }
                }

            }

        }
        else {
            if (dayNumber[position].contains("true")) {
                iv.setVisibility(View.VISIBLE);
            } else {
                iv.setVisibility(View.INVISIBLE);
            }
            mDay = dayNumber[position].split("\\.")[0];
            textView.setText("" + mDay);                  //设置 日
            String lunarString = dayNumber[position].split("\\.")[1];
            if (lunarString != null) {
                lunar.setText(lunarString);
            }
            // Cells in [dayOfWeek, dayOfWeek + daysOfMonth) are the displayed month; for example,
            // dayOfWeek 3 with 30 days covers indices 3-32.
            if (position < daysOfMonth + dayOfWeek && position >= dayOfWeek) {   //本月
                textView.setTextColor(context.getResources().getColor(R.color.d333333));
                lunar.setTextColor(context.getResources().getColor(R.color.d333333));

                if (Constants.zYear.equals(currentYear) && Constants.zMonth.equals(currentMonth) &&
                        Constants.zDay.equals(mDay)) {
                    linearLayout.setBackgroundResource(R.drawable.select_day_bg);
                    textView.setTextColor(Color.WHITE);
                    lunar.setTextColor(Color.WHITE);

                    // Drawing the selected date moves selectIndex to its cell and rebuilds
                    // singleNumber, so the single-week view follows that date; this happens only
                    // when getView draws that cell in full mode.
                    selectIndex = position;
                    form2Single();
                } else if (currentFlag == position) {

                    linearLayout.setBackgroundResource(R.drawable.today_bg);
                    textView.setTextColor(Color.WHITE);
                    lunar.setTextColor(Color.WHITE);
                } else {
                    if (!Constants.zMonth.equals(currentMonth) && mJumpMonth != 0) {
                        if ("1".equals(mDay)) {
                            linearLayout.setBackgroundResource(R.drawable.select_day_bg);
                            textView.setTextColor(Color.WHITE);
                            lunar.setTextColor(Color.WHITE);
                        } else {
                            linearLayout.setBackgroundResource(R.color.transparent);
                        }
                    } else {
                        linearLayout.setBackgroundResource(R.color.transparent);
                    }
                }
            } else {
                // Days outside the displayed month get white text and a transparent background.
                textView.setTextColor(Color.WHITE);
                lunar.setTextColor(Color.WHITE);
                linearLayout.setBackgroundResource(R.color.transparent);
            }
        }


        return view;
    }

    private void form2Single() {

        // Row of selectIndex; for example, 17 gives row 2, which copies dayNumber[14..20].
        int line = selectIndex / 7;       //第几行
        for (int i = 0; i < 7; i++) {
            singleNumber[i] = dayNumber[line * 7 + i];
        }
    }

    /**
     * 单周模式下 ，判断当前周处于 哪周 -1第一周 0 中间周 1最后一周
     *
     * @return
     */
    public int singleModeLevel() {

        // -1 for row 0, 1 from index 28 on (row 4 or 5), and 0 for rows 1-3.
        if (selectIndex < 7) return -1;
        else if (selectIndex > 27) return 1;
        else return 0;
    }

    //将一个月中的每一天的值添加入数组dayNumber中

    /**
     * @param year
     * @param month
     */
    public void getCalendar(int year, int month) {
        // These metrics feed getweek, getView's month range and the position helpers, so they are
        // computed before getweek builds the cells.
        isLeapyear = sc.isLeapYear(year);              //是否为闰年
        daysOfMonth = sc.getDaysOfMonth(isLeapyear, month);  //某月的总天数
        dayOfWeek = sc.getWeekdayOfMonth(year, month);      //某月第一天为星期几
        lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear, month - 1);  //上一个月的总天数
        // A first weekday of 7 counts as no leading cells when sizing; for example, 31 days
        // starting at dayOfWeek 5 need 36 cells, so the grid gets 42.
        if ((dayOfWeek == 7 ? daysOfMonth : (daysOfMonth + dayOfWeek)) <= 35) {
            items = 35;
        } else {
            items = 42;
        }
        Log.d("DAY", isLeapyear + " ======  " + daysOfMonth + "  ============  " //闰年    某月的总天数
                + dayOfWeek + "  =========   " + lastDaysOfMonth);
        // getweek always ends by calling getMonthMark, so each getCalendar call sends one status
        // request.
        getweek(year, month);
    }


    /**
     * 将每一格的日期及农历加入数组
     *
     * @param year
     * @param month
     */
    private void getweek(int year, int month) {
        int j = 1;
        for (int i = 0; i < dayNumber.length; i++) {

            if (i < dayOfWeek) { //前一个月
                // First previous-month day shown; for example, a 30-day previous month with
                // dayOfWeek 3 gives temp 28, so cells 0-2 show 28, 29 and 30.
                int temp = lastDaysOfMonth - dayOfWeek + 1;
                String lunarDate = lc.getLunarDate(year, month - 1, temp + i, false);
                dayNumber[i] = (temp + i) + "." + lunarDate;
            } else if (i < daysOfMonth + dayOfWeek) {      //本月
                // Day within the month; for example, dayOfWeek 3 puts day 1 at index 3.
                String day = String.valueOf(i - dayOfWeek + 1);   //得到的日期
                String lunarDate = lc.getLunarDate(year, month, i - dayOfWeek + 1, false);
                dayNumber[i] = (i - dayOfWeek + 1) + "." + lunarDate;
                //对于当前月才去标记当前日期
                if (sys_year.equals(String.valueOf(year)) && sys_month.equals(String.valueOf(month)) && sys_day.equals
                        (day)) {
                    //标记当前日期
                    currentFlag = i;
                    // Today's cell becomes the initial row for the single-week view.
                    selectIndex = i;
                }
                // The header values are set again on each in-month cell with the same arguments;
                // showYear and showMonth must be set before getMonthMark builds its date range
                // from them.
                setShowYear(String.valueOf(year));   //得到跳转到的年份
                setShowMonth(String.valueOf(month));  //得到跳转到的月份
                setAnimalsYear(lc.animalsYear(year));      // 十二生肖
                // Reads lc.leapMonth as a field, and 0 becomes an empty string.
                setLeapMonth(lc.leapMonth == 0 ? "" : String.valueOf(lc.leapMonth));//闰哪一个月
                setCyclical(lc.cyclical(year));     //天干地支
            } else {       //下一个月
                // Next-month days count up from 1 through j, independently of i.
                String lunarDate = lc.getLunarDate(year, month + 1, j, false);

                dayNumber[i] = j + "." + lunarDate;
                j++;
            }
        }

        // singleNumber is built from the fresh dayNumber before the request is sent; the callback
        // later appends marks and rebuilds it again.
        form2Single();
        getMonthMark();
    }

    private void getMonthMark() {
        // Covers day 1 at 00:00:00 through the last day at 23:59:59; for example, showMonth 4 with
        // 30 days gives "Y-4-1 00:00:00" and "Y-4-30 23:59:59", where Y is showYear.
        timeStart = showYear + "-" + showMonth + "-1" + " 00:00:00";
        timeEnd = showYear + "-" + showMonth + "-" + daysOfMonth + " 23:59:59";

        // Sends the current user's id from OKMSApp; enqueue returns at once and the callback runs
        // later.
        RetrofitUtils.getInstance().createClass(WYYapis.class).mapSignMonthStatus(OKMSApp.getInstance()
                .user.getUserId(), timeStart, timeEnd).enqueue
                (new Callback<BaseBean<List<ScheduleMonthModel>>>() {
                    @Override
                    public void onResponse(Call<BaseBean<List<ScheduleMonthModel>>> call,
                                           Response<BaseBean<List<ScheduleMonthModel
                                                   >>> response) {
                        // Only an HTTP 200 reaches the marking loop; any other code, including
                        // other 2xx codes, leaves the grid unmarked.
                        if (!response.isSuccessful()) return;
                        if (response.code() == 200) {
                            List<ScheduleMonthModel> content = response
                                    .body().getContent();
                            // Entry i is taken as day i+1 and lands at cell dayOfWeek + i, or at
                            // cell i when dayOfWeek is 7; for example, dayOfWeek 3 and entry 0
                            // mark cell 3.
                            for (int i = 0; i < content.size(); i++) {
                                int val;
                                if (dayOfWeek != 7) {     //兼容 第一天为周日的情况
                                    val = dayOfWeek + i;
                                } else {
                                    val = i;
                                }
                                if (content.get(i).haswork) {
                                    // Appending keeps "day.lunar" in parts 0 and 1, and getView
                                    // only tests contains("true").
                                    dayNumber[val] = dayNumber[val] + ".true";
                                }
                            }
                            // singleNumber still references the unmarked strings, so it is rebuilt
                            // before the refresh.
                            form2Single();
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean<List<ScheduleMonthModel>>> call, Throwable t) {

                    }
                });
    }

    /**
     * 点击每一个item时返回item中的日期
     *
     * @param position
     * @return
     */
    public String getDateByClickItem(int position) {
        // Returns the raw cell string, including any ".true" suffix, so callers must split it; in
        // single mode the position indexes the 7-cell week.
        if (isSingleMode) return singleNumber[position];
        return dayNumber[position];
    }

    /**
     * 在点击gridView时，得到这个月中第一天的位置
     *
     * @return
     */
    public int getStartPositon() {
        // Both position helpers add 7 to dayNumber indices; for example, dayOfWeek 3 gives 10
        // here, while day 1 sits at dayNumber[3].
        return dayOfWeek + 7;
    }

    /**
     * 在点击gridView时，得到这个月中最后一天的位置
     *
     * @return
     */
    public int getEndPosition() {
        // For example, dayOfWeek 3 and 30 days give 39, seven past the last day's dayNumber index
        // of 32.
        return (dayOfWeek + daysOfMonth + 7) - 1;
    }

    /**
     * The header values are filled by getweek from the displayed month.
     */
    public String getShowYear() {
        return showYear;
    }

    public void setShowYear(String showYear) {
        this.showYear = showYear;
    }

    public String getShowMonth() {
        return showMonth;
    }

    public void setShowMonth(String showMonth) {
        this.showMonth = showMonth;
    }

    public String getAnimalsYear() {
        return animalsYear;
    }

    public void setAnimalsYear(String animalsYear) {
        this.animalsYear = animalsYear;
    }

    public String getLeapMonth() {
        return leapMonth;
    }

    public void setLeapMonth(String leapMonth) {
        this.leapMonth = leapMonth;
    }

    public String getCyclical() {
        return cyclical;
    }

    public void setCyclical(String cyclical) {
        this.cyclical = cyclical;
    }

    /**
     * 匹配任务的date
     *
     * @param year
     * @param month
     * @param day
     */
    public void matchScheduleDate(int year, int month, int day) {

    }
}
