/*
 * Hosts a file-list fragment and holds the selection, count limit and title views that the
 * fragment reads through the getters. onCreate copies the incoming "file" list and "max" extra,
 * sets the title and send state once, and adds the fragment only on a fresh start, so a restored
 * fragment isn't doubled. Send posts a new list copy on EventBus, returns RESULT_OK and finishes;
 * the back icon finishes with no result.
 */
package com.study.fileselectlibrary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.TextView;

import com.study.fileselectlibrary.bean.FileItem;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 本地已下载文件选择页：内容为 OKCSFileFragment，选中的文件与文件浏览页共享；
 * 点“发送”通过 EventBus 发出选中的 ArrayList&lt;FileItem&gt; 并返回 RESULT_OK
 */
public class LocalFileActivity extends AppCompatActivity {
    /**
     * Shared by reference with fragments through getSelectedList, so their edits change what send
     * posts.
     */
    private final ArrayList<FileItem> selectedList = new ArrayList<>();
    private int defaultCount = 9;
    private final String titleName = "本地文件";
    private TextView tvTitle;
    private TextView tvSize;
    private Button btSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_file);
        defaultCount = getIntent().getIntExtra("max", 9);
        ArrayList<FileItem> selected = getIntent().getParcelableArrayListExtra("file");
        if (selected != null) {
            selectedList.addAll(selected);
        }
        tvTitle = findViewById(R.id.tv_local_file_title);
        tvSize = findViewById(R.id.tv_local_file_size);
        btSend = findViewById(R.id.bt_local_file_send);
        findViewById(R.id.iv_local_file_back).setOnClickListener(v -> finish());
        // Set once here; later updates come from fragments through getTvTitle.
        tvTitle.setText(selectedList.isEmpty() ? titleName : "已选" + selectedList.size() + "个");
        btSend.setEnabled(!selectedList.isEmpty());
        btSend.setOnClickListener(v -> {
            EventBus.getDefault().post(new ArrayList<>(selectedList));
            setResult(RESULT_OK, new Intent());
            finish();
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_local_file_container, new OKCSFileFragment()).commit();
        }
    }

    public Button getBtSend() {
        return btSend;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<FileItem> getSelectedList() {
        return selectedList;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public String getTitleName() {
        return titleName;
    }

    public int getDefaultCount() {
        return defaultCount;
    }

    /**
     * Blank when count is 0, otherwise the prefix plus the size text passed in.
     */
    public void showSelectedSize(int count, String size) {
        tvSize.setText(count > 0 ? "共" + size : "");
    }
}
