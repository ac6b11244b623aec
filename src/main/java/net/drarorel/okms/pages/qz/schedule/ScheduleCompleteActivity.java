/*
 * Records progress on a group schedule item: it shows the item's title and completion percentage,
 * lets the seek bar change the percentage and takes a log text. Confirm posts the item's id and
 * creator, the log text and the percentage as a form to the group schedule log endpoint on a
 * background task, and closes with RESULT_OK on success. As a WindowReportTime, it also shows a
 * picked date and time in the time field.
 */
package net.drarorel.okms.pages.qz.schedule;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

import net.drarorel.okms.Config;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.ToastUtil;
import net.drarorel.okms.pages.qz.home.ScheduleItem;
import net.drarorel.okms.util.AppUtil;
import net.drarorel.okms.util.CommonUtil;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 群组日程完成编辑界面
 */
public class ScheduleCompleteActivity extends BaseActivity implements DateSelectPopupWindow.WindowReportTime {
    private TextView textCancel,textConfirm,textTitle,textTime,textPercent;
    private SeekBar seekBar;
    private EditText editText;
    private DateSelectPopupWindow popupWindow;
    private ScheduleItem item;
    /**
     * Mirrors the seek bar; it starts at the item's completion value, or 0 with no item, and is
     * sent as curprogress.
     */
    private int progress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_complete);
        if (getIntent().getExtras()!= null){
            // With no extras, item stays null, and the title and progress are left unset.
            item= (ScheduleItem) getIntent().getExtras().getSerializable("scheduleItem");
        }
        initView();
    }
    void initView(){
        textCancel= (TextView) findViewById(R.id.text_schedule_complete_cancel);
        textConfirm= (TextView) findViewById(R.id.text_schedule_complete_confirm);
        textTitle= (TextView) findViewById(R.id.text_schedule_complete_title);
        textTime= (TextView) findViewById(R.id.text_schedule_complete_time);
        textPercent= (TextView) findViewById(R.id.text_schedule_complete_percent);
        seekBar= (SeekBar) findViewById(R.id.seek_schedule_complete_percent);
        editText= (EditText)findViewById(R.id.edit_schedule_complete_log);
        //数据绑定
        if (item!=null){
            textTitle.setText(item.getTitle());
            // Strips the percent sign before parsing, so "45%" gives 45; a value that is still not
            // a number after that throws NumberFormatException.
            progress=Integer.parseInt(item.getCompleting().replace("%",""));
            seekBar.setProgress(progress);
            textPercent.setText(progress+"%");
        }
        //当前系统时间
        Calendar calendar=Calendar.getInstance();
        int year= calendar.get(Calendar.YEAR);
        int month= calendar.get(Calendar.MONTH)+1;
        int day= calendar.get(Calendar.DAY_OF_MONTH);
        Date date=new Date(System.currentTimeMillis());
        int hour= date.getHours();
        int minute= date.getMinutes();
        // Shows the current moment as year/month/day hour:minute, for example 2020/3/5 9:30.
        textTime.setText(year+"/"+month+"/"+day+" "+hour+":"+minute);
        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the task starts, and onPostExecute dismisses it on
                // both outcomes.
                CommonUtil.ShowColleagueProgressDialog(ScheduleCompleteActivity.this);
                new AsyncTask<Integer, Integer, Integer>() {
                    // Returns 1 for a 2xx response and -1 for any other status or any exception,
                    // including a failed network call.
                    @Override
                    protected Integer doInBackground(Integer... params) {
                        try {
                            OkHttpClient client = new OkHttpClient();
                            FormBody.Builder formbuilder = new FormBody.Builder();
                            formbuilder.add("planid", item.getId())
                                    .add("creator",item.getCreator())
                                    .add("content",editText.getText().toString())
                                    .add("curprogress",progress+"");
                            FormBody body = formbuilder.build();
                            // The token travels in the accesstoken header, and the form is posted
                            // to Config.GROUP_SCHEDULE_NEW_LOG.
                            Request request = new Request.Builder().header("accesstoken", AppUtil.getOAuthAccessToken()).post(body).url(Config.GROUP_SCHEDULE_NEW_LOG).build();
                            Call call = client.newCall(request);
                            Response response = call.execute();
                            // The body is closed at once because only the status is read, and
                            // isSuccessful depends on the response code, not on the body.
                            response.body().close();
                            if (response.isSuccessful()) {
                                return 1;
                            } else {
                                return -1;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return -1;
                    }
                    @Override
                    protected void onPostExecute(Integer it) {
                        super.onPostExecute(it);
                        CommonUtil.dismissSmallProgressDialog();
                        switch (it) {
                            case 1:
                                // On success, the caller gets RESULT_OK with no data and the
                                // screen closes; on failure, the screen stays open with a toast,
                                // so the input is kept for another try.
                                setResult(RESULT_OK,null);
                                finish();
                                break;
                            case -1:
                                ToastUtil.show(ScheduleCompleteActivity.this,"提交工作日志失败",Toast.LENGTH_SHORT);
                                break;
                        }
                    }
                }.execute();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The parameter shadows the field, so the qualified name is needed; keeping the
                // field updated makes the submitted curprogress match the shown percentage.
                ScheduleCompleteActivity.this.progress=progress;
                textPercent.setText(ScheduleCompleteActivity.this.progress+"%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    @Override
    public void report(String date, String time, boolean type) {
        // The type flag is ignored; "2020/03/05" and "09:07" show as "2020/03/05 09:07".
        textTime.setText(date+" "+time);
    }
}
