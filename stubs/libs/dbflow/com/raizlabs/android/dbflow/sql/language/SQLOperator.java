// Stand-in for DBFlow's SQLOperator: a condition that writes its SQL with ? placeholders and adds the values.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {
    void appendConditionToQuery(StringBuilder query, List<Object> args);
}
