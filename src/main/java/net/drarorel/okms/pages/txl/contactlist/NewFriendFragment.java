/*
 * Shows the contacts from the app-wide friendsArray as a scrolling list grouped under letter
 * header rows, with a LetterView side index for jumping between letters. An event bus message
 * makes ContactVM fetch groups and friends, and the LiveData observers copy the results into the
 * shared groupsArray and friendsArray. A friends update then calls loadFriends. loadFriends turns
 * each Contact into a Friend, and handleFriends sorts them by a pinyin key and mixes header rows
 * into resultList, which FriendAdapter reads directly. characterList drives the side index, and
 * tapping a friend row opens ContactInfoActivity with that friend's user id.
 */
package net.drarorel.okms.pages.txl.contactlist;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.promeg.pinyinhelper.Pinyin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.Util;
import net.drarorel.okms.pages.home.home.bean.HomeDataModel;
import net.drarorel.okms.pages.txl.chat.ContactInfoActivity;
import net.drarorel.okms.pages.txl.contactlist.bean.Contact;
import net.drarorel.okms.pages.txl.contactlist.bean.ContactVM;
import net.drarorel.okms.pages.txl.contactlist.bean.Group;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.CircleTransform;
import net.drarorel.okms.util.EventBusUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewFriendFragment extends Fragment {

    private RecyclerView friendList;

    /**
     * View types returned by getItemViewType: friend rows are 1 and header rows are 2.
     * onCreateViewHolder inflates a header layout for any type other than 1.
     */
    private static int FRIEND_ITEM_NORMAL = 1;
    private static int FRIEND_ITEM_LETTER = FRIEND_ITEM_NORMAL + 1;

    /**
     * Unsorted friends, one per Contact, in the order friendsArray holds them. handleFriends reads
     * it to build resultList.
     */
    private List<Friend> listFriends = new ArrayList<>();
    /**
     * Display order of the list, with header rows and friend rows mixed. Adapter positions, click
     * positions and getScrollPosition all index into this list.
     */
    private List<Friend> resultList = new ArrayList<>();
    /**
     * Header letters in the order they appear in resultList, holding at most one "#". The
     * LetterView is built from it, and getScrollPosition checks it first.
     */
    private List<String> characterList = new ArrayList<>();

    private FriendAdapter mFriendAdapter;
    protected Context mContext;

    private LinearLayoutManager layoutManager ;

    private LinearLayout letterViewLayout;
    private LetterView letterView;

    /**
     * Replaced by the fragment-scoped ViewModel in observeData, so this initial instance is only
     * in use until initView runs.
     */
    protected ContactVM contactVM = new ContactVM();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    public static NewFriendFragment newInstance(){
        return new NewFriendFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_fragment_friend,container,false);
        initView(view);
        return view;
    }

    /**
     * Observers are set up before the EventBus subscription. The isRegistered check keeps a second
     * register call from being made when the view is created again for the same fragment.
     */
    protected void initView(View view) {
        friendList = (RecyclerView) view.findViewById(R.id.txl_friend_list);
        layoutManager = new LinearLayoutManager(getActivity());
        friendList.setLayoutManager(layoutManager);
        letterViewLayout = (LinearLayout) view.findViewById(R.id.letter_view);
        observeData();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Delivered on the main thread. Only refresh_otherFragment_data events whose message is
     * "EnterHomeAndRequest" start the fetches, and their results come back through the observers
     * in observeData rather than here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventBusUtil eventBusUtil){
        if(eventBusUtil.type == HomeDataModel.refresh_otherFragment_data){
            if(eventBusUtil.msg.equals("EnterHomeAndRequest")){
                contactVM.getGroups();
                contactVM.getFriends();
            }

        }
    }

    //加载通讯录好友  整理好友
    public void loadFriends() {
        // All three lists and the old LetterView are emptied first, so repeated loads neither
        // duplicate rows or index letters nor stack several side indexes.
        listFriends.clear();
        resultList.clear();
        characterList.clear();
        letterViewLayout.removeAllViews();
        // The shared list is read directly, so this method shows whatever the last friends update
        // or any other writer left there.
        List<Contact> contacts = OKMSApp.getInstance().friendsArray;

        Log.d("NewFriendFragment", "listFriends: " + listFriends.size());
        Log.d("NewFriendFragment", "resultList: " + resultList.size());

        // With no contacts the lists stay cleared and no LetterView is added. An existing adapter
        // is still notified, so the list shows zero rows instead of the old ones.
        if (contacts.size() > 0) {
            for (Contact Dic : contacts) {
                Friend friend = new Friend(Dic.getUserId(), Dic.getRealName(), Dic.getUserName(), FRIEND_ITEM_NORMAL);
                listFriends.add(friend);
            }

            Log.d("NewFriendFragment", "listFriends: " + listFriends.size());
            handleFriends();
            // The adapter is created once and reads resultList directly; it is attached to the
            // current list view, so later loads only need notifyDataSetChanged.
            if (mFriendAdapter == null) {
                mFriendAdapter = new FriendAdapter(getActivity());
                mFriendAdapter.setHasStableIds(true);
                mFriendAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                        // The position comes from the bound row. Click listeners are only set on
                        // friend rows, so this points at a Friend with a real user id rather than
                        // a header.
                        Friend friendTemp = resultList.get(position);
                        if(friendTemp != null){
                            String userId = friendTemp.getmUserID();
                            Log.e("WillChat",userId);
                            Intent intent = new Intent(getActivity(), ContactInfoActivity.class);
                            intent.putExtra("userId", userId);
                            startActivity(intent);
                        }



                    }
                });
            }
            // The adapter outlives any one view, so it is attached again when the RecyclerView has
            // been recreated but the adapter was kept.
            if (friendList.getAdapter() != mFriendAdapter) {
                friendList.setAdapter(mFriendAdapter);
            }
            mFriendAdapter.notifyDataSetChanged();
            // A fresh LetterView is built on every load because the layout was emptied at the
            // start and characterList has just been rebuilt.
            letterView = new LetterView(getActivity(),characterList, null);
            letterViewLayout.addView(letterView);
            letterView.setCharacterListener(new LetterView.CharacterClickListener() {
                @Override
                public void clickCharacter(String character) {
                    // Jumps so that the header row for the tapped letter sits at the top of the
                    // list.
                    layoutManager.scrollToPositionWithOffset(mFriendAdapter.getScrollPosition(character), 0);
                }

                @Override
                public void clickArrow() {
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }
            });
        } else if (mFriendAdapter != null) {
            mFriendAdapter.notifyDataSetChanged();
        }

    }

    /**
     * The ViewModel is scoped to this fragment. The friends observer refreshes the shared friends
     * list and rebuilds the display, while the groups observer only refreshes the shared groups
     * list that other screens read.
     */
    private void observeData() {
        contactVM = ViewModelProviders.of(this).get(ContactVM.class);
        contactVM.allFriends.observe(this,new Observer<BaseBean>(){

                    @Override
                    public void onChanged(BaseBean info) {
                        Log.e("friends",info.getContent().toString());
                        // Clearing and then filling keeps the same list object, so every holder of
                        // the friendsArray reference sees the new contents.
                        OKMSApp.getInstance().friendsArray.clear();
                        OKMSApp.getInstance().friendsArray.addAll((Collection<? extends Contact>) info.getContent());
                        loadFriends();
                    }

                });
        contactVM.allGroups.observe(this, new Observer<BaseBean>(){

            @Override
            public void onChanged(BaseBean info) {
                Log.e("Groups",info.getContent().toString());
                OKMSApp.getInstance().groupsArray.clear();
                OKMSApp.getInstance().groupsArray.addAll((Collection<? extends Group>) info.getContent());
                ArrayList<Group> groups = (ArrayList<Group>)info.getContent();
                for(int i = 0;i < groups.size();i ++){
                    if(groups.get(i).getID().length() > 30){
                        groups.get(i).getLogo();
                    }
                }
            }

        });
    }

    /**
     * Example: friends [0]="Bob" and [1] a name whose pinyin starts with Z give keys "Bob0" and a
     * Z key ending in 1. Sorting puts Bob first, so resultList becomes [B header, Bob, Z header,
     * that friend] and characterList becomes [B, Z].
     */
    private void handleFriends() {
        //整理列表的基本数据,然后转到resultList中显示
        //整理好友的信息
        List<String> friendsName = new ArrayList<>();
        // Friends are looked up again by their pinyin key after sorting; the row index keeps the
        // keys of two friends with one name apart.
        Map<String, Friend> friendMap = new HashMap<>();
        for (int i = 0; i < listFriends.size(); i++) {
            // The appended index also keeps the key non-empty, so charAt(0) below works even for
            // an empty name.
            String item = Pinyin.toPinyin(listFriends.get(i).getmName(),"") + i;
            friendMap.put(item, listFriends.get(i));
            friendsName.add(item);
        }

        //整理好友的顺序
        Collections.sort(friendsName, new ContactComparator());

        for (int i = 0; i < friendsName.size(); i++) {
            String name = friendsName.get(i);
            String c = ("" + name.charAt(0)).toUpperCase(Locale.ENGLISH);
            if (!characterList.contains(c)) {
                // A one-character string's hashCode equals its char code, so this is a range check
                // for A to Z. Anything else, such as a digit or a symbol, goes under a single "#"
                // header, which the sort places after Z.
                if (c.hashCode() >= "A".hashCode() && c.hashCode() <= "Z".hashCode()) {
                    characterList.add(c);
                    resultList.add(new Friend("", c, "", FRIEND_ITEM_LETTER));
                } else {
                    if (!characterList.contains("#")) {
                        characterList.add("#");
                        resultList.add(new Friend("", "#", "", FRIEND_ITEM_LETTER));
                    }
                }
            }

            if (friendMap.get(name) != null) {
                resultList.add(friendMap.get(name));
            }

            Log.d("NewFriendFragment", "resultList: " + "item: " + resultList.get(i).getmName());
        }

        Log.d("NewFriendFragment", "resultList: " + resultList.size());
    }

    /**
     * One list row. Header rows reuse this class, with the letter as the name, an empty id and
     * desc, and type FRIEND_ITEM_LETTER.
     */
    public class Friend {

        private String mUserID;
        private String mName;
        private String mDesc;
        private int type;
        private String mHeadUrl;


        public Friend(String mUserID, String mName, String mDesc, int type) {
            this.mUserID = mUserID;
            this.mName = mName;
            this.mDesc = mDesc;
            // The photo URL is looked up once at construction, header rows included, and is not
            // refreshed afterwards.
            this.mHeadUrl = OKMSApp.getInstance().getUserPhoto(this.mUserID);
            this.type = type;
        }

        public String getmHeadUrl() {
            return mHeadUrl;
        }

        public void setmHeadUrl(String mHeadUrl) {
            this.mHeadUrl = mHeadUrl;
        }

        public String getmDesc() {
            return mDesc;
        }

        public void setmDesc(String mDesc) {
            this.mDesc = mDesc;
        }

        public String getmUserID() {
            return mUserID;
        }

        public void setmUserID(String mUserID) {
            this.mUserID = mUserID;
        }

        public String getmName() {
            return mName;
        }

        public void setmName(String mName) {
            this.mName = mName;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Reads the fragment's resultList and characterList instead of its own copy, so any change to
     * those lists must be followed by a notify call before the next layout.
     */
    class FriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private LayoutInflater mInflater;
        private OnItemClickListener mOnItemClickListener;

        public FriendAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }



        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The holder class follows getItemViewType, so friend rows and header rows each get
            // their own bind.
            if (holder instanceof FriendHolder) {

                FriendHolder friendHolder = (FriendHolder) holder;
                friendHolder.bind(resultList.get(position));
                if (mOnItemClickListener != null) {
                    // A listener is attached only when one was set before binding, and only on
                    // friend rows.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mOnItemClickListener.onItemClick(position);
                        }
                    });
                }
            } else if (holder instanceof CharacterHolder) {
                CharacterHolder characterHolder = (CharacterHolder) holder;
                characterHolder.bind(resultList.get(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == FRIEND_ITEM_NORMAL) {
                View view = mInflater.inflate(R.layout.new_item_friend, parent, false);

                return new FriendHolder(view);
            }
            View view = mInflater.inflate(R.layout.item_idx_letter, parent, false);
            return new CharacterHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            return resultList.get(position).getType();
        }

        @Override
        public int getItemCount() {
            return resultList.size();
        }

        public class FriendHolder extends RecyclerView.ViewHolder {

            private ImageView mFriendHead;
            private TextView mFriendNameTextView;
            private TextView mFriendDescTextView;

            public FriendHolder(View itemView) {
                super(itemView);
                mFriendHead = (ImageView) itemView.findViewById(R.id.friend_new_img_head);
                mFriendNameTextView = (TextView) itemView.findViewById(R.id.friend_new_lbl_name);
                mFriendDescTextView = (TextView) itemView.findViewById(R.id.friend_new_lbl_desc);
            }

            /**
             * The head image is loaded at 50dp converted to pixels and cropped to a circle. Only
             * the name text is filled in.
             */
            public void bind(Friend friend) {
                int i = (int) Util.dip2px(50.0f);
                Glide.with(NewFriendFragment.this.getActivity())
                        .load(friend.getmHeadUrl())
                        .override(i, i)
                        .transform(new CircleTransform(OKMSApp.getInstance()))
                        .into(mFriendHead);
                Log.d("newfrendfragment",friend.getmHeadUrl());
                mFriendNameTextView.setText(friend.getmName());
            }
        }

        public class CharacterHolder extends RecyclerView.ViewHolder {

            TextView mTextView;

            public CharacterHolder(View itemView) {
                super(itemView);
                mTextView = (TextView) itemView.findViewById(R.id.lbl_letter);
            }

            public void bind(Friend friend) {
                mTextView.setText(friend.getmName());
                mTextView.setBackgroundColor(Color.rgb(240, 242, 248));
            }
        }

        public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
        }

        /**
         * Linear search for the first row whose name equals the letter. The header is inserted
         * before its friends, so it matches first. An unknown letter returns -1.
         */
        public int getScrollPosition(String character) {
            if (characterList.contains(character)) {
                for (int i = 0; i < resultList.size(); i++) {
                    if (resultList.get(i).getmName().equals(character)) {
                        return i;
                    }
                }
            }
            return -1;
        }


        /**
         * Positions serve as the stable ids enabled in loadFriends, so an id follows a place in
         * the list rather than a particular friend.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }
    }


    /**
     * Orders keys by their uppercased first character, with A to Z ahead of everything else.
     * Example: "Bob1" against "9x2" returns -1, so Bob comes first. "Amy0" against "bo1" returns
     * 65-66=-1.
     */
    public class ContactComparator implements Comparator<String> {
        @Override
        public int compare(String s, String s2) {
            int str1 = ("" + s.charAt(0)).toUpperCase().hashCode();
            int str2 = ("" + s2.charAt(0)).toUpperCase().hashCode();

            boolean flag1 = false;
            boolean flag2 = false;

            if (str1 < "A".hashCode() || str1 > "Z".hashCode()) {
                flag1 = true;
            }
            if (str2 < "A".hashCode() || str2 > "Z".hashCode()) {
                flag2 = true;
            }

            if (flag1 && !flag2) {
                return 1;
            } else if (!flag1 && flag2) {
                return -1;
            } else {
                return str1 - str2;
            }
        }
    }

    /**
     * The position passed in is an index into resultList.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * Reloads from the shared friends list each time the page becomes visible. This waits until a
     * first load has created the adapter, which also means the view and letterViewLayout exist.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mFriendAdapter != null) {
                loadFriends();
            }
        }
    }

    /**
     * Pairs with the registration in initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
