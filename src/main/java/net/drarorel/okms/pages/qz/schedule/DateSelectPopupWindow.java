/*
 * Shows a full-screen popup with five wheels for year, month, day, hour and minute, preset from a
 * start string, and passes the chosen value to the hosting Context through the WindowReportTime
 * callback. The constructor parses the input strings, fills and positions the wheels, and wires
 * cancel, confirm and dismissal on taps outside the menu. Scrolling the year or month wheel
 * rebuilds the day wheel so its range fits that month. In task mode, confirm compares the choice
 * with a parsed start date and refuses values at or before it; otherwise it reports the choice at
 * once.
 */
package net.drarorel.okms.pages.qz.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jzxiang.pickerview.adapters.NumericWheelAdapter;
import com.jzxiang.pickerview.wheel.OnWheelScrollListener;
import com.jzxiang.pickerview.wheel.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.ToastUtil;

/**
 * 选择时间PopuWindow
 */
public class DateSelectPopupWindow extends PopupWindow {

        private Context mContext;
        private TextView textCancel;
        private TextView textConfirm;
        private WheelView wheelYear;
        private WheelView wheelMonth;
        private WheelView wheelDay;
        private WheelView wheelHour;
        private WheelView wheelMinutes;
        /**
         * Both input strings, and the value rebuilt on confirm, must match this pattern, such as
         * 2020-03-05 09:07:00; anything else leaves the parsed date null.
         */
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        private WindowReportTime windowReportTime;//事件上报
        int curYear;//当前年
        int curMonth;//当前月
        int curDay;//当前日
    /**
     * Selects the confirm path: true checks the choice against deDate before reporting, false
     * reports with no check.
     */
    private boolean type=false;/*true任务时间
    false默认日历时间*/
    private String orignalTime,depandTime;
    /**
     * showDate presets the wheels and deDate is the lower bound in task mode; either stays null
     * when its string fails to parse.
     */
    private Date showDate,deDate;//初始显示的日期、用于比较的开始日期
    int hour,minute;//小时、分钟

        public DateSelectPopupWindow(final Context mContext,boolean type,String orignalTime,String depandTime) {
            super(mContext);
            this.mContext = mContext;
            this.type = type;
            this.orignalTime = orignalTime;
            this.depandTime = depandTime;
            // The Context must implement WindowReportTime, or this cast throws ClassCastException.
            this.windowReportTime = (WindowReportTime) mContext;
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popView = inflater.inflate(R.layout.window_date_select, null);
           textCancel= (TextView) popView.findViewById(R.id.text_window_date_select_cancel);
           textConfirm= (TextView) popView.findViewById(R.id.text_window_date_select_confirm);
            wheelYear= (WheelView) popView.findViewById(R.id.wheel_date_select_year);
            wheelMonth= (WheelView) popView.findViewById(R.id.wheel_date_select_month);
            wheelDay= (WheelView) popView.findViewById(R.id.wheel_date_select_day);
            wheelHour= (WheelView) popView.findViewById(R.id.wheel_date_select_hour);
            wheelMinutes= (WheelView) popView.findViewById(R.id.wheel_date_select_minutes);
            //解析传入的初始时间和开始时间
            try {
                // Both parses share one try block, so if orignalTime fails, depandTime is never
                // parsed and deDate stays null, which turns off the start-time check.
                showDate = sdf.parse(orignalTime);
                deDate = sdf.parse(depandTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            //初始化当先日期
            Calendar cal= Calendar.getInstance();
            // With no parsable start value, the Calendar keeps the current moment, and the hour
            // and minute come from the clock.
            if (showDate!=null){
                cal.setTime(showDate);
                hour= showDate.getHours();
                minute= showDate.getMinutes();
            }else{
                Date date=new Date(System.currentTimeMillis());
                hour=date.getHours();
                minute=date.getMinutes();
            }

            curYear = cal.get(Calendar.YEAR);
            // Calendar months are zero-based, so adding one gives 1..12 to match the month wheel's
            // values.
            curMonth = cal.get(Calendar.MONTH) + 1;
            curDay = cal.get(Calendar.DAY_OF_MONTH);

            // Years run from 1950 to ten years after the preselected year. For example, a 2020
            // start gives 81 items (1950..2030).
            wheelYear.setViewAdapter(new NumericWheelAdapter(mContext, 1950, curYear + 10));// 设置"年"的显示数据
            wheelYear.setCyclic(false);// 不可循环滚动
            wheelYear.setVisibleItems(3);// 设置显示行数
            wheelYear.addScrollingListener(dateScrollListener);


            wheelMonth.setViewAdapter(new NumericWheelAdapter(mContext, 1, 12));// 设置"月"的显示数据
            wheelMonth.setCyclic(false);// 不可循环滚动
            wheelMonth.setVisibleItems(3);// 设置显示行数
            wheelMonth.addScrollingListener(dateScrollListener);

            // The day wheel is first sized from the preset year and month; for example, February
            // 2020 gives 1..29.
            wheelDay.setViewAdapter(new NumericWheelAdapter(mContext, 1, getDay(curYear,curMonth)));// 设置"日"的显示数据
            wheelDay.setCyclic(false);// 不可循环滚动
            wheelDay.setVisibleItems(3);// 设置显示行数

            wheelHour.setViewAdapter(new NumericWheelAdapter(mContext, 0, 23));// 设置"时"的显示数据
            wheelHour.setCyclic(false);// 不可循环滚动
            wheelHour.setVisibleItems(3);// 设置显示行数

            wheelMinutes.setViewAdapter(new NumericWheelAdapter(mContext, 0, 59));// 设置"分"的显示数据
            wheelMinutes.setCyclic(false);// 不可循环滚动
            wheelMinutes.setVisibleItems(3);// 设置显示行数

            // Wheel positions are indexes, not values: the year counts from 1950, month and day
            // from 1, hour and minute from 0. For example, 2020-03-05 09:07 sets indexes 70, 2, 4,
            // 9 and 7.
            wheelYear.setCurrentItem(curYear - 1950);
            wheelMonth.setCurrentItem(curMonth - 1);
            wheelDay.setCurrentItem(curDay - 1);
            wheelHour.setCurrentItem(hour);
            wheelMinutes.setCurrentItem(minute);

            textCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DateSelectPopupWindow.this.dismiss();
                }
            });
            textConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Turns the indexes back into values: indexes 70, 2 and 4 give "2020/03/05",
                    // and the next line turns 9 and 7 into "09:07".
                    String date = (wheelYear.getCurrentItem() + 1950) + "/" + formatDateSize((wheelMonth.getCurrentItem() + 1) + ""
                    ) + "/" +formatDateSize((wheelDay.getCurrentItem() + 1)+"");
                    String time = formatDateSize(wheelHour.getCurrentItem()+"") + ":" +formatDateSize( wheelMinutes.getCurrentItem()+"");

