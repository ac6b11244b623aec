/*
 * Builds a four-column workbench grid: a fixed knowledge-management section followed by
 * configurable OA entry groups loaded from one of two sources. `requestOaConfig` picks a loader
 * from the app version name and stores the choice in `isRequestNew`. The load itself waits for an
 * EventBus refresh message. Each loader writes section titles (String) and entry beans into the
 * shared `arrayList` and hands it to `WorkFragmentAdapter`. The adapter maps item classes and
 * positions to view types, and the grid's span lookup uses those types. Tile clicks open a screen
 * chosen by the entry's title, its H5 flag or `isRequestNew`; the sign-in tile goes through a
 * location permission request whose result comes back in `onRequestPermissionsResult`.
 */
package net.drarorel.okms.pages.gzt;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.Util;
import net.drarorel.okms.pages.api.JYFapis;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.gzt.course.courselist.CourseListActivity;
import net.drarorel.okms.pages.gzt.live.livelist.view.LiveListActivity;
import net.drarorel.okms.pages.gzt.oa.activity.OACurrentListActivity;
import net.drarorel.okms.pages.gzt.oa.activity.OAListActivity;
import net.drarorel.okms.pages.gzt.oa.m.OAConfigModel;
import net.drarorel.okms.pages.gzt.oa.menumanage.WorkMenuMannageAcitivity;
import net.drarorel.okms.pages.gzt.search.searchStore.activity.KnowledgeSearchActivity;
import net.drarorel.okms.pages.home.home.bean.HomeDataModel;
import net.drarorel.okms.pages.qz.map.MapSignActivity;
import net.drarorel.okms.pages.yt.DiscussAndCreatActivity;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.EventBusUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WorkFragment extends Fragment {

    RecyclerView recyclerView;
    /**
     * Mixed list backing the grid. It holds String headers, the knowledge row as a list of beans,
     * and tiles as single beans in both layouts.
     */
    ArrayList arrayList = new ArrayList();
    ArrayList leftArrayList = new ArrayList();
    WorkFragmentAdapter workFragmentAdapter;
    private Context mContext;
    /**
     * Set once by `requestOaConfig`. `onMessage` reads it to choose a loader, and a tile click
     * reads it to choose which list activity to open.
     */
    private boolean isRequestNew =false;
    /**
     * Full, unfiltered group list from the newer endpoint, filled only by `getNewOAConfig`. The
     * header edit button hands it to the menu-management screen.
     */
    private ArrayList<OAConfigModel> mOaConfigModels = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the layout manager, the adapter and the view holders, which all use this
        // context instead of calling `getActivity()` again.
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public static WorkFragment newInstance() {
        WorkFragment fragment = new WorkFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // Runs before any data request so that `isRequestNew` is decided by the time an EventBus
        // message arrives.
        requestOaConfig();
        recyclerView = (RecyclerView) view.findViewById(R.id.workfragment_recyclerView);
        // Four spans per row. The span lookup below gives one span to each tile and all four to
        // headers and the knowledge row, so tiles fill four per line.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        workFragmentAdapter = new WorkFragmentAdapter(mContext);
        recyclerView.setAdapter(workFragmentAdapter);
        // Must run before the adapter gets the list: `getItemViewType` treats position 1 as the
        // knowledge row, which depends on the title at 0 and the bean list at 1 that this call
        // adds.
        setKnowledgeConfig();
        // Passes the fragment's list by reference, so later changes in the loaders show up once
        // `setArrayList` runs again and notifies.
        workFragmentAdapter.setArrayList(arrayList);
        workFragmentAdapter.notifyDataSetChanged();
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 1 is a single entry tile and gets one column. Types 0 (header) and 2
                // (knowledge row) fall to the default and span the full width of 4.
                switch (workFragmentAdapter.getItemViewType(position)) {
                    case 1:
                        return 1;
                    default:
                        return 4;
                }
            }
        });
        // No OA request starts here. Until the refresh event arrives, the grid shows only the
        // knowledge section.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in `initViews`, so the bus stops delivering to this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
    /**
     * 根据应用版本决定是否使用新版OA配置接口
     */
    private void requestOaConfig() {
        String versionName = null;
        try {
            versionName = getVersionName(OKMSApp.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // `String.compareTo` compares the names character by character. "4.4.01" gives 0 and
        // selects the older loader. "4.5.0" differs first at index 2 ('5' > '4'), is positive and
        // selects the newer one.
        if (versionName.compareTo("4.4.01")<=0){
            isRequestNew = false;
        }else{
            isRequestNew = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventBusUtil o) {
        // Only the refresh type with the exact message "EnterHomeAndRequest" triggers a load.
        // Other messages on this bus are ignored.
        if (o.type == HomeDataModel.refresh_otherFragment_data) {
            if (o.msg.equals("EnterHomeAndRequest")) {
                if (isRequestNew) {
                    getNewOAConfig();
                } else {
                    getOAConfig();
                }
            }

        }
    }

    private void setKnowledgeConfig() {
        // The title at position 0 and the four-bean list at position 1 form the fixed section that
        // `getItemViewType` depends on.
        arrayList.add("知识管理");
        ArrayList<OAConfigModel.OAModelBean> knowBeanList = new ArrayList<>();
        OAConfigModel.OAModelBean searchModelBean = new OAConfigModel.OAModelBean();
        searchModelBean.setIcon("gzt_search_item");
        searchModelBean.setTitle("知识检索");
        knowBeanList.add(searchModelBean);
        OAConfigModel.OAModelBean seminarModelBean = new OAConfigModel.OAModelBean();
        seminarModelBean.setIcon("gzt_seminar_item");
        seminarModelBean.setTitle("问题研讨");
        knowBeanList.add(seminarModelBean);
        OAConfigModel.OAModelBean studyModelBean = new OAConfigModel.OAModelBean();
        studyModelBean.setIcon("gzt_study_item");
        studyModelBean.setTitle("学习培训");
        knowBeanList.add(studyModelBean);
        OAConfigModel.OAModelBean vedioModelBean = new OAConfigModel.OAModelBean();
        vedioModelBean.setIcon("gzt_vedio_item");
        vedioModelBean.setTitle("视频会议");
        knowBeanList.add(vedioModelBean);
        // The four beans go in as one list element, so the adapter draws them as a single row
        // holder rather than four tiles.
        arrayList.add(knowBeanList);
    }

    private void getOAConfig() {
        // Older loader. It appends to `arrayList` after whatever is already there and does not
        // clear it first.
        OAConfigModel.getOAConfig(new OAConfigModel.OAConfigCallBack() {
            @Override
            public void success(Object o) {
                // The callback gets an untyped object. Only a non-empty list whose first element
                // is an `OAConfigModel` is processed. A non-list shows a failure toast, and an
                // empty or differently typed list does nothing.
                if (o instanceof List<?>) {
                    if (!((List) o).isEmpty() && ((List) o).get(0) instanceof OAConfigModel) {
                        List<OAConfigModel> response = (List<OAConfigModel>) o;
                        for (int i = 0; i < response.size(); i++) {
                            OAConfigModel oaConfigModel = response.get(i);
                            // A group with no item list is skipped.
                            if (oaConfigModel.getOAModel() == null) {
                                continue;
                            }
                            leftArrayList.add(oaConfigModel.getOAModel());
                            arrayList.add(oaConfigModel.getTitle());
                            int numbLength = 0;
                            // Groups of more than eight items are cut to seven real items plus a
                            // "more" tile. Example with 10 items: `more` collects items 7 to 9,
                            // the tile is inserted at index 7, and indices 0 to 7 (items 0 to 6
                            // plus the tile) are shown.
                            if (oaConfigModel.getOAModel().size() > 8) {
                                numbLength = 8;
                                ArrayList<OAConfigModel.OAModelBean> more = new ArrayList<>();
                                // Copies from index 7 before the insertion below, so the item that
                                // the "more" tile pushes out of the first eight is kept in the
                                // overflow list.
                                for (int j = 7; j < oaConfigModel.getOAModel().size(); j++) {
                                    more.add(oaConfigModel.getOAModel().get(j));
                                }
                                leftArrayList.add(more);
                                OAConfigModel.OAModelBean oaModelBean = new OAConfigModel.OAModelBean();
                                oaModelBean.setTitle("更多");
                                oaModelBean.setIcon("oa_more");
                                // The group title and the group's index in the response are stored
                                // in the "more" tile's bean fields; nothing in this fragment reads
                                // them back.
                                oaModelBean.setAddPageUrl(oaConfigModel.getTitle());
                                oaModelBean.setID(i + "");
                                // Changes the model's own item list in place, so the inserted tile
                                // stays in that group for any later reader of the model.
                                oaConfigModel.getOAModel().add(7, oaModelBean);
                            } else {
                                numbLength = oaConfigModel.getOAModel().size();
                            }
                            // Splits `numbLength` into full rows of four and a remainder. For 6
                            // items, `lineNumb` = 1 and `last` = 2, so one batch of 4 and then a
                            // batch of 2 are added.
                            int lineNumb = numbLength / 4;
                            int last = numbLength % 4;
                            int h = 0;
                            while (h < lineNumb) {
                                ArrayList<OAConfigModel.OAModelBean> childArrayList = new ArrayList<>();
                                for (int k = 0; k < 4; k++) {
                                    childArrayList.add(oaConfigModel.getOAModel().get(h * 4 + k));
                                }
                                // Each bean is added on its own rather than as a nested list, so
                                // the adapter sees it as a separate type-1 tile. The row batching
                                // does not change the order or number of beans added.
                                arrayList.addAll(childArrayList);
                                h++;
                            }
                            if (last > 0) {
                                ArrayList<OAConfigModel.OAModelBean> childArrayList = new ArrayList<>();
                                for (int k = 0; k < last; k++) {
                                    childArrayList.add(oaConfigModel.getOAModel().get(lineNumb * 4 + k));
                                }
                                arrayList.addAll(childArrayList);
                            }
                        }
                        // `setArrayList` also calls `notifyDataSetChanged`, so the grid redraws
                        // with the appended groups.
                        workFragmentAdapter.setArrayList(arrayList);
                    }
                } else {
                    OKMSApp.getInstance().toast("获取OA配置数据失败！");
                }
            }
        });
    }

    /**
     * 请求新版OA配置
     */
    private void getNewOAConfig() {
        // Newer loader. It uses a Retrofit call from the app's API interface, and `enqueue` runs
        // it asynchronously and delivers the result to the callback.
        Call<BaseBean<List<OAConfigModel>>> call = RetrofitUtils.getInstance().createClass(JYFapis.class)
                .getNewOAConfig();
        call.enqueue(new Callback<BaseBean<List<OAConfigModel>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<OAConfigModel>>> call, Response<BaseBean<List<OAConfigModel>>> response) {
                // A response with no parsed body is dropped silently. The grid keeps its previous
                // contents.
                if (response.body() == null) {
                    return;
                }
                BaseBean<List<OAConfigModel>> body = response.body();
                // The list is rebuilt only when the server reports success and returns a non-empty
                // list whose first element is an `OAConfigModel`.
                if (body.isSuccess() && body.getContent()!=null && !body.getContent().isEmpty() && body.getContent().get(0) instanceof OAConfigModel) {
                    List<OAConfigModel> oaModels = body.getContent();
                    // The unfiltered copy is saved before filtering, so the menu-management screen
                    // also receives groups that are hidden below.
                    mOaConfigModels.clear();
                    mOaConfigModels.addAll(oaModels);
                    // Unlike the older loader, this one starts over: the list is cleared and the
                    // knowledge section is added again so that positions 0 and 1 stay fixed.
                    arrayList.clear();
                    setKnowledgeConfig();
                    ArrayList<OAConfigModel> copyModels = new ArrayList<>();
                    for (int i = 0; i < oaModels.size(); i++) {
                        OAConfigModel oaConfigModel = oaModels.get(i);
                        // `&&` binds tighter than `||`. A group is kept if it has at least one
                        // item, or if its title equals "常用应用" even when that group is empty.
                        if (oaConfigModel.getOAModel() != null && oaConfigModel.getOAModel().size() > 0 || oaConfigModel.getTitle() != null && TextUtils.equals(oaConfigModel.getTitle(),"常用应用")){
                            copyModels.add(oaConfigModel);
                        }
                    }
                    // If no group passes the filter, the unfiltered list is used instead, so the
                    // filter never leaves the grid without its OA groups when groups exist.
                    if (copyModels.size()>0){
                        oaModels = copyModels;
                    }
                    // Every group with a non-null item list gets a header, including an empty
                    // "常用应用" group. A group whose item list is null adds nothing. Items are added
                    // in full, with no "more" tile and no limit.
                    for (int i = 0; i < oaModels.size(); i++) {
                        OAConfigModel oaConfigModel = oaModels.get(i);
                        if (oaConfigModel.getOAModel() == null) {
                            continue;
                        }
                        arrayList.add(oaConfigModel.getTitle());
                        if (oaConfigModel.getOAModel().size()>0){
                            for (OAConfigModel.OAModelBean oaModelBean : oaConfigModel.getOAModel()) {
                                arrayList.add(oaModelBean);
                            }
                        }

                    }
                    // Redraws with the rebuilt list. `onFailure` is empty, so on a failed call the
                    // grid keeps what it showed before.
                    workFragmentAdapter.setArrayList(arrayList);
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<OAConfigModel>>> call, Throwable t) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 101 is the one the sign-in tile uses. Only the first result, which is the
        // coarse-location permission, is checked before the map sign-in screen opens.
        if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(getActivity(), MapSignActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Holder for section titles (view type 0). It spans the whole row because of the span lookup.
     */
    class WorkFragmentHeaderViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        TextView textEdit;

        public WorkFragmentHeaderViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.item_work_fragment_header_titleText);
            textEdit = (TextView) itemView.findViewById(R.id.tv_edit);
        }

        public void bind(String string, int position) {
            textView.setText(string);
            // Holders are recycled, so visibility is set in both branches. Only the "常用应用" header
            // shows the edit control; any other title hides it.
            if (string != null && TextUtils.equals(string, "常用应用")){
                textEdit.setVisibility(View.VISIBLE);
                textEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getActivity(),WorkMenuMannageAcitivity.class);
                        // Sends the full list that `getNewOAConfig` saved. It is empty if the
                        // newer loader has not run successfully yet.
                        i.putExtra("mOaConfigModels",mOaConfigModels);
                        startActivity(i);
                    }
                });
            }else{
                textEdit.setVisibility(View.GONE);
            }
        }
    }

    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle("标题");
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://sharesdk.cn");
        // text是分享文本
        oks.setText("我是分享文本");
        oks.setUrl("http://sharesdk.cn");
        // comment是对这条分享的评论
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称
        oks.setSite("ShareSDK");
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://sharesdk.cn");

        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.e("shareSDK", i + "Complete");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.e("shareSDK", i + throwable.getMessage() + "Error");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.e("shareSDK", i + "Cancel");
            }
        });

        // 启动分享GUI
        oks.show(getActivity());
    }

    /**
     * Adapter over a mixed list: a String item is a header, the item at position 1 is the
     * four-bean knowledge row, and every other item is one tile bean.
     */
    public class WorkFragmentAdapter extends RecyclerView.Adapter {

        /**
         * Replaced entirely by `setArrayList`. After that call it is the same list object as the
         * fragment's `arrayList`, not a copy.
         */
        protected ArrayList arrayList = new ArrayList();
        protected Context context;

        public WorkFragmentAdapter(Context context) {
            this.context = context;
        }

        public void setArrayList(ArrayList arrayList) {
            this.arrayList = arrayList;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // The type numbers must match `getItemViewType` and the fragment's span lookup. Types
            // 0 and 2 get their own layouts, and every other type gets the tile layout.
            if (viewType == 0) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_workfragment_header, parent, false);
                return new WorkFragmentHeaderViewHolder(view);
            } else if (viewType == 2) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_workfragment_knowledge_manage, parent, false);
                return new WorkFragmentKnowledgeViewHolder(view);
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.item_workfragment, parent, false);
                return new WorkFragmentViewHolder(view);
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The cast is chosen from the holder's class, which came from the view type. This
            // works only while the list keeps the String / list / bean layout described above.
            if (holder instanceof WorkFragmentViewHolder) {
                ((WorkFragmentViewHolder) holder).bind(context, (OAConfigModel.OAModelBean) arrayList.get(position));
            } else if (holder instanceof WorkFragmentKnowledgeViewHolder) {
                ((WorkFragmentKnowledgeViewHolder) holder).bind(context, (ArrayList) arrayList.get(position));
            } else {
                ((WorkFragmentHeaderViewHolder) holder).bind((String) arrayList.get(position), position);
            }

        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The String check comes first, so a title would still be a header even at position 1.
            // Position 1 becomes the knowledge row only when it holds a non-String item.
            if (arrayList.get(position) instanceof String)
                return 0;
            else if (position == 1)
                return 2;
            else
                return 1;
        }
    }

    /**
     * Holder for one grid tile (view type 1): a title, an icon and a clickable container.
     */
    class WorkFragmentViewHolder extends RecyclerView.ViewHolder {

        TextView textView1;
        ImageView imageView1;
        RelativeLayout relativeLayout1;

        public WorkFragmentViewHolder(View itemView) {
            super(itemView);

            textView1 = (TextView) itemView.findViewById(R.id.item_work_fragment_firstText);
            imageView1 = (ImageView) itemView.findViewById(R.id.item_work_fragment_first_imageView);
            relativeLayout1 = (RelativeLayout) itemView.findViewById(R.id.item_work_fragment_first);

        }

        /**
         * The title is always set. The icon and the click handler are set only when the icon name
         * is non-empty.
         */
        public void bind(Context context, OAConfigModel.OAModelBean model) {
            textView1.setText(model.getTitle());
            if (!model.getIcon().equals("")) {
                // An icon name with no matching drawable falls back to the "more" drawable through
                // `returnImageIdByImageName`.
                imageView1.setImageResource(returnImageIdByImageName(model.getIcon()));
                imageView1.setVisibility(View.VISIBLE);
                relativeLayout1.setOnClickListener(new WorkFragmentViewHolder.btnClicked(context, model));
            } else {
                // A recycled holder may still carry an earlier tile's listener, so it is cleared
                // here to leave a tile with an empty icon not clickable.
                relativeLayout1.setOnClickListener(null);
                imageView1.setVisibility(View.GONE);
            }
        }

        /**
         * Click handler for one tile. The branches are tried in order: fixed knowledge titles, the
         * two sign-in titles, beans flagged for H5, and then the OA list screens.
         */
        protected class btnClicked implements View.OnClickListener {

            OAConfigModel.OAModelBean model;
            Context context;

            protected btnClicked(Context context, OAConfigModel.OAModelBean model) {
                this.model = model;
                this.context = context;
            }

            @Override
            public void onClick(View v) {
               if (model.getTitle().equals("知识检索")) {
                   startActivity(new Intent(getActivity(), KnowledgeSearchActivity.class));
               } else if (model.getTitle().equals("问题研讨")) {
                   startActivity(new Intent(getActivity(), DiscussAndCreatActivity.class));
           } else if (model.getTitle().equals("学习培训")) {
                   startActivity(new Intent(getActivity(), CourseListActivity.class));
           } else if (model.getTitle().equals("视频会议")) {
                   // In a plain tile, this title only shows a toast. The knowledge-row handler
                   // below opens the live list instead.
                   OKMSApp.getInstance().toast("功能暂未开放");
           } else if (model.getTitle().equals("外出签到") || model.getTitle().equals("签到打卡")) {
                   // Both location permissions are checked. If either is missing, both are
                   // requested with code 101, and the map opens later from
                   // `onRequestPermissionsResult` if the first one was granted.
                   String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
                           Manifest.permission.ACCESS_FINE_LOCATION};
                   if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                           && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                       Intent intent = new Intent(getActivity(), MapSignActivity.class);
                       startActivity(intent);

                   } else {
                       requestPermissions(permissions, 101);
                   }


               } else if (model.getOpenH5()) {
                   String url = Util.examineStringIsEmpty(model.getH5Url());
                   // Adds the user's token and the "okms" app flag, using '&' if a query already
                   // exists. For example, "a/b?id=3" becomes
                   // "a/b?id=3&accesstoken=<token>&app=okms", and "a/b" becomes
                   // "a/b?accesstoken=<token>&app=okms".
                   if (url.contains("?")){
                       url = url + "&accesstoken=" + OKMSApp.getInstance().user.getToken() + "&app=okms";
                   }else{
                       url = url + "?accesstoken=" + OKMSApp.getInstance().user.getToken() + "&app=okms";
                   }
                   Intent intent = new Intent(WorkFragment.this.getContext(), RabbitWebViewActivity.class);
                   // A bean with no title opens nothing, even though its URL has already been
                   // built.
                   if (model.getTitle() == null) {
                       return;
                   }
                   intent.putExtra("url", url);
                   intent.putExtra("title", model.getTitle());
                   WorkFragment.this.startActivity(intent);
               } else {
                        // The target screen follows the loader chosen at startup: newer configs
                        // carry a parcelable item list, and older ones carry two list API fields
                        // and a template.
                        if (isRequestNew){
                            Intent intent = new Intent(WorkFragment.this.getContext(), OAListActivity.class);
                            intent.putExtra("AddPageUrl",model.getAddPageUrl());
                            intent.putExtra("Title",model.getTitle());
                            intent.putExtra("imageName",model.getIcon());
                            // The bean's list is copied into a raw `ArrayList` because
                            // `putParcelableArrayListExtra` takes an `ArrayList`. Its elements
                            // must be `Parcelable` for the extra to be written.
                            ArrayList listPropertyListLsit  = new ArrayList();
                            listPropertyListLsit.addAll(model.getList());
                            intent.putParcelableArrayListExtra("list",listPropertyListLsit);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(WorkFragment.this.getContext(), OACurrentListActivity.class);
                            intent.putExtra("List_First_API", model.getList_First_API());
                            intent.putExtra("AddPageUrl", model.getAddPageUrl());
                            intent.putExtra("List_Second_API", model.getList_Second_API());
                            intent.putExtra("Title", model.getTitle());
                            intent.putExtra("ListTemplate", model.getListTemplate());
                            intent.putExtra("imageName",model.getIcon());
                            startActivity(intent);
                        }
                    }

            }
        }
    }

    /**
     * Holder for the fixed knowledge row (view type 2), which shows up to four icons side by side
     * in one full-width item.
     */
    class WorkFragmentKnowledgeViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView1;
        ImageView imageView2;
        ImageView imageView3;
        ImageView imageView4;

        public WorkFragmentKnowledgeViewHolder(View itemView) {
            super(itemView);
            imageView1 = (ImageView) itemView.findViewById(R.id.item_work_fragment_knowledge_firstImage);
            imageView2 = (ImageView) itemView.findViewById(R.id.item_work_fragment_knowledge_secondImage);
            imageView3 = (ImageView) itemView.findViewById(R.id.item_work_fragment_knowledge_thirdImage);
            imageView4 = (ImageView) itemView.findViewById(R.id.item_work_fragment_knowledge_forthImage);
        }

        /**
         * Titles are collected alongside the icons but are not used when drawing. Only the icon
         * names decide what shows.
         */
        public void bind(Context context, ArrayList<OAConfigModel.OAModelBean> oaModelBeenList) {
            ArrayList<String> textList = new ArrayList<>();
            ArrayList<String> iconList = new ArrayList<>();
            for (int i = 0; i < oaModelBeenList.size(); i++) {
                textList.add(oaModelBeenList.get(i).getTitle());
                iconList.add(oaModelBeenList.get(i).getIcon());
            }
            //如果不足四个使其可以填充显示四个
            if (oaModelBeenList.size() < 4){
                // Pads the icon list to four with empty names, so the `get(0)` to `get(3)` calls
                // below stay in range when fewer than four beans are given; a padded slot hides
                // its image.
                for (int i = oaModelBeenList.size();i < 4; i++){
                    textList.add("");
                    iconList.add("");
                }
            }

            // An empty icon name hides the image. This avoids `oaModelBeenList.get(i)`, which
            // would be out of range for a padded slot.
            if (!iconList.get(0).equals("")) {
                imageView1.setImageResource(returnImageIdByImageName(iconList.get(0)));
                imageView1.setOnClickListener(new WorkFragment.WorkFragmentKnowledgeViewHolder.btnClicked(context, oaModelBeenList.get(0)));
            } else {
                imageView1.setVisibility(View.GONE);
            }

            if (!iconList.get(1).equals("")) {
                imageView2.setImageResource(returnImageIdByImageName(iconList.get(1)));
                imageView2.setOnClickListener(new WorkFragment.WorkFragmentKnowledgeViewHolder.btnClicked(context, oaModelBeenList.get(1)));
            } else {
                imageView2.setVisibility(View.GONE);
            }

            if (!iconList.get(2).equals("")) {
                imageView3.setImageResource(returnImageIdByImageName(iconList.get(2)));
                imageView3.setOnClickListener(new WorkFragment.WorkFragmentKnowledgeViewHolder.btnClicked(context, oaModelBeenList.get(2)));
            } else {
                imageView3.setVisibility(View.GONE);
            }

            if (!iconList.get(3).equals("")) {
                imageView4.setImageResource(returnImageIdByImageName(iconList.get(3)));
                imageView4.setOnClickListener(new WorkFragment.WorkFragmentKnowledgeViewHolder.btnClicked(context, oaModelBeenList.get(3)));
            } else {
                imageView4.setVisibility(View.GONE);
            }
        }

        /**
         * Separate click handler for knowledge icons. It matches only the four fixed titles, and
         * any other title does nothing.
         */
        protected class btnClicked implements View.OnClickListener {

            OAConfigModel.OAModelBean model;
            Context context;

            protected btnClicked(Context context, OAConfigModel.OAModelBean model) {
                this.model = model;
                this.context = context;
            }

            @Override
            public void onClick(View v) {
                if (model.getTitle().equals("知识检索")) {
                    startActivity(new Intent(getActivity(), KnowledgeSearchActivity.class));
                } else if (model.getTitle().equals("问题研讨")) {
                    startActivity(new Intent(getActivity(), DiscussAndCreatActivity.class));
                } else if (model.getTitle().equals("学习培训")) {
                    startActivity(new Intent(getActivity(), CourseListActivity.class));
                } else if (model.getTitle().equals("视频会议")) {
                    // Here the video-conference entry opens the live list, whereas the same title
                    // on a plain tile only shows a toast.
                    Intent intent = new Intent(getActivity(), LiveListActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Looks the name up twice, once to test and once to return. An unknown or invalid name gives
     * the "more" drawable instead of -1.
     */
    private int returnImageIdByImageName(String imageName) {
        if (getImageByImageName(imageName) == -1) {
            return R.drawable.oa_more;
        } else {
            return getImageByImageName(imageName);
        }

    }

    private int getImageByImageName(String imageName) {
        // The name is looked up as a public static int field on the generated `R.drawable` class.
        // Any failure, such as a missing field or a null name, ends in the catch and returns -1.
        try {
            // 获取资源文件的Class对象
            Class drawable = R.drawable.class;
            // 获取该Class中指定名称的成员
            Field field = drawable.getField(imageName);
            // 获取该成员变量对应的值
            int return_R = field.getInt(field);
            // The argument to `getInt` is ignored for a static field, so the value read is the
            // drawable's resource id.
            return return_R;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Reads `versionName` of this app's own package, with no flags. A lookup failure is passed on
     * to the caller, and `requestOaConfig` catches it.
     */
    public String getVersionName(Context context) throws Exception {
        //获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        //getPackageName()是当前应用的包名，0表示不附加标志
        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        String version = packInfo.versionName;
        return version;
    }
}
