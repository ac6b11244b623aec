/*
 * Lists subject items for one tab in a pull-to-refresh RecyclerView, fetches pages through
 * SubscribeVM, and offers a popup to mark an item as disliked or delete it. onStart builds the
 * views, registers LiveData observers once, then triggers an automatic refresh. The refresh and
 * load-more listeners record mLoadType and call the ViewModel. The observers pass each response,
 * together with the recorded type, to addDataToView. A long-press callback stores the item's id
 * and position, which the popup actions and the delete observer read later.
 */
package net.drarorel.okms.pages.home.subscribe;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.adapters.subscribe.SubjectFragmentAdapter;
import net.drarorel.okms.pages.base.IndexActivity;
import net.drarorel.okms.pages.models.subscribe.SubjectModel;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.widgets.HeaderScrollHelper;

public class SubscribeFragment extends Fragment implements HeaderScrollHelper.ScrollableContainer, View.OnClickListener,
    SubjectFragmentAdapter.OnSubjectLongListener {
  /**
   * These tags are passed to addDataToView: the refresh type replaces mData, and the load-more
   * type appends to it.
   */
  public static final String LOAD_MORE_TYPE = "load_more_type";
  public static final String REFRESH_TYPE = "refresh_type";
  private Context mContext;
  private String subject;
  private String table;
  private String mLoadType;
  private RefreshLayout mPullToRefresh;
  private RecyclerView mRecycleView;
  /**
   * Holds the next page requested for subscribed subjects; it is reset to 1 on refresh and
   * incremented after each non-null result.
   */
  private int pageNum = 1;
  private ArrayList<SubjectModel> mData = new ArrayList<>();
  private SubjectFragmentAdapter adapter;
  private SubscribeVM subscribeVM = new SubscribeVM();
  private PopupWindow popupWindow;
  private TextView mTvDisincline;
  private TextView mTvDelete;
  /**
   * id and pos hold the item last reported by onSubjectClick. The popup actions and the delete
   * observer both read them, so only one pending item is tracked at a time.
   */
  private String id;
  private int pos;
  private boolean isRecommend;
  private View view;

  /**
   * Both values are stored in the argument Bundle and read back in onCreate, so they survive when
   * the fragment is re-created.
   */
  public static SubscribeFragment newInstance(String sub, String tab) {
    SubscribeFragment fragment = new SubscribeFragment();
    Bundle args = new Bundle();
    args.putString("subject", sub);
    args.putString("table", tab);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    mContext = context;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      subject = getArguments().getString("subject");
      table = getArguments().getString("table");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.fragment_subscribe, container, false);
    return view;
  }

  @Override public void onStart() {
    super.onStart();
    // Chooses the data source: a subject equal to this literal uses the recommendation request,
    // while any other subject, including null, uses the paged subscription list.
    if ("推荐".equals(subject)){
      isRecommend=true;
    }else {
      isRecommend=false;
    }
    // initView runs on every onStart, so the popup and listeners are rebuilt each time;
    // observeData guards itself against registering duplicate observers.
    initView();
    mLoadType = REFRESH_TYPE;
    // autoRefresh fires the refresh listener, which resets pageNum before loading.
    mPullToRefresh.autoRefresh();
  }

  private void initView() {
    initPopView();
    mPullToRefresh = view.findViewById(R.id.fragment_factory_pulltorefrsh);
    mRecycleView = view.findViewById(R.id.fragment_factory_recycleview);
    observeData();
    mPullToRefresh.setOnRefreshListener(new OnRefreshListener() {
      @Override public void onRefresh(RefreshLayout refreshLayout) {
        pageNum = 1;
        mLoadType = REFRESH_TYPE;
        if (isRecommend){
          getRecommendData();
        }else {
          getSubjectData();
        }
      }
    });
    mPullToRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override public void onLoadMore(RefreshLayout refreshLayout) {
        mLoadType = LOAD_MORE_TYPE;
        if (isRecommend){
          getRecommendData();
        }else {
          getSubjectData();
        }
      }
    });
  }

  private void observeData() {
    // On the first call the field still holds the directly constructed instance, which has no
    // observers, so registration goes ahead. Afterwards it holds the provider's instance, so later
    // onStart calls return here.
    if (subscribeVM.pushSubscribeVM.hasObservers()) {
      return;
    }
    subscribeVM = ViewModelProviders.of(this).get(SubscribeVM.class);
    // Both list observers read mLoadType when a response is delivered, so the type set by the
    // listener that started the request decides between replacing and appending.
    subscribeVM.pushSubscribeVM.observe(this, (Observer<BaseBean>) bean -> {
      ArrayList<SubjectModel> result = (ArrayList<SubjectModel>) bean.getContent();
      addDataToView(result, mLoadType);
    });
    subscribeVM.getSubscribeListVM.observe(this, (Observer<BaseBean>) bean -> {
      ArrayList<SubjectModel> result = (ArrayList<SubjectModel>) bean.getContent();
      addDataToView(result, mLoadType);
    });
    subscribeVM.setSubjectDisinclineVM.observe(this, (Observer<BaseBean>) bean -> {
      if (bean.isSuccess()) {
        OKMSApp.getInstance().toast("设置成功");
      } else {
        OKMSApp.getInstance().toast("设置失败");
      }
    });
    subscribeVM.deleteSubjectItemVM.observe(this, (Observer<BaseBean>) bean -> {
      if (bean.isSuccess()) {
        OKMSApp.getInstance().toast("设置成功");
        // The bounds check guards against a stored position that no longer fits the list. After
        // the removal, items from pos to the end are rebound so their positions shift down. For
        // example, with 5 items and pos 2, the range (2, 2) is refreshed.
        if (pos < mData.size() && pos >= 0) {
          int size = mData.size() - pos;
          if (size >= 0) {
            mData.remove(pos);
            adapter.notifyItemRemoved(pos);
            adapter.notifyItemRangeChanged(pos, mData.size() - pos);
          }
        }
      } else {
        OKMSApp.getInstance().toast("设置失败");
      }
    });
  }

  /**
   * 添加数据到列表
   */
  private void addDataToView(ArrayList<SubjectModel> result, String loadTyp) {
    // The matching finish call stops the spinner even when result is null. On a null result the
    // list stays unchanged and pageNum is not advanced.
    if (TextUtils.equals(loadTyp, REFRESH_TYPE)) {
      mPullToRefresh.finishRefresh();
      if (result != null) {
        mData.clear();
        mData.addAll(result);
      }
    } else if (TextUtils.equals(loadTyp, LOAD_MORE_TYPE)) {
      mPullToRefresh.finishLoadMore();
      if (result != null) {
        mData.addAll(result);
      }
    }
    if (result == null) {
      return;
    }
    // A refresh always builds a new adapter and layout manager; load-more only notifies the
    // existing adapter, unless none exists yet.
    if (adapter != null && !TextUtils.equals(loadTyp, REFRESH_TYPE)) {
      adapter.notifyDataSetChanged();
    } else {
      adapter = new SubjectFragmentAdapter(mContext, mData);
      adapter.setSubjectLongListener(this);
      LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
      mRecycleView.setLayoutManager(layoutManager);
      mRecycleView.setAdapter(adapter);
    }
    pageNum++;
  }

  /**
   * 推荐
   */
  private void getRecommendData() {
    subscribeVM.pushSubscribe(1);
  }

  /**
   * 订阅
   */
  private void getSubjectData() {
    // Uses the current pageNum, so a load-more after two successful pages requests page 3.
    subscribeVM.getSubscribeList(pageNum, subject, table);
  }

  @Override
  public View getScrollableView() {
    return mRecycleView;
  }

  private void initPopView() {
    View popUpview = LayoutInflater.from(mContext).inflate(R.layout.popview_subject, null);
    mTvDisincline = popUpview.findViewById(R.id.pop_disincline);
    mTvDisincline.setOnClickListener(this);
    mTvDelete = popUpview.findViewById(R.id.pop_delete);
    mTvDelete.setOnClickListener(this);
    // The popup is full width and content height. Outside-touchable plus focusable lets a touch
    // outside the popup or the back key dismiss it.
    popupWindow = new PopupWindow(popUpview, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.popview_color));
    popupWindow.setOutsideTouchable(true);
    popupWindow.setTouchable(true);
    popupWindow.setFocusable(true);
    popUpview.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // When the popup is showing, back dismisses it; otherwise back opens IndexActivity.
        // Returning false leaves the key event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          if (popupWindow.isShowing()) {
            popupWindow.dismiss();
          } else {
            Intent intent = new Intent(mContext, IndexActivity.class);
            startActivity(intent);
          }
        }
        return false;
      }
    });
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.pop_disincline:
        setDisincline();
        break;
      case R.id.pop_delete:
        deleteSubjectItem();
        break;
      default:
        break;
    }
  }

  // 不感兴趣
  private void setDisincline() {
    // Both popup actions use the id stored by the last onSubjectClick and close the popup
    // immediately, before the response arrives.
    subscribeVM.setSubjectDisincline(id);
    disMissPopupWindow();
  }

  // 删除
  private void deleteSubjectItem() {
    subscribeVM.deleteSubjectItem(id);
    disMissPopupWindow();
  }

  @Override
  public void onSubjectClick(int pos, String id) {
    this.id = id;
    this.pos = pos;
    // The popup is anchored to the list view's window and centred vertically.
    popupWindow.showAtLocation(mRecycleView, Gravity.CENTER_VERTICAL, 0, 0);
  }

  private void disMissPopupWindow() {
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
    }
  }
}
