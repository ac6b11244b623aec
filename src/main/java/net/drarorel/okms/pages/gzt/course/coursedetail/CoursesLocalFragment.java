/*
 * Lists courses saved on the device. init reads them from OKMSDAO.queryELCourseLocals as string
 * maps and binds four keys to item_course rows through a SimpleAdapter. Tapping a row opens
 * CourseActivity with that row's course id and local id. Course images load through Glide in a
 * ViewBinder, and the other fields bind as text.
 */
package net.drarorel.okms.pages.gzt.course.coursedetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.OKMSDAO;
import net.drarorel.okms.R;

public class CoursesLocalFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    List<HashMap<String, String>> items;
    View frag;
    ListView lv;
    OKMSApp app;
    private String mParam1;
    private String mParam2;

    public CoursesLocalFragment() {
    }

    public static CoursesLocalFragment newInstance(String param1, String param2) {
        CoursesLocalFragment fragment = new CoursesLocalFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        app = OKMSApp.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        frag = inflater.inflate(R.layout.fragment_courses_local, container, false);
        lv = (ListView) frag.findViewById(R.id.lv);
        init();
        return frag;
    }

    private void init() {
        OKMSDAO adao = new OKMSDAO(getActivity());
        // items stays in a field so the click listener can read the "cid" and "id" values of the
        // tapped row.
        items = adao.queryELCourseLocals();
        // The two arrays pair by index: "cimg" goes to the image, "cname" to the title, "author"
        // to the author, and "dt_pub" to the time.
        String[] fromItems = {"cimg", "cname", "author", "dt_pub"};
        int[] toItems = {R.id.course_list_item_imgV, R.id.course_list_item_title, R.id.course_list_item_author, R.id.course_list_item_time};
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), items, R.layout.item_course, fromItems, toItems);
        // Only the image view is handled here: the string value is loaded with Glide, and true
        // stops the default binding. Returning false lets SimpleAdapter set the text views itself.
        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View v, Object o, String s) {
                switch (v.getId()) {
                    case R.id.course_list_item_imgV:
                        Glide.with(v.getContext()).load(s).into((ImageView) v);
                        return true;
                }
                return false;
            }
        });
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position i indexes items directly, since no header views are added to the
                // list.
                openCourse(items.get(i).get("cid"), items.get(i).get("id"));
            }
        });
    }

    private void openCourse(String cid, String lid) {
        Intent it = new Intent(getActivity(), CourseActivity.class);
        // cid is parsed as an int, so a stored value that is not a decimal integer throws
        // NumberFormatException. lid is passed on as a string.
        it.putExtra("cid", Integer.parseInt(cid));
        it.putExtra("lid", lid);
        startActivity(it);
    }
}
