/*
 * Declares the DBFlow database (name and schema version) that DbManager's transactions open.
 */
package net.drarorel.okms.data;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(name = AppDatabase.NAME, version = AppDatabase.VERSION)
public class AppDatabase {
    public static final String NAME = "dbflow_okms";
    public static final int VERSION = 2;
}
