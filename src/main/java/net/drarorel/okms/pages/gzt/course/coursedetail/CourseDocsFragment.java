/*
 * Lists the documents of one course. onCreateView inflates the layout, and init requests the
 * documents with mParam1 sent as "courseid". The callback installs a DocsAdapter and an item click
 * listener that opens LoadingGetAndPostFileActivity with a file bean built from the tapped
 * document's name and url. An empty result shows emptyLayout instead. selectFileIcon turns each
 * document's format text into the icon drawn on its row.
 */
package net.drarorel.okms.pages.gzt.course.coursedetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.api.WHYapis;
import net.drarorel.okms.pages.base.ToastUtil;
import net.drarorel.okms.pages.gzt.course.course.CourseDocsModel;
import net.drarorel.okms.pages.home.file.LoadingGetAndPostFileActivity;
import net.drarorel.okms.pages.home.home.bean.PostAndGetFileModel;
import net.drarorel.okms.retrofitdemon.BaseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseDocsFragment extends Fragment {



    /**
     * Argument keys; param1 carries the course id that init sends.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    FrameLayout frag; 
    ListView lv;
    LinearLayout emptyLayout;

    OKMSApp app;

    private String mParam1;
    private String mParam2;


    public static CourseDocsFragment newInstance(String param1, String param2) {
        CourseDocsFragment fragment = new CourseDocsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public CourseDocsFragment() {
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
        // The root of fragment_course_docs is cast to FrameLayout, so that layout's root element
        // must be one.
        frag = (FrameLayout) inflater.inflate(R.layout.fragment_course_docs, container, false);
        lv = (ListView) frag.findViewById(R.id.course_docs_list);
        emptyLayout = (LinearLayout) frag.findViewById(R.id.course_docs_empty);
        init();

        return frag;
    }

    private void init() {

        Map<String, Object> parma = new HashMap<>();
        parma.put("courseid", mParam1);
        RetrofitUtils.getInstance().createClass(WHYapis.class).getCourseDocs(parma).enqueue(new Callback<BaseBean<List<CourseDocsModel>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<CourseDocsModel>>> call, Response<BaseBean<List<CourseDocsModel>>> response) {

                // Toasts use getActivity, so these messages need the fragment to still be attached
                // when the reply arrives.
                if (!response.isSuccessful()) {
                    ToastUtil.show(getActivity(), response.message(), Toast.LENGTH_SHORT);
                    return;

                }

                // A successful reply with no body returns silently, leaving the list and empty
                // layout as inflated.
                if (response.body() == null)
                    return;
                if (response.body().getContent() == null)
                {
                    ToastUtil.show(getActivity(), "暂未获取到数据", Toast.LENGTH_SHORT);
                    return;
                }
                final List<CourseDocsModel> docs = response.body().getContent();
                if (docs != null)
                {
                    // The adapter and the click listener share the same docs list, so positions
                    // index the same entries.
                    lv.setAdapter(new DocsAdapter(getActivity(), docs));
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(getActivity(),LoadingGetAndPostFileActivity.class );

                            Bundle bundle = new Bundle();
                            // The bean takes the document's name and url as its second and third
                            // arguments. Every other argument is a fixed literal.
                            PostAndGetFileModel.ContentBean fileContenBean = new PostAndGetFileModel.ContentBean("1238976",
                                    docs.get(position).getName(),
                                    docs.get(position).getUrl(),
                                    134123,"2222","111","11","11","11","1111");
                            bundle.putSerializable("fileContenBean", fileContenBean);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                }

                // docs is non-null here because null content returned earlier. Zero documents
                // shows the empty layout over an empty list.
                if (docs.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);

                } else {

                    emptyLayout.setVisibility(View.GONE);

                }
            }

            // Failures show a short message so the blank list is not mistaken for an empty one.
            @Override
            public void onFailure(Call<BaseBean<List<CourseDocsModel>>> call, Throwable t) {
                ToastUtil.show(getActivity(), "网络请求失败", Toast.LENGTH_SHORT);
            }
        });


    }



    /**
     * Adapter over the fetched list; each item id is simply its position.
     */
    class DocsAdapter extends BaseAdapter {
        private Context  mContext;
        List<CourseDocsModel> docs;

        public DocsAdapter(Context context,List<CourseDocsModel> docs) {
            mContext = context;
            this.docs = docs;
        }

        @Override
        public int getCount() {
            return docs.size();
        }

        @Override
        public Object getItem(int i) {
            return docs.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * View-holder pattern: a row is inflated only when no recycled view is given, and its
         * holder is kept in the view's tag for reuse.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final DocHolder holder;
            if (convertView == null) {
                holder = new DocHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_icon, null);
                holder.img_ic = (ImageView) convertView.findViewById(R.id.image_course_docs);
                holder.lbl_name = (TextView) convertView.findViewById(R.id.course_docs_name);
                convertView.setTag(holder);
            } else {
                holder = (DocHolder) convertView.getTag();
            }
            holder.lbl_name.setText(docs.get(position).getName());
            holder.img_ic.setImageResource(selectFileIcon(docs.get(position).getFormat())); 
            return convertView;
        }
    }
    /**
     * Each check is a case-sensitive substring test, and the first match wins. For example, "docx"
     * gives the word icon, "xlsx" the xls icon, "PDF" the other icon, and "wps" also the word
     * icon.
     */
    public static int selectFileIcon(String format) {
        int resourceId = 0;
        if (format.contains("doc"))
            resourceId = R.drawable.okms_word;
        else if (format.contains("ppt"))
            resourceId = R.drawable.okms_ppt;
        else if (format.contains("pdf"))
            resourceId = R.drawable.okms_pdf;
        else if (format.contains("caj"))
            resourceId = R.drawable.okms_caj;
        else if (format.contains("txt"))
            resourceId = R.drawable.okms_txt;
        else if (format.contains("xls"))
            resourceId = R.drawable.okms_xls;
        else if (format.contains("mp3"))
            resourceId = R.drawable.okms_mp3;
        else if (format.contains("mp4"))
            resourceId = R.drawable.okms_mp4;
        else if (format.contains("zip") || format.contains("rar"))
            resourceId = R.drawable.okms_zip;
        else if (format.contains("wps"))
            resourceId = R.drawable.okms_word;
        else if (format.contains("png") || format.contains("jpg"))
            resourceId = R.drawable.okms_png;
        else if (format.contains("gif"))
            resourceId = R.drawable.okms_gif;
        else
            resourceId = R.drawable.okms_other;
        return resourceId;
    }
    /**
     * Caches a row's icon and name views so getView skips findViewById on recycled rows.
     */
    class DocHolder {
        public ImageView img_ic;
        public TextView lbl_name;
    }

}
