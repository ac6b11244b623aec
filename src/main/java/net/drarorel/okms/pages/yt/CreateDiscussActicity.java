/*
 * Form for setting up a discussion: name, summary, start and end times, an open or internal
 * choice, and a member grid. One shared TimePickerView fills whichever time field opened it.
 * Choosing internal reveals the member grid, and tapping a grid cell opens an organisation member
 * picker whose returned members are merged into the grid's list. The title bar's 完成 action
 * requires a name and then a summary, builds a JSON object from the fields and collected user ids,
 * and closes the screen.
 */
package net.drarorel.okms.pages.yt;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import java.util.List;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.TitleBar;
import net.drarorel.okms.pages.gzt.live.livelist.adapter.LiveMemberAdapter;
import net.drarorel.okms.pages.gzt.live.livelist.model.LiveMembers;
import net.drarorel.okms.pages.txl.contactlist.OrganizationMembersActivity;
import net.drarorel.okms.pages.yt.entity.DiscussTips;
import net.drarorel.okms.pages.yt.view.DiscussTipsWindow;

public class CreateDiscussActicity extends BaseActivity implements LiveMemberAdapter.OnItemClickLitener, View.OnClickListener{
    private TextView tx_startTime,tx_endTime;
    private RadioButton rabt_open,rabt_inside;
    private RadioGroup radioGroup;
    private ImageView createTips;
    private RecyclerView recyclerView;
    private LiveMemberAdapter memberAdapter;
    /**
     * initAdapter seeds this list with one new LiveMembers, and picked members are appended after
     * it. createDiscuss keeps only entries whose user id is non-null.
     */
    private ArrayList<LiveMembers> membersList = new ArrayList<>();
    /**
     * One picker serves both time fields. onTimeSelect tells them apart by the id of the view that
     * was passed to show.
     */
    private TimePickerView pvTime;
    private EditText edit_name,edit_dec;

