/*
 * Shows the app-wide groupsArray as a list of round avatars with names, and opens a group chat
 * when either the avatar or the name is tapped. getData rebuilds the local arrayList from
 * groupsArray, keeping only entries whose group type is 0, and then attaches or refreshes the
 * adapter. It runs on onStart, whenever the page becomes the visible tab, and after each add or
 * delete event. onMessage edits the shared groupsArray before calling getData, so the list follows
 * those changes. Every caller shown runs on the main thread, which is also where the adapter reads
 * arrayList.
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

public class WorkGroupFragment extends Fragment {

    /**
     * The adapter's only data source: the group-type-0 rows of groupsArray in their original
     * order, cleared and refilled by every getData call.
     */
    protected ArrayList<Group> arrayList = new ArrayList<>();

    protected RecyclerView recyclerView;

    protected Context mContext;

    public static WorkGroupFragment newInstance() {
        WorkGroupFragment fragment = new WorkGroupFragment();
        return fragment;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work_group, container, false);
        initView(view);
        return view;
    }

    protected void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.work_group_fragment_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Registered the first time the view is built and unregistered only in onDestroy, so events
        // still update groupsArray while this page is off screen.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            getData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventBusUtil event) {
        if (event.type == HomeDataModel.Notice_To_Home_Add_item) {
            HomeDataModel dm = (HomeDataModel) event.obj;
            // Only home items whose id is longer than 30 characters are handled as groups. Items
            // with shorter ids are ignored and trigger no refresh.
            if (dm.homeId.length()>30){
                Group g=new Group();
                g.setID(dm.homeId);
                g.setName(dm.title);
                g.setLogo(dm.headerImageUrl);
                // Type 0 is the value getData keeps, so the new group is listed here.
                g.setGroupType(0);
                // Inserting at index 0 puts the group first, because getData keeps groupsArray
                // order.
                OKMSApp.getInstance().groupsArray.add(0,g);
                getData();
            }
        } else if (event.type == HomeDataModel.Notice_To_Home_delete_item) {
            HomeDataModel dm = (HomeDataModel) event.obj;
            if (dm.homeId.length()>30){
                // The size is cached before the loop, so the break after a removal is required.
                // For example, with 3 entries and a match at index 1, the list shrinks to 2, and
                // continuing to a = 2 would call get(2) out of range. Only the first entry with a
                // matching id is removed.
                int count = OKMSApp.getInstance().groupsArray.size();
                for (int a = 0; a < count; a++) {
                    if (OKMSApp.getInstance().groupsArray.get(a).getID().equals(dm.homeId)) {
                        OKMSApp.getInstance().groupsArray.remove(a);
                        break;
                    }
                }
                getData();
            }
        }
    }

    /**
     * For example, if groupsArray holds types [0, 1, 0], arrayList gets the first and third
     * groups. The adapter is created once, and only after the view exists. setAdapter runs only
     * when that adapter is not already attached, so repeated calls just notify it to redraw all
     * rows.
     */
    protected void getData() {
        arrayList.clear();
        List<Group> arrGroups = OKMSApp.getInstance().groupsArray;
        if (arrGroups.size() > 0) {
            for (Group m : arrGroups) {
                if (m.getGroupType() == 0) {
                    arrayList.add(m);
                }
            }
        }
        if (adapter == null && recyclerView != null) {
            adapter = new WorkGroupAdapter();
        }
        if (recyclerView != null && recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Null until the first getData call after initView has set recyclerView.
     */
    protected WorkGroupAdapter adapter;

    /**
     * One row per group in arrayList, each inflated from item_group_list and bound by
     * WorkGroupViewHolder.
     */
    protected class WorkGroupAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_group_list, parent, false);
            return new WorkGroupViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((WorkGroupViewHolder) holder).bind(arrayList.get(position));
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }
    }

    protected class WorkGroupViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgHead;
        private TextView lblName;

        public WorkGroupViewHolder(View itemView) {
            super(itemView);
            imgHead = (ImageView) itemView.findViewById(R.id.group_list_headImageView);
            lblName = (TextView) itemView.findViewById(R.id.group_list_nameTextView);
        }

        /**
         * Glide loads the logo at a 50 dp square converted to pixels and crops it to a circle.
         * Both listeners are set again on every bind, so a recycled row opens the group it
         * currently shows.
         */
        public void bind(final Group data) {
            int dpSize = (int) Util.dip2px(50);
            Glide.with(getActivity())
                    .load(data.getLogo())
                    .override(dpSize, dpSize)
                    .transform(new CircleTransform(OKMSApp.getInstance()))
                    .into(imgHead);
            Log.d("workgroup", data.getLogo());
            lblName.setText(data.getName());
            lblName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callActivity(data);
                }
            });
            imgHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callActivity(data);
                }
            });
        }


        /**
         * Passes the group's id under the friendId key, along with its name, an isGroup flag set
         * to true, and the creator's id as extras for RabbitChatActivity.
         */
        private void callActivity(Group data) {
            Intent intent = new Intent(getActivity(), RabbitChatActivity.class);
            intent.putExtra("friendId", String.valueOf(data.getID()));
            intent.putExtra("friendName", data.getName());
            intent.putExtra("isGroup", true);
            intent.putExtra("CreateUserID", data.getCreateUserID());
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
