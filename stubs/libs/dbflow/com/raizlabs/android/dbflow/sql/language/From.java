// Stand-in for DBFlow's From: the table a SELECT or DELETE reads; conditions and paging follow via Where.
package com.raizlabs.android.dbflow.sql.language;

public class From<T> extends Where<T> {
    From(Kind kind, Class<T> table) {
        super(kind, table);
    }
}
