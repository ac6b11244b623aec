package net.drarorel.okms.pages.home.subscribe;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.adapters.subscribe.SubscribeSubjectAdapter;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.TitleBar;
import net.drarorel.okms.pages.home.subscribe.event.SubcribeTabChangeEvent;
import net.drarorel.okms.pages.models.subscribe.SubscribeSubjectModel;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.CommonUtil;
import net.drarorel.okms.util.SharedPreferencedManager;
import net.drarorel.okms.widgets.HeaderViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubscribeActivity extends BaseActivity {
    private HeaderViewPager mHvp;
    private SlidingTabLayout mTabLayout;
    private ViewPager mVp;
    private int mPageIndex = 1;
    private SubscribeSubjectAdapter adapter;
    private ArrayList<SubscribeSubjectModel> tabDatas = new ArrayList<>();
    private List<Integer> tabDataNums = new ArrayList<>();
    private List<SubscribeFragment> fragments = new ArrayList<>();
    private Handler mHandler = new Handler();
    private static final String SUBCRIBE_TAB_SAVE = " SUBCRIBE_TAB_SAVE";
    public static final int REFRESH_SUBSCIBE_TAB = 0x00010010;
    private SubscribeVM subscribeVM = new SubscribeVM();
    private int updateReadTimeIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        initView();
        initData();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        mHvp = (HeaderViewPager) findViewById(R.id.sub_hvp);
        mTabLayout = (SlidingTabLayout) findViewById(R.id.sub_tablayout);
        mVp = (ViewPager) findViewById(R.id.sub_vp);

        baseHeader.setTitle("订阅推送");
        baseHeader.addAction(new TitleBar.ImageAction(R.drawable.subscribe_set) {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(SubscribeActivity.this, SubscribeManageActivity.class);
                if (tabDatas.size() > 0) {
                    ArrayList<SubscribeSubjectModel> subScribeTabEntity = new ArrayList<>();
                    subScribeTabEntity.addAll(tabDatas);
                    if (subScribeTabEntity.get(0).Subject.equals("推荐")) {
                        subScribeTabEntity.remove(0);
                    }
                    intent.putExtra("tabDatas", subScribeTabEntity);
                }
                startActivity(intent);
            }
        });
        baseHeader.addAction(new TitleBar.ImageAction(R.drawable.subscribe_add) {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(SubscribeActivity.this, SubscribeAddActivity.class);
                startActivity(intent);

            }
        });
    }

    private void observeData() {
        subscribeVM = ViewModelProviders.of(this).get(SubscribeVM.class);
        subscribeVM.subscribeVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean baseBean) {
                boolean flag = false;
                ArrayList<SubscribeSubjectModel> subScribeTabEntity = (ArrayList) baseBean.getContent();
                ArrayList<SubscribeSubjectModel> lastSubScribeTab = new ArrayList<>();
                SubscribeSubjectModel model = new SubscribeSubjectModel();
                lastSubScribeTab.addAll(tabDatas);
                model.Subject = "推荐";
                tabDatas.clear();
                tabDatas.add(model);
                tabDatas.addAll(subScribeTabEntity);
                if (tabDatas != null && tabDatas.size() > 0 && lastSubScribeTab.size() > 0 && tabDatas.size() == lastSubScribeTab.size()) {
                    flag = true;
                    for (int i = 0; i < tabDatas.size(); i++) {
                        if (i == 0 && lastSubScribeTab.get(i) != null && lastSubScribeTab.get(i).Subject != null && TextUtils.equals("推荐", lastSubScribeTab.get(i).Subject) && tabDatas.get(i) != null && tabDatas.get(i).Subject != null && TextUtils.equals(lastSubScribeTab.get(i).Subject, tabDatas.get(i).Subject)) {
                            flag = true;
                        } else {
                            if (lastSubScribeTab.get(i) != null && lastSubScribeTab.get(i).Subject != null && lastSubScribeTab.get(i).TableName != null && tabDatas.get(i) != null && tabDatas.get(i).Subject != null && tabDatas.get(i).TableName != null && TextUtils.equals(lastSubScribeTab.get(i).Subject, tabDatas.get(i).Subject) && TextUtils.equals(lastSubScribeTab.get(i).TableName, tabDatas.get(i).TableName)) {
                                flag = true;
                            } else {
                                flag = false;
                                break;
                            }
                        }
                    }
                }
                SharedPreferencedManager.getInstance().putList(SUBCRIBE_TAB_SAVE, tabDatas);//保存文件
                if (!flag) {
                    addDataToView();
                }
                subscribeVM.subscribeWordCount();
            }
        });
        subscribeVM.subscribeWordCountVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean baseBean) {
                ArrayList<SubscribeSubjectModel> subscribeSubjectModels = (ArrayList) baseBean.getContent();
                tabDataNums.clear();
                Integer rcommiend = 0;
                tabDataNums.add(rcommiend);
                for (int i = 0; i < subscribeSubjectModels.size(); i++) {
                    Integer num = subscribeSubjectModels.get(i).NewCount;
                    tabDataNums.add(num);
                }
                showTabNums();
            }
        });

        subscribeVM.updateReadTimeVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean baseBean) {
                ArrayList<SubscribeSubjectModel> list = (ArrayList) baseBean.getContent();
                if (tabDataNums.size() == 0 || updateReadTimeIndex < 0 || updateReadTimeIndex >= tabDataNums.size()) {
                    return;
                } else {
                    tabDataNums.remove(updateReadTimeIndex);
                    tabDataNums.add(updateReadTimeIndex, 0);
                }

            }
        });
    }

    private void initData() {
        CommonUtil.ShowColleagueProgressDialog(this);
        observeData();
        setData(SharedPreferencedManager.getInstance().getSubscribeTabList(SUBCRIBE_TAB_SAVE));
        addDataToView();
        subscribeVM.subscribeList(null, mPageIndex);
    }


    private void addDataToView() {
        fragments.clear();
        for (int i = 0; i < tabDatas.size(); i++) {
            SubscribeFragment fragment = SubscribeFragment.newInstance(tabDatas.get(i).Subject, tabDatas.get(i).TableName);
            fragments.add(fragment);
        }
        adapter = new SubscribeSubjectAdapter(getSupportFragmentManager(), fragments, tabDatas);
        mVp.setAdapter(adapter);
        mTabLayout.setViewPager(mVp);
        mVp.setOffscreenPageLimit(fragments.size());
        if (fragments.size() > 0) {
            mHvp.setCurrentScrollableContainer(fragments.get(0));
        }
        mVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateReadTimeIndex = position;
                mHvp.setCurrentScrollableContainer(fragments.get(position));
                subscribeVM.updateReadTime(tabDatas.get(position).Id);

            }
        });
        mVp.setCurrentItem(0);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int tabBarHeight = mTabLayout.getMeasuredHeight();
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, tabBarHeight);
                if (tabDatas.size() > 3) {
                    linearParams.gravity = Gravity.LEFT;
                    mTabLayout.setLayoutParams(linearParams);
                } else {
                    linearParams.gravity = Gravity.CENTER;
                    mTabLayout.setLayoutParams(linearParams);
                }
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(SubcribeTabChangeEvent tEvent) {
        if (tEvent instanceof SubcribeTabChangeEvent) {
            if (tEvent.getData() != null) {
                setData(tEvent.getData());
                addDataToView();
                subscribeVM.subscribeList(null, mPageIndex);
            } else {
                initData();
            }
        }
    }

    private void showTabNums() {
        for (int i = 0; i < tabDataNums.size(); i++) {
            if (tabDataNums.get(i) <= 0) {
                mTabLayout.hideMsg(i);
            } else {
                mTabLayout.showMsg(i, tabDataNums.get(i));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        EventBus.getDefault().unregister(this);
    }

    private void setData(ArrayList<SubscribeSubjectModel> subScribeTabEntity) {
        if (subScribeTabEntity != null && subScribeTabEntity.size() > 0) {
            tabDatas.addAll(subScribeTabEntity);
        } else {
            SubscribeSubjectModel model = new SubscribeSubjectModel();
            model.Subject = "推荐";
            tabDatas.add(model);
        }

    }

}
