// Stand-in for DBFlow's OperatorGroup: conditions joined by AND/OR, written in parentheses when nested.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

/**
 * DBFlow's group writes values inline into the SQL text; here each value goes into args as a bound
 * parameter, in the order it appears.
 */
public class OperatorGroup implements SQLOperator {
    private final List<SQLOperator> operators = new ArrayList<>();
    private final List<String> separators = new ArrayList<>();
    private boolean useParenthesis = true;

    public static OperatorGroup clause() {
        return new OperatorGroup();
    }

    static OperatorGroup nonGroupingClause() {
        OperatorGroup group = new OperatorGroup();
        group.useParenthesis = false;
        return group;
    }

    public OperatorGroup and(SQLOperator operator) {
        return add("AND", operator);
    }

    public OperatorGroup or(SQLOperator operator) {
        return add("OR", operator);
    }

    OperatorGroup andAll(SQLOperator... operators) {
        for (SQLOperator operator : operators) {
            and(operator);
        }
        return this;
    }

    private OperatorGroup add(String separator, SQLOperator operator) {
        if (operator != null) {
            separators.add(separator);
            operators.add(operator);
        }
        return this;
    }

    public boolean isEmpty() {
        return operators.isEmpty();
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        if (useParenthesis) {
            query.append('(');
        }
        for (int i = 0; i < operators.size(); i++) {
            if (i > 0) {
                query.append(' ').append(separators.get(i)).append(' ');
            }
            operators.get(i).appendConditionToQuery(query, args);
        }
        if (useParenthesis) {
            query.append(')');
        }
    }
}
