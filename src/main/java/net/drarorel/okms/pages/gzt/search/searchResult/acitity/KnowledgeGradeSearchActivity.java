/*
 * Builds an advanced search screen where each row pairs a search field, an and/or operator and a
 * text entry, and turns the rows into one keyword string for the result screen. The available
 * fields come from the intent's "data" list, or six defaults when it is absent; dataArray holds
 * the rows shown, starting with one. Row buttons open a shared picker list that shows either the
 * field titles or the two operator labels; currentClickedIndex tells the picker which row to
 * change and currentIndex which entry to highlight. The search button checks and joins the rows,
 * then starts KnowledgeSearchResultActivity.
 */
package net.drarorel.okms.pages.gzt.search.searchResult.acitity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.gzt.search.searchStore.bean.WorkGetSearchFieldsBean;

/**
 * 高级检索
 */
public class KnowledgeGradeSearchActivity extends BaseActivity {
    protected Button searchBtn;
    protected GradeSearchAdapter gradeSearchAdapter;
    protected SelectItemAdapter selectItemAdapter;
    protected RecyclerView recyclerView;
    protected View selectItemEmptyView;
    protected RecyclerView selectItemRecyclerView;
    protected RelativeLayout selectItemView;
    /**
     * Rows currently shown, each a WorkGetSearchFieldsBean; it starts with the first available
     * field and grows or shrinks through the plus and reduce buttons.
     */
    protected ArrayList dataArray = new ArrayList();
    /**
     * Number of rows shown, kept in step with dataArray's size by the plus and reduce handlers; it
     * starts at 1 for the first row.
     */
    protected int addNum = 1;
    /**
     * Position in the picker list that is drawn highlighted.
     */
    protected int currentIndex = 0;
    /**
     * Row in dataArray that a picker choice is applied to.
     */
    protected int currentClickedIndex = 0;
    /**
     * Display titles in the same order as arrayList, so a picker position in this list is also an
     * index into arrayList.
     */
    protected ArrayList<String> titleArray = new ArrayList<>();
    /**
     * Operator labels: the first maps to "and", the second to "or".
     */
    protected ArrayList<String> statusDataArray = new ArrayList<>();
    /**
     * All fields a row can use, from the intent or the six defaults.
     */
    protected ArrayList arrayList;
    /**
     * Database selection from the intent, passed on unchanged to the result screen.
     */
    protected String dbs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_grade_search);
        initView();
    }

    protected void initView() {
        // A non-null list must hold at least one entry, since its first item becomes the first
        // row.
        arrayList = getIntent().getParcelableArrayListExtra("data");
        dbs = getIntent().getStringExtra("dbs");

        // Without an intent list, six default fields are built; titleArray and fieldNames are
        // paired by index, so both must keep the same order and a length of six.
        if (arrayList == null) {
            titleArray.add("主题");
            titleArray.add("关键词");
            titleArray.add("题名");
            titleArray.add("全文");
            titleArray.add("作者");
            titleArray.add("摘要");

            arrayList = new ArrayList<WorkGetSearchFieldsBean>();
            String[] fieldNames = {"Subject", "KeyWords", "Title", "FullText", "Creator", "Summary"};

            for (int i = 0; i < 6; i++) {
                WorkGetSearchFieldsBean workGetSearchFieldsBean = new WorkGetSearchFieldsBean();
                WorkGetSearchFieldsBean.FieldTextBean fieldTextBean = new WorkGetSearchFieldsBean.FieldTextBean();
                workGetSearchFieldsBean.status = "and";
                workGetSearchFieldsBean.content = "";
                workGetSearchFieldsBean.setFieldName(fieldNames[i]);

                fieldTextBean.setShowText(titleArray.get(i));
                workGetSearchFieldsBean.setFieldText(fieldTextBean);

                arrayList.add(workGetSearchFieldsBean);
            }
            // Only the first default field starts as a row; the rest are added with the plus
            // button.
            dataArray.add(arrayList.get(0));
        } else {
            dataArray.add(arrayList.get(0));

            // Each passed-in field is reset to "and" with empty text, so no operator or text
            // already in the list carries into the new rows.
            for (WorkGetSearchFieldsBean workGetSearchFieldsBean : (ArrayList<WorkGetSearchFieldsBean>) arrayList) {
                workGetSearchFieldsBean.status = "and";
                workGetSearchFieldsBean.content = "";

                titleArray.add(workGetSearchFieldsBean.getFieldText().getShowText());
            }
        }

        statusDataArray.add("并且");
        statusDataArray.add("或者");
        baseHeader.setTitle("高级检索");

        searchBtn = (Button) findViewById(R.id.knowledge_grade_search_btn);
        recyclerView = (RecyclerView) findViewById(R.id.knowledge_grade_search_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        gradeSearchAdapter = new GradeSearchAdapter();
        gradeSearchAdapter.setArrayList(dataArray);
        recyclerView.setAdapter(gradeSearchAdapter);

        selectItemEmptyView = (View) findViewById(R.id.knowledge_grade_selectItem_tap_view);
        selectItemRecyclerView = (RecyclerView) findViewById(R.id.knowledge_grade_selectItem_recycler);
        selectItemRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        selectItemAdapter = new SelectItemAdapter();
        selectItemAdapter.setArrayList(arrayList);
        selectItemRecyclerView.setAdapter(selectItemAdapter);

        selectItemView = (RelativeLayout) findViewById(R.id.knowledge_grade_selectItem_view);

        // Tapping the area outside the picker list hides the picker without changing any row.
        selectItemEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItemView.setVisibility(View.GONE);
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> titleList = new ArrayList<String>();
                ArrayList<String> statusList = new ArrayList<String>();
                ArrayList<String> contentList = new ArrayList<String>();
                boolean hasSeparator = false;

                // Each row gives its field name, operator and text in row order, so the three
                // joined strings line up by position.
                for (int i = 0; i < dataArray.size(); i++) {
                    WorkGetSearchFieldsBean workGetSearchFieldsBean = (WorkGetSearchFieldsBean) dataArray.get(i);
                    titleList.add(workGetSearchFieldsBean.title);
                    statusList.add(workGetSearchFieldsBean.status);
                    contentList.add(workGetSearchFieldsBean.content);
                    // Text containing "#" or "&" is refused, as those characters separate entries
                    // and parts in the keyword.
                    if (workGetSearchFieldsBean.content != null && (workGetSearchFieldsBean.content.contains("#") || workGetSearchFieldsBean.content.contains("&"))) hasSeparator = true;
                }

                // Example: rows (Subject, "and", "a") and (KeyWords, "or", "b") give
                // "Subject#KeyWords", "a#b" and "and#or", so the keyword is
                // "and#or&Subject#KeyWords&a#b".
                String titleString = returnString(titleList);
                String contentString = returnString(contentList);
                String statusString = returnString(statusList);

                // Most checks run on the joined strings. A space in any row's
                // content blocks the search.
                if (!(contentString.equals("null") || contentString.replace("#", "").equals("") || contentString.contains(" ") || hasSeparator || titleString.equals("") || titleString.equals(null))) {
                    // Reached only when some row has text: a joined text of "null" comes from a
                    // lone row whose text is null, and text that is empty once every "#" is
                    // removed means all rows are blank.
                    String keyword = statusString + "&" + titleString + "&" + contentString;
                    Log.e("keyword", keyword);

                    Intent intent = new Intent(KnowledgeGradeSearchActivity.this, KnowledgeSearchResultActivity.class);
                    intent.putExtra("keyword", keyword);
                    intent.putExtra("isGradeSearch", true);
                    intent.putExtra("dbs", dbs);
                    intent.putParcelableArrayListExtra("data", arrayList);
                    startActivity(intent);
                } else {
                    // Toasts follow the same checks in order: spaces, then separator characters,
                    // then the general demand for at least one filled item, which also covers
                    // empty text.
                    if (contentString.contains(" ")) {
                        OKMSApp.getInstance().toast("输入的字段中包含有空格");
                    } else if (hasSeparator) {
                        OKMSApp.getInstance().toast("输入的字段中包含有“#”或“&”");
                    } else {
                        OKMSApp.getInstance().toast("至少填写一项检查内容！");
                    }
                }
            }
        });
    }

    /**
     * Joins the items with "#" between them and none at the end, e.g. ["a", "", "c"] gives "a##c";
     * an empty list gives an empty string and a null item becomes the text "null".
     */
    protected String returnString(ArrayList<String> arrayList) {
        String string = "";
        for (int i = 0; i < arrayList.size(); i++) {
            if (i < arrayList.size() - 1)
                string = string + arrayList.get(i) + "#";
            else
                string += arrayList.get(i);
        }

        Log.e("string ", string);
        return string;
    }

    /**
     * Shows one editable row per dataArray entry; item count and binding read dataArray directly.
     */
    protected class GradeSearchAdapter extends RecyclerView.Adapter {
        ArrayList arrayList;

        /**
         * Called after each row is added or removed to redraw the whole list.
         */
        public void setArrayList(ArrayList list) {
            arrayList = list;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(KnowledgeGradeSearchActivity.this).inflate(R.layout.item_knowledge_grade_search, parent, false);
            return new GradeSearchViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only row 0 carries the plus and reduce buttons; other rows show their operator
            // button instead, so row 0's operator stays as set and is still sent in the keyword.
            if (position == 0) {
                ((GradeSearchViewHolder) holder).plusBtn.setVisibility(View.VISIBLE);
                ((GradeSearchViewHolder) holder).reduceBtn.setVisibility(View.VISIBLE);
                ((GradeSearchViewHolder) holder).statusBtn.setVisibility(View.GONE);
            } else {
                ((GradeSearchViewHolder) holder).plusBtn.setVisibility(View.GONE);
                ((GradeSearchViewHolder) holder).reduceBtn.setVisibility(View.GONE);
                ((GradeSearchViewHolder) holder).statusBtn.setVisibility(View.VISIBLE);
            }
            ((GradeSearchViewHolder) holder).bind((WorkGetSearchFieldsBean) dataArray.get(position), position);
        }

        @Override
        public int getItemCount() {
            return dataArray.size();
        }
    }

    /**
     * Binds a row to one bean: the field button, operator button and text box all read from and
     * write to that bean.
     */
    protected class GradeSearchViewHolder extends RecyclerView.ViewHolder {
        public Button statusBtn, titleBtn, plusBtn, reduceBtn;
        public EditText editText;
        private TextWatcher textWatcher;

        public GradeSearchViewHolder(View itemView) {
            super(itemView);

            statusBtn = (Button) itemView.findViewById(R.id.item_knowledge_grade_search_statusBtn);
            titleBtn = (Button) itemView.findViewById(R.id.item_knowledge_grade_search_titleBtn);
            plusBtn = (Button) itemView.findViewById(R.id.item_knowledge_grade_search_plusBtn);
            reduceBtn = (Button) itemView.findViewById(R.id.item_knowledge_grade_search_reduceBtn);
            editText = (EditText) itemView.findViewById(R.id.item_knowledge_grade_search_edit);
        }

        public void bind(final WorkGetSearchFieldsBean m, final int position) {

            // Tapping the field or operator button replaces this with the row position before the
            // picker opens.
            currentClickedIndex = arrayList.indexOf(m);
            // The title sent with the search is the field name, until a field is picked for the row.
            if (m.title == null) m.title = m.getFieldName();
            titleBtn.setText(m.getFieldText().getShowText());
            statusBtn.setText(m.status.equals("and") ? "并且" : "或者");

            // Plus adds the first field of arrayList not yet among the rows, while addNum is below
            // the number of fields; addNum rises even if no field was found.
            plusBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addNum < arrayList.size()) {
                        for (Object field : arrayList) {
                            if (!dataArray.contains(field)) {
                                dataArray.add(field);
                                break;
                            }
                        }
                        gradeSearchAdapter.setArrayList(dataArray);
                        addNum++;
                    }
                }
            });

            // Reduce drops the last row and never row 0.
            reduceBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addNum > 1) {
                        addNum--;
                        dataArray.remove(dataArray.size() - 1);
                        gradeSearchAdapter.setArrayList(dataArray);
                    }
                }
            });

            // The old watcher must come off before setText, or a recycled holder would write this
            // row's text into the bean it showed before.
            if (textWatcher != null) editText.removeTextChangedListener(textWatcher);
            editText.setText(m.content);
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each edit is stored straight into the bean, which is what the search button
                    // reads.
                    m.content = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            editText.addTextChangedListener(textWatcher);

            titleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setArrayList refreshes before currentIndex changes, so the extra notify
                    // below is what redraws the highlight.
                    selectItemAdapter.setArrayList(titleArray);
                    currentIndex = titleArray.indexOf(titleBtn.getText().toString());
                    selectItemView.setVisibility(View.VISIBLE);
                    currentClickedIndex = position;
                    selectItemAdapter.notifyDataSetChanged();
                }
            });

            statusBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here currentIndex is set before setArrayList refreshes the picker, so the
                    // highlight is already correct.
                    currentIndex = statusDataArray.indexOf(statusBtn.getText().toString());
                    selectItemAdapter.setArrayList(statusDataArray);
                    selectItemView.setVisibility(View.VISIBLE);
                    currentClickedIndex = position;
                }
            });
        }
    }

    /**
     * One picker adapter serves both lists; data holds strings from titleArray or statusDataArray.
     */
    protected class SelectItemAdapter extends RecyclerView.Adapter {
        ArrayList<String> data;

        public void setArrayList(ArrayList m) {
            data = m;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(KnowledgeGradeSearchActivity.this).inflate(R.layout.knowledge_grade_search_select_item, parent, false);
            return new SelectItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((SelectItemViewHolder) holder).bind(data.get(position), position);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    protected class SelectItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleTV;

        public SelectItemViewHolder(View itemView) {
            super(itemView);

            titleTV = (TextView) itemView.findViewById(R.id.knowledge_grade_search_selectItem);
        }

        public void bind(final String m, final int position) {
            titleTV.setText(m);

            // An entry is highlighted when its position in the shown list equals currentIndex.
            if (currentIndex == position) {
                titleTV.setTextColor(getResources().getColor(R.color.tv_navigation_blue));
            } else {
                titleTV.setTextColor(getResources().getColor(R.color.d333333));
            }

            titleTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row being edited, as chosen by the last tapped field or operator button.
                    WorkGetSearchFieldsBean workGetSearchFieldsBean = (WorkGetSearchFieldsBean) dataArray.get(currentClickedIndex);
                    // A choice counts as a field pick when it appears in titleArray, so no field
                    // title may match an operator label.
                    if (titleArray.contains(m) == true) {
                        // The row becomes a new bean for the picked field, keeping the row's
                        // operator and text, so no field of the shared list is renamed.
                        WorkGetSearchFieldsBean field = (WorkGetSearchFieldsBean) arrayList.get(position);
                        // The field was looked up by picker position, which is valid only because
                        // titleArray and arrayList share the same order.
                        WorkGetSearchFieldsBean picked = new WorkGetSearchFieldsBean();
                        picked.setFieldName(field.getFieldName());
                        picked.setFieldText(field.getFieldText());
                        picked.title = field.getFieldName();
                        picked.status = workGetSearchFieldsBean.status;
                        picked.content = workGetSearchFieldsBean.content;
                        dataArray.set(currentClickedIndex, picked);
                        currentIndex = titleArray.indexOf(m);
                        // For row 0, unless the first field was picked, the new bean is then
                        // replaced by the shared field bean whose title matches. Row 0 then takes
                        // that bean's own operator and text, and the plus button's contains check
                        // treats the field as in use.
                        if (currentClickedIndex == 0 && position != 0) {
                            Log.e("postion", position + ",,,1111");
                            for (int i = 0; i < arrayList.size(); i++) {
                                WorkGetSearchFieldsBean workGetSearchFieldsBean1 = (WorkGetSearchFieldsBean) arrayList.get(i);
                                String title = workGetSearchFieldsBean1.getFieldText().getShowText();
                                Log.e("postion", position + ",,,222,,,," + titleArray.get(currentIndex));
                                if (title.equals(titleArray.get(currentIndex))) {
                                    Log.e("postion", position + ",,,333,,,," + title+",,,,"+i);
                                    dataArray.set(0, workGetSearchFieldsBean1);
                                }
                            }
                        }
                    } else {
                        // Operator labels map back to the values sent: the first label to "and",
                        // anything else to "or".
                        if (m.equals("并且")) {
                            workGetSearchFieldsBean.status = "and";
                        } else {
                            workGetSearchFieldsBean.status = "or";
                        }
                        currentIndex = statusDataArray.indexOf(m);
                    }

                    // Both lists are redrawn so the row shows its new field or operator and the
                    // picker its new highlight, then the picker closes.
                    selectItemAdapter.notifyDataSetChanged();
                    gradeSearchAdapter.notifyDataSetChanged();
                    selectItemView.setVisibility(View.GONE);
                }
            });
        }
    }
}
