/*
 * Shows a bottom dialog for picking people by department. It has a top list of departments, a
 * breadcrumb list of the departments drilled into, and a five-column grid of the people at the
 * current level, each with a checkbox. Tapping a department splits its sub-contacts into
 * sub-departments (main list) and people (grid), and appends that department to the breadcrumb.
 * Grid taps and breadcrumb taps add or remove people in the static pushList. Because the adapters,
 * grid list and pushList are static, every instance and the static helpers share the most recently
 * built adapters; confirm hands pushList to the listener, then resetData clears everything and
 * reloads the top level.
 */
package net.drarorel.okms.pages.txl.contactlist.departmentsearch;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.txl.contactlist.bean.Contact;
import net.drarorel.okms.util.CircleTransform;

public class DepartmentDialog extends Dialog {
    private RecyclerView rv_department_main;
    private RecyclerView rv_department_chid;
    private static RecyclerView rv_grid_department_person;
    private static TextView tv_sure;
    private ImageView iv_dissmiss;
    /**
     * Static so refreshData and the other static helpers can reach the adapters; each new dialog
     * overwrites them, so they point at the latest instance's views.
     */
    private static DepartmentMainAdapter mainAdapter;
    private static DepartmentChidAdapter chidAdapter;
    private final onItemViewClickListener listener;
    private static Context context;
    private static DepartmentGridAdapte gridAdapte;
    /**
     * Same list object the grid adapter holds, so its contents are exactly the people shown at the
     * current level.
     */
    private static List<Contact> gridlist = new ArrayList<>();
    /**
     * Selected contacts across every level visited, kept until resetData clears them; every entry
     * comes from a person with a non-empty userId.
     */
    private static List<Contact> pushList = new ArrayList<>();

