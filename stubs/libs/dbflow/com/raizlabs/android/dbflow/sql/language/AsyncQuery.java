// Stand-in for DBFlow's AsyncQuery: runs a statement later, after the caller's current work, on the main looper.
package com.raizlabs.android.dbflow.sql.language;

import android.os.Handler;
import android.os.Looper;

public class AsyncQuery {
    private final Where<?> query;

    AsyncQuery(Where<?> query) {
        this.query = query;
    }

    public void execute() {
        new Handler(Looper.getMainLooper()).post(query::execute);
    }
}
