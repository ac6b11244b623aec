/*
 * Shows the first level of course navigation as a vertical list of names, one TextView per entry
 * of the list given to the constructor. Tapping a row passes its view and position to the
 * registered OnItemClickLitener and then redraws every row. The row whose index equals mPosition
 * is drawn white and the others grey. The adapter never changes mPosition itself, so a listener
 * that calls setmPosition sees the highlight move in that same redraw.
 */
package net.drarorel.okms.pages.gzt.course.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.gzt.course.course.CourseNavigationModel;

public class CourseNavigateLevOneAdapter extends RecyclerView.Adapter{
    private List<CourseNavigationModel> navigationList;
    private Context mContext;
    private CourseNavigateLevOneAdapter.OnItemClickLitener mOnItemClickLitener;
    /**
     * Index of the highlighted row; it starts at 0, so the first row is drawn white until
     * setmPosition is called.
     */
    private int mPosition;

    public CourseNavigateLevOneAdapter(Context context, List<CourseNavigationModel> list){
        this.mContext=context;
        // The list is kept by reference, so the count and the names are read from it on every
        // bind, and changes to it appear after a notify call.
        this.navigationList=list;
    }
    @Override
    public int getItemCount() {
        return navigationList.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with attachToRoot false leaves adding the row view to its parent to
        // RecyclerView.
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_course_navigation,viewGroup,false);
        return new NavigationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        CourseNavigationModel navigationModel= navigationList.get(position);
        ((CourseNavigateLevOneAdapter.NavigationViewHolder)viewHolder).navigation.setText(navigationModel.getName());
        // The click handler and the highlight colours are set only when a listener was registered
        // before this row was bound; a listener set later reaches only rows bound after it.
        if (mOnItemClickLitener!=null){
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(viewHolder.itemView,position);
                    // Rebinding every row re-evaluates position==getmPosition(), which turns the
                    // old row grey and the new one white.
                    notifyDataSetChanged();
                }
            });

            if (position==getmPosition()){
                CourseNavigateLevOneAdapter.NavigationViewHolder navigationViewHolder= (CourseNavigateLevOneAdapter.NavigationViewHolder)viewHolder;
                 navigationViewHolder.navigation.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }else {
                ((CourseNavigateLevOneAdapter.NavigationViewHolder) viewHolder).navigation
                        .setBackgroundColor(mContext.getResources().getColor(R.color.bg_grey));

            }
        }
    }
   private class NavigationViewHolder extends RecyclerView.ViewHolder{
        private TextView navigation;
        public NavigationViewHolder(View itemView) {
            super(itemView);
            navigation=(TextView) itemView.findViewById(R.id.navigation_name);
        }
    }
    //自定义接口
   public interface OnItemClickLitener{
        void onItemClick(View view,int position);
    }
    public void setmOnItemClickLitener(CourseNavigateLevOneAdapter.OnItemClickLitener mOnItemClickLitener){
        this.mOnItemClickLitener=mOnItemClickLitener;
    }

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }
}
