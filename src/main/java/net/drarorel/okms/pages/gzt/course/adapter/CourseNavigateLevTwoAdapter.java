/*
 * Builds the second and third levels of course navigation from one flat list whose entries point
 * to each other by parentId and id, and shows them. setItemContent takes a first-level entry,
 * makes a CourseNaviLevelModel row for each of its direct children, and gives each row the list of
 * that child's own children. Each row is bound with a two-column nested RecyclerView that the
 * inner CourseNavigateLevThreeAdapter fills with those children. A row's expand flag decides
 * whether that grid is shown, and tapping the drop-down icon flips the flag and rebinds the row.
 * Clicks on a row title and on a third-level item go to the two methods of one
 * OnItemThirdLevClickLinster.
 */
package net.drarorel.okms.pages.gzt.course.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.DividerItemDecoration;
import net.drarorel.okms.pages.gzt.course.course.CourseNaviLevelModel;
import net.drarorel.okms.pages.gzt.course.course.CourseNavigationModel;

public class CourseNavigateLevTwoAdapter extends RecyclerView.Adapter {
    /**
     * Flat list of the navigation entries at every level; setItemContent scans it to find children
     * by parentId.
     */
    private List<CourseNavigationModel> navigationList;
    private Context mContext;
    private OnItemThirdLevClickLinster mOnItemThirdLevClickLinster;
    private OnItemOpenClickLitener mOnItemOPenClickLitener;
    /**
     * The rows now on screen. Each setItemContent call replaces this list, and the item count and
     * binding read it.
     */
    public List<CourseNaviLevelModel> courseNaviShowModelList;
    private CourseNavigationModel parentModel;


