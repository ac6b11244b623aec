/*
 * Lists the groups of type 1 from OKMSApp's shared groupsArray and opens a group chat when a row's
 * name or logo is tapped. getData copies the matching groups into arrayList and refreshes the
 * adapter; it runs whenever the fragment becomes visible to the user and after each EventBus
 * message that adds a group to, or removes one from, the shared list. The fragment registers on
 * the default EventBus when its view is first built and unregisters in onDestroy, so the shared
 * list is kept in step even while the page is not shown.
 */
package net.drarorel.okms.pages.txl.contactlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.Util;
import net.drarorel.okms.pages.home.home.bean.HomeDataModel;
import net.drarorel.okms.pages.txl.chat.RabbitChatActivity;
import net.drarorel.okms.pages.txl.contactlist.bean.Group;
import net.drarorel.okms.util.CircleTransform;
import net.drarorel.okms.util.EventBusUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupFragment extends Fragment {

    protected Context mContext;
    /**
     * Filtered copy the adapter reads; the shared groupsArray is not shown directly.
     */
    protected ArrayList<Group> arrayList = new ArrayList<>();
    protected RecyclerView recyclerView;
    /**
     * Null until getData first runs, so initView may install a null adapter, which getData
     * replaces once it creates one.
     */
    protected GroupAdapter adapter;

    public static GroupFragment newInstance() {
        GroupFragment fragment = new GroupFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_group, container, false);

        initView(view);

        return view;
    }

    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.group_fragment_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A view built again for the same fragment shows the list it already has.
        recyclerView.setAdapter(adapter);

        // Registered the first time the view is built and unregistered only in onDestroy, so
        // events keep arriving between view teardown and destroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Data reloads only on becoming visible; hiding the page leaves the list as it is.
        if (isVisibleToUser) {
            getData();
            Log.e("update", "visible");
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventBusUtil event) {
        // Type 1 adds a group and type 2 removes one. Events whose homeId is longer than 30
        // characters are ignored. New groups go to the front with type 1, so getData lists them first.
        if (event.type == HomeDataModel.Notice_To_Home_Add_item) { // 新增了群
            HomeDataModel group = (HomeDataModel) event.obj;
            if (group.homeId.length() <= 30) {
                Group groupNew = new Group();
                groupNew.setID(group.homeId);
                groupNew.setName(group.title);
                groupNew.setLogo(group.headerImageUrl);
                groupNew.setGroupType(1);
                OKMSApp.getInstance().groupsArray.add(0, groupNew);
                getData();
            }

        } else if (event.type == HomeDataModel.Notice_To_Home_delete_item) { // 删除了群
            HomeDataModel group = (HomeDataModel) event.obj;
            if (group.homeId.length() <= 30) {
                // Removes only the first group whose ID equals homeId; the size is read once,
                // which holds because the loop exits right after a removal. When nothing matches,
                // getData still runs and the list is simply redrawn.
                for (int i = 0, size = OKMSApp.getInstance().groupsArray.size(); i < size; i++) {
                    if (OKMSApp.getInstance().groupsArray.get(i).getID().equals(group.homeId)) {
                        OKMSApp.getInstance().groupsArray.remove(i);
                        break;
                    }
                }
                getData();

            }
        }
    }

    /**
     * Refills arrayList with the type 1 groups from the shared list. The adapter is created on the
     * first call and reused after that; before the view exists, only the list is filled.
     */
    protected void getData() {
        arrayList.clear();
        List<Group> groups = OKMSApp.getInstance().groupsArray;
        Log.e("gggggggg", groups.size() + "");
        if (groups.size() > 0) {
            for (Group group : groups) {
                if (group.getGroupType() == 1) {
                    arrayList.add(group);
                }
            }
        }

        if (adapter == null) {
            adapter = new GroupAdapter();
            if (recyclerView != null) recyclerView.setAdapter(adapter);
        }

        // Runs on every call, including the first, so rows redraw from the refilled arrayList.
        adapter.notifyDataSetChanged();
    }

    protected class GroupAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_group_list, viewGroup, false);
            return new GroupViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            GroupViewHolder holder = (GroupViewHolder) viewHolder;
            holder.bind(arrayList.get(i));
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }
    }

    protected class GroupViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgHead;
        private TextView lblName;

        public GroupViewHolder(View itemView) {
            super(itemView);

            imgHead = itemView.findViewById(R.id.group_list_headImageView);
            lblName = itemView.findViewById(R.id.group_list_nameTextView);
        }

        public void bind(final Group data) {
            // The logo address is URL-decoded and loaded at 50dp converted to pixels, skipping
            // Glide's memory cache so the image is not taken from memory, then cropped to a
            // circle.
            int size = (int) Util.dip2px(50);
            Glide.with(OKMSApp.getInstance()).load(URLDecoder.decode(data.getLogo())).override(size, size).skipMemoryCache(true).
                    transform(new CircleTransform(OKMSApp.getInstance())).into(imgHead);
            lblName.setText(data.getName());

            // Name and logo both open the same chat for this group.
            lblName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callActivity(data);
                }
            });

            imgHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callActivity(data);
                }
            });
        }

        /**
         * Opens RabbitChatActivity in group mode: the group ID goes as friendId text, together
         * with the group name and its creator ID, and isGroup is true.
         */
        private void callActivity(Group group) {
            Intent intent = new Intent(getActivity(), RabbitChatActivity.class);
            intent.putExtra("friendId", String.valueOf(group.getID()));
            intent.putExtra("friendName", group.getName());
            intent.putExtra("CreateUserID", group.getCreateUserID());
            intent.putExtra("isGroup", true);
            startActivity(intent);
        }
    }
}
