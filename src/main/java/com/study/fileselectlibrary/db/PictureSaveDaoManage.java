/*
 * Reads and writes PICTURE_SAVE_INFO through the shared FileDbHelper. insert appends without
 * removing earlier rows, so one file code can have several rows. queryAll and queryPicture both go
 * through query, which orders by the ID column ascending.
 */
package com.study.fileselectlibrary.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 已保存到相册的聊天图片记录的读写，按文件编码查询
 */
public class PictureSaveDaoManage {
    private static PictureSaveDaoManage instance;
    private final FileDbHelper helper;

    private PictureSaveDaoManage(Context context) {
        helper = FileDbHelper.getInstance(context);
    }

    public static synchronized PictureSaveDaoManage getInstance(Context context) {
        if (instance == null) {
            instance = new PictureSaveDaoManage(context);
        }
        return instance;
    }

    /**
     * Appends only; storing the same record twice gives two rows.
     */
    public void insert(PictureSaveInfo info) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ID", info.getId());
        values.put("FILE_CODE", info.getFileCode());
        values.put("IMG_URL", info.getImgUrl());
        db.insert(FileDbHelper.TABLE_PICTURE, null, values);
    }

    public List<PictureSaveInfo> queryAll() {
        return query(null, null);
    }

    /**
     * Exact match on FILE_CODE; an unknown code gives an empty list.
     */
    public List<PictureSaveInfo> queryPicture(String fileCode) {
        return query("FILE_CODE = ?", new String[]{fileCode});
    }

    private List<PictureSaveInfo> query(String selection, String[] args) {
        List<PictureSaveInfo> list = new ArrayList<>();
        // Sorted by the stored ID value, not by insertion order.
        Cursor c = helper.getReadableDatabase().query(FileDbHelper.TABLE_PICTURE, null, selection, args, null, null, "ID");
        try {
            while (c.moveToNext()) {
                list.add(new PictureSaveInfo(c.getLong(c.getColumnIndex("ID")),
                        c.getString(c.getColumnIndex("FILE_CODE")),
                        c.getString(c.getColumnIndex("IMG_URL"))));
            }
        } finally {
            c.close();
        }
        return list;
    }
}
