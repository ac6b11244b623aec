/*
 * Reads a literature id and a discussion id from the host activity's intent, requests the first
 * page of outline entries for them, and shows the result in an expandable list. The fragment owns
 * one list that the adapter also holds. Each response is copied into that same list, the adapter
 * is notified, and groups with a title are expanded. View binding must finish in onCreateView
 * before initView touches the list view, and the request starts only once the activity is created.
 */
package net.drarorel.okms.pages.yt;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.api.ZWJapis;
import net.drarorel.okms.pages.yt.adapter.discuss.OutLineOneLeverExpandedAdapter;
import net.drarorel.okms.pages.yt.entity.OutLineDiscussModelNew;
import net.drarorel.okms.retrofitdemon.BaseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OutLineFragment extends Fragment {

    /**
     * Shared with the adapter by reference; it is refilled in place rather than replaced, so the
     * adapter keeps seeing it.
     */
    private List<OutLineDiscussModelNew> totalList = new ArrayList<>();
    Unbinder mUnBinder;
    View view;
    Context mContext;
    /**
     * Set by the generated binding class when bound, and reset to null when unbound in onDestroy.
     */
    ExpandableListView expandLv;

    private OutLineOneLeverExpandedAdapter adapter;
    private String url;
    private String did;
    private String lid;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_out_line, container, false);
        // Binding comes first because initView calls setAdapter on expandLv, which would still be
        // null without it.
        mUnBinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initView() {
        // A url extra takes precedence; the separate did and lid extras are read only when it is
        // absent.
        url = getActivity().getIntent().getStringExtra("url");
        if (url == null) {
            did = getActivity().getIntent().getStringExtra("did");
            lid = getActivity().getIntent().getStringExtra("lid");
        } else {
            Uri uri = Uri.parse(url);
            did = uri.getQueryParameter("did");
            // The query key for the literature id is literatureId, while the plain extra is named
            // lid.
            lid = uri.getQueryParameter("literatureId");
        }

        adapter = new OutLineOneLeverExpandedAdapter(mContext, totalList);
        expandLv.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 网络请求大纲，之后再注入到 @OutLineOneLeverExpandedAdapter 中
     */
    private void initData() {
        // Asks for page 1 with at most 10 entries in order 1, so only the first ten outline
        // entries can be shown.
        Map<String, Object> requeset = new HashMap<String, Object>();
        requeset.put("LiteratureId", lid);
        requeset.put("DiscussId", did);
        requeset.put("Order", 1);
        requeset.put("PageIndex", 1);
        requeset.put("PageSize", 10);
        RetrofitUtils.getInstance().createClass(ZWJapis.class)
                .getDiscussOutlineData(requeset)
                .enqueue(new Callback<BaseBean<List<OutLineDiscussModelNew>>>() {
                    @Override
                    public void onResponse(Call<BaseBean<List<OutLineDiscussModelNew>>> call, Response<BaseBean<List<OutLineDiscussModelNew>>> response) {
                        BaseBean<List<OutLineDiscussModelNew>> body = response.body();
                        if (body == null) return;
                        if (body.isSuccess() == false) return;
                        List<OutLineDiscussModelNew> content = body.getContent();
                        if (content == null || content.size() == 0) return;
                        // A response made of one entry with exactly this title is treated like an
                        // empty one and leaves the current list untouched.
                        if (content.size() == 1 && content.get(0) != null &&
                                "前辅".equals(content.get(0).getCataTitle())) return;
                        // Clearing and adding into the same list keeps the reference held by the
                        // adapter valid.
                        totalList.clear();
                        totalList.addAll(content);
                        adapter.notifyDataSetChanged();
                        int capacity = totalList.size();
                        if (capacity <= 0) return;
                        for (int i = 0; i < capacity; i++) {
                            OutLineDiscussModelNew model = totalList.get(i);
                            // A null entry ends the whole loop, so groups after it stay collapsed;
                            // entries with an empty title are skipped, but the loop goes on.
                            if (model == null) return;
                            if (TextUtils.isEmpty(model.getCataTitle())) {
                                continue;
                            }
                            // Guards against a response arriving after onDestroy has unbound and
                            // nulled the view.
                            if (expandLv != null)
                                expandLv.expandGroup(i);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean<List<OutLineDiscussModelNew>>> call, Throwable t) {
                        // Appending an empty string turns a null message into the text "null"
                        // instead of passing null to Log.e.
                        Log.e("outLineError", t.getMessage() + "");
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mUnBinder != null) {
            mUnBinder.unbind();
        }

    }
}