    /**
     * ThirdList must hold at least one entry, because its first element becomes the first parent;
     * an empty list throws at get(0). navigationList is assigned before the call because
     * setItemContent reads it.
     */
    public CourseNavigateLevTwoAdapter(Context context, List<CourseNavigationModel> list,List<CourseNavigationModel>ThirdList){
        this.mContext=context;
        this.navigationList=list;
        //初次加载二级标题
        setItemContent(ThirdList.get(0));
    }
    @Override
    public int getItemCount() {
        return courseNaviShowModelList.size();
    }
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        //加载第二级标题布局
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_course_navigation_two,viewGroup,false);
        return new CourseNavigateLevTwoAdapter.NavigationViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // Holders of this adapter are not recycled, so each nested list keeps its own adapter,
        // decoration and hasDivider flag with the row that set them up.
        viewHolder.setIsRecyclable(false);
        final CourseNaviLevelModel courseNavigationModel= courseNaviShowModelList.get(position);
        // Rows built by setItemContent always carry level 1, so they get the white background; any
        // other level gets grey.
        if (courseNavigationModel.getLevel()==1){
            CourseNavigateLevTwoAdapter.NavigationViewHolder navigationViewHolder= (CourseNavigateLevTwoAdapter.NavigationViewHolder)viewHolder;
            navigationViewHolder.navigation.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }else {
            ((CourseNavigateLevTwoAdapter.NavigationViewHolder) viewHolder).navigation
                    .setBackgroundColor(mContext.getResources().getColor(R.color.bg_grey));

        }
        CourseNavigateLevTwoAdapter.NavigationViewHolder navigationViewHolder= (CourseNavigateLevTwoAdapter.NavigationViewHolder)viewHolder;
        //填充二级标题布局中文字
        ((CourseNavigateLevTwoAdapter.NavigationViewHolder)viewHolder).navigation.setText(courseNavigationModel.getName());
        ((CourseNavigateLevTwoAdapter.NavigationViewHolder) viewHolder).thirdLevelList
                .setNestedScrollingEnabled(false);
        if (courseNavigationModel.getChildNavigations().size()>0){
            ((NavigationViewHolder) viewHolder).dropDownView.setVisibility(View.VISIBLE);
        }else {
            //若该item无子项，则隐藏图片
            ((NavigationViewHolder) viewHolder).dropDownView.setVisibility(View.GONE);
        }
        // The nested grid gets a new adapter on each bind, built over this row's current child
        // list, with a two-span GridLayoutManager.
        if (courseNaviShowModelList.get(position).getChildNavigations().size()>0){
           //容器加载第三级RecyclerView布局
            navigationViewHolder.thirdLevelList.setLayoutManager(new GridLayoutManager(mContext,2));
           //容器中加载第三级RecyclerView数据
            navigationViewHolder.thirdLevelList.setAdapter(new CourseNavigateLevThreeAdapter(courseNavigationModel.getChildNavigations()));
            //容器中第三级数据分割线相关配置
            DividerItemDecoration.Builder builder=new DividerItemDecoration.Builder(mContext);
            // The builder is given sizes of 30 and 30, the white colour and a divider after the
            // last item; the decoration below is made from it.
            builder.horSize(30).verSize(30).color(R.color.white).showLastDivider(true).build();
            // The nested list of a holder gets the decoration only on its first bind.
            DividerItemDecoration decoration=new DividerItemDecoration(builder);
            //容器中添加三级标题分割线
            if (!navigationViewHolder.hasDivider){
                // addItemDecoration adds to the existing decorations rather than replacing them.
                // Without the flag, each rebind from notifyItemChanged would stack another set of
                // dividers.
                navigationViewHolder.thirdLevelList.addItemDecoration(decoration);
                navigationViewHolder.hasDivider=true;
            }
        }
        //按展开状态切换三级列表的显示
        if (courseNaviShowModelList.get(position).isExpend()){
            ((CourseNavigateLevTwoAdapter.NavigationViewHolder) viewHolder).thirdLevelList.setVisibility(View.VISIBLE);
        }else {
            ((CourseNavigateLevTwoAdapter.NavigationViewHolder) viewHolder).thirdLevelList.setVisibility(View.GONE);
        }
        if (mOnItemOPenClickLitener!=null){
           //展开功能
            ((CourseNavigateLevTwoAdapter.NavigationViewHolder) viewHolder).dropDownView
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the flag flips, so reading the row from inside it
                    // gives the state before the tap.
                    mOnItemOPenClickLitener.onItemOpenClick(viewHolder.itemView,position);
                    // Example: a row bound with isExpend true shows its grid. A tap sets the flag
                    // to false, and notifyItemChanged rebinds only that row, which then hides the
                    // grid.
                    if (courseNaviShowModelList.get(position).isExpend()){
                        courseNaviShowModelList.get(position).setExpend(false);
                    }else {
                        courseNaviShowModelList.get(position).setExpend(true);

                    }
                    //局部更新
                    notifyItemChanged(position);
                }
            });
        }
        // Title clicks report the row's adapter position and its CourseNaviLevelModel through
        // OnItemClick. They are separate from the icon's expand toggle.
        if (mOnItemThirdLevClickLinster!=null){
            //点击事件
            ((CourseNavigateLevTwoAdapter.NavigationViewHolder) viewHolder).navigation
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemThirdLevClickLinster.OnItemClick(position,courseNaviShowModelList.get(position));
                }
            });
        }
    }
    //重新加载展开数据 item为选择的父一级的标题
    public void setItemContent(CourseNavigationModel item){
        // The scan is nested over navigationList, so it takes n*n steps for n entries. Example:
        // with A(id 1, parent 0), B(id 2, parent 1), C(id 3, parent 2) and D(id 4, parent 2),
        // passing A gives one row, B, expanded, with children C and D.
        this.parentModel=item;
        Log.d("why", "setItemContent: "+parentModel);
        CourseNavigationModel courseNavigationModels=new CourseNavigationModel();
        CourseNavigationModel childCourseNaviModel =new CourseNavigationModel();
        // The new list is assigned before the null check, so a null item leaves an empty row list
        // and skips notifyDataSetChanged.
        this.courseNaviShowModelList=new ArrayList<>();
        if (parentModel!=null){
            for (int i = 0; i < navigationList.size(); i++) {
                courseNavigationModels= navigationList.get(i);
                // Only direct children of the chosen entry become rows; grandchildren appear only
                // inside their row's nested grid.
                if (courseNavigationModels.getParentId()==parentModel.getId()){
                    //控制是否展开的参数
                    CourseNaviLevelModel courseNaviLevelModel=new CourseNaviLevelModel();
                    List<CourseNavigationModel> childCourseNaviModelList=new ArrayList<>();
                    //填充CourseNaviLevelModel
                    courseNaviLevelModel.setId(courseNavigationModels.getId());
                    courseNaviLevelModel.setName(courseNavigationModels.getName());
                    courseNaviLevelModel.setFunctionId(courseNavigationModels.getFunctionId());
                    // This equals the entry's own parentId, because only entries that passed the
                    // match above reach here.
                    courseNaviLevelModel.setParentId(parentModel.getId());
                    courseNaviLevelModel.setLevel(1);
                    // Every new row starts expanded, so its third-level grid is visible on the
                    // first bind.
                    courseNaviLevelModel.setExpend(true);
                    for (int j = 0; j < navigationList.size(); j++) {
                        //三级标题，即二级标题的子标题
                        childCourseNaviModel= navigationList.get(j);
                        if (childCourseNaviModel.getParentId()==courseNavigationModels.getId()){
                            childCourseNaviModelList.add(childCourseNaviModel);
                        }
                    }
                    courseNaviLevelModel.setChildNavigations(childCourseNaviModelList);
                    courseNaviShowModelList.add(courseNaviLevelModel);
                }
            }
            Log.d("why", "setItemContent: ");
            // During the constructor no observer is registered yet, so this notify matters only
            // for later calls.
            notifyDataSetChanged();
        }
    }

    private class NavigationViewHolder extends RecyclerView.ViewHolder{
        //二级目录分类文字
        private TextView navigation;
        //二级目录分类右侧图片
        private ImageView dropDownView;
        private RecyclerView thirdLevelList;
        /**
         * False on a new holder, and set once the first decoration has been added to
         * thirdLevelList.
         */
        private boolean hasDivider;
        public NavigationViewHolder(View itemView) {
            super(itemView);
            navigation=(TextView) itemView.findViewById(R.id.navigation_secondlevel_name);
            dropDownView=(ImageView)itemView.findViewById(R.id.navigation_secondlevel_icon);
            thirdLevelList=(RecyclerView)itemView.findViewById(R.id.second_level_item_recycler);
        }
    }
    /**
     * This is an inner, non-static class, so it uses the outer mContext for inflation and reads
     * the outer listener field each time it binds.
     */
    class CourseNavigateLevThreeAdapter extends RecyclerView.Adapter{
        private List<CourseNavigationModel> thirdLevelNavigation;
        public CourseNavigateLevThreeAdapter(List<CourseNavigationModel> list){
            this.thirdLevelNavigation=list;
        }
        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, and RecyclerView pools holders by type, so a
            // holder is reused only for the same position.
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            final CourseNavigationModel childCourseNavigationModel= thirdLevelNavigation.get(position);
            ((CourseNavigateLevTwoAdapter.CourseNavigateLevThreeAdapter.LevelThreeViewHolder)viewHolder).thirdNavigation.setText(childCourseNavigationModel.getName());
            if (mOnItemThirdLevClickLinster!=null){
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the position within this nested list, not the second-level row's
                        // position, together with the child entry.
                        mOnItemThirdLevClickLinster.OnThirdItemClick(position,thirdLevelNavigation.get(position));
                    }
                });
            }
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view= LayoutInflater.from(mContext).inflate(R.layout.item_course_navigation_three,viewGroup,false);
            return new CourseNavigateLevTwoAdapter.CourseNavigateLevThreeAdapter.LevelThreeViewHolder(view);
        }
        @Override
        public int getItemCount() {
            return thirdLevelNavigation.size();
        }

        class LevelThreeViewHolder extends RecyclerView.ViewHolder{
            private TextView thirdNavigation;
            public LevelThreeViewHolder(View itemView) {
                super(itemView);
                thirdNavigation=(TextView) itemView.findViewById(R.id.navigation_thirdlevel_name);
            }
        }
    }
    //设置二级标题的点击事件
    public  interface  OnItemOpenClickLitener{
        void onItemOpenClick(View view,int position);
    }
    //设置三级标题点击事件

    public  interface  OnItemThirdLevClickLinster{
        void OnThirdItemClick(int position, CourseNavigationModel courseNavigationModel);
        void OnItemClick(int position,CourseNaviLevelModel courseNavigationModel);
    }


    /**
     * Both setters only store the listener; rows already bound keep the handlers they were given.
     */
    public void setmOnItemOpenClickLitener(OnItemOpenClickLitener mOnItemOPenClickLitener){
        this.mOnItemOPenClickLitener=mOnItemOPenClickLitener;
    }
    public void setmOnItemThirdLevClickLinster(OnItemThirdLevClickLinster onItemThirdLevClickLinster){
        this.mOnItemThirdLevClickLinster=onItemThirdLevClickLinster;
    }
    //展开所有item项
    public void expendAll(){
            // The flags change but nothing is notified, so visible rows update only after the
            // caller refreshes the adapter.
            for (int i = 0; i < courseNaviShowModelList.size(); i++) {
                courseNaviShowModelList.get(i).setExpend(true);
            }
    }
}
