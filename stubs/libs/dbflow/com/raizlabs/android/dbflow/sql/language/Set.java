// Stand-in for DBFlow's Set: the assignments of an UPDATE; its conditions follow via Where.
package com.raizlabs.android.dbflow.sql.language;

public class Set<T> extends Where<T> {
    Set(Class<T> table) {
        super(Kind.UPDATE, table);
    }
}
