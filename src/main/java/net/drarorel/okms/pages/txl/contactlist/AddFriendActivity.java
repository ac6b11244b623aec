/*
 * Lets the user pick colleagues from the app-wide member list and add them as friends. loadData
 * copies OKMSApp's allMembersArray into arrayList, which the adapter draws, and builds a
 * semicolon-separated string of the ids already in friendsArray; rows whose id is in that string
 * show as added and get no add handler. Typing in the search box refilters arrayList by real name.
 * Tapping an add label stores that label and its contact, shows a progress dialog and asks the
 * ContactVM to add the friend; the observer set up in observeData updates the shared friends list,
 * the id string and that label when the result succeeds.
 */
package net.drarorel.okms.pages.txl.contactlist;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.txl.chat.ContactInfoActivity;
import net.drarorel.okms.pages.txl.contactlist.bean.Contact;
import net.drarorel.okms.pages.txl.contactlist.bean.ContactVM;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.CircleTransform;
import net.drarorel.okms.util.CommonUtil;

public class AddFriendActivity extends BaseActivity {


    /**
     * Rows currently shown, read by the adapter by position; rebuilt from allMembersArray by
     * loadData and on every change of the search text.
     */
    private ArrayList<Contact> arrayList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private EditText searchText;
    /**
     * Created only in loadData and only when the member list is non-empty, so it stays null until
     * then and callers check it before notifying.
     */
    private AddFriensdAdapter addFriendsAdapter;
    /**
     * Replaced in observeData by the instance from ViewModelProviders, so addFriend requests go to
     * the same ViewModel whose addFriendVM the observer watches.
     */
    protected ContactVM cntactVM = new ContactVM();
    /**
     * Set by an add click and read when the add result arrives; only the latest click is kept, so
     * a result updates whichever label was tapped last.
     */
    private TextView currentBtn;
    protected Contact currentContact;
    /**
     * Ids of contacts already added, each followed by ';', for example "12;34;"; setData matches a
     * row by wrapping its id in semicolons.
     */
    private String hasExistMembersId = "";
    protected int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qz_add_friend);

        // initView looks up views, so it must run after setContentView has inflated the layout.
        initView();
    }


    private void initView() {
        baseHeader.setTitle("添加常用联系人");
        mRecyclerView = findViewById(R.id.qz_add_rl);
        searchText = findViewById(R.id.addFriend_searchText);
        searchText.addTextChangedListener(new SearchTextChanged());
        observeData();
        loadData();
    }

    /**
     * Runs from initView and again from onResume, so members and friends loaded in the meantime
     * show up; each successful run installs a new adapter, while an empty member list only shows a
     * toast and leaves the list empty.
     */
    private void loadData() {
        arrayList.clear();
        if (OKMSApp.getInstance().allMembersArray.size() > 0) {
            arrayList.addAll(OKMSApp.getInstance().allMembersArray);
            for (Contact friendDataModel : OKMSApp.getInstance().friendsArray) {
                // Builds the string setData checks, so friends already in friendsArray appear as
                // added with no add handler.
                hasExistMembersId += friendDataModel.getUserId() + ";";
            }
            addFriendsAdapter = new AddFriensdAdapter();
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(addFriendsAdapter);
        } else {
            OKMSApp.getInstance().toast("数据加载中，请稍后再试！");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    private void observeData() {
        cntactVM = ViewModelProviders.of(this).get(ContactVM.class);
        cntactVM.addFriendVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean obj) {
                // The dialog is dismissed for every result; on failure the label keeps its add
                // look and its listener.
                CommonUtil.MissProgressDialog();
                if (obj.isSuccess()) {
                    // On success the contact joins the shared friends list and the id string, so a
                    // later rebind shows the row as added; the tapped label is restyled directly
                    // instead of rebinding the row.
                    OKMSApp.getInstance().friendsArray.add(currentContact);
                    hasExistMembersId += currentContact.getUserId() + ";";
                    currentBtn.setBackgroundColor(getResources().getColor(R.color.white));
                    currentBtn.setText("已添加");
                    currentBtn.setTextColor(getResources().getColor(R.color.d999999));
                }
            }
        });

    }

    /**
     * Refills arrayList with the members whose real name contains the trimmed search text,
     * case-sensitively; text made only of spaces trims to "", which every name contains, so all
     * members are shown.
     */
    private void siftMemberAndShow() {
        arrayList.clear();
        String name = searchText.getText().toString().trim();

        for (int i = 0; i < OKMSApp.getInstance().allMembersArray.size(); i++) {
            Contact contact = OKMSApp.getInstance().allMembersArray.get(i);
            if (contact.getRealName().contains(name)) {
                arrayList.add(contact);
            }
            if (addFriendsAdapter != null) {
                addFriendsAdapter.notifyDataSetChanged();
            }
        }
    }

    class SearchTextChanged implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty text filters; clearing the box restores the whole member list in its
            // original order.
            if (s.length() > 0) {
                siftMemberAndShow();
            } else {
                arrayList.clear();
                arrayList.addAll(OKMSApp.getInstance().allMembersArray);
                // the adapter only exists once the member list has been loaded
                if (addFriendsAdapter != null) {
                    addFriendsAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    class AddFriensdAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(AddFriendActivity.this);
            View view = inflater.inflate(R.layout.item_group_member, viewGroup, false);
            return new addFriendViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            addFriendViewHolder holder = (addFriendViewHolder) viewHolder;
            holder.setData(arrayList.get(position));
        }

        @Override
        public int getItemCount() {
            if (arrayList != null) {
                return arrayList.size();
            } else {
                return 0;
            }
        }
    }

    /**
     * Binds one member row of item_group_member; the select and delete icons of that layout are
     * hidden here and only the add label is shown.
     */
    class addFriendViewHolder extends RecyclerView.ViewHolder {

        private ImageView headerImageV, selectImageV, deleteImageV;
        private TextView nameTV, addTV, departmentTV;
        RelativeLayout rl;

        public addFriendViewHolder(View itemView) {
            super(itemView);

            headerImageV = itemView.findViewById(R.id.item_group_member_headerImageV);
            selectImageV = itemView.findViewById(R.id.item_group_member_selectImageV);
            deleteImageV = itemView.findViewById(R.id.item_group_member_deleteImageV);
            nameTV = itemView.findViewById(R.id.item_group_member_nameTV);
            departmentTV = itemView.findViewById(R.id.item_group_member_departmentTV);
            addTV = itemView.findViewById(R.id.item_group_member_addTV);
            rl = itemView.findViewById(R.id.item_group_member_rl);
        }

        public void setData(Contact data) {

            String headerImageUrl = OKMSApp.getInstance().getUserPhoto(data.getUserId());
            Glide.with(OKMSApp.getInstance()).load(headerImageUrl).
                    transform(new CircleTransform(OKMSApp.getInstance())).into(headerImageV);
            int index = arrayList.indexOf(data);
            deleteImageV.setVisibility(View.GONE);
            selectImageV.setVisibility(View.GONE);
            addTV.setVisibility(View.VISIBLE);

            nameTV.setText(data.getRealName());
            departmentTV.setText(data.getDepartment());

            // The leading ';' lets the first id match too: with "12;34;" the check for id 3 looks
            // for ";3;" in ";12;34;" and fails, while id 34 finds ";34;". Without the separators,
            // id 3 would match inside 34.
            if ((";" + hasExistMembersId).contains(";" + data.getUserId() + ";")) {
                // Holders are recycled, so the listener is cleared here; otherwise a row bound
                // earlier to a not-yet-added member would keep its add handler.
                addTV.setOnClickListener(null);
                addTV.setBackgroundColor(getResources().getColor(R.color.white));
                addTV.setText("已添加");
                addTV.setTextColor(getResources().getColor(R.color.d999999));

            } else {
                addTV.setBackground(getDrawable(R.drawable.item_group_member_addtv_bg));
                addTV.setText("添加");
                addTV.setTextColor(getResources().getColor(R.color.tv_navigation_blue));
                // The click stores this label and contact for the observer before sending the
                // request, because the result delivered to the observer does not name the row.
                addTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentBtn = addTV;
                        currentContact = data;
                        CommonUtil.ShowColleagueProgressDialog(AddFriendActivity.this);
                        cntactVM.addFriend(data.getUserId());
                    }
                });
            }
            // Tapping the row, apart from the add label, opens the contact's info page with the
            // user id passed as the userId extra.
            rl.setOnClickListener(new InfoShowClickListener(data));
        }

        private class InfoShowClickListener implements View.OnClickListener {
            private Contact contact;

            public InfoShowClickListener(Contact contact) {
                this.contact = contact;
            }

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddFriendActivity.this, ContactInfoActivity.class);
                intent.putExtra("userId", contact.getUserId());
                startActivity(intent);
            }
        }
    }
}