    /**
     * context is set first because initViews inflates with it. initMainData runs after initViews
     * so that mainAdapter exists when the top-level departments are loaded.
     */
    public DepartmentDialog(Context context, onItemViewClickListener listener) {
        super(context, R.style.DialogStyle);
        DepartmentDialog.context = context;
        this.listener = listener;
        initViews();
        initMainData();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setHeight();
        // Touching outside cannot close the dialog, so every close goes through resetData via the
        // confirm or close button, or the back key.
        setCanceledOnTouchOutside(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Does not call super; resetData cancels the dialog itself and resets state, so the back
        // key behaves like the close button.
        resetData();
    }

    private void initViews() {
        View contactView = LayoutInflater.from(context).inflate(R.layout.department_search_dialog_main, null);
        rv_department_main = contactView.findViewById(R.id.rv_department_main);
        tv_sure = contactView.findViewById(R.id.tv_sure_department_person);
        iv_dissmiss = contactView.findViewById(R.id.iv_dismiss_dialog);

        rv_department_main.setLayoutManager(new LinearLayoutManager(context));
        mainAdapter = new DepartmentMainAdapter(context, new ArrayList<>());
        rv_department_main.setAdapter(mainAdapter);


        rv_department_chid = contactView.findViewById(R.id.rv_department_chid);
        rv_department_chid.setLayoutManager(new LinearLayoutManager(context));
        chidAdapter = new DepartmentChidAdapter(context, new ArrayList<>());
        rv_department_chid.setAdapter(chidAdapter);

        rv_grid_department_person = contactView.findViewById(R.id.rv_grid_department_person);
        rv_grid_department_person.setLayoutManager(new GridLayoutManager(context, 5));
        gridAdapte = new DepartmentGridAdapte(context, gridlist);
        rv_grid_department_person.setAdapter(gridAdapte);

        tv_sure.setOnClickListener(view -> {
            // Drops contacts whose userId is one of the stored comma-separated ids ("a,b,").
            String addSelectedPerson = OKMSApp.getInstance().getPre("addSelectedPerson", "");
            Log.e("departmentPushSize", pushList.size() + ",,,," + "00000,,," + addSelectedPerson);
            Iterator<Contact> iterator = pushList.iterator();
            while (iterator.hasNext()) {
                // With stored "7,12,", userId 12 matches ",7,12," on ",12," while userId 2 does
                // not; the added leading comma also lets the first stored id match.
                if (("," + addSelectedPerson).contains("," + iterator.next().getUserId() + ",")) {
                    iterator.remove();
                }
            }
            if (listener != null) {
                // The listener gets pushList itself, and resetData clears this same list right
                // after the callback, so a listener that keeps the data must copy it.
                listener.onItemViewClick(pushList);
            }
            resetData();
        });
        iv_dissmiss.setOnClickListener(view -> {
            resetData();
        });


        // Stores the tapped breadcrumb row before that row's click handler compares
        // selectedPosition with its own position.
        chidAdapter.setOnItemChidViewClickListener(position -> {
            chidAdapter.setSelectedPosition(position);
        });


        setContentView(contactView);
    }

    /**
     * cancel() closes the dialog first; the clears and initMainData then leave the adapters at the
     * top level with nothing selected for the next show.
     */
    private void resetData() {
        cancel();
        pushList.clear();
        chidAdapter.clearChidList();
        mainAdapter.clearaMainList();
        gridAdapte.clearGridList();
        initMainData();
    }


    /**
     * Copies the app-wide orgsArray, casting each element to Contact, and shows it as the
     * top-level department list; skipped while mainAdapter is still null.
     */
    private static void initMainData() {
        ArrayList orgsList = OKMSApp.getInstance().orgsArray;
        Log.e("orgSize", "" + orgsList.size());
        List<Contact> orgsArray = new ArrayList<>();
        for (int i = 0; i < orgsList.size(); i++) {
            orgsArray.add((Contact) orgsList.get(i));
        }
        if (mainAdapter != null) {
            mainAdapter.setNewList(orgsArray);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    /**
     * Sizes the window to the full screen width and 75% of the screen height, e.g. a 1920 px tall
     * screen gives 1440 px, and pins it to the bottom edge.
     */
    private void setHeight() {
        Window dialogWindow = this.getWindow();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();

        double hight = 0.75;

        p.width = (int) d.widthPixels;
        p.height = (int) (d.heightPixels * hight);

        dialogWindow.setAttributes(p);


        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    /**
     * Shows one department level. Entries with a non-empty userId are people and go to the grid;
     * all others are sub-departments and replace the main list. Checked state is rebuilt on each
     * call: people start unchecked, then are checked if the level has no sub-departments, if their
     * id is among the stored addSelectedPerson ids, or if pushList already holds them.
     */
    public static void refreshData(List<Contact> items) {
        List<Contact> data = new ArrayList<>();
        List<Contact> orgInfosChid = new ArrayList<>();

        for (int j = 0; j < items.size(); j++) {
            if (!TextUtils.isEmpty(items.get(j).getUserId())) {
                items.get(j).setChecked(false);
                data.add(items.get(j));


            } else {
                orgInfosChid.add(items.get(j));
            }
        }
        refreshMainDate(orgInfosChid);
        Log.e("refreshMainSize", "" + orgInfosChid.size());

        String addSelectedPerson = OKMSApp.getInstance().getPre("addSelectedPerson", "");
        //层级==0，auto全选
        for (int i = 0; i < data.size(); i++) {
            // A level without sub-departments selects all its people. People already in pushList
            // are not appended again.
            if (orgInfosChid.size() == 0) {
                data.get(i).setChecked(true);
                if (!isInPushList(data.get(i).getUserId())) {
                    pushList.add(data.get(i));
                }
            }
            // Already-stored people are shown checked and get cancleAble, which the grid click and
            // cancleSeleted use to keep them from being unchecked.
            if (("," + addSelectedPerson).contains("," + data.get(i).getUserId() + ",")) {
                data.get(i).setChecked(true);
                data.get(i).setCancleAble(true);
            }
        }
        // Matches by userId, so a person whose Contact object differs from the one in pushList but
        // has the same id still shows as checked.
        if (pushList.size() > 0 || data.size() > 0) {
            for (int k = 0; k < pushList.size(); k++) {
                for (int m = 0; m < data.size(); m++) {
                    if (pushList.get(k).getUserId().equals(data.get(m).getUserId())) {
                        data.get(m).setChecked(true);
                    }
                }
            }
        }

        // With no stored ids, no person keeps cancleAble, so every checked person in the grid can
        // be unchecked.
        if (TextUtils.isEmpty(addSelectedPerson)) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setCancleAble(false);
            }
        }

        // setNewList copies into the shared gridlist, which is the list the breadcrumb's
        // allChecked reads.
        gridAdapte.setNewList(data);
    }

    /** Whether every person in the grid is checked; an empty grid counts as not all checked. */
    private static boolean allChecked(List<Contact> gridList) {
        for (int j = 0; j < gridList.size(); j++) {
            if (!gridList.get(j).isChecked()) {
                return false;
            }
        }
        return !gridList.isEmpty();
    }

    /**
     * Linear search by userId; getUserId() is non-null for every pushList entry, since each one
     * comes from a person filtered in refreshData.
     */
    private static boolean isInPushList(String userId) {
        for (int k = 0; k < pushList.size(); k++) {
            if (pushList.get(k).getUserId().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private static void refreshMainDate(List<Contact> subContacts) {
        if (mainAdapter != null) {
            mainAdapter.setNewList(subContacts);
        }
    }

    /**
     * Lists the departments at the current level; tapping a name opens that department.
     */
    private static class DepartmentMainAdapter extends RecyclerView.Adapter<DepartmentMainAdapter.DepartmentViewHold> {

        private final Context context;
        private List<Contact> targetPersionsList;

        public DepartmentMainAdapter(Context context, List<Contact> targetPersionsList) {
            this.context = context;
            this.targetPersionsList = targetPersionsList;
        }

        /**
         * Copies the entries into the adapter's own list, so later changes to newList do not reach
         * the adapter.
         */
        public void setNewList(List<Contact> newList) {
            targetPersionsList.clear();
            for (int i = 0; i < newList.size(); i++) {
                targetPersionsList.add(newList.get(i));
            }
            Log.e("subSizeRereshMain", "" + targetPersionsList.size());
            notifyDataSetChanged();
        }


        public void clearaMainList() {
            targetPersionsList.clear();
            notifyDataSetChanged();
        }


        @Override
        public DepartmentDialog.DepartmentMainAdapter.DepartmentViewHold onCreateViewHolder(ViewGroup viewGroup, int i) {
            DepartmentViewHold holder = new DepartmentViewHold(LayoutInflater.from(context).inflate(R.layout.item_department_search_main, viewGroup, false));
            return holder;
        }


        @Override
        public void onBindViewHolder(DepartmentViewHold departmentViewHold, int i) {

            Contact contact = targetPersionsList.get(i);
            departmentViewHold.tv_departmentName.setText(contact.getRealName());

            // refreshData replaces this adapter's list with the sub-departments, but contact was
            // read before that, so the breadcrumb receives the department that was tapped.
            departmentViewHold.tv_departmentName.setOnClickListener(view -> {

                refreshData(targetPersionsList.get(i).getSubContacts());
                if (chidAdapter != null) {
                    chidAdapter.setNewList(contact);
                }
            });

        }


        @Override
        public int getItemCount() {
            return targetPersionsList.size();
        }


        class DepartmentViewHold extends RecyclerView.ViewHolder {
            TextView tv_departmentName;


            public DepartmentViewHold(View itemView) {
                super(itemView);
                tv_departmentName = itemView.findViewById(R.id.main_titleTv);

            }
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
    }


    /**
     * Breadcrumb of the departments drilled into, with the first one opened at index 0. It also
     * colours a row blue or gray to show whether the grid's people were selected or cleared.
     */
    private static class DepartmentChidAdapter extends RecyclerView.Adapter<DepartmentChidAdapter.DepartmentViewChildHold> {
        onItemChidViewClickListener onItemChidViewClickListener;
        private final Context context;
        private List<Contact> childPersionsList;
        private int selectedPosition = 0;
        /**
         * Set by refreshBackGroud: the id of the last person whose state changed, plus 1 for
         * checked or 2 for unchecked; on bind, rows whose department contains that id are
         * recoloured.
         */
        private String getGridUserId;
        private int isSelectedAll = 0;

        public DepartmentChidAdapter(Context context, List<Contact> childPersionsList) {
            this.context = context;
            this.childPersionsList = childPersionsList;
        }

        /**
         * Appends rather than replaces, so each opened department adds one breadcrumb level.
         */
        public void setNewList(Contact contact) {
            childPersionsList.add(contact);
            notifyDataSetChanged();
        }

        public void refreshBackGroud(String userId, int isSelectedAll) {
            getGridUserId = userId;
            this.isSelectedAll = isSelectedAll;
            notifyDataSetChanged();
        }

        public void clearChidList() {
            childPersionsList.clear();
            notifyDataSetChanged();
        }


        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @NonNull
        @Override
        public DepartmentViewChildHold onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            DepartmentViewChildHold childHold = new DepartmentViewChildHold(LayoutInflater.from(context).inflate(R.layout.item_department_search_chid, viewGroup, false));
            return childHold;

        }


        @SuppressLint("ResourceAsColor")
        @Override
        public void onBindViewHolder(@NonNull DepartmentViewChildHold departmentViewHold, int i) {
            departmentViewHold.tv_departmentName_chid.setText(childPersionsList.get(i).getRealName());
            RelativeLayout.LayoutParams parentLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Each level is indented 40 px more than the one above: row 0 starts at 40 px, row 2
            // at 120 px.
            parentLayout.setMargins((i + 1) * 40, 0, 0, 0);
            departmentViewHold.rv_chid_exit.setLayoutParams(parentLayout);

            //判断当前人员是否已全部选中（列表为空时视为未全选）
            List<Contact> gridList = gridAdapte.getGridList();
            // Snapshot taken at bind time. The click below checks the grid's state again when
            // tapped.
            boolean finalIsSelectedAll = allChecked(gridList);
            departmentViewHold.rv_chid_exit.setOnClickListener(v -> {

                Log.e("postionClick", selectedPosition + ",,,," + i);

                // The listener set in initViews stores i as selectedPosition, so the
                // selectedPosition == i checks below hold for the tapped row.
                onItemChidViewClickListener.onItemChidViewClick(i);

                // A fully checked grid is cleared (except cancleAble people) and the row turns
                // gray; any other grid, including an empty one, gets every person checked and the
                // row turns blue.
                if (allChecked(gridList)) {
                    if (selectedPosition == i) {
                        Log.e("selectedSize", "44444,,,," + finalIsSelectedAll);
                        cancleSeleted(gridList);
                        departmentViewHold.rv_chid_exit.setBackgroundColor(context.getResources().getColor(R.color.bg_gray_text));
                        departmentViewHold.tv_departmentName_chid.setTextColor(context.getResources().getColor(R.color.gray_aaa));
                    }
                } else {
                    if (selectedPosition == i) {
                        Log.e("selectedSize", "55555,,,," + finalIsSelectedAll);
                        sureSeleted(gridList);
                        departmentViewHold.rv_chid_exit.setBackgroundColor(context.getResources().getColor(R.color.color_ecf6ff));
                        departmentViewHold.tv_departmentName_chid.setTextColor(context.getResources().getColor(R.color.tv_navigation_blue));
                    }

                }

                // Rebinding recolours rows through the getGridUserId loop below, using the last id
                // that cancleSeleted or sureSeleted passed to refreshBackGroud.
                notifyDataSetChanged();


            });

            // Rows are recoloured only when their department's direct sub-contacts include
            // getGridUserId; other rows keep whatever colour their view already had.
            List<Contact> subContacts = childPersionsList.get(i).getSubContacts();

            for (int k = 0; k < subContacts.size(); k++) {
                if (!TextUtils.isEmpty(subContacts.get(k).getUserId())) {
                    if (subContacts.get(k).getUserId().equals(getGridUserId)) {

                        if (isSelectedAll == 1) {

                            Log.e("selectedSize", "6666,,,," + finalIsSelectedAll);
                            departmentViewHold.rv_chid_exit.setBackgroundColor(context.getResources().getColor(R.color.color_ecf6ff));
                            departmentViewHold.tv_departmentName_chid.setTextColor(context.getResources().getColor(R.color.tv_navigation_blue));
                        } else if (isSelectedAll == 2) {

                            departmentViewHold.rv_chid_exit.setBackgroundColor(context.getResources().getColor(R.color.bg_gray_text));
                            departmentViewHold.tv_departmentName_chid.setTextColor(context.getResources().getColor(R.color.gray_aaa));
                            Log.e("selectedSize", "7777,,,," + finalIsSelectedAll);
                        }


                    }
                }
            }


            departmentViewHold.iv_back_department_chid.setOnClickListener(v -> {
                // Removes the tapped level. If levels remain, the last one is shown again through
                // refreshData; if none remain, or the first level was removed, the dialog returns
                // to the top-level departments with an empty grid and breadcrumb. E.g. with [A, B,
                // C], back on C shows B, while back on A returns to the top level.
                childPersionsList.remove(i);
                notifyDataSetChanged();

                int count = childPersionsList.size();

                if (count >= 1) {
                    //将前一页的数据刷新更新
                    List<Contact> subContacts1 = childPersionsList.get(count - 1).getSubContacts();

                    refreshData(subContacts1);
                }
                if (count == 0 || i == 0) {
                    initMainData();
                    gridAdapte.clearGridList();
                    childPersionsList.clear();
                    notifyDataSetChanged();

                }


            });

        }


        @Override
        public int getItemCount() {
            return childPersionsList.size();
        }


        class DepartmentViewChildHold extends RecyclerView.ViewHolder {
            TextView tv_departmentName_chid;
            ImageView iv_back_department_chid;
            RelativeLayout rv_chid_exit;


            public DepartmentViewChildHold(View itemView) {
                super(itemView);

                tv_departmentName_chid = itemView.findViewById(R.id.tv_department_chid);
                iv_back_department_chid = itemView.findViewById(R.id.iv_department_chid);
                rv_chid_exit = itemView.findViewById(R.id.rv_chid_exit);

            }
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public interface onItemChidViewClickListener {
            void onItemChidViewClick(int i);
        }

        public void setOnItemChidViewClickListener(onItemChidViewClickListener listener) {
            this.onItemChidViewClickListener = listener;
        }
    }


    /**
     * Non-static inner class, so it can only be built from a dialog instance, as initViews does;
     * its gridList is the static gridlist.
     */
    class DepartmentGridAdapte extends RecyclerView.Adapter<DepartmentGridAdapte.DepartmentGridViewHold> {
        private Context mContext;
        private List<Contact> gridList;
        private LayoutInflater inflater;

        public DepartmentGridAdapte(Context context, List<Contact> gridList) {
            mContext = context;
            this.gridList = gridList;
            this.inflater = LayoutInflater.from(mContext);

        }

        /**
         * Clears before copying; because gridList is the dialog's shared list, newList must be a
         * different list or it would be emptied first.
         */
        public void setNewList(List<Contact> newList) {
            gridList.clear();
            for (int i = 0; i < newList.size(); i++) {
                gridList.add(newList.get(i));
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the live list, not a copy, so the breadcrumb's allChecked sees later checkbox
         * changes.
         */
        public List<Contact> getGridList() {
            return gridList;
        }

        public void clearGridList() {
            gridList.clear();
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public DepartmentGridViewHold onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = inflater.inflate(R.layout.item_department_person_grid_layout, viewGroup, false);
            DepartmentGridViewHold departmentGridViewHold = new DepartmentGridViewHold(view);
            return departmentGridViewHold;
        }

        @Override
        public void onBindViewHolder(@NonNull DepartmentGridViewHold departmentGridViewHold, int i) {
            Contact dataList = getGridList().get(i);

            departmentGridViewHold.tv_name.setText(dataList.getRealName());
            departmentGridViewHold.cb_person.setChecked(dataList.isChecked());

            String userId = dataList.getUserId();
            //根据userId获取并加载头像，失败时显示默认头像
            Glide.with(OKMSApp.getInstance())
                    .load(URLDecoder.decode(OKMSApp.getInstance().getUserPhoto(userId)))
                    .transform(new CircleTransform(OKMSApp.getInstance()))
                    .error(R.drawable.default_photo)
                    .into(departmentGridViewHold.iv_photo);


            departmentGridViewHold.cb_person.setOnClickListener(view -> {

                // Only a checked person without cancleAble is unchecked, and every pushList entry
                // with that userId is removed; any other tap checks the person and appends them to
                // pushList.
                if (gridList.get(i).isChecked() && !gridList.get(i).isCancleAble()) {
                    gridList.get(i).setChecked(false);
                    departmentGridViewHold.cb_person.setChecked(false);
                    for (int j = 0; j < pushList.size(); j++) {
                        if (pushList.get(j).getUserId().equals(gridList.get(i).getUserId())) {
                            // j-- keeps the loop from skipping the element that shifts into index
                            // j after the removal.
                            pushList.remove(j--);
                        }
                    }

                } else {
                    gridList.get(i).setChecked(true);
                    departmentGridViewHold.cb_person.setChecked(true);
                    pushList.add(gridList.get(i));

                }

                // Counts checked people to update the breadcrumb. With 3 people and 2 checked,
                // checking the third gives 3 == size and turns the row blue; unchecking the last
                // one gives 0 and turns it gray; any count in between leaves the row unchanged.
                int selectedSize = 0;
                for (int k = 0; k < gridList.size(); k++) {
                    if (gridList.get(k).isChecked()) {
                        selectedSize++;
                    }
                }
                Log.e("selectedSize", "00000,,,," + selectedSize);
                if (selectedSize == gridList.size()) {
                    DepartmentDialog.chidAdapter.refreshBackGroud(gridList.get(i).getUserId(), 1);
                    Log.e("selectedSize", "11111,,,," + selectedSize);

                } else if (selectedSize == 0) {
                    Log.e("selectedSize", "2222,,,," + selectedSize);

                    DepartmentDialog.chidAdapter.refreshBackGroud(gridList.get(i).getUserId(), 2);

                }

                notifyDataSetChanged();
            });
        }

        public class DepartmentGridViewHold extends RecyclerView.ViewHolder {
            ImageView iv_photo;
            TextView tv_name;
            CheckBox cb_person;
            RelativeLayout rv_department_person_grid_item;


            public DepartmentGridViewHold(@NonNull View itemView) {
                super(itemView);
                iv_photo = itemView.findViewById(R.id.iv_department_person_photo);
                tv_name = itemView.findViewById(R.id.tv_department_person_name);
                cb_person = itemView.findViewById(R.id.cb_department_ischeked);
                rv_department_person_grid_item = itemView.findViewById(R.id.rv_department_person_grid_item);

            }
        }

        @Override
        public int getItemCount() {
            return gridList.size();
        }

    }

    /**
     * Unchecks each checked person without cancleAble and drops all of their pushList entries,
     * while cancleAble people stay checked. Each change calls refreshBackGroud, so the last
     * changed id decides which breadcrumb row is grayed.
     */
    public static void cancleSeleted(List<Contact> grid) {
        for (int j = 0; j < grid.size(); j++) {
            if (grid.get(j).isChecked() && !grid.get(j).isCancleAble()) {
                grid.get(j).setChecked(false);
                chidAdapter.refreshBackGroud(grid.get(j).getUserId(), 2);
                gridAdapte.notifyDataSetChanged();
                for (int k = 0; k < pushList.size(); k++) {
                    if (pushList.get(k).getUserId().equals(grid.get(j).getUserId())) {
                        pushList.remove(k--);
                    }
                }
            }
        }
    }

    /**
     * Checks every unchecked person, appends each one to pushList and marks the breadcrumb blue
     * via the last changed id; people already checked are not appended here.
     */
    public static void sureSeleted(List<Contact> grid) {
        for (int j = 0; j < grid.size(); j++) {
            if (!grid.get(j).isChecked()) {
                grid.get(j).setChecked(true);
                chidAdapter.refreshBackGroud(grid.get(j).getUserId(), 1);
                gridAdapte.notifyDataSetChanged();
                pushList.add(grid.get(j));
            }
        }
    }


    /**
     * Receives the selected contacts when the confirm button is tapped.
     */
    public interface onItemViewClickListener {
        void onItemViewClick(List<Contact> pushData);
    }
}
