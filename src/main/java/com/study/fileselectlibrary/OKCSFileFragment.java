/*
 * Shows the file records stored in the database as a checkable list for sending. Each resume
 * reloads the records into meList, attaches a fresh adapter, derives each record's checked flag
 * from meSelectedList and installs the click listener. A tap toggles one record. Checking adds it
 * to meSelectedList and, copied into a FileItem, to the inherited selectedList. Unchecking removes
 * it from both lists by path. The title and send button are then refreshed from selectedList. The
 * host activity must be a LocalFileActivity.
 */
package com.study.fileselectlibrary;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.study.fileselectlibrary.adapter.OkCSFileAdapter;
import com.study.fileselectlibrary.bean.FileItem;
import com.study.fileselectlibrary.db.FileOpenInfo;
import com.study.fileselectlibrary.db.MyFileDaoManage;
import com.study.fileselectlibrary.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description：显示数据库中记录的文件列表<br/>
 */
public class OKCSFileFragment extends BaseFragment {


    /**适配器*/
    OkCSFileAdapter okCSFileAdapter;

    /**
     * Holds the FileItem most recently built by addToSelectList; each new check overwrites it.
     */
    FileItem fileItem;
    
    /**
     * This page's own selections, kept across resumes and matched to reloaded records by path.
     */
    public ArrayList<FileOpenInfo> meSelectedList = new ArrayList<FileOpenInfo>();

    Context mContext;

    List<FileOpenInfo> meList = new ArrayList<>();
    /**activity*/
    private LocalFileActivity localFileActivity;
    /**发送按钮*/
    private Button btSend;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the DAO, adapter and toasts, which all need a Context once initData runs.
        mContext = context;
    }

    @Override
    public void setContentView() {
        setView(R.layout.fragment_video);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list is reloaded from the database and check marks are
        // restored from this page's selections each time the page returns.
        initData();
    }

    /**
     * 从数据库读取文件记录到 meList 并设置适配器
     */
    private void initData() {
        // The cast throws ClassCastException if any other activity hosts this fragment.
        localFileActivity = (LocalFileActivity) getActivity();
        btSend = localFileActivity.getBtSend();
        List<FileOpenInfo> listAll = MyFileDaoManage.getInstance(mContext).queryAll();
        Log.e("listSize",listAll.size()+"");
        // Cleared before refilling so repeated resumes do not stack duplicate records in the list.
        meList.clear();
        meList.addAll(listAll);
        okCSFileAdapter = new OkCSFileAdapter(mContext, meList);
        lv.setAdapter(okCSFileAdapter);
        initCheckedFile();
    }

    private void initCheckedFile() {
        // Each record is checked only if its path is already in this page's selections.
        for (int i = 0; i < meList.size(); i++) {
            FileOpenInfo info = meList.get(i);
            boolean selected = false;
            for (FileOpenInfo s : meSelectedList) {
                if (s.getPath().equals(info.getPath())) {
                    selected = true;
                    break;
                }
            }
            info.setIsChecked(selected);
        }
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                FileOpenInfo mInfo = meList.get(position);

                CheckBox cb = (CheckBox) view.findViewById(R.id.cb);

                // The new state comes from the record's flag, not from the row's CheckBox.
                boolean isChecked = !mInfo.getIsChecked();

                if (isChecked) {
                    // Only checking is limited. For example, with defaultCount 9 and nine entries
                    // already selected, a tenth tap just shows the toast and changes nothing.
                    if (meSelectedList.size() >= defaultCount) {
                        Toast.makeText(context, "发送文件数量不可超过" + defaultCount + "个！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    meSelectedList.add(mInfo);
                    addToSelectList(mInfo);
                } else {
                    //从本页的选中列表中移除
                    meRemoveFileItem(mInfo.getPath());
                    removeFileItem(mInfo.getPath());
                }
                // Counts the inherited selectedList, not meSelectedList, so the title shows the
                // size of that shared list.
                if (selectedList.size() > 0) {
                    tvTitle.setText("已选" + selectedList.size() + "个");
                    btSend.setEnabled(true);
                } else {
                    btSend.setEnabled(false);
                    tvTitle.setText(titleName);
                }
                calculator();
                // The box and flag change only after the limit check has passed, so a refused tap
                // leaves the row unchanged.
                cb.setChecked(isChecked);
                mInfo.setIsChecked(isChecked);
            }
        });
    }
    
    /**
     * Runs before the listener calls setIsChecked, so getIsChecked here still returns the state
     * from before the tap.
     */
    private void addToSelectList(FileOpenInfo mInfo) {
        long id = mInfo.getId();
        String name = mInfo.getName();
        boolean isFile = mInfo.getIsFile();
        String path = mInfo.getPath();
        String fileUrl = mInfo.getFileUrl();
        long lastModifyTime = mInfo.getLastModifyTime();
        boolean isRead = mInfo.getIsRead();
        long fileSize = mInfo.getFileSize();
        boolean isChecked = mInfo.getIsChecked();
        String dataSize = mInfo.getDataSize();
        String dataDate = mInfo.getDataDate();
        fileItem = new FileItem(id, name, isFile, path, fileUrl, lastModifyTime, isRead, fileSize, isChecked, dataSize, dataDate, isRead);
        selectedList.add(fileItem);
    }


    /**
     * Removes every entry whose path matches, not just the first one.
     */
    protected void meRemoveFileItem(String path) {
        Iterator<FileOpenInfo> iterator = meSelectedList.iterator();
        while (iterator.hasNext()) {
            FileOpenInfo next = iterator.next();
            if (next.getPath().equals(path)) {
                iterator.remove();
            }
        }
    }



    /**
     * Always returns false; this page takes its records from the database and scans nothing.
     */
    @Override
    public boolean scannerFile(String path) {
        return false;
    }

    @Override
    protected Cursor querySearchData() {
        // Returns null; the page runs no search query.
        return null;
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void findViewById(View rootView) {
        // Sets lv, which initData and initCheckedFile depend on later.
        lv = (ListView) rootView.findViewById(R.id.lv);
    }

    @Override
    protected void updateView(List<FileItem> list) {

    }
}
