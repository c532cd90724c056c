/*
 * Stand-in for the entity SDK: a query of the export, as the store runs it.
 */
package com.calnelor.ultraman.oqsengine.sdk.query.dsl;

import com.calnelor.ultraman.oqsengine.sdk.vo.dto.ConditionQueryRequest;

public class ExpRel {

    private final ConditionQueryRequest query;

    public ExpRel(ConditionQueryRequest query) {
        this.query = query;
    }

    public ConditionQueryRequest getQuery() {
        return query;
    }
}
