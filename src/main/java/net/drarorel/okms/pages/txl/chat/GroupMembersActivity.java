/*
 * Lists a group's members under section title strings, with a search filter, and lets the group
 * creator add or remove members. The intent's "members" list mixes String titles and
 * RabbitGroupMemberBean entries; initView indexes it into memberBeanHashMap and gives the same
 * list to MemberAdapter, while searches swap the adapter to a filtered copy. A delete click stores
 * the member's id in currentMembersId and sends an edit through SelfGroupInfoVM or
 * WorkGroupInfoVM; the observed result removes that member from every list and posts
 * "updateGroupInfo" on EventBus. Members picked in OrganizationMembersActivity come back through
 * onActivityResult and are appended.
 */
package net.drarorel.okms.pages.txl.chat;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.TitleBar;
import net.drarorel.okms.pages.txl.bean.AppDialog;
import net.drarorel.okms.pages.txl.chat.bean.RabbitGroupMemberBean;
import net.drarorel.okms.pages.txl.chat.vm.SelfGroupInfoVM;
import net.drarorel.okms.pages.txl.chat.vm.WorkGroupInfoVM;
import net.drarorel.okms.pages.txl.contactlist.OrganizationMembersActivity;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.CircleTransform;

import org.greenrobot.eventbus.EventBus;

public class GroupMembersActivity extends BaseActivity {

   protected RecyclerView recyclerView;

   /**
    * Keyed by userId for member beans and by "title" plus the list index for section strings;
    * removeCurrentMember looks members up here by id.
    */
   protected HashMap<String,Object> memberBeanHashMap = new HashMap<>();

   /**
    * Both are replaced by ViewModelProviders instances in the observe methods that initView calls.
    */
   protected WorkGroupInfoVM workGroupInfoVM = new WorkGroupInfoVM();
   protected SelfGroupInfoVM selfGroupInfoVM=new SelfGroupInfoVM();

   /**
    * Raw list of String section titles and RabbitGroupMemberBean entries; the adapter holds this
    * same reference whenever no search result is shown.
    */
   protected ArrayList membersArrayList;
   protected String groupId;
   protected String creatorId;
   protected MemberAdapter ad;

   /**
    * Holds a ';'-joined id list while the add action runs, and the single id of the member being
    * deleted after a delete click; removeCurrentMember reads the latter.
    */
   protected  String currentMembersId;

