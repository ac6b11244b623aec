// Stand-in for DBFlow's Property: a typed column that builds conditions and orderings.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;
import com.raizlabs.android.dbflow.sql.language.OrderBy;

public class Property<T> implements IProperty {
    private final String columnName;

    public Property(Class<?> table, String columnName) {
        // This stub ignores the table argument, which DBFlow keeps for table-qualified names
        // through withTable().
        this.columnName = QueryBuilder.quoteIfNeeded(columnName);
    }

    @Override
    public String getQuery() {
        return columnName;
    }

    public Operator<T> eq(T value) {
        return new Operator<>(columnName, "=", value);
    }

    public Operator<T> is(T value) {
        return eq(value);
    }

    public OrderBy asc() {
        return new OrderBy(columnName, true);
    }

    public OrderBy desc() {
        return new OrderBy(columnName, false);
    }

    @Override
    public String toString() {
        return columnName;
    }
}
