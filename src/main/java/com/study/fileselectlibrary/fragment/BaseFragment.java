/*
 * Template for a file-list page hosted in LocalFileActivity. onAttach takes the host's live
 * selection list, title view, title text and count limit; onCreateView has the subclass name a
 * layout through setContentView and setView, inflates it, and lets the subclass find views;
 * onViewCreated runs the subclass query and passes readCursor's result to updateView. readCursor
 * keeps only paths that scannerFile accepts and that exist on disk, marking those already
 * selected. calculator and removeFileItem act on the shared list, so their changes reach what the
 * host sends.
 */
package com.study.fileselectlibrary.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.study.fileselectlibrary.LocalFileActivity;
import com.study.fileselectlibrary.bean.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 文件列表页基类：选中列表、标题和最大数量由宿主 LocalFileActivity 共享；
 * 子类给出布局、视图和媒体库查询，查询结果经 scannerFile 过滤后交给 updateView
 */
public abstract class BaseFragment extends Fragment {
    protected ListView lv;
    /**
     * These defaults stay when the host is another activity; selectedList is then a private empty
     * list.
     */
    protected int defaultCount = 9;
    protected Context context;
    protected List<FileItem> selectedList = new ArrayList<>();
    protected TextView tvTitle;
    protected String titleName = "";
    /**
     * Set by setView, which subclasses must call from setContentView before onCreateView inflates.
     */
    private int layoutId;

    /** 子类在这里调用 setView 指定布局 */
    public abstract void setContentView();

    protected void setView(int layout) {
        layoutId = layout;
    }

    protected abstract void findViewById(View rootView);

    /** 是否列出该路径的文件 */
    public abstract boolean scannerFile(String path);

    /** 媒体库查询，返回 null 表示不从媒体库取数据 */
    protected abstract Cursor querySearchData();

    protected abstract void updateView(List<FileItem> list);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Only this host shares its state; under any other host the fields keep their defaults.
        if (context instanceof LocalFileActivity) {
            LocalFileActivity host = (LocalFileActivity) context;
            // Same list object as the host's, so edits here change what its send button posts.
            selectedList = host.getSelectedList();
            tvTitle = host.getTvTitle();
            titleName = host.getTitleName();
            defaultCount = host.getDefaultCount();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the layout id must be known before inflating, and views are looked up
        // after.
        setContentView();
        View root = inflater.inflate(layoutId, container, false);
        findViewById(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the views exist so updateView can fill them; a null cursor leaves the list as
        // it is.
        Cursor cursor = querySearchData();
        if (cursor != null) {
            updateView(readCursor(cursor));
        }
    }

    private List<FileItem> readCursor(Cursor cursor) {
        List<FileItem> list = new ArrayList<>();
        try {
            // Column indexes are read once; a cursor without _ID gives -1, and items then get id
            // 0.
            int dataIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            int idIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataIndex);
                // Skips null paths and those the subclass rejects before touching the disk.
                if (path == null || !scannerFile(path)) {
                    continue;
                }
                File file = new File(path);
                // Drops entries the cursor lists but whose file no longer exists.
                if (!file.exists()) {
                    continue;
                }
                // Every row is marked as a file; name, time and size come from the file itself,
                // not the cursor.
                FileItem item = new FileItem(idIndex >= 0 ? cursor.getLong(idIndex) : 0, file.getName(), true, path, path,
                        file.lastModified(), false, file.length(), false, "", "", false);
                item.setChecked(isSelected(path));
                list.add(item);
            }
        } finally {
            // The cursor is closed here in all cases, so querySearchData hands its ownership over.
            cursor.close();
        }
        return list;
    }

    private boolean isSelected(String path) {
        for (FileItem item : selectedList) {
            if (item.getPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 把已选文件的数量和总大小显示到宿主
     */
    protected void calculator() {
        // Sums sizes over the shared selection; with nothing picked, the host blanks its size
        // label.
        long size = 0;
        for (FileItem item : selectedList) {
            size += item.getFileSize();
        }
        // Skipped when detached or hosted by another activity.
        if (getActivity() instanceof LocalFileActivity) {
            ((LocalFileActivity) getActivity()).showSelectedSize(selectedList.size(), Formatter.formatFileSize(context, size));
        }
    }

    /**
     * 从共享的选中列表中移除该路径的所有文件
     */
    protected void removeFileItem(String path) {
        // Iterator removal allows deleting while looping and removes every match, not just the
        // first.
        Iterator<FileItem> iterator = selectedList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getPath().equals(path)) {
                iterator.remove();
            }
        }
    }
}
