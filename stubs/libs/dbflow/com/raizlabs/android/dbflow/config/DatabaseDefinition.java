// Stand-in for DBFlow's DatabaseDefinition: one @Database opened through Android's SQLiteOpenHelper, creating the tables of its model adapters, and running transactions on it.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Tables come only from the adapters added before the first open; DBFlow's own helper also runs
 * the declared migrations and creates views when the database is created.
 */
public final class DatabaseDefinition {
    private final List<ModelAdapter<?>> modelAdapters = new ArrayList<>();
    private final SQLiteOpenHelper helper;
    private DatabaseWrapper wrapper;

    DatabaseDefinition(Context context, String name, int version) {
        this.helper = new SQLiteOpenHelper(context, name.endsWith(".db") ? name : name + ".db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // No migrations are declared: tables that are missing are created, existing ones are kept.
                createTables(db);
            }
        };
    }

    void addModelAdapter(ModelAdapter<?> adapter) {
        modelAdapters.add(adapter);
    }

    private void createTables(SQLiteDatabase db) {
        for (ModelAdapter<?> adapter : modelAdapters) {
            String sql = adapter.getCreationQuery();
            FlowLog.log(FlowLog.Level.V, sql);
            db.execSQL(sql);
        }
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (wrapper == null) {
            wrapper = new DatabaseWrapper(helper.getWritableDatabase());
        }
        return wrapper;
    }

    synchronized void close() {
        helper.close();
        wrapper = null;
    }

    public Transaction.Builder beginTransactionAsync(ITransaction transaction) {
        return new Transaction.Builder(transaction, this);
    }
}
