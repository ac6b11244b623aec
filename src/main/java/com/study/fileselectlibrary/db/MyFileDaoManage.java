/*
 * Reads and writes FILE_OPEN_INFO through the shared FileDbHelper. insert first deletes rows with
 * the same path and then adds the new one, so each path keeps one row, and re-inserting gives it a
 * higher _id. queryAll returns rows by _id descending, which with that delete-then-insert order
 * means most recently inserted first.
 */
package com.study.fileselectlibrary.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 已下载文件记录的读写；同一路径只保留最新一条
 */
public class MyFileDaoManage {
    private static MyFileDaoManage instance;
    private final FileDbHelper helper;

    private MyFileDaoManage(Context context) {
        helper = FileDbHelper.getInstance(context);
    }

    public static synchronized MyFileDaoManage getInstance(Context context) {
        if (instance == null) {
            instance = new MyFileDaoManage(context);
        }
        return instance;
    }

    /**
     * Example: inserting /a, /b, then /a again leaves rows /b and /a, and queryAll yields /a then
     * /b.
     */
    public void insert(FileOpenInfo info) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Clears older rows for this path before the new row is added.
        db.delete(FileDbHelper.TABLE_FILE, "PATH = ?", new String[]{info.getPath()});
        ContentValues values = new ContentValues();
        values.put("ID", info.getId());
        values.put("NAME", info.getName());
        values.put("IS_FILE", info.getIsFile() ? 1 : 0);
        values.put("PATH", info.getPath());
        values.put("FILE_URL", info.getFileUrl());
        values.put("LAST_MODIFY_TIME", info.getLastModifyTime());
        values.put("IS_READ", info.getIsRead() ? 1 : 0);
        values.put("FILE_SIZE", info.getFileSize());
        values.put("IS_CHECKED", info.getIsChecked() ? 1 : 0);
        values.put("DATA_SIZE", info.getDataSize());
        values.put("DATA_DATE", info.getDataDate());
        db.insert(FileDbHelper.TABLE_FILE, null, values);
    }

    /**
     * 全部记录，最新下载的在前
     */
    public List<FileOpenInfo> queryAll() {
        List<FileOpenInfo> list = new ArrayList<>();
        // Null columns select every column; ordering by _id DESC puts the newest insert first.
        Cursor c = helper.getReadableDatabase().query(FileDbHelper.TABLE_FILE, null, null, null, null, null, "_id DESC");
        try {
            while (c.moveToNext()) {
                // Flags read true only for a stored value of 1.
                list.add(new FileOpenInfo(
                        c.getLong(c.getColumnIndex("ID")),
                        c.getString(c.getColumnIndex("NAME")),
                        c.getInt(c.getColumnIndex("IS_FILE")) == 1,
                        c.getString(c.getColumnIndex("PATH")),
                        c.getString(c.getColumnIndex("FILE_URL")),
                        c.getLong(c.getColumnIndex("LAST_MODIFY_TIME")),
                        c.getInt(c.getColumnIndex("IS_READ")) == 1,
                        c.getLong(c.getColumnIndex("FILE_SIZE")),
                        c.getInt(c.getColumnIndex("IS_CHECKED")) == 1,
                        c.getString(c.getColumnIndex("DATA_SIZE")),
                        c.getString(c.getColumnIndex("DATA_DATE"))));
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading a row throws.
            c.close();
        }
        return list;
    }
}
