/*
 * Lets the user browse folders from a start directory (the "path" extra, else external storage
 * root), tick files up to a limit, and send the ticked list to EventBus subscribers. onCreate
 * reads the extras, wires the buttons and list, then calls openDir, which rebuilds items for one
 * directory and re-marks rows already in selectedList by path. Tapping a folder calls openDir
 * again; tapping a file toggles both the row's checked flag and selectedList, and updateSelected
 * refreshes the title and send button. Back climbs toward rootDir before leaving, and a successful
 * result from the local-files page closes this page too.
 */
package com.study.fileselectlibrary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.study.fileselectlibrary.bean.FileItem;
import com.study.fileselectlibrary.utils.FileIcon;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 文件浏览选择页：从 path（默认外部存储根目录）开始浏览文件夹，勾选文件（最多 max 个），
 * “发送”通过 EventBus 发出选中的 ArrayList&lt;FileItem&gt;；“已下载”进入本地已下载文件页
 */
public class AllFileActivity extends AppCompatActivity {
    /**
     * Request code for LocalFileActivity; onActivityResult closes this page only for this code
     * with RESULT_OK.
     */
    private static final int REQUEST_LOCAL = 1;

    /**
     * Rows of the directory now shown, rebuilt by each openDir; FileAdapter reads it by position.
     */
    private final List<FileItem> items = new ArrayList<>();
    /**
     * Files picked so far across all directories; membership is by path, so rows rebuilt by
     * openDir are matched to it again through isSelected.
     */
    private ArrayList<FileItem> selectedList = new ArrayList<>();
    private FileAdapter adapter;
    private File rootDir;
    private File currentDir;
    /**
     * Upper bound on selectedList size, from the "max" extra, default 9.
     */
    private int maxCount;
    private TextView tvTitle;
    private TextView tvPath;
    private Button btSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_file);
        maxCount = getIntent().getIntExtra("max", 9);
        String path = getIntent().getStringExtra("path");
        rootDir = path != null ? new File(path) : Environment.getExternalStorageDirectory();
        // A passed-in preselection keeps its ticks, because openDir checks each row against
        // selectedList.
        ArrayList<FileItem> selected = getIntent().getParcelableArrayListExtra("file");
        if (selected != null) {
            selectedList.addAll(selected);
        }

        tvTitle = findViewById(R.id.tv_all_file_title);
        tvPath = findViewById(R.id.tv_all_file_path);
        btSend = findViewById(R.id.bt_all_file_send);
        findViewById(R.id.iv_all_file_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.tv_all_file_local).setOnClickListener(v -> {
            Intent intent = new Intent(this, LocalFileActivity.class);
            intent.putExtra("max", maxCount);
            // The local page starts from the same selection and limit; its picks are not copied
            // back here, and a successful result closes this page instead.
            intent.putParcelableArrayListExtra("file", selectedList);
            startActivityForResult(intent, REQUEST_LOCAL);
        });
        btSend.setOnClickListener(v -> {
            // Posts a new list, separate from selectedList, then closes.
            EventBus.getDefault().post(new ArrayList<>(selectedList));
            finish();
        });

        ListView lv = findViewById(R.id.lv_all_file);
        adapter = new FileAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener((parent, view, position, id) -> {
            FileItem item = items.get(position);
            // Folder rows navigate instead of toggling.
            if (!item.isFile()) {
                openDir(new File(item.getPath()));
                return;
            }
            if (item.isChecked()) {
                item.setChecked(false);
                // Removes by path, so a preselected entry that is a different object from this row
                // is still removed.
                removeSelected(item.getPath());
            } else {
                // The limit is checked only when adding: with max 9 and 9 picked, a tenth tap
                // shows the toast and changes nothing, while unticking always works.
                if (selectedList.size() >= maxCount) {
                    Toast.makeText(this, "发送文件数量不可超过" + maxCount + "个！", Toast.LENGTH_SHORT).show();
                    return;
                }
                item.setChecked(true);
                selectedList.add(item);
            }
            updateSelected();
            adapter.notifyDataSetChanged();
        });
        openDir(rootDir);
    }

    /**
     * Replaces items with the non-hidden children of dir, folders first and then files, each group
     * ordered by name ignoring case, and marks files already selected.
     */
    private void openDir(File dir) {
        currentDir = dir;
        items.clear();
        // listFiles gives null for an unreadable path or a non-directory; then the list stays
        // empty, but the path label and adapter are still refreshed.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isHidden()) {
                    continue;
                }
                // Folders get size 0, so they never add to the selected total; the path and the
                // next argument both take the absolute path.
                FileItem item = new FileItem(0, file.getName(), file.isFile(), file.getAbsolutePath(), file.getAbsolutePath(),
                        file.lastModified(), false, file.isFile() ? file.length() : 0, false, "", "", false);
                item.setChecked(isSelected(item.getPath()));
                items.add(item);
            }
        }
        // Example: children "b.txt", "Docs", "a.pdf" sort to Docs, a.pdf, b.txt.
        Collections.sort(items, (a, b) -> {
            if (a.isFile() != b.isFile()) {
                return a.isFile() ? 1 : -1;
            }
            return a.getName().compareToIgnoreCase(b.getName());
        });
        tvPath.setText(dir.getAbsolutePath());
        updateSelected();
        adapter.notifyDataSetChanged();
    }

    private boolean isSelected(String path) {
        for (FileItem item : selectedList) {
            if (item.getPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    private void removeSelected(String path) {
        Iterator<FileItem> iterator = selectedList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getPath().equals(path)) {
                iterator.remove();
            }
        }
    }

    /**
     * Sums getFileSize over selectedList; with no picks, the title and button fall back to plain
     * labels and send is disabled, so an empty list is never posted from here.
     */
    private void updateSelected() {
        long size = 0;
        for (FileItem item : selectedList) {
            size += item.getFileSize();
        }
        if (selectedList.isEmpty()) {
            tvTitle.setText("选择文件");
            btSend.setText("发送");
        } else {
            tvTitle.setText("已选" + selectedList.size() + "个");
            // E.g. two files of 1000 and 2000 bytes: the title shows count 2 and the button shows
            // formatFileSize(3000).
            btSend.setText("发送(" + Formatter.formatFileSize(this, size) + ")");
        }
        btSend.setEnabled(!selectedList.isEmpty());
    }

    @Override
    public void onBackPressed() {
        // Climbs one level until the start directory is reached; the null-parent check ends the
        // climb at the filesystem root.
        if (currentDir != null && !currentDir.equals(rootDir) && currentDir.getParentFile() != null) {
            openDir(currentDir.getParentFile());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK means the local page already posted the selection, so this page closes as
        // well.
        if (requestCode == REQUEST_LOCAL && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * 文件夹一行只显示名称；文件一行显示图标、名称、大小、修改时间和勾选状态
     */
    private class FileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public FileItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Two layouts: type 0 for folder rows and type 1 for file rows, so a recycled convertView
         * always matches the row kind and is inflated only when none is given.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).isFile() ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FileItem item = items.get(position);
            if (convertView == null) {
                convertView = View.inflate(AllFileActivity.this,
                        item.isFile() ? R.layout.item_okcs_file_layout : R.layout.list_directory_item, null);
            }
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getName());
            // Folder rows set only the name.
            if (item.isFile()) {
                ((ImageView) convertView.findViewById(R.id.iv)).setImageResource(FileIcon.selectFileIcon(item.getName()));
                ((TextView) convertView.findViewById(R.id.tv_size)).setText(Formatter.formatFileSize(AllFileActivity.this, item.getFileSize()));
                ((TextView) convertView.findViewById(R.id.tv_time)).setText(DateFormat.format("yyyy-MM-dd HH:mm", item.getLastModifyTime()));
                ((CheckBox) convertView.findViewById(R.id.cb)).setChecked(item.isChecked());
            }
            return convertView;
        }
    }
}
