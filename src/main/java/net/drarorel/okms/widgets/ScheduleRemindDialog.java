/*
 * Shows a schedule reminder at the top of the screen, stretched to the display width, with the
 * item's date, time range and content. Tapping any of the four text views dismisses it and opens
 * ScheduleDetailActivity with the item's id. The two buttons dismiss it and send a delay or cancel
 * request through Retrofit. A failed request sends code -1 or -2 to myHandler, which shows a
 * toast, and a successful request shows nothing.
 */
package net.drarorel.okms.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.api.WYYapis;
import net.drarorel.okms.pages.base.ToastUtil;
import net.drarorel.okms.pages.qz.clander.SpecialCalendar;
import net.drarorel.okms.pages.qz.schedule.ScheduleDetailActivity;
import net.drarorel.okms.pages.qz.schedule.ScheduleRemindItem;
import net.drarorel.okms.retrofitdemon.BaseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScheduleRemindDialog extends Dialog implements View.OnClickListener {

    Context context;
    ScheduleRemindItem item;

    TextView textDate;
    TextView textContent;
    TextView textTime;
    TextView textLocation;

    Button btnLater;
    Button btnCancel;

    public ScheduleRemindDialog(Context context, ScheduleRemindItem item) {
        super(context, R.style.RemindDialog);
        this.context = context;
        this.item = item;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog window is anchored to the top edge of the screen.
        getWindow().setGravity(Gravity.TOP);

        this.setContentView(R.layout.dialog_schedule_remind);
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation") Display d = manager.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        // Only the width is changed, to the full display width; the height keeps the window's
        // current value.
        p.width = d.getWidth();
        getWindow().setAttributes(p);

        // Touches outside the dialog do not close it, so the reminder stays until one of its views
        // is tapped.
        setCanceledOnTouchOutside(false);

        initView();
    }

    void initView() {
        textDate = (TextView) findViewById(R.id.text_dialog_remind_date);
        textContent = (TextView) findViewById(R.id.text_dialog_remind_content);
        textTime = (TextView) findViewById(R.id.text_dialog_remind_time);
        textLocation = (TextView) findViewById(R.id.text_dialog_remind_location);
        btnLater = (Button) findViewById(R.id.btn_dialog_remind_later);
        btnCancel = (Button) findViewById(R.id.btn_dialog_remind_cancel);

        textDate.setOnClickListener(this);
        textContent.setOnClickListener(this);
        textTime.setOnClickListener(this);
        textLocation.setOnClickListener(this);
        btnLater.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        //时间
        String startTime = "";
        String endTime = "";
        String date = "";
        String structSchedule;
        // Parts are cut by fixed position, which fits the form "yyyy/MM/dd HH:mm:ss". Characters
        // 11 to 15 give HH:mm, and the first ten characters give the date with the slashes turned
        // into dashes. A string of 18 characters or fewer leaves both the time and the date empty.
        if (item.startDate != null && item.startDate.length() > 18) {
            startTime = item.startDate.substring(11, 16);
            date = item.startDate.substring(0, 10).replace("/", "-");
        }
        if (item.endDate != null && item.endDate.length() > 18)
            endTime = item.endDate.substring(11, 16);
        structSchedule = startTime;
        // Without an end time only the start is shown, such as "09:30"; with one the text reads
        // "09:30~10:00".
        if (!endTime.equals("")) structSchedule += ("~" + endTime);
        //内容
        textContent.setText(item.content);
        //时间
        textTime.setText(structSchedule);
        //日期
        // 年月日
        if (date.length() >= 10) {
            String[] array = date.split("-");
            // The split gives the year, month and day. They are joined with their unit characters
            // and followed by whatever SpecialCalendar.getWeek returns for the dashed date.
            String show = array[0] + "年" + array[1] + "月" + array[2] + "日" + "  " + SpecialCalendar.getWeek(date);
            textDate.setText(show);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // All four text views lead to the same detail screen.
            case R.id.text_dialog_remind_date:
            case R.id.text_dialog_remind_content:
            case R.id.text_dialog_remind_time:
            case R.id.text_dialog_remind_location:
                // Each branch dismisses the dialog first, so it closes before the navigation or
                // the network request.
                dismiss();
                Intent intent = new Intent(context, ScheduleDetailActivity.class);
                Bundle bundle = new Bundle();
                // No schedule object is sent, so the detail screen gets only the id.
                bundle.putSerializable("scheduleItem", null);
                bundle.putString("id", item.id);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            case R.id.btn_dialog_remind_later:
                dismiss();
                remindLater();
                break;
            case R.id.btn_dialog_remind_cancel:
                dismiss();
                remindCancel();
                break;
        }
    }

    private void remindLater() {
        Map<String, Object> postparams = new HashMap<>();
        postparams.put("id", item.id);
        postparams.put("title", item.title);
        postparams.put("startdate", item.startDate);
        postparams.put("enddate", item.endDate);
        postparams.put("groupId", item.groupId);
        postparams.put("groupName", item.groupName);
        // callDate is always sent as "1", and the other fields are copied from the item unchanged.
        postparams.put("callDate", "1");
        postparams.put("exePerson", item.exePerson);
        postparams.put("content", item.content);
        WYYapis api = RetrofitUtils.getInstance().createClass(WYYapis.class);
        Call<BaseBean> call = api.remindLater(postparams);
        call.enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                BaseBean baseBean = response.body();
                // A missing body or isSuccess false counts as a failure, just like a network
                // failure.
                if (baseBean == null || !baseBean.isSuccess()) myHandler.sendEmptyMessage(-1);
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                myHandler.sendEmptyMessage(-1);
            }
        });
    }

    private void remindCancel() {
        Map<String, Object> postparams = new HashMap<>();
        postparams.put("id", item.id);
        WYYapis api = RetrofitUtils.getInstance().createClass(WYYapis.class);
        Call<BaseBean> call = api.remindCancel(postparams);
        call.enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                BaseBean baseBean = response.body();
                if (baseBean == null || !baseBean.isSuccess()) myHandler.sendEmptyMessage(-2);
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                myHandler.sendEmptyMessage(-2);
            }
        });
    }

    /**
     * The Handler is built without a Looper, so it binds to the looper of the thread that
     * constructs the dialog. The request callbacks post their failure codes here so the toasts run
     * on that thread.
     */
    Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case -1:
                    ToastUtil.show(context, "日程延迟提醒失败", Toast.LENGTH_LONG);
                    break;
                case -2:
                    ToastUtil.show(context, "日程取消提醒失败", Toast.LENGTH_LONG);
                    break;
            }
            // Returning false also lets the Handler's own handleMessage run, and for a plain
            // Handler that method does nothing.
            return false;
        }
    });
}
