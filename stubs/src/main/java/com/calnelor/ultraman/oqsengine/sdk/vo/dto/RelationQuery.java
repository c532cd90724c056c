/*
 * Stand-in for the entity SDK: the query of a toMany relation, exported to a sheet of its own.
 */
package com.calnelor.ultraman.oqsengine.sdk.vo.dto;

import java.util.List;

public class RelationQuery {

    private String code;
    private String name;
    private ConditionQueryRequest.Conditions conditions;
    private EntityItem entity;
    private List<NameMapping> mapping;
    private List<ConditionQueryRequest.FieldSort> sort;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public ConditionQueryRequest.Conditions getConditions() {
        return conditions;
    }

    public EntityItem getEntity() {
        return entity;
    }

    public List<NameMapping> getMapping() {
        return mapping;
    }

    public List<ConditionQueryRequest.FieldSort> getSort() {
        return sort;
    }
}
