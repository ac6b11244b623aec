// Stand-in for DBFlow's Where: the conditions, order, limit and offset of a SELECT, COUNT, UPDATE or DELETE, run on the model's database with every value bound as an argument.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {
    enum Kind { SELECT, COUNT, UPDATE, DELETE }

    final Kind kind;
    final Class<T> table;
    final List<SQLOperator> assignments = new ArrayList<>();
    private final OperatorGroup conditions = OperatorGroup.nonGroupingClause();
    private final List<OrderBy> orders = new ArrayList<>();
    private long limit = -1;
    private long offset = -1;

    Where(Kind kind, Class<T> table) {
        this.kind = kind;
        this.table = table;
    }

    public Where<T> where(SQLOperator... operators) {
        conditions.andAll(operators);
        return this;
    }

    public Where<T> and(SQLOperator operator) {
        conditions.and(operator);
        return this;
    }

    public Where<T> or(SQLOperator operator) {
        conditions.or(operator);
        return this;
    }

    public Where<T> orderBy(OrderBy orderBy) {
        orders.add(orderBy);
        return this;
    }

    public Where<T> limit(int count) {
        limit = count;
        return this;
    }

    public Where<T> offset(int count) {
        offset = count;
        return this;
    }

    private ModelAdapter<T> adapter() {
        return FlowManager.getModelAdapter(table);
    }

    private DatabaseWrapper database() {
        return adapter().getDatabaseDefinition().getWritableDatabase();
    }

    /** Writes the statement into sql and its values into args, in placeholder order. */
    String buildQuery(List<Object> args) {
        // Every value goes in as a ? argument collected in args, whereas DBFlow's Where writes
        // values into the SQL text as escaped literals and runs it without bound arguments.
        StringBuilder sql = new StringBuilder();
        String tableName = adapter().getTableName();
        switch (kind) {
            case SELECT:
                sql.append("SELECT * FROM ").append(tableName);
                break;
            case COUNT:
                sql.append("SELECT COUNT(*) FROM ").append(tableName);
                break;
            case UPDATE:
                sql.append("UPDATE ").append(tableName).append(" SET ");
                for (int i = 0; i < assignments.size(); i++) {
                    if (i > 0) {
                        sql.append(',');
                    }
                    SQLOperator assignment = assignments.get(i);
                    if (assignment instanceof Operator) {
                        ((Operator<?>) assignment).appendAssignment(sql, args);
                    } else {
                        assignment.appendConditionToQuery(sql, args);
                    }
                }
                break;
            case DELETE:
                sql.append("DELETE FROM ").append(tableName);
                break;
        }
        if (!conditions.isEmpty()) {
            sql.append(" WHERE ");
            conditions.appendConditionToQuery(sql, args);
        }
        // This stub drops ORDER BY, LIMIT and OFFSET for COUNT, UPDATE and DELETE, whereas
        // DBFlow's Where appends whichever are set to any statement. With only an offset set, this
        // stub also writes LIMIT -1, where DBFlow writes OFFSET alone.
        if (kind == Kind.SELECT) {
            for (int i = 0; i < orders.size(); i++) {
                sql.append(i == 0 ? " ORDER BY " : ",").append(orders.get(i).getQuery());
            }
            if (limit >= 0 || offset >= 0) {
                // SQLite needs a LIMIT before an OFFSET; a negative limit means no limit.
                sql.append(" LIMIT ?");
                args.add(limit);
                if (offset >= 0) {
                    sql.append(" OFFSET ?");
                    args.add(offset);
                }
            }
        }
        return sql.toString();
    }

    public List<T> queryList() {
        ModelAdapter<T> adapter = adapter();
        List<Object> args = new ArrayList<>();
        String sql = buildQuery(args);
        List<T> list = new ArrayList<>();
        FlowCursor cursor = database().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public T querySingle() {
        limit = 1;
        List<T> list = queryList();
        return list.isEmpty() ? null : list.get(0);
    }

    public long count() {
        return count(database());
    }

    long count(DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        String sql = kind == Kind.COUNT ? buildQuery(args) : "SELECT COUNT(*) FROM (" + buildQuery(args) + ")";
        FlowCursor cursor = wrapper.rawQuery(sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        return count(wrapper) > 0;
    }

    /** Runs an UPDATE or DELETE now; returns the number of rows changed. */
    public long executeUpdateDelete() {
        List<Object> args = new ArrayList<>();
        String sql = buildQuery(args);
        if (kind == Kind.UPDATE || kind == Kind.DELETE) {
            return database().executeUpdateDelete(sql, args);
        }
        return count();
    }

    public void execute() {
        executeUpdateDelete();
    }

    /** The same statement, run later on the main thread's queue instead of now. */
    public AsyncQuery async() {
        return new AsyncQuery(this);
    }
}
