// Stand-in for DBFlow's Select: SELECT * or SELECT COUNT(*), completed by from(table).
package com.raizlabs.android.dbflow.sql.language;

public class Select {
    private final boolean countOnly;

    Select(boolean countOnly) {
        this.countOnly = countOnly;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(countOnly ? Where.Kind.COUNT : Where.Kind.SELECT, table);
    }
}