                    if (windowReportTime!=null){
                        if (!type){
                            windowReportTime.report(date, time,type);
                            DateSelectPopupWindow.this.dismiss();
                        }else{
                            // Adds zero seconds, and the parse below swaps slashes for dashes, so
                            // 2020/03/05 09:07 becomes 2020-03-05 09:07:00 to match sdf.
                            String choise=date+" "+time+":"+"00";
                            Date choiseDate=null;
                            try {
                                choiseDate = sdf.parse(choise.replace("/","-"));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if (choiseDate!=null){
                                // A compareTo result of zero or less rejects a choice equal to the
                                // start as well as an earlier one; the popup stays open so the
                                // user can pick again.
                                if (deDate!=null && choiseDate.compareTo(deDate)<=0){
                                    ToastUtil.show(mContext,"结束时间不能早于开始时间",Toast.LENGTH_SHORT);
                                }else{
                                    windowReportTime.report(date, time,type);
                                    DateSelectPopupWindow.this.dismiss();
                                }
                            }else{
                                // A choice that cannot be parsed closes the popup without
                                // reporting anything.
                                DateSelectPopupWindow.this.dismiss();
                                ToastUtil.show(mContext,"选择时间失败",Toast.LENGTH_LONG);
                            }
                        }
                    }
                }
            });
            setContentView(popView);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);

            //点击菜单上方区域时关闭
            popView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {

                    // Touches whose y lies above the menu's top edge count as taps on the area
                    // outside it; only ACTION_UP dismisses, and returning true consumes every
                    // touch on the root view.
                    int height = v.findViewById(R.id.linear_window_date_select_menu).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });

        }

    /**时间格式化，一位数前补0
     * @param str 待格式化的数字
     * @return 两位的数字字符串
     */
        private String formatDateSize(String str) {
            // For example, "7" becomes "07", while longer strings such as "12" or "2020" pass
            // unchanged.
            if (str.length() == 1) {
               str = "0" + str;
            }
            return str;
        }
        /**
         * 根据年 , 月 获取对应的天数
         */
    private int getDay(int year, int month) {
        int day = 30;
        boolean flag = false;
        // A year divisible by 4 gets a 29-day February, so 2020 gives 29 and 2021 gives 28.
        switch (year % 4) {
            case 0:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = flag ? 29 : 28;
                break;
            // Any month outside 1..12 also falls through to here and gets 30.
            default:
                day = 30;
                break;
        }
        return day;
    }

        //滚轮滚动监听
        OnWheelScrollListener dateScrollListener = new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Only the year and month wheels carry this listener, so the day range is rebuilt
                // after either of them stops.
                int n_year = wheelYear.getCurrentItem() + 1950;
                int n_month = wheelMonth.getCurrentItem() + 1;
                int maxDay = getDay(n_year, n_month);
                wheelDay.setViewAdapter(new NumericWheelAdapter(mContext, 1,
                        maxDay));
                // Keeps the day index inside the new range; for example, March 31 (index 30) moved
                // to February 2021 (28 days) is clamped to index 27, which is day 28.
                if (wheelDay.getCurrentItem() >= maxDay) {
                    wheelDay.setCurrentItem(maxDay - 1);
                }
            }
        };
        /**
         * 选择事件处理接口
         */
        public interface WindowReportTime {
            /**
             * The date arrives as yyyy/MM/dd and the time as HH:mm, and type echoes the popup's
             * mode.
             */
            void report(String date, String time, boolean type);
        }
        /**
         * 数字选项条目适配器
         *
         */
        class NumSelectWheelAdapter extends NumericWheelAdapter {
            /**
             * Forwards the range unchanged to NumericWheelAdapter and adds no behaviour of its
             * own.
             */
            public NumSelectWheelAdapter(Context context, int minValue, int maxValue) {
                super(context, minValue, maxValue);
            }
        }
    }
