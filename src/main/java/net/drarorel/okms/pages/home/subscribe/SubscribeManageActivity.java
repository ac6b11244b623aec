/*
 * Shows subscribed subjects as draggable chips in a DragFlowLayout and lets the user mark one for
 * deletion. The subjects come from the launching intent's "tabDatas" extra, or from a SubscribeVM
 * request when that extra is missing or empty. Either way, addDataToView turns result into
 * DragItem entries and rebuilds the adapter. After a successful delete response, the matching
 * entry is removed from result and the new list is broadcast on EventBus as a
 * SubcribeTabChangeEvent.
 */
package net.drarorel.okms.pages.home.subscribe;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.heaven7.android.dragflowlayout.DragFlowLayout;

import java.util.ArrayList;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.home.subscribe.event.SubcribeTabChangeEvent;
import net.drarorel.okms.pages.models.subscribe.SubscribeSubjectModel;
import net.drarorel.okms.util.CommonUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>订阅管理</p>
 */
public class SubscribeManageActivity extends BaseActivity{
  private RelativeLayout mLl;
  private DragFlowLayout flowLayout;
  private DragFlowLayout.DragItemManager flowManager;
  /**
   * items is rebuilt from result on each addDataToView. result is the source list, and it is also
   * the list posted after deletions.
   */
  private ArrayList<DragItem> items = new ArrayList<>();
  private ArrayList<SubscribeSubjectModel> result;
  private ArrayList<String> subs=new ArrayList<>();

  private ArrayList<String>ids=new ArrayList<>();
  private SubscribeVM subscribeVM=new SubscribeVM();
  private ImageView del;
  private DragFlowAdapter flowAdapter;
  private boolean delSus=false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_subscribe_manage);
    initView();
    initData();
  }

  private void initView() {
    mLl =findViewById(R.id.ll);
    // Tapping the container removes the del image view if one has been added, then clears the
    // reference.
    mLl.setOnClickListener(v->{
      if (del!=null){
        mLl.removeView(del);
        del=null;
      }
    });
    baseHeader.setTitle(R.string.subscribe_manage);
    flowLayout=findViewById(R.id.drag_flow_layout);
    flowManager = flowLayout.getDragItemManager();
    flowLayout.setOnItemClickListener((layout, view, event, position) -> {
      if (flowAdapter!=null){
        DragItem data = flowAdapter.getData(view);
        // Tapping an item that is already marked only calls clearMark. Otherwise clearMark runs
        // and the item is replaced through the manager by a copy with isDel set to true. The
        // listener returns false either way.
        if (data.isDel){
          flowAdapter.clearMark();
        }else {
          flowAdapter.clearMark();
          DragItem dragItem=new DragItem();
          dragItem.name=data.name;
          dragItem.id=data.id;
          dragItem.isDel=true;
          flowManager.updateItem(data,dragItem);
        }
      }
      return false;
    });
  }

  private void observeData(){
    subscribeVM= ViewModelProviders.of(this).get(SubscribeVM.class);
    subscribeVM.subscribeVM.observe(this,bean -> {
      result= (ArrayList<SubscribeSubjectModel>) bean.getContent();
      // A null or empty response still reaches addDataToView, which then leaves no chips.
      if (result==null||result.size()<=0){
       OKMSApp.getInstance().toast("获取信息失败");
      }
      addDataToView();
    });
    subscribeVM.deleteSubscribeWordVM.observe(this,bean -> {
      if (bean.isSuccess()){
        OKMSApp.getInstance().toast("操作成功");
        if (result!=null){
          String id = "";
          // Removes only the first entry whose Id equals the adapter's stored id and stops there.
          // The event is posted even if no entry matched.
          for (int i=0;i<result.size();i++){
            id = result.get(i).Id;
            if ((id!= null) && (flowAdapter.getStrId()!=null)){
              if (TextUtils.equals(id,flowAdapter.getStrId())){
                result.remove(i);
                break;
              }
            }
          }
          EventBus.getDefault().post(new SubcribeTabChangeEvent(result));
        }
      }else {
        OKMSApp.getInstance().toast("操作失败");
        // On failure, the chips are rebuilt from the unchanged result, which restores the marked
        // item.
        addDataToView();
      }
      // The stored id is cleared after every response, whether it succeeded or failed.
      flowAdapter.setStrId(null);
    });
  }

  private void initData() {
    // Observers are registered before any request is made, so the list response is delivered to
    // them.
    observeData();
    result= (ArrayList<SubscribeSubjectModel>) getIntent().getSerializableExtra("tabDatas");
    if (result!=null&&result.size()>0){
      addDataToView();
    }else {
      CommonUtil.ShowColleagueProgressDialog(this);
      subscribeVM.subscribeList("",1);
    }
  }

  private void addDataToView() {
    items.clear();
    if (result!=null&&result.size()>0){
      for (int i=0;i<result.size();i++){
        subs.add(result.get(i).Subject);
        ids.add(result.get(i).Id);
        DragItem dragItem=new DragItem();
        dragItem.name=result.get(i).Subject;
        dragItem.id=result.get(i).Id;
        dragItem.isDel=false;
        items.add(dragItem);
      }
    }
    // A new adapter is created on every call, so marks held by the previous adapter are discarded.
    flowAdapter=new DragFlowAdapter(flowManager,this);
    flowLayout.setDragAdapter(flowAdapter);
    // Existing items are cleared before adding, so the layout holds only the current result.
    if (flowManager!=null&&flowManager.getItems()!=null&&flowManager.getItems().size()>0){
      flowManager.clearItems();
    }
    flowManager.addItems(items);
  }

  private void delSubject(int position){
    subscribeVM.deleteSubjectItem(ids.get(position));
  }
}
