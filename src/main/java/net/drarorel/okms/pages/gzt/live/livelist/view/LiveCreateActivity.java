/*
 * The form opens set to a public meeting that starts now and ends two hours later, with a member
 * grid holding only the add cell. Tapping a time field opens a shared picker whose callback writes
 * into the field that opened it. Tapping a grid cell opens the organization member picker, and its
 * result is merged in without duplicates. The title bar's 完成 action checks the name, builds a JSON
 * body and posts it through Retrofit, with a progress dialog shown until the reply. On success it
 * sets the result and finishes; otherwise it shows a toast.
 */
package net.drarorel.okms.pages.gzt.live.livelist.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.api.WHYapis;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.TitleBar;
import net.drarorel.okms.pages.gzt.live.livelist.adapter.LiveMemberAdapter;
import net.drarorel.okms.pages.gzt.live.livelist.model.LiveMembers;
import net.drarorel.okms.pages.txl.contactlist.OrganizationMembersActivity;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.CommonUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Form for a new video meeting: name, description, start and end time, public or internal, and
 * for internal meetings the invited members. A created meeting returns result code 100 to
 * LiveListActivity, which then reloads its list.
 */
public class LiveCreateActivity extends BaseActivity implements LiveMemberAdapter.OnItemClickLitener, View.OnClickListener {
    /**
     * Sent back as the result code, not a request code, so the caller compares it with resultCode.
     */
    private static final int CREATE_LIVE_RESULT_CODE = 100;
    /**
     * Used both as the request code and as the result code the member picker must return.
     */
    private static final int MEMBERS_REQUEST_CODE = 111;

