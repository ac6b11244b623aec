/*
 * Shows the course category tree handed over by CourseListActivity in two lists and sends the
 * chosen category back. getDate must run first, because it splits the serialized list into level-0
 * entries and everything else, and initView builds both adapters from those lists. initListener
 * runs last, since it needs the adapters and the see-all view. Picking a level-one row feeds it to
 * the level-two adapter. Picking a lower entry returns its id under navigation, and see all
 * returns all as true. Each choice uses result code 3, which CourseListActivity's onActivityResult
 * checks.
 */
package net.drarorel.okms.pages.gzt.course.courselist;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.gzt.course.adapter.CourseNavigateLevOneAdapter;
import net.drarorel.okms.pages.gzt.course.adapter.CourseNavigateLevTwoAdapter;
import net.drarorel.okms.pages.gzt.course.course.CourseNaviLevelModel;
import net.drarorel.okms.pages.gzt.course.course.CourseNavigationModel;

public class CourseNavigateActivity extends BaseActivity {

    private List<CourseNavigationModel> courseNavigationList;
    private List<CourseNavigationModel> navigationLevelOneList;
    /**
     * Holds entries with any level other than 0. The level-two adapter also receives the level-one
     * list.
     */
    private List<CourseNavigationModel> navigationLevelTwoList;
    private RecyclerView courseLevelOne;
    private RecyclerView courseLevelTwo;
    private CourseNavigateLevOneAdapter levOneAdapter;
    private CourseNavigateLevTwoAdapter levTwoAdapter;
    private TextView seeAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_navigate);

        getDate();
        initView();
        initListener();
    }

    protected void initView(){
        baseHeader.setTitle("导航");
        courseLevelOne = findViewById(R.id.course_navi_level_1);
        courseLevelTwo = findViewById(R.id.course_navi_level_2);

        // The level-two adapter gets both lists; which entries it shows is set later through
        // setItemContent.
        levOneAdapter = new CourseNavigateLevOneAdapter(this, navigationLevelOneList);
        levTwoAdapter = new CourseNavigateLevTwoAdapter(this,navigationLevelTwoList, navigationLevelOneList);

        //recyclerview排版为线性-垂直
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Each list gets its own layout manager and divider, since a layout manager can be
        // attached to only one RecyclerView.
        courseLevelOne.setLayoutManager(layoutManager);
        //添加分隔线
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable dividerDrawable = getResources().getDrawable(R.drawable.recycler_divider, null);
        dividerItemDecoration.setDrawable(dividerDrawable);
        courseLevelOne.addItemDecoration(dividerItemDecoration);
        courseLevelOne.setAdapter(levOneAdapter);


        //recyclerview排版为线性-垂直
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        courseLevelTwo.setLayoutManager(layoutManager1);
        //添加分隔线
        DividerItemDecoration dividerItemDecoration1 = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable dividerDrawable1 = getResources().getDrawable(R.drawable.recycler_divider_second, null);
        dividerItemDecoration1.setDrawable(dividerDrawable1);
        courseLevelTwo.addItemDecoration(dividerItemDecoration1);
        courseLevelTwo.setAdapter(levTwoAdapter);

        seeAll = findViewById(R.id.course_navi_see_all);
    }

    protected void getDate(){
        Intent intent = getIntent();

        navigationLevelOneList = new ArrayList<>();
        navigationLevelTwoList = new ArrayList<>();
        // The courseNavigations extra must be present, because its size is read without a null
        // check. Null entries inside the list are skipped.
        courseNavigationList =(List<CourseNavigationModel>) intent.getSerializableExtra("courseNavigations");

        // This instance is overwritten on the first pass of the loop.
        CourseNavigationModel navigationModel = new CourseNavigationModel();
        for (int i =0; i< courseNavigationList.size(); i++){
            navigationModel = courseNavigationList.get(i);
            if (navigationModel != null){

                // Level 0 marks a top-level category. Every other level goes to the second list,
                // and both lists keep input order.
                if (navigationModel.getLevel() == 0){
                    navigationLevelOneList.add(navigationModel);
                    Log.d("why", "getDate: "+ navigationModel.toString());
                }else {
                    navigationLevelTwoList.add(navigationModel);
                    Log.d("why", "navigationLevelTwoList:"+ navigationModel.toString());
                }

            }
        }
    }

    private void initListener(){
        levOneAdapter.setmOnItemClickLitener(new CourseNavigateLevOneAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Marks the chosen level-one row in its adapter, then gives that category to the
                // level-two adapter and redraws it.
                levOneAdapter.setmPosition(position);
                levTwoAdapter.setItemContent(navigationLevelOneList.get(position));
                levTwoAdapter.notifyDataSetChanged();
            }
        });
        levTwoAdapter.setmOnItemOpenClickLitener(new CourseNavigateLevTwoAdapter.OnItemOpenClickLitener() {
            @Override
            public void onItemOpenClick(View view, int position) {
                Log.d("why", "onItemOpenClick: levTwoAdapter: "+ position);
                // Opening or collapsing a level-two entry only needs a redraw; no result is
                // returned.
                levTwoAdapter.notifyDataSetChanged();
            }
        });
        levTwoAdapter.setmOnItemThirdLevClickLinster(new CourseNavigateLevTwoAdapter.OnItemThirdLevClickLinster() {
            @Override
            public void OnItemClick(int position, CourseNaviLevelModel navigation) {
                Log.d("why", "OnItemClick: "+ position +"navigation: "+ navigation.getId());
                Intent intent = new Intent();
                intent.putExtra("navigation", navigation.getId());
                setResult(3, intent);
                CourseNavigateActivity.this.finish();
            }

            @Override
            public void OnThirdItemClick(int position, CourseNavigationModel courseNavigation) {

                Log.d("why", "OnItemClick: "+ position +"navigation: "+ courseNavigation.getId());
                Intent intent = new Intent();
                intent.putExtra("navigation", courseNavigation.getId());
                setResult(3, intent);
                CourseNavigateActivity.this.finish();
            }

        });

        seeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No navigation extra is set, so CourseListActivity reads 0 for it and drops the
                // category filter because all is true.
                Intent intent = new Intent();
                intent.putExtra("all", true);
                setResult(3, intent);
                CourseNavigateActivity.this.finish();
            }
        });
    }
}
