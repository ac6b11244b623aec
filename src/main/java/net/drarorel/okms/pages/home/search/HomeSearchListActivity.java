/*
 * Builds a sectioned result list for one keyword, mixing local matches with server results.
 * Contacts, groups and multi-person chats are filtered in memory from the app's cached lists and
 * added at once. Discussions and videos are requested from the server, and the course request goes
 * out only after the discussion request returns. Each section is appended to homeDataModelList as
 * it arrives and copied into totalList. An empty section gets a placeholder item, and sortData
 * trims each section to a header plus up to three items before the adapter gets it. searchSeq
 * counts searches, so replies for an older keyword are dropped.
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
import android.widget.TextView;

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

public class HomeSearchListActivity extends BaseActivity {
    RecyclerView rv_home_search_list;
    /**
     * Copy of homeDataModelList, rebuilt after each section is added. initNoData pads this copy
     * and the adapter is built from it.
     */
    List<HomeSearchListModel.DataBean> totalList = new ArrayList<>();
    /**
     * Sections found for the current keyword, in arrival order. It is cleared when a new search
     * starts.
     */
    List<HomeSearchListModel.DataBean> homeDataModelList = new ArrayList<>();

    HomeSearchListAdapter addapter;

    /**
     * Groups with groupType 0, filled once in onCreate and reused for every later search.
     */
    ArrayList<Group> groupArrayList = new ArrayList<Group>();
    /**
     * Every cached group whose groupType is not 0, shown as multi-person chats.
     */
    ArrayList<Group> multilArrayList = new ArrayList<Group>();
    EditText et_search_list;//查询输入框
    TextView tv_home_search_list_cancle;
    private String type;
    private String searchKey;
    /**
     * Caps each local section at 10 matches and is sent as the page size of the server requests.
     */
    private int showNum = 10;
    private int pageNo = 1;
    /**
     * Search generation. Each server callback captures the value when its request is made and
     * ignores its reply if a newer search has raised it since.
     */
    private int searchSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_search_list);
        baseHeader.setVisibility(View.GONE);

        initView();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_home_search_list.setLayoutManager(manager);
        // The keyword comes from the launching screen and is shown in this screen's own input so
        // it can be edited and searched again.
        searchKey = getIntent().getStringExtra("searchKey");
        et_search_list.setText(searchKey);

        type = getIntent().getStringExtra("type");
        // Level defaults to 0 when the extra is absent, and HomeSearchActivity passes 1. Type and
        // level are handed to the adapter, which starts empty until the first section is added.
        int level = getIntent().getIntExtra("level", 0);
        addapter = new HomeSearchListAdapter(HomeSearchListActivity.this, type, level);
        rv_home_search_list.setAdapter(addapter);
        List<Group> groupsArray = OKMSApp.getInstance().groupsArray;
        Log.e("groupSize", "" + groupsArray.size());
        // Splits the app-wide group cache once. Type 0 goes to groups and every other type goes to
        // chats, so types 0, 1, 0 give two groups and one chat.
        for (int i = 0; i < groupsArray.size(); i++) {
            //得到群组的数据
            if (groupsArray.get(i).getGroupType() == 0) {
                groupArrayList.add(groupsArray.get(i));
            } else {
                //得到聊天
                multilArrayList.add(groupsArray.get(i));
            }
        }
        initData(groupArrayList, multilArrayList, searchKey);
        initEditTextListenner();
        // The dialog is shown after the requests are queued. Retrofit on Android delivers
        // callbacks on the main thread after onCreate returns, so the video callback that
        // dismisses the dialog runs later.
        CommonUtil.ShowColleagueProgressDialog(HomeSearchListActivity.this);//服务器查询
    }

    private void initView() {
        rv_home_search_list = (RecyclerView) findViewById(R.id.rv_home_search_list);
        et_search_list = (EditText) findViewById(R.id.et_home_search_list);
        tv_home_search_list_cancle = (TextView) findViewById(R.id.tv_home_search_list_cancle);
        // The cancel label simply closes this screen.
        tv_home_search_list_cancle.setOnClickListener(v -> finish());
    }

    private void initEditTextListenner() {
        et_search_list.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (et_search_list.getText().toString().length() > 0) {
                        // Raising searchSeq first makes replies still pending for the previous
                        // keyword return without touching the new list.
                        searchSeq++;
                        // Only the section list is cleared here. totalList is replaced from it
                        // when the next section is added.
                        homeDataModelList.clear();
                        initData(groupArrayList, multilArrayList, et_search_list.getText().toString() + "");
                    } else {
                        OKMSApp.getInstance().toast("请输入要检索的关键词！");
                    }
                }
                return false;
            }
        });
    }

    /**
     * The three local sections are added in order: contacts, groups, chats. They come before every
     * server section, whose callbacks run later. Discussion and video sections follow in the order
     * their replies arrive, and courses come after the discussion reply.
     */
    private void initData(ArrayList<Group> groupArrayList, ArrayList<Group> multilArrayList, String key) {
        searchLinkManData(key);
        searchGroupData(groupArrayList, key);
        searchMultiData(multilArrayList, key);
        searchDiscussData(key);
        searchVideoData(key);
    }

    //联系人
    private void searchLinkManData(String key) {
        ArrayList<Contact> allMembersArray = OKMSApp.getInstance().allMembersArray;
        List<HomeSearchListModel.DataBean.ContentBean> contentBeanList = new ArrayList<>();
        HomeSearchListModel.DataBean dataBean = new HomeSearchListModel.DataBean();
        dataBean.setDateTitle("联系人");
        int k = 0;
        for (int i = 0; i < allMembersArray.size(); i++) {
            // contains is a case-sensitive substring test, so the key "li" matches a name
            // containing "li" but not one containing only "Li".
            if (allMembersArray.get(i).getRealName().contains(key)) {
                HomeSearchListModel.DataBean.ContentBean contentBean = new HomeSearchListModel.DataBean.ContentBean();
                contentBean.setID(allMembersArray.get(i).getUserId());
                contentBean.setFullName(allMembersArray.get(i).getRealName());
                contentBean.setType("linkMan");
                contentBeanList.add(contentBean);
                // Content is attached only on a match, so a section with no matches keeps null
                // content, and initNoData later gives it a placeholder.
                dataBean.setcontentBean(contentBeanList);
                k++;
                // Stops once showNum matches are found, so with 25 matching contacts only the
                // first 10 in cache order are kept.
                if (k == showNum) {
                    break;
                }
            }
        }
        // Appending and then copying into totalList means each section refreshes the adapter with
        // everything found so far.
        homeDataModelList.add(dataBean);
        totalList.clear();
        totalList.addAll(homeDataModelList);
        initNoData(totalList);
    }

    //群组
    private void searchGroupData(ArrayList<Group> groupArrayList, String key) {
        List<HomeSearchListModel.DataBean.ContentBean> contentBeanList = new ArrayList<>();
        HomeSearchListModel.DataBean dataBean = new HomeSearchListModel.DataBean();
        dataBean.setDateTitle("群组");
        int k = 0;
        for (int i = 0; i < groupArrayList.size(); i++) {
            // Groups with no name are skipped rather than matched.
            if (groupArrayList.get(i).getName() != null) {
                if (groupArrayList.get(i).getName().contains(key)) {
                    HomeSearchListModel.DataBean.ContentBean contentBean = new HomeSearchListModel.DataBean.ContentBean();
                    contentBean.setID(groupArrayList.get(i).getID());
                    contentBean.setFullName(groupArrayList.get(i).getName());
                    contentBean.setPhoto(groupArrayList.get(i).getLogo());
                    contentBean.setType("group");
                    contentBeanList.add(contentBean);
                    dataBean.setcontentBean(contentBeanList);
                    k++;
                    if (k == showNum) {
                        break;
                    }
                }
            }
        }
        homeDataModelList.add(dataBean);
        totalList.clear();
        totalList.addAll(homeDataModelList);
        initNoData(totalList);
    }

    //多人聊天
    private void searchMultiData(ArrayList<Group> multiGroupArray, String key) {
        List<HomeSearchListModel.DataBean.ContentBean> contentBeanList = new ArrayList<>();
        HomeSearchListModel.DataBean dataBean = new HomeSearchListModel.DataBean();
        dataBean.setDateTitle("多人聊天");
        int k = 0;
        for (int i = 0; i < multiGroupArray.size(); i++) {
            // Same filter as groups, with the null check and the match in one condition. Hits are
            // typed "multilLinkMan".
            if (multiGroupArray.get(i).getName() != null && multiGroupArray.get(i).getName().contains(key)) {
                HomeSearchListModel.DataBean.ContentBean contentBean = new HomeSearchListModel.DataBean.ContentBean();
                contentBean.setID(multiGroupArray.get(i).getID());
                contentBean.setFullName(multiGroupArray.get(i).getName());
                contentBean.setPhoto(multiGroupArray.get(i).getLogo());
                contentBean.setType("multilLinkMan");
                contentBeanList.add(contentBean);
                dataBean.setcontentBean(contentBeanList);
                k++;
                if (k == showNum) {
                    break;
                }
            }
        }
        homeDataModelList.add(dataBean);
        totalList.clear();
        totalList.addAll(homeDataModelList);
        initNoData(totalList);
    }

    //课程
    private void searchCourseData(String key) {
        // Query for the course section. pageNo and showNum ask for page 1 with up to 10 items, and
        // cls and order are sent empty.
        Map<String, Object> map = new HashMap<>();
        map.put("username", OKMSApp.getInstance().user.getUserName());
        map.put("kw", "" + key);
        map.put("cls", "");
        map.put("order", "");
        map.put("pageNo", pageNo);
        map.put("pageSize", showNum);
        final int seq = searchSeq;
        RetrofitUtils.getInstance().createClass(ZWJapis.class).getSearchLessonListData(map).enqueue(new Callback<BaseBean<List<HomeSearchLessonModel>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<HomeSearchLessonModel>>> call, Response<BaseBean<List<HomeSearchLessonModel>>> response) {
                // A reply for an older keyword returns here, before it can append into the newer
                // keyword's list.
                if (seq != searchSeq) {
                    return;
                }
                // A reply with no body or no content adds no course section. An empty list still
                // adds one, which initNoData gives a placeholder.
                if (response.body() == null) {
                    return;
                }
                List<HomeSearchLessonModel> lessonList = response.body().getContent();
                if (lessonList == null) {
                    return;
                }
                List<HomeSearchListModel.DataBean.ContentBean> contentBeanList = new ArrayList<>();
                HomeSearchListModel.DataBean dataBean = new HomeSearchListModel.DataBean();
                dataBean.setDateTitle("课程");
                for (int i = 0; i < lessonList.size(); i++) {
                    HomeSearchListModel.DataBean.ContentBean contentBean = new HomeSearchListModel.DataBean.ContentBean();
                    contentBean.setID(lessonList.get(i).getCourseId() + "");
                    contentBean.setFullName(lessonList.get(i).getCourseName());
                    contentBean.setType("course");
                    contentBean.setAuthor(lessonList.get(i).getLecturer());
                    contentBean.setUpdateTime(lessonList.get(i).getCreatTime());
                    contentBean.setPhoto(lessonList.get(i).getCourseImage());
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
                // A failed request only logs, and no course section is added.
                Log.e("getCourse", "" + t.getMessage());
            }
        });
    }

    //视频
    private void searchVideoData(String key) {
        Map<String, String> map = new HashMap<>();
        map.put("userName", OKMSApp.getInstance().user.getUserName());
        // This request sends page "0", while the course and discussion requests send pageNo.
        map.put("pageNo", 0 + "");
        map.put("pageSize", showNum + "");
        final int seq = searchSeq;
        // The key parameter is left out entirely when the text is empty.
        if (key.length() > 0) {
            map.put("key", key);
        }
        RetrofitUtils.getInstance().createClass(ZWJapis.class).getSearchVideoListData(map).enqueue(new Callback<BaseBean<List<HomeSearchVideoModel>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<HomeSearchVideoModel>>> call, Response<BaseBean<List<HomeSearchVideoModel>>> response) {
                // Dismissed before the searchSeq check, so any reply, including one for an older
                // keyword, closes the dialog opened in onCreate.
                CommonUtil.MissProgressDialog();
                if (seq != searchSeq) {
                    return;
                }
                BaseBean<List<HomeSearchVideoModel>> listBaseBean = response.body();
                if (listBaseBean != null) {
                    List<HomeSearchVideoModel> searchVideoList = listBaseBean.getContent();
                    if (searchVideoList == null) {
                        return;
                    }
                    List<HomeSearchListModel.DataBean.ContentBean> contentBeanList = new ArrayList<>();
                    HomeSearchListModel.DataBean dataBean = new HomeSearchListModel.DataBean();
                    dataBean.setDateTitle("会议");
                    for (int i = 0; i < searchVideoList.size(); i++) {
                        HomeSearchListModel.DataBean.ContentBean contentBean = new HomeSearchListModel.DataBean.ContentBean();
                        contentBean.setID(searchVideoList.get(i).getID() + "");
                        contentBean.setFullName(searchVideoList.get(i).getName());
                        contentBean.setAuthor(searchVideoList.get(i).getCreator());
                        contentBean.setUpdateTime(searchVideoList.get(i).getCreateDate());
                        // Status is stored twice: its raw value as startStatus and as text in
                        // status.
                        contentBean.setStartStatus(searchVideoList.get(i).getStatus());
                        contentBean.setJoinType(searchVideoList.get(i).getJType());
                        contentBean.setExistStream(searchVideoList.get(i).getExistStream());
                        contentBean.setIsPublic(searchVideoList.get(i).getIsPublic());
                        contentBean.setFullName(searchVideoList.get(i).getName());
                        contentBean.setStatus(searchVideoList.get(i).getStatus() + "");
                        contentBean.setType("video");
                        contentBeanList.add(contentBean);
                        dataBean.setcontentBean(contentBeanList);
                    }

                    homeDataModelList.add(dataBean);
                    totalList.clear();
                    totalList.addAll(homeDataModelList);
                    initNoData(totalList);
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<HomeSearchVideoModel>>> call, Throwable t) {
                // Failure closes the dialog as well, so it does not stay open when the request
                // cannot complete.
                CommonUtil.MissProgressDialog();
            }
        });
    }

    //研讨
    private void searchDiscussData(String key) {
        // Query for the discussion section. The key pageIndex carries pageNo and the key pageNo
        // carries showNum, while type and status are fixed at 3 and 2.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", OKMSApp.getInstance().user.getUserId());
        map.put("searchText", "" + key);
        map.put("pageIndex", pageNo);
        map.put("pageNo", showNum);
        map.put("type", 3);
        map.put("status", 2);
        final int seq = searchSeq;
        RetrofitUtils.getInstance().createClass(ZWJapis.class).getSearchDiscussListData(map).enqueue(new Callback<BaseBean<List<SearchDiscussModel>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<SearchDiscussModel>>> call, Response<BaseBean<List<SearchDiscussModel>>> response) {
                // A stale reply returns before the course request is chained, so an older keyword
                // never starts one.
                if (seq != searchSeq) {
                    return;
                }
                // The course request is chained after the staleness check but before the body
                // check, so courses are still searched when this reply has no body.
                searchCourseData(key);
                if (response.body() == null) {
                    Log.e("searchdiscuss", "111111");
                    return;
                }
                List<SearchDiscussModel> discussList = response.body().getContent();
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
                // On failure the course request still goes out, but only for the current search.
                if (seq == searchSeq) {
                    searchCourseData(key);
                }
            }
        });
    }

    /**
     * 每组加一个标题，再取前三个做显示
     */
    private List<Object> sortData(List<HomeSearchListModel.DataBean> aasList) {
        // This local list hides the field of the same name. It is a new flat list of header
        // strings and content items.
        List<Object> totalList = new ArrayList<>();
        for (int i = 0; i < aasList.size(); i++) {
            // Content is non-null here because initNoData fills every null content before calling
            // this method.
            List<HomeSearchListModel.DataBean.ContentBean> list = aasList.get(i).getcontentBean();
            // A section with three or fewer items gets the label "暂无数据", and one with more gets
            // "有数据". For 5 matching contacts the output is "联系人,有数据" followed by the first three
            // contacts. A placeholder-only section yields its title with "暂无数据" and the
            // placeholder item.
            if (list.size() <= 3) {
                totalList.add(aasList.get(i).getDateTitle() + "," + "暂无数据");
            } else {
                totalList.add(aasList.get(i).getDateTitle() + "," + "有数据");
            }
            if (list != null && list.size() > 0) {
                for (int k = 0; k < list.size(); k++) {
                    if (k == 3) {
                        break;
                    } else {
                        totalList.add(list.get(k));
                    }
                }
            }
        }
        return totalList;
    }

    /**
     * Gives each section with null content one placeholder item with id "0", name "暂无数据" and type
     * "null". It then rebuilds the adapter from the flattened list and the text now in the input.
     * The list holds the same DataBean objects as homeDataModelList, so the placeholder stays
     * there and is not added again on the next refresh.
     */
    private void initNoData(List<HomeSearchListModel.DataBean> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getcontentBean() == null) {
                List<HomeSearchListModel.DataBean.ContentBean> contentBeanList = new ArrayList<>();
                HomeSearchListModel.DataBean.ContentBean contentBean = new HomeSearchListModel.DataBean.ContentBean();
                contentBean.setID("0");
                contentBean.setFullName("暂无数据");
                contentBean.setType("null");
                contentBeanList.add(contentBean);
                list.get(i).setcontentBean(contentBeanList);
            }
        }
        addapter.setDate(sortData(list), "" + et_search_list.getText().toString());
    }

}
