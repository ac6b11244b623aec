// Stand-in for DBFlow's DatabaseWrapper: the open Android SQLiteDatabase, with SQL that takes its values as bound arguments.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.FlowLog;

import java.util.List;

public final class DatabaseWrapper {
    private final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    public DatabaseStatement compileStatement(String sql) {
        FlowLog.log(FlowLog.Level.V, sql);
        return new DatabaseStatement(database.compileStatement(sql));
    }

    /** Runs a query with its arguments bound by type (numbers as numbers, text as text). */
    public FlowCursor rawQuery(String sql, final List<Object> args) {
        FlowLog.log(FlowLog.Level.V, sql + " " + args);
        // Values are bound here by their type, whereas DBFlow's rawQuery takes a String[] of
        // selection arguments and so binds every value as text.
        Cursor cursor = database.rawQueryWithFactory((db, driver, editTable, query) -> {
            for (int i = 0; i < args.size(); i++) {
                bind(query, i + 1, args.get(i));
            }
            return new SQLiteCursor(driver, editTable, query);
        }, sql, null, null);
        return new FlowCursor(cursor);
    }

    /** Runs an UPDATE or DELETE with bound arguments and returns the number of rows changed. */
    public int executeUpdateDelete(String sql, List<Object> args) {
        FlowLog.log(FlowLog.Level.V, sql + " " + args);
        SQLiteStatement statement = database.compileStatement(sql);
        try {
            for (int i = 0; i < args.size(); i++) {
                bind(statement, i + 1, args.get(i));
            }
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    static void bind(SQLiteProgram program, int index, Object value) {
        if (value == null) {
            program.bindNull(index);
        } else if (value instanceof Boolean) {
            program.bindLong(index, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            program.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            program.bindLong(index, ((Number) value).longValue());
        } else if (value instanceof byte[]) {
            program.bindBlob(index, (byte[]) value);
        } else {
            program.bindString(index, value.toString());
        }
    }
}
