/*
 * Stand-in for the entity engine's SQL query request: page 1 of 10 rows unless set.
 */
package com.calnelor.ultraman.oqsengine.sdk;

import com.calnelor.ultraman.oqsengine.pojo.dto.entity.IEntityClass;

import java.util.ArrayList;
import java.util.List;

public class SelectBySql {

    private int pageNo = 1;
    private int pageSize = 10;
    private IEntityClass entity;
    private final List<QueryFieldsUp> queryFields = new ArrayList<>();
    private String whereSql = "";
    private String selectSegmentSql = "";

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public IEntityClass getEntity() {
        return entity;
    }

    public List<QueryFieldsUp> getQueryFieldsList() {
        return queryFields;
    }

    public String getWhereSql() {
        return whereSql;
    }

    public String getSelectSegmentSql() {
        return selectSegmentSql;
    }

    public static class Builder {
        private final SelectBySql select = new SelectBySql();

        public Builder setPageNo(int pageNo) {
            select.pageNo = pageNo;
            return this;
        }

        public Builder setPageSize(int pageSize) {
            select.pageSize = pageSize;
            return this;
        }

        public Builder setEntity(IEntityClass entity) {
            select.entity = entity;
            return this;
        }

        public Builder addAllQueryFields(List<QueryFieldsUp> queryFields) {
            select.queryFields.addAll(queryFields);
            return this;
        }

        public Builder setWhereSql(String whereSql) {
            select.whereSql = whereSql;
            return this;
        }

        public Builder setSelectSegmentSql(String selectSegmentSql) {
            select.selectSegmentSql = selectSegmentSql;
            return this;
        }

        public SelectBySql build() {
            return select;
        }
    }
}
