/*
 * Builds a collapsible course catalog from the JSON string passed as the first argument and
 * forwards lecture taps to the host activity. newInstance stores the arguments, onCreate reads
 * them, and onCreateView inflates the layout and calls init. init parses Content.CatalogList and
 * has buildTree turn it into TreeNodes, each drawn by a TaskHolder. A tap on a row below the top
 * level calls playLecture, which reaches the listener captured in onAttach. The static lastView,
 * shared by every instance, marks the highlighted row and is cleared in onDestroyView.
 */
package net.drarorel.okms.pages.gzt.course.coursedetail;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import net.drarorel.okms.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows a course's catalog as a tree. Selecting a lecture notifies the
 * attached {@link CourseCatalogFragment.OnVideoChangedListener}, if any.
 * Use the {@link CourseCatalogFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CourseCatalogFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Row view last tapped, shared across all instances; on the next tap on a different row it is
     * reset to light gray (238, 238, 238).
     */
    protected static View lastView = null;

    View frag;
    private LinearLayout noCatalogLayout;
    private String mParam1;
    private String mParam2;
    TreeNode root;
    /**
     * Created only when the catalog has at least one entry, so it stays null for an empty catalog.
     */
    AndroidTreeView tView;

    private OnVideoChangedListener mListener;

    public CourseCatalogFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CourseCatalogFragment.
     */
    public static CourseCatalogFragment newInstance(String param1, String param2) {
        CourseCatalogFragment fragment = new CourseCatalogFragment();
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        frag = inflater.inflate(R.layout.fragment_course_catalog, container, false);
        noCatalogLayout = (LinearLayout) frag.findViewById(R.id.course_no_catalog_layout);
        init();
        return frag;
    }

    private void init() {
        try {
            TreeNode root = TreeNode.root();
            // optJSONObject and optJSONArray return null for missing keys, so a missing Content or
            // CatalogList ends in a NullPointerException that the catch below prints; the fragment
            // then shows neither the tree nor the no-catalog layout.
            JSONObject content = new JSONObject(mParam1).optJSONObject("Content");
            JSONArray cataLogList = content.optJSONArray("CatalogList");
            this.buildTree(cataLogList, "_", root);
            // A CatalogList that exists but is empty reveals the no-catalog message instead of a
            // tree.
            if (root.getChildren().size() == 0) {
                noCatalogLayout.setVisibility(View.VISIBLE);
            }
            else {
                this.tView = new AndroidTreeView(getActivity(), root);
                ((FrameLayout) frag).addView(tView.getView());
                // With auto-toggle off, tapping a row does not collapse it, so the nodes expanded
                // in buildTree stay open.
                tView.setUseAutoToggle(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recursive depth-first walk in which path gains one underscore per level, so its length is
     * the depth: a chapter under "_" gets level 1 and its lectures under "__" get level 2. Entries
     * without a Lectures key become leaves.
     */
    private void buildTree(JSONArray cataLogList, String path, TreeNode treeNode) {
        for (int i = 0; i < cataLogList.length(); i++) {
            JSONObject node = cataLogList.optJSONObject(i);
            // The raw JSON entry is kept in the model so that a tap can later read its ID, Name
            // and FilePath.
            TreeNodeModel treeNodeModel = new TreeNodeModel(path.length(), node.optString("Name"), path, node);
            TreeNode nodetv = new TreeNode(treeNodeModel).setViewHolder(new TaskHolder(getActivity()));
            nodetv.setExpanded(true);
            treeNode.addChild(nodetv);
            if (node.has("Lectures")) {
                buildTree(node.optJSONArray("Lectures"), path + "_", nodetv);
            }
        }
    }

    public void playLecture(String id, String title, String path) {
        // Taps are ignored while no host implementing OnVideoChangedListener is attached.
        if (mListener != null) {
            mListener.onVideoChanged(id, title, path);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnVideoChangedListener) {
            mListener = (OnVideoChangedListener) context;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the static reference keeps a later view hierarchy from recoloring a row of the
        // destroyed one.
        lastView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, playLecture becomes a no-op.
        mListener = null;
    }

    /**
     * Per-node data: level is the depth taken from the path length, text is the shown name, and
     * cat is the catalog entry's JSON object.
     */
    public class TreeNodeModel {
        public int level;
        public String text;
        public JSONObject cat;
        public String path;

        public TreeNodeModel(int depth, String name, String path, JSONObject lesson) {
            this.level = depth;
            this.text = name;
            this.path = path;
            this.cat = lesson;
        }
    }

    public class TaskHolder extends TreeNode.BaseNodeViewHolder<TreeNodeModel> {
        public TaskHolder(Context context) {
            super(context);
        }

        @Override
        public View createNodeView(final TreeNode node, final TreeNodeModel task) {
            // Inflated with no parent; AndroidTreeView attaches the returned view itself.
            final View view = LayoutInflater.from(context).inflate(R.layout.item_outline, null, false);
            TextView name = (TextView) view.findViewById(R.id.course_catlog_item_name);
            // Top-level entries have no icon, larger text and, below, no tap handler.
            if (task.level == 1) {
                view.findViewById(R.id.image_course_catlog).setVisibility(View.GONE);
                name.setTextSize(18);
            } else {
                ImageView img = (ImageView) view.findViewById(R.id.image_course_catlog);
                img.setImageResource(R.drawable.ic_course_catlog);
                name.setTextSize(14);
            }
            if (task.text != null) {
                name.setText(task.text);
                // The model is stored as the tag so that the click handler can recover the
                // lecture's JSON from the tapped TextView.
                name.setTag(task);
            }
            if (task.level != 1) {
                name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the already highlighted row does nothing. For example, tap A
                        // highlights A and plays it; tap A again does nothing; tap B highlights B,
                        // grays A and plays B.
                        if (lastView != view) {
                            view.setBackgroundColor(getResources().getColor(R.color.btn_bg_normal));
                            if (lastView != null) {
                                lastView.setBackgroundColor(Color.rgb(238, 238, 238));
                            }
                            TreeNodeModel model = (TreeNodeModel) v.getTag();
                            playLecture(model.cat.optString("ID"), model.cat.optString("Name"), model.cat.optString("FilePath"));
                        }
                        // Updated on every tap, including repeated taps on the same row.
                        lastView = view;
                    }
                });
            }
            return view;
        }
    }

    /**
     * Notified when a lecture is selected in the catalog.
     */
    public interface OnVideoChangedListener {
        /**
         * Receives the selected entry's ID, Name and FilePath fields.
         */
        void onVideoChanged(String vid, String title, String path);
    }
}
