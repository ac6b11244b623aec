/*
 * An in-memory SQLite database serves as the content provider registered under the calendar
 * authority, so app code that writes through the calendar contract lands in tables the tests can
 * count. The first path segment of each URI names the table. Query, update and delete hand their
 * arguments straight to the database. Insert first adds any column that its values name and the
 * table lacks.
 */
package net.drarorel.okms.qz;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

import org.robolectric.Robolectric;

/** The host's part: the device's calendar provider, which Robolectric doesn't have (tables grow columns as values arrive). */
public class DeviceCalendar extends ContentProvider {
    /**
     * Created in onCreate with a null path, so the data lives only in memory and goes away with
     * this provider instance.
     */
    private SQLiteDatabase db;

    static DeviceCalendar install() {
        return Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // Only these three tables exist, and each has just four columns at first; a URI naming any
        // other table makes the database call throw.
        for (String table : new String[]{"calendars", "events", "reminders"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, deleted INTEGER DEFAULT 0, title TEXT, dtstart INTEGER)");
        }
        return true;
    }

    /** Titles of the events held. */
    int events(String title) {
        // Counts matching rows, where the title must equal the argument exactly; the deleted
        // column is not filtered, so only a real row delete lowers the count.
        try (Cursor c = db.query("events", null, "title=?", new String[]{title}, null, null, null)) {
            return c.getCount();
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = uri.getPathSegments().get(0);
        for (String key : values.keySet()) {
            // Each key is tried as a new untyped column, and the exception thrown when it already
            // exists is swallowed; db.insert needs every named column to exist before it runs.
            try {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + key);
            } catch (RuntimeException alreadyThere) {
                // the column exists
            }
        }
        // The new row id is appended to the table URI, e.g. id 7 on the events URI gives that URI
        // with /7 added.
        return ContentUris.withAppendedId(uri, db.insert(table, null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(uri.getPathSegments().get(0), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(uri.getPathSegments().get(0), values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
