/*
 * Drives a two-section menu editor in a RecyclerView: a header row at position 0, then the chosen
 * entries, then the remaining entries mixed with group title rows. Tapping a chosen entry sends it
 * back to the remaining section, and tapping a remaining entry appends it to the chosen list.
 * Chosen entries can also be reordered by dragging through the ItemTouchHelper. The lists and
 * title map given to the constructor are edited in place: mAllItems keeps every entry with a hide
 * flag, mOtherItems is rebuilt from its unhidden entries after each tap, and each title's group
 * size counts its entries still shown. getSelectLists reads the chosen order back out.
 */
package net.drarorel.okms.pages.gzt.oa.menumanage.adapter;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.gzt.oa.m.OAConfigModel;
import net.drarorel.okms.pages.gzt.oa.menumanage.bean.WorkMenuBean;
import net.drarorel.okms.pages.gzt.oa.menumanage.helper.OnDragVHListener;
import net.drarorel.okms.pages.gzt.oa.menumanage.helper.OnItemMoveListener;

/**
 * 工作菜单管理选择适配器
 */

public class WorkMenuMannageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemMoveListener {

    /**
     * View types chosen by getItemViewType and switched on by onCreateViewHolder.
     */
    public static final int TYPE_SELECT_HEADER = 0;
    public static final int TYPE_SELECT = 1;
    public static final int TYPE_OTHER_HEADER = 2;
    public static final int TYPE_OTHER = 3;
    /**
     * Header rows in front of each section; both are 1, and adapter positions subtract them to get
     * list indices.
     */
    private static final int COUNT_PRE_SELECT_HEADER = 1;
    private static final int COUNT_PRE_OTHER_HEADER = 1;
    private static final long ANIM_TIME = 360L;
    //间隔时间,防止手抖点击
    private static final long SPACE_TIME = 100;
    /**
     * These are the caller's own list objects, so every add, remove and clear here changes them
     * for the caller too. WorkMenuBean.getIndex() is used as an index into mAllItems.
     */
    private List<WorkMenuBean> mSelectItems, mOtherItems, mAllItems;
    /**
     * Keyed by an entry's origin group; the value is that group's title bean, whose group size and
     * mAllItems index are updated on each move.
     */
    private HashMap<String, WorkMenuBean> mTitleItems;
    private LayoutInflater mInflater;
    private ItemTouchHelper mItemTouchHelper;
    //点击的起始时间
    private long startTime;

    public WorkMenuMannageAdapter(Context context,
                                  ItemTouchHelper moveHelper,
                                  List<WorkMenuBean> selectItems,
                                  List<WorkMenuBean> otherItems,
                                  List<WorkMenuBean> allItems,
                                  HashMap<String, WorkMenuBean> titleItems) {

        mInflater = LayoutInflater.from(context);
        mItemTouchHelper = moveHelper;
        mSelectItems = selectItems;
        mOtherItems = otherItems;
        mAllItems = allItems;
        mTitleItems = titleItems;
    }

