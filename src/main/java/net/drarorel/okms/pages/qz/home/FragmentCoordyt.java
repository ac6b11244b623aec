/*
 * Shows a group's discussion list in pages with pull-to-refresh and load-more. onAttach takes the
 * group id from the host GroupCoordActivity, then onCreateView wires the views and a ViewModel
 * observer and requests page 1. Every request goes through getListData and every answer returns
 * through the ytGroupVM observer, which appends rows to items. The fragment and its adapter hold
 * the same items list, so refresh clears it in place and notifyDataSetChanged shows whatever it
 * currently holds.
 */
package net.drarorel.okms.pages.qz.home;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.models.qz.GroupYTModel;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.CommonUtil;

/**
 * 群组研讨
 */
public class FragmentCoordyt extends Fragment {

    private RefreshLayout ptrLayout;
    private RecyclerView recyclerView;
    private TextView textType, textEmpty;
    private Button btnMenu;
    private EditText editSearch;
    private ImageView imageSearch, imageClear;
    private GroupPageVM groupPageVM;
    private YTCoordAdapter adapter;
    /**
     * total is the row count the server last reported and pageIndex the 1-based page most recently
     * requested; load-more compares the two.
     */
    private int total, pageIndex = 1;
    private List<GroupYTModel> items = new ArrayList<>();
    /**
     * Stays empty unless onAttach finds a GroupCoordActivity host.
     */
    private String groupId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fragment_coordyt, container, false);
        textType = view.findViewById(R.id.text_coord_header_type);
        textEmpty = view.findViewById(R.id.text_groups_coord_yt_empty);
        btnMenu = view.findViewById(R.id.btn_coord_header_menu);
        editSearch = view.findViewById(R.id.edittext_coord_header_search);
        imageSearch = view.findViewById(R.id.image_coord_header_search);
        imageClear = view.findViewById(R.id.image_coord_header_clear);

        ptrLayout = view.findViewById(R.id.ptr_group_coord_yt);
        recyclerView = view.findViewById(R.id.recycler_group_coord_yt);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        ptrLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset before requesting so the observer's addAll starts from an empty list
                // instead of appending page 1 onto the old rows.
                pageIndex = 1;
                items.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                getListData();
            }
        });

        ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Assumes 10 rows per page: with total 25, page 2 gives 20 < 25 so page 3 is
                // fetched, and page 3 gives 30, so loading just stops.
                if (pageIndex * 10 < total) {
                    pageIndex++;
                    getListData();
                } else {
                    ptrLayout.finishLoadMore();
                }
            }
        });

        // Returning false leaves the touch unconsumed, so the list still scrolls while the
        // keyboard is hidden.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                CommonUtil.closeKeyboard(getActivity());
                return false;
            }
        });

        // of(this) scopes the ViewModel to this fragment, and observing with this ties delivery to
        // the fragment's lifecycle.
        groupPageVM = ViewModelProviders.of(this).get(GroupPageVM.class);
        groupPageVM.ytGroupVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean baseBean) {
                // Both indicators are stopped on every result, since one observer serves both
                // refresh and load-more.
                ptrLayout.finishRefresh();
                ptrLayout.finishLoadMore();
                if (baseBean != null) {
                    total = baseBean.getTotal();
                    // Unchecked cast: Content is taken to hold GroupYTModel rows for this
                    // LiveData.
                    List<GroupYTModel> temp = (List<GroupYTModel>) baseBean.getContent();
                    if (temp != null && temp.size() > 0) {
                        items.addAll(temp);
                        textEmpty.setVisibility(View.GONE);
                        // The adapter is built on the first non-empty page and receives the items
                        // list itself, so later pages only need a notify.
                        if (adapter == null) {
                            adapter = new YTCoordAdapter(getContext(), items);
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty page shows this text only when no earlier pages are listed.
                        if (items.isEmpty()) {
                            textEmpty.setVisibility(View.VISIBLE);
                            textEmpty.setText("研讨列表数据为空");
                        }
                    }
                } else {
                    // A null result shows the empty text even when earlier pages are already
                    // listed.
                    textEmpty.setVisibility(View.VISIBLE);
                    textEmpty.setText("研讨列表数据为空");
                }
            }
        });

        // Requests the first page at once; groupId is already set because onAttach runs before
        // onCreateView.
        getListData();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host leaves groupId at its initial empty value.
        if (context instanceof GroupCoordActivity) {
            groupId = ((GroupCoordActivity) context).getGroupId();
        }
    }

    private void getListData() {
        // The user id comes from the app-wide user object, which must be set before this fragment
        // loads.
        groupPageVM.getGroupYTList(groupId, pageIndex, OKMSApp.getInstance().user.getUserId());
    }

    /**
     * Binds the shared items list to rows; it keeps the list reference rather than a copy, so it
     * reflects the fragment's current contents.
     */
    class YTCoordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<GroupYTModel> array;
        private Context context;

        public YTCoordAdapter(Context context, List<GroupYTModel> array) {
            this.context = context;
            this.array = array;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            // Inflating without a parent means the row root's layout attributes from XML are not
            // applied against the RecyclerView.
            View view = LayoutInflater.from(context).inflate(R.layout.item_group_coord_yt, null);
            return new YTCoordHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            if (viewHolder instanceof YTCoordHolder) {
                ((YTCoordHolder) viewHolder).bindData(array.get(i));
            }
        }

        @Override
        public int getItemCount() {
            return array.size();
        }
    }

    class YTCoordHolder extends RecyclerView.ViewHolder {

        private View view;
        private TextView textTitle, textAuthor, textTime, textSuggest;
        private ImageView headerImage;

        public YTCoordHolder(View itemView) {
            super(itemView);
            view = itemView;
            headerImage = itemView.findViewById(R.id.question_seminar_imageView);
            textTitle = itemView.findViewById(R.id.question_seminar_titleTextView);
            textTime = itemView.findViewById(R.id.question_seminar_timeTextView);
            textAuthor = itemView.findViewById(R.id.question_seminar_nameTextView);
            textSuggest = itemView.findViewById(R.id.question_seminar_yjTextView);
        }

        private void bindData(GroupYTModel model) {
            textTitle.setText(model.Title);
            // substring(5, 10) takes characters 5 to 9, which for a value laid out as yyyy-MM-dd
            // is MM-dd; a value shorter than 10 characters throws StringIndexOutOfBoundsException.
            textTime.setText(model.PostTime.substring(5, 10) + "~" + model.EndTime.substring(5, 10));
            StringBuilder stringBuilder = new StringBuilder();
            // Each member name is followed by a space, leaving a trailing one; Members must be
            // non-null for the loop to run.
            for (GroupYTModel.GroupYTMember member : model.Members) {
                stringBuilder.append(member.RealName).append(" ");
            }
            textAuthor.setText(stringBuilder.toString());
            textSuggest.setText(model.ReferenceCount + "条");
        }
    }
}
