/*
 * Opens one SQLite database holding two tables, shared by the record managers through a single
 * helper per process; onCreate builds both tables on first open.
 */
package com.study.fileselectlibrary.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 文件选择库的本地数据库：已下载文件与已保存图片两张表
 */
public class FileDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "file_select.db";
    private static final int DB_VERSION = 1;
    static final String TABLE_FILE = "FILE_OPEN_INFO";
    static final String TABLE_PICTURE = "PICTURE_SAVE_INFO";
    /**
     * Lazily created from the application context, so the static reference does not hold an
     * activity.
     */
    private static FileDbHelper instance;

    private FileDbHelper(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so that concurrent first calls create only one helper.
     */
    public static synchronized FileDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FileDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns follow FileOpenInfo's fields; booleans are stored as 0/1 integers, and the _id
        // key is separate from the ID column.
        db.execSQL("CREATE TABLE " + TABLE_FILE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, ID INTEGER, NAME TEXT, IS_FILE INTEGER,"
                + " PATH TEXT, FILE_URL TEXT, LAST_MODIFY_TIME INTEGER, IS_READ INTEGER, FILE_SIZE INTEGER, IS_CHECKED INTEGER,"
                + " DATA_SIZE TEXT, DATA_DATE TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_PICTURE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, ID INTEGER, FILE_CODE TEXT, IMG_URL TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