    /**
     * With 2 chosen entries, position 0 is the chosen header, positions 1 and 2 are TYPE_SELECT,
     * and position 3 reads mOtherItems[0], giving TYPE_OTHER_HEADER if it is a title and
     * TYPE_OTHER otherwise. The title test runs before the chosen range test, but its position >
     * size guard keeps it from indexing mOtherItems for chosen rows.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (position == 0) {
            viewType = TYPE_SELECT_HEADER;
        } else if (position > mSelectItems.size()
                && mOtherItems.get(position - mSelectItems.size() - COUNT_PRE_SELECT_HEADER).isTitle()) {
            viewType = TYPE_OTHER_HEADER;
        } else if (position > 0 && position < mSelectItems.size() + COUNT_PRE_OTHER_HEADER) {
            viewType = TYPE_SELECT;
        } else {
            viewType = TYPE_OTHER;
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {

            case TYPE_SELECT_HEADER:
                View selectHeader = mInflater.inflate(R.layout.item_work_menu_manage_select_header, parent, false);
                holder = new SelectHeaderViewHolder(selectHeader);
                break;

            case TYPE_SELECT:
                View myView = mInflater.inflate(R.layout.item_work_menu_select_manage, parent, false);
                final SelectViewHolder myHolder = new SelectViewHolder(myView);

                myHolder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moveMyToOther(myHolder);
                    }
                });
                // A long press starts a drag directly, alongside the timed start in the touch
                // listener below.
                myHolder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mItemTouchHelper.startDrag(myHolder);
                        return true;
                    }
                });
                // startTime is a single field shared by every chosen row. A MOVE more than
                // SPACE_TIME ms after the last DOWN starts a drag. Returning false leaves the
                // event to the click and long click listeners, so a quick tap still reaches
                // moveMyToOther.
                myHolder.contentView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        switch (MotionEventCompat.getActionMasked(event)) {
                            case MotionEvent.ACTION_DOWN:
                                startTime = System.currentTimeMillis();
                                break;
                            case MotionEvent.ACTION_UP:
                                // Cleared on UP and CANCEL so the next gesture starts its timing
                                // afresh from its own DOWN.
                                startTime = 0;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                long moveTime = System.currentTimeMillis() - startTime;
                                if (moveTime > SPACE_TIME) {
                                    mItemTouchHelper.startDrag(myHolder);
                                }
                                break;
                            //当手指移动到other窗口的时候会出发取消事件
                            case MotionEvent.ACTION_CANCEL:
                                startTime = 0;
                                break;
                            default:
                                break;
                        }

                        return false;
                    }
                });
                holder = myHolder;

                break;

            case TYPE_OTHER_HEADER:


                View otherHeader_view = mInflater.inflate(R.layout.item_menu_manage_other_header, parent, false);

                holder = new OtherHeaderViewHolder(otherHeader_view);
                break;

            case TYPE_OTHER:
                View otherView = mInflater.inflate(R.layout.item_menu_manage_other, parent, false);
                final OtherViewHolder otherHolder = new OtherViewHolder(otherView);
                otherHolder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moveOtherToMy(otherHolder);
                    }
                });
                holder = otherHolder;

                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof SelectViewHolder) {
            SelectViewHolder myViewHolder = ((SelectViewHolder) holder);

            // Range check skips binding if the position no longer maps into mSelectItems.
            int newPos = position - COUNT_PRE_SELECT_HEADER;
            if (newPos >= 0 && newPos < mSelectItems.size()) {
                OAConfigModel.OAModelBean oaModelBean = mSelectItems.get(newPos).getOAModelBean();
                myViewHolder.textView.setText(oaModelBean.getTitle());
                myViewHolder.imageView.setImageResource(returnImageIdByImageName(oaModelBean.getIcon()));
            }
        } else if (holder instanceof OtherViewHolder) {
            OtherViewHolder otherViewHolder = ((OtherViewHolder) holder);

            // Other rows start after the header and the chosen rows, so with 2 chosen entries
            // position 3 maps to mOtherItems[0].
            int newPos = position - mSelectItems.size() - COUNT_PRE_OTHER_HEADER;
            if (newPos >= 0 && newPos < mOtherItems.size()) {
                OAConfigModel.OAModelBean oaModelBean = mOtherItems.get(newPos).getOAModelBean();
                otherViewHolder.textView.setText(oaModelBean.getTitle());
                otherViewHolder.imageView.setImageResource(returnImageIdByImageName(oaModelBean.getIcon()));
            }
        } else if (holder instanceof SelectHeaderViewHolder) {
            SelectHeaderViewHolder headerViewHolder = ((SelectHeaderViewHolder) holder);

            // The spacer shows only while nothing is chosen.
            if (mSelectItems != null && mSelectItems.size() > 0) {
                headerViewHolder.mViewSpace.setVisibility(View.GONE);
            } else {
                headerViewHolder.mViewSpace.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof OtherHeaderViewHolder) {
            final OtherHeaderViewHolder headerViewHolder = ((OtherHeaderViewHolder) holder);
            int newPos = position - mSelectItems.size() - COUNT_PRE_OTHER_HEADER;
            if (newPos >= 0 && newPos < mOtherItems.size()) {
                WorkMenuBean workMenuBean = mOtherItems.get(newPos);

                if (workMenuBean != null) {
                    headerViewHolder.mTvTitle.setText(workMenuBean.getTitle());
                }
            }

            // Position size + 1 is the first row of the other section, so mTvMore shows only on a
            // title sitting there. It is set both ways because recycled holders keep their
            // previous visibility.
            if (position == mSelectItems.size() + 1) {
                if (headerViewHolder.mTvMore.getVisibility() == View.GONE) {
                    headerViewHolder.mTvMore.setVisibility(View.VISIBLE);
                }
            } else {
                if (headerViewHolder.mTvMore.getVisibility() == View.VISIBLE) {
                    headerViewHolder.mTvMore.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // The 1 is the chosen header; other-section titles are already entries inside mOtherItems.
        return mSelectItems.size() + mOtherItems.size() + 1;
    }

    /**
     * 选中view移动点击监听
     *
     * @param holder
     */
    private void moveMyToOther(SelectViewHolder holder) {


        // getAdapterPosition() gives -1 for a holder without a position, which becomes -2 here and
        // is rejected by the range check.
        final int position = holder.getAdapterPosition() - COUNT_PRE_SELECT_HEADER;
        if (position > mSelectItems.size() - 1 || position < 0) {
            return;
        }
        final WorkMenuBean workMenuBean = mSelectItems.get(position);
        mSelectItems.remove(position);
        //复原位置
        mAllItems.get(workMenuBean.getIndex()).setHide(false);
        if (workMenuBean.getOAModelBean() != null && workMenuBean.getOAModelBean().getOriginGroup() != null) {
            if (mTitleItems.get(workMenuBean.getOAModelBean().getOriginGroup()) != null) {
                Integer groupCount = mTitleItems.get(workMenuBean.getOAModelBean().getOriginGroup()).getGroupSize();

                // A missing or negative group size is treated as 0 before counting this entry back
                // in.
                if (groupCount == null || groupCount < 0) {
                    groupCount = 0;
                }

                // Example: a group whose entries were all chosen has size 0 and a hidden title;
                // returning one entry makes it 1, so the title is unhidden below.
                groupCount = groupCount + 1;

                mTitleItems.get(workMenuBean.getOAModelBean().getOriginGroup()).setGroupSize(groupCount > 0 ? groupCount : 0);

                //如果该模块还需要显示，则标题栏也需要显示
                if (groupCount > 0) {
                    mAllItems.get(mTitleItems.get(workMenuBean.getOAModelBean().getOriginGroup()).getIndex()).setHide(false);
                }
            }
        }

        // Rebuilding from mAllItems in its own order puts the returned entry back in its group
        // slot rather than at the end of the list.
        mOtherItems.clear();

        for (WorkMenuBean item : mAllItems) {
            if (!item.isHide()) {
                mOtherItems.add(item);
            }
        }

        // A full refresh is used because rows shift in both sections and the header spacer may
        // change.
        notifyDataSetChanged();
    }

