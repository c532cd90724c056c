/*
 * Carries an SQL condition fragment and an optional condition object that supplies paging,
 * requested fields and result map keys.
 */
package com.calnelor.ultraman.oqsengine.data.om.vo;

import com.calnelor.ultraman.oqsengine.sdk.vo.dto.ConditionQueryRequest;

/**
 * @描述：sql查询对象
 */
public class SqlQueryRequest {

    /**
     * 查询sql
     */
    String sql;

    /**
     * 条件对象
     */
    ConditionQueryRequest condition;

    /**
     * A null or empty sql sends neither a where fragment nor extra select columns.
     */
    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public ConditionQueryRequest getCondition() {
        return condition;
    }

    public void setCondition(ConditionQueryRequest condition) {
        this.condition = condition;
    }

}