    private EditText et_search;
    private ImageView iv_search_clear;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_members);
        // initView must come first, since it assigns et_search and iv_search_clear, which
        // initSearch uses.
        initView();
        initSearch();
    }

    private void initSearch() {
        // Returning false leaves the editor's default action handling in place.
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId==EditorInfo.IME_ACTION_SEARCH){
                String keyWord = et_search.getText().toString();
                if (keyWord.length()>0){
                    searchPeron(keyWord);
                }else {
                    Toast.makeText(this,"请先输入搜索内容",Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Each non-empty edit filters again; empty text keeps the last filtered list, and only
            // the clear icon restores the full list.
            @Override
            public void afterTextChanged(Editable s) {
                String sTemp = s.toString();
                if (sTemp.length()>0){
                    searchPeron(sTemp);
                }

            }
        });
        iv_search_clear.setOnClickListener(v -> {
            // The full list is restored before setText(""), whose change callback does nothing on
            // empty text.
            if (et_search.getText().length()>0){
                ad.setNewArrlist(membersArrayList);
                et_search.setText("");
            }
        });
    }

    /**
     * Builds a list of members whose real name contains the term, each group of hits preceded once
     * by the last section title seen. For ["A", Anna, Alex, "B", Bob] and term "Al", key becomes
     * "A", Anna misses and Alex hits, giving ["A", Alex]; "B" is left out because Bob misses. The
     * match is case-sensitive.
     */
    private void searchPeron(String sTemp) {

        ArrayList<Object> newList = new ArrayList<>();
        String key = "";
        for (int i = 0; i <membersArrayList.size() ; i++) {
            if (membersArrayList.get(i) instanceof String){
                key = (String) membersArrayList.get(i);

            }else {
                RabbitGroupMemberBean bean = (RabbitGroupMemberBean)membersArrayList.get(i);
                if (bean.getRealName().contains(sTemp)){
                    // contains compares by equality, so a title is added once even when several
                    // members under it match.
                    if (!newList.contains(key)){
                        newList.add(key);
                    }
                    newList.add(bean);
                    ad.setNewArrlist(newList);
                }
            }
        }
        // The final call also handles no hits, which shows an empty list.
        ad.setNewArrlist(newList);
    }

    protected void initView(){
        baseHeader.setTitle("群组成员");

        Intent intent = getIntent();

        membersArrayList = intent.getParcelableArrayListExtra("members");
        groupId = intent.getStringExtra("groupId");
        creatorId = intent.getStringExtra("creatorId");

        // Each member bean goes into the map under its userId, and a String entry under "title"
        // plus its index, e.g. "title0" for the first entry.
        for (int i = 0; i < membersArrayList.size(); i++) {

            if (membersArrayList.get(i) instanceof String){
                memberBeanHashMap.put("title"+i,membersArrayList.get(i));
                continue;
            }

            memberBeanHashMap.put(((RabbitGroupMemberBean)membersArrayList.get(i)).getUserId(),membersArrayList.get(i));
        }
        //如果是群主
        if (OKMSApp.getInstance().user.getUserId().equals(creatorId)){
            // Only the creator gets the add icon; it passes the current member ids as
            // "hasExistMembersId", and the picked members come back under request code 666.
            baseHeader.addAction(new TitleBar.ImageAction(R.drawable.group_add_member) {
                @Override
                public void performAction(View view) {
                    currentMembersId = "";
                    if (membersArrayList.size()>0){
                        // Every member entry, the leader at index 1 included, goes into the id
                        // list, each followed by ';'.
                        for (int i = 1; i <membersArrayList.size() ; i++) {
                            // Only bean entries add an id, and section strings are skipped; for
                            // ["T", a, b] with ids "a" and "b" the value becomes "a;b;".
                            if (membersArrayList.get(i) instanceof RabbitGroupMemberBean)
                                currentMembersId+=((RabbitGroupMemberBean)membersArrayList.get(i)).getUserId()+";";
                        }
                    }
                    Intent intent = new Intent(GroupMembersActivity.this, OrganizationMembersActivity.class);
                    intent.putExtra("isCreateGroup",4);
                    intent.putExtra("groupId",groupId);
                    intent.putExtra("hasExistMembersId",currentMembersId);
                    startActivityForResult(intent,666);
                }
            });
        }
        recyclerView = (RecyclerView) findViewById(R.id.group_member_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        et_search = (EditText) findViewById(R.id.et_groupNum_search);
        iv_search_clear = (ImageView) findViewById(R.id.iv_grooupNum_search_clear);
         // The adapter gets the full list itself, not a copy, so changes to membersArrayList show
         // after notifyDataSetChanged.
         ad = new MemberAdapter(membersArrayList);
        recyclerView.setAdapter(ad);
        ad.notifyDataSetChanged();

        observeSelfGroupInfoData();

        observeWorkGroupInfoData();
    }

    /**
     * Only sends the edit request; the lists change when the matching observer fires.
     */
    protected void deleteMemeber(String currentMembersId) {
        // A groupId of up to 30 characters is edited through the self-group ViewModel, any
        // other through the work-group one.
        if (groupId.length()<=30) {
            selfGroupInfoVM.editSelfGroup(groupId,"","","",currentMembersId);
        } else {
            workGroupInfoVM.editWorkGroup(groupId,"","","",currentMembersId);
        }
    }


    protected void observeSelfGroupInfoData(){

        selfGroupInfoVM = ViewModelProviders.of(this).get(SelfGroupInfoVM.class);
        // Every emitted value triggers removeCurrentMember; the bean itself is not read.
        selfGroupInfoVM.editSelfGroupInfoVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean baseBean) {
                removeCurrentMember();
            }
        });

    }


    protected void observeWorkGroupInfoData(){

        workGroupInfoVM = ViewModelProviders.of(this).get(WorkGroupInfoVM.class);
        workGroupInfoVM.editWorkGroupInfoVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean baseBean) {
                removeCurrentMember();
            }
        });

    }

    /**
     * Removes the member recorded in currentMembersId from the list shown, the full list and the
     * map. It then posts "updateGroupInfo" on EventBus for other screens.
     */
    private void removeCurrentMember() {
        // During a search the filtered list is a separate object and must lose the member too;
        // when the adapter shows the full list, the next line covers both.
        if (ad.newArrlist != membersArrayList)
            ad.newArrlist.remove(memberBeanHashMap.get(currentMembersId));
        membersArrayList.remove(memberBeanHashMap.get(currentMembersId));
        // The map entry is removed last because the two lookups above need it.
        memberBeanHashMap.remove(currentMembersId);
        ad.notifyDataSetChanged();
        EventBus.getDefault().post("updateGroupInfo");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the picker's result code 999 is handled, and a null list leaves everything
        // unchanged.
        if (requestCode==666 && resultCode==999){
            ArrayList membersArrayListTemp = data.getParcelableArrayListExtra("members");
            if (membersArrayListTemp==null)
                return;
            // New members are appended after the existing entries under no new section title, then
            // keyed by userId in the map.
            membersArrayList.addAll(membersArrayListTemp);
            for (RabbitGroupMemberBean memberBean : (ArrayList<RabbitGroupMemberBean>) membersArrayListTemp) {
                memberBeanHashMap.put(memberBean.userId,memberBean);

            }
            ad.notifyDataSetChanged();

        }
    }


    private final class MemberAdapter extends RecyclerView.Adapter{

        /**
         * Either membersArrayList itself or a list built by searchPeron.
         */
        ArrayList newArrlist;

        public MemberAdapter(ArrayList newArrlist) {
            this.newArrlist = newArrlist;
        }

        public void setNewArrlist(ArrayList newArrlistNew) {
            this.newArrlist = newArrlistNew;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            // The second parameter is the view type from getItemViewType: 0 for a section title, 1
            // for a member.
            if (position==0){
                View view = LayoutInflater.from(GroupMembersActivity.this).inflate(R.layout.item_group_section,
                        viewGroup,false);
                return new SectionViewHolder(view);
            }
            View view = LayoutInflater.from(GroupMembersActivity.this).inflate(R.layout.item_group_member,
                    viewGroup,false);
            return new GroupViewHolder(view);

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            if (newArrlist.get(i) instanceof String){
                SectionViewHolder sectionViewHolder = (SectionViewHolder) viewHolder;
                sectionViewHolder.bind((String)newArrlist.get(i));

            } else {
                GroupViewHolder groupViewHolder = (GroupViewHolder) viewHolder;
                groupViewHolder.setData((RabbitGroupMemberBean)newArrlist.get(i), newArrlist);
            }

        }

        @Override
        public int getItemViewType(int position) {
            if (newArrlist.get(position) instanceof String){
                return 0;
            }
            return 1;
        }

        @Override
        public int getItemCount() {
            return newArrlist.size();
        }
    }

    private final class GroupViewHolder extends RecyclerView.ViewHolder {

        private ImageView headerImageV,selectImageV,deleteImageV;
        private TextView nameTV, departmentTV,addTV;
        //布局
        RelativeLayout item;

        public GroupViewHolder(View itemView) {
            super(itemView);

            headerImageV = (ImageView) itemView.findViewById(R.id.item_group_member_headerImageV);
            selectImageV = (ImageView) itemView.findViewById(R.id.item_group_member_selectImageV);
            deleteImageV = (ImageView) itemView.findViewById(R.id.item_group_member_deleteImageV);
            nameTV = (TextView) itemView.findViewById(R.id.item_group_member_nameTV);
            departmentTV = (TextView) itemView.findViewById(R.id.item_group_member_departmentTV);
            addTV = (TextView) itemView.findViewById(R.id.item_group_member_addTV);
            item = (RelativeLayout) itemView.findViewById(R.id.item_group_member_rl);

        }

        /**
         * The photo URL is URL-decoded before Glide loads it into a circle.
         */
        public void setData(RabbitGroupMemberBean data, ArrayList arrayList) {
            Glide.with(OKMSApp.getInstance()).load(URLDecoder.decode(data.getPhoto()))
                    .transform(new BitmapTransformation[]{new CircleTransform(OKMSApp.getInstance())})
                    .into(headerImageV);
            // indexOf finds the first equal entry in the full member list, so the index is the
            // same whether or not a search is shown.
            int position = membersArrayList.indexOf(data);

            // Reset to visible first because holders are reused between rows.
            deleteImageV.setVisibility(View.VISIBLE);

            // Hidden for the entry at index 1 of the full list, the first member after a leading
            // title, and for every row when the viewer is not the creator.
            if (position==1 || !OKMSApp.getInstance().user.getUserId().equals(creatorId)){
                deleteImageV.setVisibility(View.GONE);
            }
            selectImageV.setVisibility(View.GONE);
            addTV.setVisibility(View.GONE);
            nameTV.setText(data.getRealName());
            departmentTV.setText(data.getDepartment());

            deleteImageV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Stored before the dialog so removeCurrentMember can find this member once
                    // the edit result arrives.
                    currentMembersId = data.getUserId();
                    new AppDialog(GroupMembersActivity.this,"提示","确定删除该成员?","取消","确定"){
                        @Override
                        public void buttonRight() {
                            deleteMemeber(data.getUserId());
                        }
                    };
                }
            });


            item.setOnClickListener(v -> {
                // Tapping one's own row does nothing; other rows open ContactInfoActivity with its
                // send button hidden.
                if (!data.getUserId().equals(OKMSApp.getInstance().getUser_2().getUserId())) {
                    Intent intent = new Intent(GroupMembersActivity.this, ContactInfoActivity.class);
                    intent.putExtra("userId", data.getUserId());
                    intent.putExtra("notShowBtns",true);
                    startActivity(intent);
                }
            });
        }
    }

    private class SectionViewHolder extends RecyclerView.ViewHolder{
       TextView titleTextView;
        public SectionViewHolder(View itemView) {
            super(itemView);
            titleTextView = (TextView) itemView.findViewById(R.id.group_section_textView);
        }

        public void bind(String data) {
            titleTextView.setText(data);
        }
    }
}
