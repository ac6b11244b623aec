/*
 * Shows search results of one kind, chosen by the "type" extra, as a sectioned list. Contacts,
 * single-group and multi-person groups are filtered in memory from lists held by the app instance,
 * while discussions, courses and videos are fetched with Retrofit. Every path builds one titled
 * DataBean, appends it to homeDataModelList, copies that into totalList and calls initNoData,
 * which fills an empty section with a placeholder and hands a flattened list to the adapter. A
 * search runs once from onCreate with the key passed in, and again on each keyboard search action
 * with non-empty text. searchSeq tags each network request so only the latest response, and none
 * after onDestroy, reaches the list.
 */
package net.drarorel.okms.pages.home.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.adapters.HomeSearchListAdapter;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.api.ZWJapis;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.home.home.bean.HomeSearchLessonModel;
import net.drarorel.okms.pages.home.home.bean.HomeSearchListModel;
import net.drarorel.okms.pages.home.home.bean.HomeSearchVideoModel;
import net.drarorel.okms.pages.home.home.bean.SearchDiscussModel;
import net.drarorel.okms.pages.txl.contactlist.bean.Contact;
import net.drarorel.okms.pages.txl.contactlist.bean.Group;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.CommonUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeSearchTypeActivity extends BaseActivity {

    /**
     * Bound by ButterKnife in onCreate and set to null again by unbind in onDestroy.
     */
    @BindView(R.id.rv_home_search_list)
    RecyclerView rv_home_search_list;
    @BindView(R.id.et_home_search_list)
    EditText et_search_list;

    /**
     * Kept so onDestroy can release the bindings made in onCreate.
     */
    Unbinder mUnBinder;

    /**
     * Created in onCreate with the type and contact level, and fed only through initNoData.
     */
    HomeSearchListAdapter addapter;
    /**
     * Read from the intent only to prefill the search field; later searches read the field itself.
     */
    private String searchKey;

    /**
     * Fixed for the life of the activity; selects the branch in searchData and is also given to
     * the adapter.
     */
    private String type;

    /**
     * 搜索结果分组数据
     */
    List<HomeSearchListModel.DataBean> totalList = new ArrayList<>();
    /**
     * Sections of the current search, cleared before each keyboard search, so after one search it
     * holds the single section that search built; totalList is rebuilt from it each time.
     */
    List<HomeSearchListModel.DataBean> homeDataModelList = new ArrayList<>();

    /**
     * Groups whose getGroupType() is 0; multilArrayList takes every other group. Both are filled
     * once in onCreate and not refreshed afterwards.
     */
    ArrayList<Group> groupArrayList = new ArrayList<>();
    ArrayList<Group> multilArrayList = new ArrayList<>();

    /**
     * Not changed anywhere in this class, so every search passes 1.
     */
    private int pageNo = 1;//请求页码
    /**
     * Sent with course and video requests, and under the key "pageNo" for discussions.
     */
    private int pageSize = 20;//请求条数
    /**
     * Number of the latest network search. Responses from older searches are ignored.
     */
    private int searchSeq = 0;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_home_search_type_list_layout);
        baseHeader.setVisibility(View.GONE);
        // Must run before the lines below, which use the bound list and search field.
        mUnBinder = ButterKnife.bind(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayout.VERTICAL, false);
        rv_home_search_list.setLayoutManager(linearLayoutManager);

        // The key is written into the field and the first search reads it back from there.
        searchKey = getIntent().getStringExtra("searchKey");
        et_search_list.setText(searchKey);

        type = getIntent().getStringExtra("type");
        // Defaults to 0 when the intent has no "level" extra.
        int contactLevel = getIntent().getIntExtra("level", 0);
        addapter = new HomeSearchListAdapter(this, type, contactLevel);
        rv_home_search_list.setAdapter(addapter);

        // Splits the app's group list once, so the group searches only filter in memory.
        List<Group> gl = OKMSApp.getInstance().groupsArray;
        for (int i = 0; i < gl.size(); i++) {
            Group m = gl.get(i);
            if (m.getGroupType() == 0) {
                groupArrayList.add(gl.get(i));
            } else {
                multilArrayList.add(gl.get(i));
            }
        }
        // Unlike the keyboard path, this call does not reject an empty key; for the in-memory
        // searches String.contains("") is true, so an empty key lists every named item.
        searchData(et_search_list.getText().toString(), type, pageNo, true);
        // Attached after the first search, so only later searches come from the keyboard.
        initEditTextListenner();
    }

    /**
     * 不同模块查找数据的接口设置不同  type为传过来的对应类型
     *
     * @param keyword
     * @param type
     * @param pageNo
     * @param isShowLoadingDialog
     */
    private void searchData(String keyword, String type, int pageNo, boolean isShowLoadingDialog) {
        // Types are matched exactly; any other value runs no search and the adapter receives no
        // data. The three in-memory branches ignore pageNo and the dialog flag.
        if (type.equals("group")) {//群组
            searchGroupData(groupArrayList, keyword);
        } else if (type.equals("multilLinkMan")) {//多人聊天群组
            searchMultiData(multilArrayList, keyword);
        } else if (type.equals("linkMan")) {//联系人
            searchLinkManData(keyword);
        } else if (type.equals("discuss")) {//研讨
            searchDiscussData(keyword, pageNo, isShowLoadingDialog);
        } else if (type.equals("course")) {//课程
            searchCourseData(keyword, pageNo, isShowLoadingDialog);
        } else if (type.equals("video")) {//视频
            searchVideoData(keyword, pageNo, isShowLoadingDialog);
        }
    }

    /**
     * Re-runs the search from the keyboard's search action using the field's current text.
     */
    private void initEditTextListenner() {
        et_search_list.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions are passed through without searching.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (et_search_list.getText().toString().length() > 0) {
                        // Clearing first makes the new section replace the old one instead of
                        // being appended after it.
                        homeDataModelList.clear();
                        searchData(et_search_list.getText().toString(), type, pageNo, true);
                    } else {
                        OKMSApp.getInstance().toast("请输入要检索的关键词！");
                    }
                }
                // Returning false leaves the event unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });


    }

    /**
     * Filters the app's member list by a case-sensitive substring match on the real name and shows
     * the hits as a single contact section.
     */
    private void searchLinkManData(String keyword) {
        ArrayList<Contact> ca = OKMSApp.getInstance().allMembersArray;
        Log.e("friendsSize", "" + ca.size());
        List<HomeSearchListModel.DataBean.ContentBean> contentBeanList = new ArrayList<>();

        HomeSearchListModel.DataBean dataBean = new HomeSearchListModel.DataBean();
        dataBean.setDateTitle("联系人");
        // Members are kept in list order; for example, if 2 of 5 members have names containing the
        // keyword, the section gets exactly those 2 beans.
        for (int i = 0; i < ca.size(); i++) {
            if (ca.get(i).getRealName().contains(keyword)) {
                HomeSearchListModel.DataBean.ContentBean contentBean = new HomeSearchListModel.DataBean.ContentBean();
                contentBean.setID(ca.get(i).getUserId());
                contentBean.setFullName(ca.get(i).getRealName());
                contentBean.setType("linkMan");
                contentBeanList.add(contentBean);
                // The same list object is set on each match, so the section only gets a list once
                // something matches; with no match the list is left unset here and initNoData adds
                // the placeholder.
                dataBean.setcontentBean(contentBeanList);
            }
        }
        // Appending and then copying into totalList keeps both lists holding the same sections
        // before they are shown.
        homeDataModelList.add(dataBean);
        totalList.clear();
        totalList.addAll(homeDataModelList);
        initNoData(totalList);
    }

    /**
     * The parameter shadows the field of the same name; onCreate's split list is what searchData
     * passes in.
     */
    private void searchGroupData(ArrayList<Group> groupArrayList, String keyword) {
        List<HomeSearchListModel.DataBean.ContentBean> contentBeanList = new ArrayList<>();

        HomeSearchListModel.DataBean dataBean = new HomeSearchListModel.DataBean();
        dataBean.setDateTitle("群组");
        for (int i = 0; i < groupArrayList.size(); i++) {
            // Groups without a name are skipped instead of being matched.
            if (groupArrayList.get(i).getName() != null) {
                if (groupArrayList.get(i).getName().contains(keyword)) {
                    HomeSearchListModel.DataBean.ContentBean contentBean = new HomeSearchListModel.DataBean.ContentBean();
                    contentBean.setID(groupArrayList.get(i).getID());
                    // The group's logo becomes the row's photo.
                    contentBean.setPhoto(groupArrayList.get(i).getLogo());
                    contentBean.setFullName(groupArrayList.get(i).getName());
                    contentBean.setType("group");
                    contentBeanList.add(contentBean);
                    dataBean.setcontentBean(contentBeanList);
                }
            }
        }
        homeDataModelList.add(dataBean);
        totalList.clear();
        totalList.addAll(homeDataModelList);
        initNoData(totalList);
    }

    /**
     * Same filtering as searchGroupData, over the groups whose type is not 0, with rows typed
     * "multilLinkMan".
     */
    private void searchMultiData(ArrayList<Group> multilArrayList, String keyword) {
        List<HomeSearchListModel.DataBean.ContentBean> contentBeanList = new ArrayList<>();

        HomeSearchListModel.DataBean dataBean = new HomeSearchListModel.DataBean();
        dataBean.setDateTitle("多人聊天");
        for (int i = 0; i < multilArrayList.size(); i++) {
            // Short-circuit evaluation keeps contains from being called on a null name.
            if (multilArrayList.get(i).getName() != null && multilArrayList.get(i).getName().contains(keyword)) {
                HomeSearchListModel.DataBean.ContentBean contentBean = new HomeSearchListModel.DataBean.ContentBean();
                contentBean.setID(multilArrayList.get(i).getID());
                contentBean.setFullName(multilArrayList.get(i).getName());
                contentBean.setPhoto(multilArrayList.get(i).getLogo());
                contentBean.setType("multilLinkMan");
                contentBeanList.add(contentBean);
                dataBean.setcontentBean(contentBeanList);
            }
        }
        homeDataModelList.add(dataBean);
        totalList.clear();
        totalList.addAll(homeDataModelList);
        initNoData(totalList);
    }

    /**
     * 根据条件查询 课程
     * 1列表加载
     * 2根据条件查询 时都会刷新
     *
     * @param keyword
     * @param isShowLoadingDialog
     */
    private void searchCourseData(String keyword, int pageNo, boolean isShowLoadingDialog) {
        // The dialog is shown only when asked for, and each callback below dismisses it.
        if (isShowLoadingDialog)
            CommonUtil.ShowColleagueProgressDialog(this);
        // Claims a new sequence number; any response carrying an older number is dropped.
        final int seq = ++searchSeq;
        Map<String, Object> map = new HashMap<>();
        map.put("username", OKMSApp.getInstance().user.getUserName());
        map.put("kw", "" + keyword);
        // Category and sort order are sent empty.
        map.put("cls", "");
        map.put("order", "");
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        RetrofitUtils.getInstance().createClass(ZWJapis.class)
                .getSearchLessonListData(map)
                .enqueue(new Callback<BaseBean<List<HomeSearchLessonModel>>>() {
                    @Override
                    public void onResponse(Call<BaseBean<List<HomeSearchLessonModel>>> call, Response<BaseBean<List<HomeSearchLessonModel>>> response) {
                        // Dismissed before the sequence check, so a superseded response still
                        // closes the dialog.
                        CommonUtil.MissProgressDialog();
                        // A newer search or onDestroy has raised searchSeq, so this response is
                        // out of date.
                        if (seq != searchSeq) {
                            return;
                        }
                        // Retrofit gives a null body for responses that are not successful; then
                        // nothing changes and the adapter keeps its previous rows.
                        BaseBean<List<HomeSearchLessonModel>> temChannel = response.body();
                        if (temChannel == null) {
                            return;
                        }
                        List<HomeSearchLessonModel> courseList = temChannel.getContent();
                        // Without content the list is not updated either.
                        if (courseList == null) {
                            return;
                        }
                        List<HomeSearchListModel.DataBean.ContentBean> contentBeanList = new ArrayList<>();

                        HomeSearchListModel.DataBean dataBean = new HomeSearchListModel.DataBean();
                        dataBean.setDateTitle("课程");
                        // An empty result adds no rows, so initNoData later inserts the
                        // placeholder.
                        for (int i = 0; i < courseList.size(); i++) {
                            HomeSearchListModel.DataBean.ContentBean contentBean = new HomeSearchListModel.DataBean.ContentBean();
                            // Concatenation with an empty string turns the course id into the
                            // String the bean stores.
                            contentBean.setID(courseList.get(i).getCourseId() + "");
                            contentBean.setFullName(courseList.get(i).getCourseName());
                            contentBean.setType("course");
                            contentBean.setAuthor(courseList.get(i).getLecturer());
                            // The course's creation time is shown as the update time.
                            contentBean.setUpdateTime(courseList.get(i).getCreatTime());
                            contentBean.setPhoto(courseList.get(i).getCourseImage());
                            contentBeanList.add(contentBean);
                            dataBean.setcontentBean(contentBeanList);
                        }
                        homeDataModelList.add(dataBean);
                        totalList.clear();
                        totalList.addAll(homeDataModelList);
                        initNoData(totalList);
                    }

                    @Override
                    public void onFailure(Call<BaseBean<List<HomeSearchLessonModel>>> call, Throwable t) {
                        // On failure only the message is logged and the dialog closed; the list is
                        // left as it was.
                        Log.e("getCourse", "" + t.getMessage());
                        CommonUtil.MissProgressDialog();
                    }
                });
    }

    /**
     * Fetches matching videos and shows them in a section titled "会议", following the same sequence
     * and null checks as the course search.
     */
    private void searchVideoData(String keyword, int pageNo, boolean isShowLoadingDialog) {
        if (isShowLoadingDialog)
            CommonUtil.ShowColleagueProgressDialog(this);
        final int seq = ++searchSeq;
        Map<String, String> map = new HashMap<>();
        map.put("userName", OKMSApp.getInstance().user.getUserName());
        // The page is always sent as "0" whatever pageNo is passed; every value in this map is a
        // String.
        map.put("pageNo", "0");
        map.put("pageSize", "" + pageSize);
        // With an empty keyword the "key" parameter is left out of the request.
        if (keyword.length() > 0) {
            map.put("key", keyword);
        }
        RetrofitUtils.getInstance().createClass(ZWJapis.class)
                .getSearchVideoListData(map)
                .enqueue(new Callback<BaseBean<List<HomeSearchVideoModel>>>() {
                    @Override
                    public void onResponse(Call<BaseBean<List<HomeSearchVideoModel>>> call, Response<BaseBean<List<HomeSearchVideoModel>>> response) {
                        CommonUtil.MissProgressDialog();

                        // Drops responses from superseded searches or after onDestroy.
                        if (seq != searchSeq) {
                            return;
                        }
                        BaseBean<List<HomeSearchVideoModel>> temChannel = response.body();
                        // A null body or content leaves the list unchanged.
                        if (temChannel == null) {
                            return;
                        }
                        List<HomeSearchVideoModel> videoList = temChannel.getContent();
                        if (videoList == null) {
                            return;
                        }
                        List<HomeSearchListModel.DataBean.ContentBean> contentBeanList = new ArrayList<>();

                        HomeSearchListModel.DataBean dataBean = new HomeSearchListModel.DataBean();
                        dataBean.setDateTitle("会议");
                        for (int i = 0; i < videoList.size(); i++) {
                            HomeSearchListModel.DataBean.ContentBean contentBean = new HomeSearchListModel.DataBean.ContentBean();
                            contentBean.setID(videoList.get(i).getID() + "");
                            contentBean.setFullName(videoList.get(i).getName());
                            contentBean.setAuthor(videoList.get(i).getCreator());
                            contentBean.setUpdateTime(videoList.get(i).getCreateDate());
                            // The raw status is stored as the start status and again as text in
                            // status.
                            contentBean.setStartStatus(videoList.get(i).getStatus());
                            contentBean.setJoinType(videoList.get(i).getJType());
                            contentBean.setExistStream(videoList.get(i).getExistStream());
                            contentBean.setIsPublic(videoList.get(i).getIsPublic());
                            contentBean.setFullName(videoList.get(i).getName());
                            contentBean.setStatus(videoList.get(i).getStatus() + "");
                            contentBean.setType("video");
                            contentBeanList.add(contentBean);
                            dataBean.setcontentBean(contentBeanList);
                        }
                        homeDataModelList.add(dataBean);
                        totalList.clear();
                        totalList.addAll(homeDataModelList);
                        initNoData(totalList);
                    }

                    @Override
                    public void onFailure(Call<BaseBean<List<HomeSearchVideoModel>>> call, Throwable t) {
                        Log.e("getVideo", "" + t.getMessage());
                        CommonUtil.MissProgressDialog();
                    }
                });
    }

    /**
     * 根据条件查询 研讨
     */
    private void searchDiscussData(String keyword, int pageNo, boolean isShowLoadingDialog) {
        if (isShowLoadingDialog)
            CommonUtil.ShowColleagueProgressDialog(this);
        final int seq = ++searchSeq;
        Map<String, Object> map = new HashMap<>();
        // This request identifies the user by id, while course and video use the user name.
        map.put("userId", OKMSApp.getInstance().user.getUserId());
        map.put("searchText", "" + keyword);
        // The page number travels as "pageIndex" and the page size as "pageNo".
        map.put("pageIndex", pageNo);
        map.put("pageNo", pageSize);
        // Fixed filter values sent with every discussion search.
        map.put("type", 3);
        map.put("status", 2);
        RetrofitUtils.getInstance().createClass(ZWJapis.class)
                .getSearchDiscussListData(map)
                .enqueue(new Callback<BaseBean<List<SearchDiscussModel>>>() {
                    @Override
                    public void onResponse(Call<BaseBean<List<SearchDiscussModel>>> call, Response<BaseBean<List<SearchDiscussModel>>> response) {
                        CommonUtil.MissProgressDialog();

                        // Drops responses from superseded searches or after onDestroy.
                        if (seq != searchSeq) {
                            return;
                        }
                        BaseBean<List<SearchDiscussModel>> temChannel = response.body();
                        if (temChannel == null) {
                            Log.e("searchdiscuss", "111111");
                            return;
                        }
                        List<SearchDiscussModel> discussList = temChannel.getContent();
                        if (discussList == null) {
                            return;
                        }
                        List<HomeSearchListModel.DataBean.ContentBean> contentBeanList = new ArrayList<>();

                        HomeSearchListModel.DataBean dataBean = new HomeSearchListModel.DataBean();
                        dataBean.setDateTitle("研讨");
                        for (int i = 0; i < discussList.size(); i++) {
                            HomeSearchListModel.DataBean.ContentBean contentBean = new HomeSearchListModel.DataBean.ContentBean();
                            contentBean.setID(discussList.get(i).getId());
                            contentBean.setFullName(discussList.get(i).getTitle());
                            // The literature id is kept as the row's source id.
                            contentBean.setSourceId(discussList.get(i).getLiteratureId());
                            contentBean.setType("discuss");
                            contentBean.setStatus(discussList.get(i).getStatus() + "");
                            contentBean.setCreateUserId(discussList.get(i).getCreateUserId());
                            contentBeanList.add(contentBean);
                            dataBean.setcontentBean(contentBeanList);

                        }
                        homeDataModelList.add(dataBean);
                        totalList.clear();
                        totalList.addAll(homeDataModelList);
                        initNoData(totalList);
                    }

                    @Override
                    public void onFailure(Call<BaseBean<List<SearchDiscussModel>>> call, Throwable t) {
                        Log.e("searchdiscuss", "" + t.getMessage());
                        CommonUtil.MissProgressDialog();
                    }
                });
    }


    /**
     * Flattens the sections into one list: each section's title String followed by its beans. For
     * example, a section with beans a1, a2 and one holding only the placeholder p become [title1,
     * a1, a2, title2, p].
     */
    private List<Object> sortData(List<HomeSearchListModel.DataBean> dataList) {
        List<Object> dataArr = new ArrayList<Object>();
        for (HomeSearchListModel.DataBean data : dataList) {
            dataArr.add(data.getDateTitle());
            List<HomeSearchListModel.DataBean.ContentBean> totalCon = data.getcontentBean();
            // A section with a null or empty list still contributes its title.
            if (totalCon != null && totalCon.size() > 0) {
                for (HomeSearchListModel.DataBean.ContentBean summarizingHasRead : totalCon) {
                    dataArr.add(summarizingHasRead);
                }
            }
        }

        return dataArr;
    }

    /**
     * Changes the given sections in place: any section whose list is still null gets a one-item
     * list holding a "暂无数据" placeholder with ID "0" and the type string "null", then all are
     * shown.
     */
    private void initNoData(List<HomeSearchListModel.DataBean> dataBeanList) {
        for (int i = 0; i < dataBeanList.size(); i++) {
            if (dataBeanList.get(i).getcontentBean() == null) {
                List<HomeSearchListModel.DataBean.ContentBean> contentBeanList = new ArrayList<>();
                HomeSearchListModel.DataBean.ContentBean noDataBenBean = new HomeSearchListModel.DataBean.ContentBean();
                noDataBenBean.setID("0");
                noDataBenBean.setFullName("暂无数据");
                noDataBenBean.setType("null");
                contentBeanList.add(noDataBenBean);
                dataBeanList.get(i).setcontentBean(contentBeanList);
            }
        }
        // The adapter receives the field's current text, which can differ from the keyword of a
        // network response that arrives after the user edits the field.
        addapter.setDate(sortData(dataBeanList), et_search_list.getText().toString());

    }

    /**
     * The cancel view just closes the activity.
     */
    @OnClick({R.id.tv_home_search_list_cancle})
    public void OnClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending network responses are ignored once the page is gone.
        searchSeq++;
        // Guarded so onDestroy does not fail if binding never happened.
        if (mUnBinder != null) {
            mUnBinder.unbind();
        }
    }
}
