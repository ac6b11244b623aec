/*
 * Shows one contact's profile, found by the "userId" extra in the app-wide member list, and lets
 * the user add or delete that contact as a friend, open a chat, or dial a number. onCreate binds
 * the view fields through ButterKnife before initView reads the intent, fills the views and wires
 * the listeners. observeData then swaps in the lifecycle-scoped ContactVM, whose add and delete
 * results update the shared friendsArray on OKMSApp. Friend state is both read from and written
 * back to that app-wide list.
 */
package net.drarorel.okms.pages.txl.chat;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.ArrayList;
import java.util.List;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.TitleBar;
import net.drarorel.okms.pages.txl.bean.AppDialog;
import net.drarorel.okms.pages.txl.contactlist.bean.Contact;
import net.drarorel.okms.pages.txl.contactlist.bean.ContactVM;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.ActivityStackManager;
import net.drarorel.okms.util.CircleTransform;
import net.drarorel.okms.util.CommonUtil;

public class ContactInfoActivity extends BaseActivity {


    /**
     * The view fields below are set by ContactInfoActivity_ViewBinding during ButterKnife.bind, so
     * they are null before onCreate binds them and after onDestroy unbinds them.
     */
    ImageView headerImage;

    TextView nameTV;

    TextView usernameTV;

    TextView postionTV;

    TextView photoTV;

    Button addBtn;

    Button sendBtn;


    String userId;
    /**
     * Set only by the friendsArray scan in initView; it decides whether the add button or the
     * delete title action is shown.
     */
    Boolean isFriend = false;
    Contact contact;
    Unbinder mUnBinder;
    /**
     * Defaults to true, the same default used when reading the "isShowSendBtn" extra.
     */
    Boolean isShowSendBtn = true;

