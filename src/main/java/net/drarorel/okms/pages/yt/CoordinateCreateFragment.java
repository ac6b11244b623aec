/*
 * Loads a paged list of records for the current user from a Retrofit service and shows them in a
 * RecyclerView inside a SmartRefreshLayout. The first load runs with a progress dialog when the
 * fragment becomes visible while the list is empty. Pull-to-refresh restarts at page 1, and
 * load-more asks for the next page only while fewer items are held than the server's total. The
 * list, page counter and total are shared with the asynchronous callback. The callback clears the
 * list for page 1, appends for later pages, and steps the counter back when a later page fails.
 */
package net.drarorel.okms.pages.yt;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.api.ZWJapis;
import net.drarorel.okms.pages.yt.adapter.discuss.CoordinateCreateAdapter;
import net.drarorel.okms.pages.yt.entity.CoordinateCreateBean;
import net.drarorel.okms.util.CommonUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CoordinateCreateFragment extends Fragment{
    private View view;
    private RecyclerView rv_coordinate_create;
    private SmartRefreshLayout smr_coordinate_create;
    private Context mContext;
    /**
     * initView hands this same instance to the adapter, so it is changed in place with clear and
     * addAll rather than replaced.
     */
    private List<CoordinateCreateBean.ContentBean> list = new ArrayList<>();
    private CoordinateCreateAdapter createAdapter;

    /**
     * 1-based page index, sent as pageIndex. Only the refresh and load-more listeners and
     * rollbackPage change it.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Server-reported item count from the latest body. It stays 0 until a body arrives, so until
     * then load-more goes straight to the no-more-data state.
     */
    private int total;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loading only while the list is empty means returning to this tab after data has arrived
        // does not fetch again. The dialog is shown only for this load.
        if (isVisibleToUser && list.size() <= 0){
            initData(pageNo,pageSize,true);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_coordinate_create, container, false);
        initView();
        return view;
    }

    private void initView() {
        smr_coordinate_create = view.findViewById(R.id.smr_coordinate_create);
        rv_coordinate_create = view.findViewById(R.id.rv_coordinate_create);
        rv_coordinate_create.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        createAdapter = new CoordinateCreateAdapter(mContext,list);
        rv_coordinate_create.setAdapter(createAdapter);

        // Refresh sends page 1, and the callback drops the old items before adding the new ones.
        smr_coordinate_create.setOnRefreshListener(refreshLayout -> {
            pageNo = 1;     // 刷新的情况加载第一页
            initData(pageNo,pageSize,false);
        });

        smr_coordinate_create.setOnLoadMoreListener(refreshLayout -> {
            int size = list.size();
            // For example, with 20 items held and a total of 25, pageNo goes from 2 to 3 and page
            // 3 is requested. With 25 of 25, the footer switches to no-more-data instead.
            if (size < total){
                pageNo++;
                initData(pageNo,pageSize,false);
            }else {
                if (smr_coordinate_create != null){
                    smr_coordinate_create.finishLoadMoreWithNoMoreData();
                }
            }
        });
    }


    /**
     * The pageNo parameter hides the field, so the callbacks below see the page this request asked
     * for, not the field's current value.
     */
    private void initData(int pageNo, int pageSize, boolean isShowDialog) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", OKMSApp.getInstance().user.getUserId());
        map.put("creationType",0);
        map.put("pageIndex",pageNo);
        map.put("pageSize",pageSize);

        if (isShowDialog){
            CommonUtil.ShowColleagueProgressDialog(mContext);
        }

        RetrofitUtils.getInstance().createClass(ZWJapis.class)
                .getCoordinateCreateData(map).enqueue(new Callback<CoordinateCreateBean>() {
            @Override
            public void onResponse(Call<CoordinateCreateBean> call, Response<CoordinateCreateBean> response) {
                CommonUtil.MissProgressDialog();
                // For page 1 the old items are cleared here, before the body is checked, so a
                // page-1 response without a usable body leaves the list empty.
                if (pageNo == 1){
                    list.clear();
                    if (smr_coordinate_create != null){
                        smr_coordinate_create.finishRefresh();
                        smr_coordinate_create.finishLoadMore();
                    }
                }else {
                    if (smr_coordinate_create != null) {
                        smr_coordinate_create.finishLoadMore();
                    }
                }

                // Retrofit gives a null body for non-2xx responses. Both a null body and
                // success=false return early after undoing the page step, and total is still taken
                // from an unsuccessful body.
                CoordinateCreateBean coordinateCreateBean = response.body();
                if (coordinateCreateBean == null) {
                    rollbackPage(pageNo);
                    return;
                }
                boolean success = coordinateCreateBean.isSuccess();
                total = coordinateCreateBean.getTotal();
                if (!success) {
                    rollbackPage(pageNo);
                    return;
                }
                List<CoordinateCreateBean.ContentBean> content = coordinateCreateBean.getContent();
                if (content != null) {
                    list.addAll(content);
                    // Uses a full refresh because the clear and the append can both change any
                    // row.
                    createAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<CoordinateCreateBean> call, Throwable t) {
                CommonUtil.MissProgressDialog();
                // A network failure also undoes the page step and stops both indicators. The list
                // keeps whatever it already held.
                rollbackPage(pageNo);
                if (smr_coordinate_create != null){
                    smr_coordinate_create.finishRefresh();
                    smr_coordinate_create.finishLoadMore();
                }
            }
        });
    }

    /**
     * Undoes a load-more step only when the failed page is above 1 and the field still points at
     * it. A failed page 3 moves pageNo from 3 back to 2, while a field that a refresh has already
     * reset to 1 is left alone.
     */
    private void rollbackPage(int failedPage) {
        if (failedPage > 1 && pageNo == failedPage) {
            pageNo--;
        }
    }
}
