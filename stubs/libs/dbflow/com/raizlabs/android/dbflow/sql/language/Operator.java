// Stand-in for DBFlow's Operator: a column compared with one value, which goes to SQLite as a bound argument.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Operator<T> implements SQLOperator {
    private final String column;
    private final String operation;
    private final T value;

    public Operator(String column, String operation, T value) {
        this.column = column;
        this.operation = operation;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        if (value == null && "=".equals(operation)) {
            query.append(column).append(" IS NULL");
        } else {
            query.append(column).append(operation).append('?');
            args.add(value);
        }
    }

    /** The "column=?" form that UPDATE ... SET uses, where NULL is assigned rather than compared. */
    void appendAssignment(StringBuilder query, List<Object> args) {
        query.append(column).append("=?");
        args.add(value);
    }
}