    /**
     * 其他的view移动点击监听
     *
     * @param holder
     */
    private void moveOtherToMy(OtherViewHolder holder) {
        // processItemRemoveAdd returns -1 when the holder no longer maps into mOtherItems;
        // otherwise its value is only checked, not used.
        int position = processItemRemoveAdd(holder);
        if (position == -1) {
            return;
        }
        notifyDataSetChanged();
    }

    private int processItemRemoveAdd(OtherViewHolder holder) {
        // Subtracts the header and every chosen row to turn the adapter position into an
        // mOtherItems index.
        int position = holder.getAdapterPosition() - mSelectItems.size() - COUNT_PRE_OTHER_HEADER;
        int oldPos = holder.getAdapterPosition();

        if (position > mOtherItems.size() - 1 || position < 0) {
            return -1;
        }

        WorkMenuBean workMenuBean = mOtherItems.get(position);

        // A picked entry is appended, so it becomes the last chosen row.
        mSelectItems.add(workMenuBean);
        mAllItems.get(workMenuBean.getIndex()).setHide(true);

        if (workMenuBean.getOAModelBean() != null && workMenuBean.getOAModelBean().getOriginGroup() != null) {
            if (mTitleItems.get(workMenuBean.getOAModelBean().getOriginGroup()) != null) {
                Integer groupCount = mTitleItems.get(workMenuBean.getOAModelBean().getOriginGroup()).getGroupSize();

                if (groupCount == null || groupCount < 0) {
                    groupCount = 0;
                }

                // Example: a group with 1 shown entry drops to 0, the stored size is clamped to 0,
                // and the group's title is hidden below.
                groupCount = groupCount - 1;

                mTitleItems.get(workMenuBean.getOAModelBean().getOriginGroup()).setGroupSize(groupCount > 0 ? groupCount : 0);

                //如果该模块为最后一个模块，则标题栏也需要隐藏
                if (groupCount <= 0) {
                    mAllItems.get(mTitleItems.get(workMenuBean.getOAModelBean().getOriginGroup()).getIndex()).setHide(true);
                }
            }
        }

        // Same rebuild as moveMyToOther: the others are every unhidden entry of mAllItems in
        // mAllItems order.
        mOtherItems.clear();

        for (WorkMenuBean item : mAllItems) {
            if (!item.isHide()) {
                mOtherItems.add(item);
            }
        }


        return oldPos;
    }