    private DiscussTipsWindow tipsWindow;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disscuss_create);
        initView();
    }

    private void initView() {
        baseHeader.setTitle("新建研讨");
        baseHeader.addAction(new TitleBar.TextAction("完成") {
            @Override
            public void performAction(View view) {
                createDiscuss();
            }
        });
        edit_name = findViewById(R.id.et_discuss_create_name);
        edit_dec = findViewById(R.id.et_discuss_create_dec);
        tx_startTime = findViewById(R.id.discuss_create_start);
        tx_endTime = findViewById(R.id.discuss_create_end);
        radioGroup = findViewById(R.id.discuss_create_permision);
        rabt_open = findViewById(R.id.discuss_open);
        rabt_inside = findViewById(R.id.discuss_inside);
        createTips = findViewById(R.id.discuss_create_tips);
        recyclerView = findViewById(R.id.discuss_create_members);
        GridLayoutManager manager = new GridLayoutManager(this,5);
        recyclerView.setLayoutManager(manager);

        // Open is the default, so the member grid starts hidden. Because this runs before
        // initListener sets the radio listener, checkedBtn is not called for it.
        rabt_open.setChecked(true);
        recyclerView.setVisibility(View.GONE);

        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // v is the view passed to pvTime.show in onClick. Any view other than the start
                // field fills the end time.
                if (v.getId() == R.id.discuss_create_start) {
                     tx_startTime.setText( getTime(date));
                } else {
                     tx_endTime.setText( getTime(date));
                }
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {

            }
        }).setType(new boolean[]{true,true,true,true,true,false})

                .build();

        initListener();
        initAdapter();
    }

    private String getTime(Date date) {//可根据需要自行截取数据显示
        // Produces minute-precision text with two spaces between date and time. createDiscuss
        // later copies this exact text into the JSON as BeginTime and EndTime.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
        return format.format(date);
    }

    private void initListener() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                checkedBtn(checkedId);
            }
        });

        tx_startTime.setOnClickListener(this::onClick);
        tx_endTime.setOnClickListener(this::onClick);
        createTips.setOnClickListener(this::onClick);
    }

    private void initAdapter(){
        // The seed entry makes sure the grid has a cell to tap before any member is picked.
        membersList.add(new LiveMembers());
        memberAdapter = new LiveMemberAdapter(CreateDiscussActicity.this, membersList);
        recyclerView.setAdapter(memberAdapter);
        memberAdapter.setmOnItemClickLitener(this::onItemClick);

        // The start default is the current clock time. The end default below adds 2 × 60 × 60 ×
        // 1000 = 7,200,000 ms, and the L suffix keeps the product a long.
        tx_startTime.setText(getTime( new Date(System.currentTimeMillis())));

        // 结束时间默认为两小时后
        tx_endTime.setText(getTime(new Date(System.currentTimeMillis() + 2 * 60 * 60 * 1000L)));

    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, OrganizationMembersActivity.class);
        intent.putExtra("isCreateGroup", 5);
        startActivityForResult(intent, 111);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with both request code and result code equal to 111 is handled. The picker
        // must return its list as a serializable extra named "members".
        if (requestCode == 111 && resultCode == 111){
            ArrayList<LiveMembers> members = (ArrayList<LiveMembers>) data.getSerializableExtra("members");

            if (members != null){
                if (members.size() > 0){

                    /**判断邀请人员是否已在成员列表中**/
                    for (LiveMembers liveMember : members) {
                        // contains uses LiveMembers.equals, so whether a re-picked member is
                        // skipped depends on how that class defines equality.
                        if (!membersList.contains(liveMember)) {
                            membersList.add(liveMember);
                        }
                    }
                }
            }

            // Refreshes even when nothing was returned, which is harmless because the list is then
            // unchanged.
            memberAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // Start and end both open the shared picker with the tapped view, which is how
        // onTimeSelect knows which field to fill.
        switch (view.getId()){
            case R.id.discuss_create_start:
                pvTime.show(view);
                break;
            case R.id.discuss_create_end:
                pvTime.show(view);
                break;
            case R.id.discuss_create_tips:
                ArrayList<DiscussTips> tipsList = new ArrayList<>();
                DiscussTips tip1 = new DiscussTips();
                tip1.setTitle("公开研讨：");
                tip1.setContent("研讨成员可以查看其他成员发表的研讨内容");
                tipsList.add(tip1);
                // A new popup holding the one tip is built on each tap. Its dismiss listener
                // restores full window opacity through backgroundAlpha with 1f.
                tipsWindow = new DiscussTipsWindow(CreateDiscussActicity.this, tipsList);
                tipsWindow.showAtLocation(createTips,
                        Gravity.CENTER, 0, 0);
                tipsWindow.setOutsideTouchable(false);

                tipsWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        tipsWindow.backgroundAlpha(CreateDiscussActicity.this, 1f);
                    }
                });
                break;
        }
    }

    private void checkedBtn(int checkedId) {
        switch (checkedId) {
            case R.id.discuss_open:
                // The isChecked checks make only the newly checked button act: open hides the
                // member grid and internal shows it.
                if (rabt_open.isChecked()){
                    recyclerView.setVisibility(View.GONE);
                }
                break;
            case R.id.discuss_inside:
                if (rabt_inside.isChecked()){
                    recyclerView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void createDiscuss(){

        // Collects the ids of members with a non-null user id. Any id-less entry, such as the
        // seed, may be skipped here.
        List<String> userIdList = new ArrayList<>();
        for (LiveMembers member : membersList) {
            if (member.getmUserID() != null){
                userIdList.add(member.getmUserID());
            }
        }
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("CurUserId", app.user.getUserId());
        // The name is checked before the summary, so an empty name shows only the name prompt. The
        // times are copied as displayed, with no check on their order.
        if (edit_name.getText().toString().length() > 0){
            jsonObject.addProperty("Title", edit_name.getText().toString());
            if (edit_dec.getText().toString().length() > 0){
                jsonObject.addProperty("Summary", edit_dec.getText().toString());
                jsonObject.addProperty("BeginTime", tx_startTime.getText().toString());
                jsonObject.addProperty("EndTime", tx_endTime.getText().toString());
                JsonObject jobj = new JsonObject();
                jobj.add("discussView", jsonObject);
                finish();
            }else {
                toastS("请输入研讨简介");
            }
        }else {
            toastS("请输入研讨名称");
        }

    }
}
