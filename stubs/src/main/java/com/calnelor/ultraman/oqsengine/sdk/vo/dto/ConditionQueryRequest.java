/*
 * Stand-in for the entity SDK's condition query: conditions, sort, projection, paging and the
 * export mappings. A condition's operation is eq, ne, gt, ge, lt, le, like or in.
 */
package com.calnelor.ultraman.oqsengine.sdk.vo.dto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConditionQueryRequest {

    private Integer pageNo;
    private Integer pageSize;
    private Conditions conditions;
    private List<FieldSort> sort;
    private EntityItem entity;
    private List<NameMapping> mapping;
    private List<RelationQuery> toManyRelations;
    private Map<String, Object> attachment;
    private Set<String> stringKeys;

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Conditions getConditions() {
        return conditions;
    }

    public void setConditions(Conditions conditions) {
        this.conditions = conditions;
    }

    public List<FieldSort> getSort() {
        return sort;
    }

    public void setSort(List<FieldSort> sort) {
        this.sort = sort;
    }

    public EntityItem getEntity() {
        return entity;
    }

    public void setEntity(EntityItem entity) {
        this.entity = entity;
    }

    public List<NameMapping> getMapping() {
        return mapping;
    }

    public List<RelationQuery> getToManyRelations() {
        return toManyRelations;
    }

    public Map<String, Object> getAttachment() {
        return attachment;
    }

    public Set<String> getStringKeys() {
        return stringKeys;
    }

    public void setStringKeys(Set<String> stringKeys) {
        this.stringKeys = stringKeys;
    }

    public static class Conditions {
        private List<FieldCondition> fields = new ArrayList<>();

        public List<FieldCondition> getFields() {
            return fields;
        }
    }

    public static class FieldCondition {
        private String code;
        private String operation;
        private List<String> value;

        public FieldCondition() {
        }

        public FieldCondition(String code, String operation, List<String> value) {
            this.code = code;
            this.operation = operation;
            this.value = value;
        }

        public String getCode() {
            return code;
        }

        public String getOperation() {
            return operation;
        }

        public List<String> getValue() {
            return value;
        }
    }

    public static class FieldSort {
        private String field;
        private String order;

        public String getField() {
            return field;
        }

        public String getOrder() {
            return order;
        }
    }
}