    /**
     * Positions are adapter positions in the chosen section; both must lie in 1..size, or get and
     * add throw. With chosen [A, B, C], moving 1 to 3 removes A and inserts it at index 2, giving
     * [B, C, A]. Only notifyItemMoved is sent, not a full refresh.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {

        WorkMenuBean workMenuBean = mSelectItems.get(fromPosition - COUNT_PRE_SELECT_HEADER);
        mSelectItems.remove(fromPosition - COUNT_PRE_SELECT_HEADER);
        mSelectItems.add(toPosition - COUNT_PRE_SELECT_HEADER, workMenuBean);

        notifyItemMoved(fromPosition, toPosition);

    }

    /**
     * 根据图片名字返回图片ID
     *
     * @param imageName 图片名字
     * @return 图片ID
     */
    private int returnImageIdByImageName(String imageName) {
        // Falls back to R.drawable.oa_more when no drawable matches; the reflection lookup runs
        // twice on success.
        return getImageByImageName(imageName) == -1 ? R.drawable.oa_more : getImageByImageName(imageName);
    }

    private int getImageByImageName(String imgName) {
        int i = -1;
        try {
            // Reads the static int field of R.drawable whose name equals imgName; the argument to
            // getInt is ignored for a static field. Any exception, such as an unknown or null
            // name, yields -1.
            Field field = net.drarorel.okms.R.drawable.class.getField(imgName);
            i = field.getInt(field);
        } catch (Exception e) {
            return -1;
        }
        return i;
    }


    /**
     * Builds a new list in the current chosen order, including any drag reordering, and skips
     * entries without a model bean.
     */
    public List<OAConfigModel.OAModelBean> getSelectLists() {
        List<OAConfigModel.OAModelBean> oaModelBeen = new ArrayList<>();

        for (WorkMenuBean workMenuBean : mSelectItems) {
            if (workMenuBean.getOAModelBean() != null) {
                oaModelBeen.add(workMenuBean.getOAModelBean());
            }
        }

        return oaModelBeen;
    }

    /**
     * Holds the title text and the mTvMore view that onBindViewHolder shows only on the first
     * title of the other section.
     */
    class OtherHeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTvTitle;
        private final TextView mTvMore;

        public OtherHeaderViewHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvMore = (TextView) itemView.findViewById(R.id.tv_more);
        }
    }

    /**
     * Holds the spacer that onBindViewHolder shows only while no entry is chosen.
     */
    class SelectHeaderViewHolder extends RecyclerView.ViewHolder {

        private final View mViewSpace;

        public SelectHeaderViewHolder(View itemView) {
            super(itemView);
            mViewSpace = itemView.findViewById(R.id.view_space);
        }
    }

    /**
     * Row for a remaining entry; its contentView receives the click that calls moveOtherToMy.
     */
    class OtherViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private ImageView imageView, imageEdit;
        private View contentView;

        public OtherViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            imageEdit = (ImageView) itemView.findViewById(R.id.imgEdit);
            contentView = itemView.findViewById(R.id.content_view);
        }
    }


    /**
     * Row for a chosen entry; both drag callbacks are empty, so drag start and end change nothing
     * in this holder.
     */
    class SelectViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener {
        private TextView textView;
        private ImageView imageView, imageEdit;
        private View contentView;

        public SelectViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            imageEdit = (ImageView) itemView.findViewById(R.id.imgEdit);
            contentView = itemView.findViewById(R.id.content_view);
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemFinish() {
        }
    }
}
