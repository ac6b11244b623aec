// Stand-in for DBFlow's Update: UPDATE of a model's table, completed by set(column = value, ...).
package com.raizlabs.android.dbflow.sql.language;

public class Update<T> {
    private final Class<T> table;

    Update(Class<T> table) {
        this.table = table;
    }

    public Set<T> set(SQLOperator... assignments) {
        Set<T> set = new Set<>(table);
        for (SQLOperator assignment : assignments) {
            set.assignments.add(assignment);
        }
        return set;
    }
}