    /**
     * This first instance is replaced in observeData by the one from ViewModelProviders; click
     * handlers read the field only when clicked, so they reach the replaced instance whose
     * LiveData is observed.
     */
    protected ContactVM cntactVM = new ContactVM();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_info);
        // Must run before initView, which writes to the bound views.
        mUnBinder = ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when bind never completed, so unbind is only called on a real binding.
        if(mUnBinder!=null){
            mUnBinder.unbind();
        }

    }

    private void initView() {

        userId = getIntent().getStringExtra("userId");
        // Without a "userId" extra the screen stays empty: no title, views, listeners or observers
        // are set up.
        if (userId == null) {
            return;
        }

        isShowSendBtn = getIntent().getBooleanExtra("isShowSendBtn",true);

        baseHeader.setTitle("联系人信息");

        // Dismissed either on the not-found path before finish, or once the views are filled.
        CommonUtil.ShowColleagueProgressDialog(this);

        if (userId != null) {
            // Linear scan of the app-wide member list; the first entry with an equal userId wins.
            for (Contact contactTemp : OKMSApp.getInstance().allMembersArray) {
                if (contactTemp.getUserId().equals(userId)) {
                    contact = contactTemp;
                    break;
                }
            }
            // With no match the activity closes at once with a toast, since every later step
            // dereferences contact.
            if (contact == null) {
                CommonUtil.MissProgressDialog();
                OKMSApp.getInstance().toast("查无此人，可能已经离职！");
                finish();
                return;
            }

            // This scan only sets isFriend; the matching friend entry itself is not kept.
            for (Contact contactTemp : OKMSApp.getInstance().friendsArray) {
                if (contactTemp.getUserId().equals(userId)) {
                    isFriend = true;
                    break;
                }
            }

            String headerIcon = OKMSApp.getInstance().getUserPhoto(contact.getUserId());

            // Loads the avatar cropped to a circle, using the home_mine drawable when the URL is
            // null or the load fails.
            Glide.with(this)
                    .load(headerIcon)
                    .transform(new BitmapTransformation[]{new CircleTransform(this)})
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.home_mine)
                    .fallback(R.drawable.home_mine)
                    .into(headerImage);
            nameTV.setText(contact.getRealName());
            usernameTV.setText(contact.getUserName());
            postionTV.setText(contact.getDepartment());
            photoTV.setText(contact.getPhone());

            if (isFriend) {
                addBtn.setVisibility(View.GONE);

                // Friends get a delete icon in the title bar; the dialog's right button asks
                // ContactVM to delete, and the result arrives in the deleteFriendVM observer.
                baseHeader.addAction(new TitleBar.ImageAction(R.drawable.ic_contant_info_delete) {
                    @Override
                    public void performAction(View view) {
                        new AppDialog(ContactInfoActivity.this, "警告", "确定删除好友?", "取消", "确定") {
                            @Override
                            public void buttonRight() {
                                super.buttonRight();
                                cntactVM.deleteFriend(userId);
                            }
                        };

                    }
                });

            } else {
                addBtn.setVisibility(View.VISIBLE);

            }

            if (isShowSendBtn){
                sendBtn.setVisibility(View.VISIBLE);
            }else {
                sendBtn.setVisibility(View.GONE);
            }

        } else {
            OKMSApp.getInstance().toast("没有当前联系人信息");
        }

        CommonUtil.MissProgressDialog();


        // Checked after isShowSendBtn, so this flag wins; GroupMembersActivity passes it to hide
        // the send button, while the add button keeps the state set above.
        if (getIntent().getBooleanExtra("notShowBtns",false)){
            sendBtn.setVisibility(View.GONE);

        }

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cntactVM.addFriend(contact.getUserId());
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactInfoActivity.this, RabbitChatActivity.class);
                intent.putExtra("friendId", contact.getUserId());
                intent.putExtra("friendName", contact.getRealName());
                intent.putExtra("isGroup", false);
                // Finishes the first RabbitChatActivity still on the stack before starting a new
                // one, so only the chat with this contact remains; this screen then finishes as
                // well.
                for (Activity activity : ActivityStackManager.getInstance().getAllActivity()) {
                    if (activity instanceof RabbitChatActivity) {
                        activity.finish();
                        break;
                    }
                }
                startActivity(intent);
                finish();
            }
        });

        // Runs after the listeners are set; it replaces cntactVM, which the listeners read only
        // when clicked.
        observeData();

        photoTV.setOnClickListener(view -> {

            // Phone values of five characters or fewer count as missing. A comma-separated value
            // gives several choices, e.g. "12345678,87654321" yields two dialog entries.
            if (contact.getPhone()!=null && contact.getPhone().length()>5){
                List<String> phones = new ArrayList<>();
                CallPhoneDialog callPhoneDialog = new CallPhoneDialog(this);
                String phone = contact.getPhone();
                String name = contact.getRealName();
                if (phone.contains(",")){
                    String[] phoneArr = phone.split(",");
                    for (int i = 0; i < phoneArr.length; i++) {
                        phones.add(phoneArr[i]);
                    }
                }else {
                    phones.add(phone);
                }

                callPhoneDialog.setListData(phones,name);
                callPhoneDialog.show();
                callPhoneDialog.setOnItemClickListenner(phone1 -> {
                    // ACTION_DIAL opens the dialer with the number filled in and places no call by
                    // itself.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone1));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    callPhoneDialog.dismiss();
                });
            }else {
                OKMSApp.getInstance().toast("当前用户的电话为空！");
            }

        });

    }


    private void observeData() {
        // The provider keeps one ContactVM per activity across configuration changes, and the
        // observers follow this activity's lifecycle.
        cntactVM = ViewModelProviders.of(this).get(ContactVM.class);
        cntactVM.addFriendVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean bean) {
                CommonUtil.MissProgressDialog();
                if (bean.isSuccess()){

                    // On success the contact joins the shared friendsArray and the screen switches
                    // to the friend layout, as the isFriend branch of initView does.
                    OKMSApp.getInstance().friendsArray.add(contact);
                    addBtn.setVisibility(View.GONE);
                    baseHeader.addAction(new TitleBar.ImageAction(R.drawable.ic_contant_info_delete) {
                        @Override
                        public void performAction(View view) {
                            new AppDialog(ContactInfoActivity.this, "警告", "确定删除好友?", "取消", "确定") {
                                @Override
                                public void buttonRight() {
                                    super.buttonRight();
                                    cntactVM.deleteFriend(userId);
                                }
                            };

                        }
                    });

                }
            }
        });

        cntactVM.deleteFriendVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean bean) {
                Log.d("delete",bean.getMessage());

                if (bean.isSuccess()){
                    // Removes the first friend with this userId; the loop breaks right after
                    // remove so the for-each iterator never advances over the changed list, which
                    // would throw ConcurrentModificationException.
                    for (Contact contactTemp : OKMSApp.getInstance().friendsArray) {
                        if (contactTemp.getUserId().equals(userId)) {
                            OKMSApp.getInstance().friendsArray.remove(contactTemp);
                            break;
                        }
                    }
                    OKMSApp.getInstance().toast("移除成功");
                    finish();
                }
            }
        });

    }

}