    private EditText edit_name, edit_des;
    private TextView tx_startTime, tx_endTime;
    private RadioGroup radioGroup;
    private RadioButton rabt_open, rabt_inside;
    private RecyclerView recyclerView;
    private LiveMemberAdapter memberAdapter;
    /**
     * Index 0 is always the nameless placeholder; real members are only appended after it.
     */
    private ArrayList<LiveMembers> membersList = new ArrayList<>();
    private TimePickerView pvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_create);
        initView();
    }

    private void initView() {
        baseHeader.setTitle("创建会议");
        baseHeader.addAction(new TitleBar.TextAction("完成") {
            @Override
            public void performAction(View view) {
                createLive();
            }
        });
        edit_name = findViewById(R.id.et_live_create_name);
        edit_des = findViewById(R.id.et_live_create_des);
        tx_startTime = findViewById(R.id.live_create_start);
        tx_endTime = findViewById(R.id.live_create_end);
        radioGroup = findViewById(R.id.live_create_permission);
        rabt_open = findViewById(R.id.live_create_open);
        rabt_inside = findViewById(R.id.live_create_inside);
        recyclerView = findViewById(R.id.live_create_members);
        // Five member cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));

        // Public is the default; the member grid is shown only for internal meetings.
        rabt_open.setChecked(true);
        recyclerView.setVisibility(View.GONE);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching back to public only hides the grid and keeps the chosen members;
                // createLive ignores them unless internal is checked.
                recyclerView.setVisibility(checkedId == R.id.live_create_inside ? View.VISIBLE : View.GONE);
            }
        });

        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The view passed to pvTime.show comes back here, so its id tells which field
                // opened the picker; any view other than the start field writes the end time.
                if (v.getId() == R.id.live_create_start) {
                    tx_startTime.setText(getTime(date));
                } else {
                    tx_endTime.setText(getTime(date));
                }
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {

            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .build();
        tx_startTime.setOnClickListener(this);
        tx_endTime.setOnClickListener(this);

        // 开始时间默认为当前时间，结束时间默认为两小时后
        tx_startTime.setText(getTime(new Date(System.currentTimeMillis())));
        // 2 * 60 * 60 * 1000 ms is 7,200,000 ms, which is two hours.
        tx_endTime.setText(getTime(new Date(System.currentTimeMillis() + 2 * 60 * 60 * 1000L)));

        // The first cell has no name, so it shows the add icon and opens the member picker.
        membersList.add(new LiveMembers());
        memberAdapter = new LiveMemberAdapter(this, membersList);
        recyclerView.setAdapter(memberAdapter);
        memberAdapter.setmOnItemClickLitener(this);
    }

    private String getTime(Date date) {
        // A new formatter is built on each call. The resulting yyyy-MM-dd HH:mm text is also what
        // is sent as StartDate and EndDate.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    @Override
    public void onClick(View view) {
        // One picker instance serves both time fields.
        pvTime.show(view);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Every cell opens the picker, member cells as well as the add cell; the position is
        // ignored.
        Intent intent = new Intent(this, OrganizationMembersActivity.class);
        // The flag value 5 is passed to the picker unchanged.
        intent.putExtra("isCreateGroup", 5);
        startActivityForResult(intent, MEMBERS_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker must finish with result code 111 for its selection to be used.
        if (requestCode == MEMBERS_REQUEST_CODE && resultCode == MEMBERS_REQUEST_CODE && data != null) {
            ArrayList<LiveMembers> members = (ArrayList<LiveMembers>) data.getSerializableExtra("members");
            if (members != null) {
                for (LiveMembers liveMember : members) {
                    // contains relies on LiveMembers.equals, which compares user ids, so a member
                    // who was already picked is not added again; the placeholder's null id matches
                    // no one.
                    if (!membersList.contains(liveMember)) {
                        membersList.add(liveMember);
                    }
                }
            }
            // Also runs when the reply has no members extra; the grid then simply redraws the same
            // list.
            memberAdapter.notifyDataSetChanged();
        }
    }

    private void createLive() {
        String name = edit_name.getText().toString().trim();
        // The name is trimmed first, so an all-whitespace name is rejected as well.
        if (name.length() == 0) {
            toastS("请输入会议名称");
            return;
        }
        StringBuilder userIds = new StringBuilder();
        if (rabt_inside.isChecked()) {
            for (LiveMembers member : membersList) {
                // The placeholder is skipped because its id is null. Ids are joined with commas,
                // so ids a and b become "a,b".
                if (member.getmUserID() != null) {
                    if (userIds.length() > 0) {
                        userIds.append(",");
                    }
                    userIds.append(member.getmUserID());
                }
            }
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Name", name);
        // Unlike the name, the description is sent untrimmed and may be empty.
        jsonObject.addProperty("Des", edit_des.getText().toString());
        jsonObject.addProperty("StartDate", tx_startTime.getText().toString());
        jsonObject.addProperty("EndDate", tx_endTime.getText().toString());
        // 公开状态：0不公开，1公开，其余为内部
        jsonObject.addProperty("IsPublic", rabt_open.isChecked() ? 1 : 2);
        jsonObject.addProperty("UserName", app.user.getUserName());
        jsonObject.addProperty("Creator", app.user.getRealName());
        // Empty for public meetings, because ids are collected only when internal is checked.
        jsonObject.addProperty("Members", userIds.toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        CommonUtil.ShowColleagueProgressDialog(this);
        RetrofitUtils.getInstance().createClass(WHYapis.class).createLive(body).enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                // The dialog is dismissed first in both callbacks, so it never stays up after a
                // reply or a failure.
                CommonUtil.MissProgressDialog();
                // An HTTP error status or an empty body gets the generic failure toast.
                if (!response.isSuccessful() || response.body() == null) {
                    toastS("创建失败，请稍后再试");
                    return;
                }
                if (response.body().isSuccess()) {
                    // Sets only a result code with no data intent; the caller reloads its list
                    // when it sees 100.
                    setResult(CREATE_LIVE_RESULT_CODE);
                    finish();
                } else {
                    // A rejection from the server shows the server's own message as it stands.
                    toastS(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                CommonUtil.MissProgressDialog();
                toastS("创建失败，请稍后再试");
            }
        });
    }
}
