/*
 * Shows the members of one live session in a five-column grid and, when state is 1, reloads them
 * every 20 seconds. cid and state arrive through the arguments set by newInstance. onCreateView
 * builds the adapter over membersList, runs a first load and starts the timer. A response rebuilds
 * the rows only when its user IDs differ from the last applied load, and otherwise reports the
 * server total to the host if the host implements onMembers. onDetach clears that host and cancels
 * the pending polls.
 */
package net.drarorel.okms.pages.gzt.live.livelist.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.api.WHYapis;
import net.drarorel.okms.pages.gzt.live.livelist.adapter.LiveMemberAdapter;
import net.drarorel.okms.pages.gzt.live.livelist.model.LiveGetMemberModel;
import net.drarorel.okms.pages.gzt.live.livelist.model.LiveMembers;
import net.drarorel.okms.retrofitdemon.BaseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveMembersFragment extends Fragment implements LiveMemberAdapter.OnItemClickLitener {

    /**
     * Read from the arguments in onCreate; each stays 0 when no arguments were set.
     */
    private int cid;
    private int state;
    private LiveMemberAdapter memberAdapter;
    private RecyclerView member_recycle;

    //分页数
    private int pageNumber = 0;
    //与会人数
    private int memberCount = 0;
    /**
     * The list handed to the adapter. It is cleared and refilled in place, never replaced, before
     * notifyDataSetChanged is called.
     */
    private ArrayList<LiveMembers> membersList = new ArrayList<>();
    /**
     * Raw models from the last applied response, which sameMembers uses to detect an unchanged
     * member list.
     */
    private ArrayList<LiveGetMemberModel> getMemberModels = new ArrayList<>();
    Handler handler = new Handler();
    /**
     * Reposts itself with a 20000 ms delay after each run, so once started it keeps polling until
     * onDetach removes the handler's callbacks.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            // handler自带方法实现定时器
            //发起请求
            initData();
            Log.d("LiveMembersFragment", "第" + pageNumber + "次请求");

            handler.postDelayed(this, 20000);
        }
    };
    private onMembers mListener;
    private Context mContext;



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is optional; if it does not implement onMembers, the member total is simply not
        // reported.
        if (context instanceof onMembers) {
            mListener = (onMembers) context;
        }
        this.mContext = context;
    }

    public static LiveMembersFragment newInstance(int cid, int state) {
        LiveMembersFragment fragment = new LiveMembersFragment();
        Bundle args = new Bundle();
        args.putInt("cid", cid);
        args.putInt("state", state);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cid = getArguments().getInt("cid");
            state = getArguments().getInt("state");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_live_members, container, false);
        member_recycle = view.findViewById(R.id.live_members_recycler);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 5);
        member_recycle.setLayoutManager(layoutManager);
        initAdapter();
        initData();
        //开始定时器
        if (state == 1) {
            // Pending runs are removed before posting, so a recreated view does not leave two
            // polling loops running at once.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 20000);
        }
        return view;
    }

    private void initAdapter() {
        memberAdapter = new LiveMemberAdapter(getActivity(), membersList);
        memberAdapter.setHasStableIds(true);
        member_recycle.setAdapter(memberAdapter);
        // Routes item taps to this fragment's onItemClick, which does nothing.
        memberAdapter.setmOnItemClickLitener(this::onItemClick);
    }

    /**
     * 加载数据
     */
    private void initData() {
        // Unlike the list request, these values go in as numbers rather than strings; uID comes
        // from the signed-in user.
        Map<String, Object> map = new HashMap<>();
        map.put("cid", cid);
        map.put("pageNo", pageNumber);
        map.put("pageSize", 20);
        map.put("uID", OKMSApp.getInstance().user.getUserId());
        RetrofitUtils.getInstance().createClass(WHYapis.class).getLiveMembers(map).enqueue(new Callback<BaseBean<List<LiveGetMemberModel>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<LiveGetMemberModel>>> call, Response<BaseBean<List<LiveGetMemberModel>>> response) {
                if (!response.isSuccessful()) {
                    return;
                }
                if (response.body() == null) {
                    return;
                }
                if (response.body().getContent() != null) {
                    // Rows are rebuilt only when the members change. A response with the same
                    // members returns early, so the host's total is not updated either.
                    if (memberCount == response.body().getContent().size()
                            && sameMembers(response.body().getContent())) {
                        return;
                    }
                    // The stored count changes only here. For example, going from 4 members to 5
                    // fails the size check, so the rows are rebuilt and the count becomes 5.
                    memberCount = response.body().getContent().size();
                    Log.d("LiveMembersFragment", "onResponse: " + memberCount);
                    // A size of zero clears the rows already shown.
                    membersList.clear();
                    getMemberModels.clear();
                    getMemberModels.addAll(response.body().getContent());
                    for (int i = 0; i < getMemberModels.size(); i++) {
                        LiveMembers member = new LiveMembers();
                        member.setmUserID(getMemberModels.get(i).getUserId());
                        // The display name is the real name when present, otherwise the user name.
                        if (getMemberModels.get(i).getTrueName() != null) {
                            member.setmName(getMemberModels.get(i).getTrueName());
                        } else {
                            member.setmName(getMemberModels.get(i).getUserName());
                        }
                        member.setmHeadUrl(getMemberModels.get(i).getHeadPhoto());
                        membersList.add(member);
                    }
                    memberAdapter.notifyDataSetChanged();

                }
                // Reached for every non-null body except an unchanged member list, including one
                // whose content is null.
                if (mListener != null) {
                    mListener.setMemberCount(response.body().getTotal());
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<LiveGetMemberModel>>> call, Throwable t) {
                Log.d("LiveMembersFragment", "onFailure: " + t.getMessage());
            }
        });

    }


    /**
     * Compares user IDs position by position through String.valueOf, so two null IDs count as
     * equal. Order matters: [3, 7] against [7, 3] returns false and causes a rebuild.
     */
    private boolean sameMembers(List<LiveGetMemberModel> content) {
        if (getMemberModels.size() != content.size()) {
            return false;
        }
        for (int i = 0; i < content.size(); i++) {
            if (!String.valueOf(getMemberModels.get(i).getUserId())
                    .equals(String.valueOf(content.get(i).getUserId()))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // The polling runnable is cancelled here, so no poll outlives the attachment.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }


    }

    @Override
    public void onItemClick(View view, int position) {

    }

    /**
     * Implemented by the host activity to receive the server's member total.
     */
    public interface onMembers {
        void setMemberCount(int Count);
    }
}
